/*
 * Sends queued frames from its own thread, oldest first, sharing sendQueue with TcpClient.send
 * through client.lock. The lock covers only taking a frame, so senders do not wait on the socket
 * write.
 */
package app.client;

import android.util.Log;

/**
 * The client's writer thread: writes each frame queued by TcpClient.send to the socket, in order,
 * until the client disconnects or the thread is interrupted.
 */
public class WriteRunnable implements Runnable {
    private final TcpClient client;

    public WriteRunnable(TcpClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        try {
            while (client.connected && client.output != null && !Thread.currentThread().isInterrupted()) {
                byte[] frame = null;
                client.lock.lock();
                try {
                    if (!client.sendQueue.isEmpty()) {
                        frame = client.sendQueue.remove(0);
                    }
                } finally {
                    client.lock.unlock();
                }
                if (frame == null) {
                    // An empty queue is polled every 10 ms; an interrupt during this sleep throws
                    // and ends the loop.
                    Thread.sleep(10);
                } else {
                    client.output.write(frame);
                    client.output.flush();
                }
            }
        } catch (Exception e) {
            // Any failure ends the thread; frames still queued are not sent by it.
            Log.e("TCP", "W: Error", e);
        }
    }
}
