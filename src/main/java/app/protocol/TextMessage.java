/*
 * Code and text are fields, not strings passed to super, so toBytes writes only the type.
 */
package app.protocol;

/**
 * 文本消息 (3329): a code, then a text.
 */
public class TextMessage extends Packet {
    public final short code;
    public final String text;

    public TextMessage(short code, String text) {
        super((short) 3329);
        this.code = code;
        this.text = text;
    }
}
