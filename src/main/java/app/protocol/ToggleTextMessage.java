/*
 * No fields; parse builds it from the type alone.
 */
package app.protocol;

/**
 * 3331: the server is ready.
 */
public class ToggleTextMessage extends Packet {
    public ToggleTextMessage() {
        super((short) 3331);
    }
}
