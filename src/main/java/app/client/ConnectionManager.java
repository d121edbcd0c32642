/*
 * Starts the client's network work: the constructor wires a DataReceiver and a DisconnectHandler
 * around this manager and launches the first connection thread. DisconnectHandler later updates
 * retryCount and connectThread on each reconnect, and the static client refers to the newest
 * TcpClient.
 */
package app.client;

public class ConnectionManager {

    public interface Callback {

    }
    
    /**
    *   重试次数
    */
    public int retryCount = 0;

    /**
    *   连接线程
    */
    public Thread connectThread = null;


    public Callback callback = null;
        
    /**
    *   Tcp 客户端
    */
    public static TcpClient client;

    /**
    *   连接监听器
    */
    public interface ConnectionListener {
    }

    public ConnectionManager(Callback callback, ConnectionListener listener) {
        super();
        this.callback = callback;

        DataReceiver dataListener = new DataReceiver(this);
        // The handler keeps this same DataReceiver, so threads started on reconnect deliver frames
        // to the same callback.
        DisconnectHandler disconnectListener = new DisconnectHandler(this, dataListener);
        try {
            this.connectThread = new Thread(new ConnectRunnable(this, dataListener, disconnectListener));
            this.connectThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
