/*
 * Reacts to a lost or failed connection by tearing down the current TcpClient and starting a new
 * connection thread, for up to five attempts counted by retryCount.
 */
package app.client;

public class DisconnectHandler implements TcpClient.DisconnectListener {

    private final ConnectionManager manager;
    private final TcpClient.DataListener dataListener;

    /**
     * 构造
     *
     * @param manager       管理
     * @param dataListener  数据监听器
     */
    public DisconnectHandler(ConnectionManager manager, TcpClient.DataListener dataListener) {
        super();
        this.manager = manager;
        this.dataListener = dataListener;
    }

    @Override
    public void onDisconnect() {
        // disconnect() clears the old client's listeners, so that client will not call this
        // handler again.
        ConnectionManager.client.disconnect();
        if (manager.retryCount < 5) {
            // When this is called from the catch block in TcpClient.connect, connectThread is the
            // current thread, so the sleep delays the reconnect by two seconds before the thread
            // marks itself interrupted.
            if (manager.connectThread != null && manager.connectThread.getState() == Thread.State.RUNNABLE) {
                try {
                    Thread.sleep(2000L);
                    manager.connectThread.interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                manager.connectThread = new Thread(new ConnectRunnable(manager, dataListener, this));
                manager.connectThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            manager.retryCount++;
        }
    }
}
