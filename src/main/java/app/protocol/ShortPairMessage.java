/*
 * Holds no fields; parse reads nothing past its type.
 */
package app.protocol;

/**
 * 3336: read and not acted on.
 */
public class ShortPairMessage extends Packet {
    public ShortPairMessage() {
        super((short) 3336);
    }
}
