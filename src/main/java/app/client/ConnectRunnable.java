/*
 * Serves as the body of each connection thread: every run builds a fresh TcpClient with the given
 * listeners, publishes it as ConnectionManager.client, and then blocks inside connect for the life
 * of the socket.
 */
package app.client;

public class ConnectRunnable implements Runnable {
    public final TcpClient.DataListener dataListener;
    public final TcpClient.DisconnectListener disconnectListener;

    /**
     * 构造
     *
     * @param manager           管理
     * @param dataListener      数据监听器
     * @param disconnectListener  断开连接监听器
     */
    public ConnectRunnable(ConnectionManager manager, TcpClient.DataListener dataListener, TcpClient.DisconnectListener disconnectListener) {
        super();
        this.dataListener = dataListener;
        this.disconnectListener = disconnectListener;
    }

    @Override
    public void run() {
        TcpClient client = new TcpClient(dataListener, disconnectListener);
        // The client is published before connect so that DataReceiver and DisconnectHandler, which
        // reach it through this static field, act on this connection and not on an earlier one.
        ConnectionManager.client = client;
        client.stopped = false;
        client.connect(Config.serverHost, 8718, true);
    }
}
