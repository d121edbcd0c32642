/*
 * Holds process-wide static settings and session state that the client classes read, such as the
 * server host and the login account and password that TcpClient.connect sends, plus a helper that
 * builds random alphanumeric strings.
 */
package app.client;

import java.util.Random;

public class Config {
    /**
    *   服务器地址
    */ 
    public static String serverHost = "203.0.113.10";

    /**
    *   Session key
    */
    public static String sessionKey = "";

    /**
    *   counter
    */
    public static int counter = 0;

    /**
    *   断线重连使能
    */
    public static boolean reconnectEnabled = true;

    /**
    *   登陆使能
    */
    public static boolean loginEnabled = true;

    /**
    *   account
    */
    public static String account = "demo_account";

    /**
    *   password
    */
    public static String password = "PASSWORD_PLACEHOLDER";
        
    /**
    *   get a random string
    */
    public static String randomString(int length){
        String str="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();

        // Each position draws an index from 0 to 61 from a new Random, so length 3 gives three
        // characters from the 62-symbol alphabet, and a length of zero or less returns an empty
        // string.
        for(int i = 0; i < length; i ++){
            int number = random.nextInt(62);// 0~61
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }
}
