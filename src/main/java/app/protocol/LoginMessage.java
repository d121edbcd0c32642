/*
 * Its toBytes frame carries the type, then account, then password.
 */
package app.protocol;

/**
 * 登录 (3328): account and password.
 */
public class LoginMessage extends Packet {
    public LoginMessage(String account, String password) {
        super((short) 3328, account, password);
    }
}
