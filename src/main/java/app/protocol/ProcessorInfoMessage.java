/*
 * Same two strings as a login frame; only the leading type differs.
 */
package app.protocol;

/**
 * 3330: account and password, sent on a connection that is already open.
 */
public class ProcessorInfoMessage extends Packet {
    public ProcessorInfoMessage(String account, String password) {
        super((short) 3330, account, password);
    }
}
