/*
 * Blocking TCP client that connects, optionally queues a login message, then reads the socket in a
 * loop. Each chunk read goes into the shared static RingBuffer, and frames made of an 8-byte
 * header plus a body of the declared length are cut out of it. Each complete frame, header
 * included, goes to DataListener.onData on the reading thread. An exception ends the loop and
 * calls DisconnectListener.onDisconnect. Outgoing bytes are queued in sendQueue under lock, and a
 * WriteRunnable thread is started for each connection. connect returns only when the connection
 * ends, so it must run on its own thread.
 */
package app.client;

import android.util.Log;

import app.protocol.LoginMessage;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TcpClient {

    public DataListener dataListener;
    public DisconnectListener disconnectListener;
    public static final int flagNone = 0x0;

    public interface DataListener {
        public void onData(byte[] data, int size);
    }

    public interface DisconnectListener {
        public void onDisconnect();
    }

    public OutputStream output;
    public InputStream input;
    public boolean connected = false;

    public Socket socket = null;
    public Thread writeThread = null;
    /**
     * send adds to this queue while holding lock, and Vector also synchronizes each of its own
     * calls.
     */
    public Vector<byte[]> sendQueue = null;
    public Lock lock = new ReentrantLock();
    /**
     * The flag is checked after each read, so the loop exits when the next chunk arrives, not at
     * once.
     */
    public boolean stopped = false;
    public boolean loginOnConnect = false;

    public boolean isConnected() {
        return (socket != null && socket.isConnected());
    }

    public TcpClient(DataListener dataListener, DisconnectListener disconnectListener) {
        this.dataListener = dataListener;
        this.disconnectListener = disconnectListener;
        sendQueue = new Vector<byte[]>();
    }

    /**
     * Returns the body after the 8-byte header, or null when readPayloadLength gives 0 or data
     * holds fewer than 8 plus that many bytes; for example, a 12-byte frame that declares 4 yields
     * bytes 8 to 11.
     */
    public byte[] extractPayload(byte[] data) {
        int payloadLength = readPayloadLength(data);
        byte[] payload = null;

        if (payloadLength > 0 && data.length - 8 >= payloadLength) {
            try {
                payload = new byte[payloadLength];
                System.arraycopy(data, 8, payload, 0, payloadLength);
            } catch (Exception e) {
                Log.e("ParseData", "P: Error", e);
                return null;
            }
        }

        return payload;
    }

    /**
     * Reads bytes 4 to 7 as a big-endian length, but only when the array has at least 8 bytes and
     * starts with the four fixed marker bytes, and returns 0 otherwise. Bytes 00 00 01 02 give
     * 258, and a value with the top bit set is negative and is clamped to 0.
     */
    public final int readPayloadLength(byte[] data) {
        int dataLength = 0;
        if (data != null && data.length >= 8) {
            if ((data[0] == (byte) 0xFF && data[1] == (byte) 0xEE && data[2] == 17 && data[3] == 0x00)) {
                int b1 = data[4] & 0xFF;
                int b2 = data[5] & 0xFF;
                int b3 = data[6] & 0xFF;
                int b4 = data[7] & 0xFF;
                dataLength = (b1 << 24) + (b2 << 16) + (b3 << 8) + b4;
                if (dataLength <= 0) {
                    dataLength = 0;
                }
            }
        }
        return dataLength;
    }

    public void connect(String svrAddress, int svrPort, boolean isLogin) {
        // Set before the socket is opened, so it stays true even if the connection attempt throws.
        this.connected = true;
        this.loginOnConnect = isLogin;

        try {

            InetAddress serverAddr = InetAddress.getByName(svrAddress);

            //create a socket to make the connection with the server
            socket = new Socket(serverAddr, svrPort);
            socket.setSendBufferSize(32768);
            socket.setReceiveBufferSize(32768);
            socket.setKeepAlive(true);

            try {

                //open the socket streams
                output = socket.getOutputStream();
                input = socket.getInputStream();

                byte[] data = new byte[32768];

                writeThread = new Thread(new WriteRunnable(this));
                writeThread.start();

                // RingBuffer is static, so it is reset for each connection to drop bytes left over
                // from an earlier socket.
                RingBuffer.readPos = 0;
                RingBuffer.writePos = 0;
                RingBuffer.empty = true;
                RingBuffer.full = false;

                // The login bytes are queued before any reading starts, using the credentials in
                // Config.
                if (loginOnConnect && isConnected()) {
                    send(new LoginMessage(Config.account, Config.password).toBytes());
                }

                int len;
                //in this while we wait to receive messages from server
                while (this.input != null && (len = input.read(data)) != -1) {
                    if (stopped) {
                        break;
                    }

                    // A full ring is emptied before the write, which discards any partial frame it
                    // held, so the new chunk has room.
                    if (RingBuffer.full) {
                        RingBuffer.readPos = 0;
                        RingBuffer.writePos = 0;
                        RingBuffer.empty = true;
                        RingBuffer.full = false;
                    }

                    RingBuffer.write(data, len);

                    byte[] head = new byte[8];
                    // Extracts as many complete frames as the ring holds. Each pass reads a
                    // header, then reads its body if enough bytes follow; otherwise it rewinds and
                    // waits for the next socket read.
                    while (true) {
                        int rLen = RingBuffer.read(head, 8);
                        if (rLen == 8) {
                            int pLen = readPayloadLength(head);
                            // available counts the bytes still buffered after the header. With
                            // readPos 10 and writePos 4 it is SIZE - 6, and equal positions count
                            // as SIZE unless empty is set.
                            int available;
                            if (RingBuffer.empty) {
                                available = 0;
                            } else {
                                if (RingBuffer.full) {
                                    available = RingBuffer.SIZE;
                                } else {
                                    if (RingBuffer.readPos < RingBuffer.writePos) {
                                        available = RingBuffer.writePos - RingBuffer.readPos;
                                    } else {
                                        available = (RingBuffer.SIZE - RingBuffer.readPos) + RingBuffer.writePos;
                                    }
                                }
                            }
                            if (available >= pLen) {
                                byte[] body = new byte[pLen];
                                rLen = RingBuffer.read(body, pLen);
                                if (rLen == pLen) {
                                    if (this.dataListener != null) {
                                        // The listener receives header and body joined again, so
                                        // onData sees the same bytes that arrived.
                                        byte[] frame = new byte[pLen + 8];
                                        System.arraycopy(head, 0, frame, 0, 8);
                                        System.arraycopy(body, 0, frame, 8, pLen);
                                        this.dataListener.onData(frame, frame.length);
                                        head = new byte[8];
                                    }
                                    continue;
                                }
                                // unread the header and the partial body
                                RingBuffer.readPos = Math.floorMod(RingBuffer.readPos - (8 + rLen), RingBuffer.SIZE);
                            } else {
                                // body not complete yet, unread the header
                                RingBuffer.readPos = Math.floorMod(RingBuffer.readPos - 8, RingBuffer.SIZE);
                            }
                        } else {
                            // Fewer than 8 bytes are buffered, so readPos steps back over them and
                            // the partial header is read again after the next chunk arrives.
                            RingBuffer.readPos = Math.floorMod(RingBuffer.readPos - rLen, RingBuffer.SIZE);
                        }
                        // Leaving the inner loop returns to the blocking socket read.
                        data = new byte[32768];
                        break;
                    }
                }

            } catch (Exception e) {

                // Any read or dispatch exception, including one thrown by the listener, reports a
                // disconnect; once disconnect() has nulled the listener, nothing is reported.
                Log.e("TCP", "S: Error", e);
                if (this.disconnectListener != null) {
                    this.disconnectListener.onDisconnect();
                }

            } finally {
                socket.close();
                this.output.flush();
                this.output.close();
                this.output = null;
                this.input.close();
                this.input = null;
            }

        } catch (Exception e) {
            // Failures to resolve the host or open the socket end up here and also trigger
            // onDisconnect.
            Log.e("TCP", "C: Error", e);
            if (this.disconnectListener != null) {
                this.disconnectListener.onDisconnect();
            }
        }
    }

    /**
     * Only appends to sendQueue under lock and never touches the socket, so it works from any
     * thread, even before the writer thread starts.
     */
    public void send(byte[] data) {
        lock.lock();
        try {
            sendQueue.add(data);
        } finally {
            lock.unlock();
        }
    }

    //Close the connection and release the members
    public void disconnect() {

        // Nulling both listeners stops this client from delivering frames or reporting a later
        // failure, even while connect is still running.
        this.connected = false;
        this.dataListener = null;
        this.disconnectListener = null;
        try {
            // The writer is interrupted only when it is in the RUNNABLE state; a blocked or
            // waiting writer is left alone, though the field is cleared in every case.
            if (writeThread != null && writeThread.getState() == Thread.State.RUNNABLE) {
                try {
                    writeThread.interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeThread = null;
        }
    }
}
