/*
 * Tests TcpClient and ConnectionManager against a ServerSocket the test binds on loopback port
 * 8718. Frames written in pieces, together, and across the ring buffer's wrap must each reach the
 * listener whole; a reset must reach the disconnect listener; refused connections must stop after
 * five attempts.
 */
package app.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {

    private static byte[] frame(byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(frame);
        // Four header bytes as one big-endian int, the same bytes Packet.toBytes writes.
        out.writeInt(0xFFEE1100);
        out.writeInt(payload.length);
        out.write(payload);
        return frame.toByteArray();
    }

    private static byte[] payload(int size, Random random) {
        byte[] payload = new byte[size];
        random.nextBytes(payload);
        return payload;
    }

    private static void writeCut(OutputStream out, byte[] frame, int at) throws Exception {
        out.write(frame, 0, at);
        out.flush();
        // The pause lets the client read the first part alone, so it must hold a partial frame
        // until the rest comes.
        Thread.sleep(200);
        out.write(frame, at, frame.length - at);
        out.flush();
    }

    @Test
    public void framesReachTheListenerWholeHoweverTheReadsCutThem() throws Exception {
        BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
        // Dropping 8 bytes means the listener gets the frame with its header, and size counts the
        // header too.
        TcpClient client = new TcpClient((data, size) -> received.add(Arrays.copyOfRange(data, 8, size)), null);
        try (ServerSocket server = new ServerSocket()) {
            // Reuse lets each test rebind port 8718 while an earlier connection on it is still
            // closing.
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress("127.0.0.1", 8718));
            server.setSoTimeout(5000);
            new Thread(() -> client.connect("127.0.0.1", 8718, false)).start();
            try (Socket peer = server.accept()) {
                OutputStream out = peer.getOutputStream();
                Random random = new Random(7);

                byte[] split = payload(300, random);
                // A 308-byte frame cut after 100 bytes, in the middle of its payload.
                writeCut(out, frame(split), 100);
                assertArrayEquals(split, received.poll(5, TimeUnit.SECONDS));

                byte[] first = payload(20, random);
                byte[] second = payload(30, random);
                ByteArrayOutputStream both = new ByteArrayOutputStream();
                both.write(frame(first));
                both.write(frame(second));
                // Both frames in one write, so one read may hold both and the client must split
                // them.
                out.write(both.toByteArray());
                out.flush();
                assertArrayEquals(first, received.poll(5, TimeUnit.SECONDS));
                assertArrayEquals(second, received.poll(5, TimeUnit.SECONDS));

                // 308 + 28 + 38 bytes so far: this frame ends 2 bytes before the ring's end,
                // so the next frame's header is cut across the wrap
                byte[] big = payload(RingBuffer.SIZE - 2 - 374 - 8, random);
                // The payload is 130688 bytes, so this 130696-byte frame brings the total to
                // 131070.
                out.write(frame(big));
                out.flush();
                assertArrayEquals(big, received.poll(5, TimeUnit.SECONDS));
                byte[] wrapped = payload(40, random);
                // The 48-byte frame is cut after 5 bytes, so only part of its header arrives
                // first.
                writeCut(out, frame(wrapped), 5);
                assertArrayEquals(wrapped, received.poll(5, TimeUnit.SECONDS));
            }
        } finally {
            client.disconnect();
        }
    }

    @Test
    public void aResetWhileReadingTellsTheDisconnectListener() throws Exception {
        CountDownLatch disconnected = new CountDownLatch(1);
        TcpClient client = new TcpClient(null, disconnected::countDown);
        try (ServerSocket server = new ServerSocket()) {
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress("127.0.0.1", 8718));
            server.setSoTimeout(5000);
            new Thread(() -> client.connect("127.0.0.1", 8718, false)).start();
            Socket peer = server.accept();
            // Linger 0 makes close send a reset, so the client's read sees a reset rather than end
            // of stream.
            peer.setSoLinger(true, 0);
            peer.close();
            assertTrue(disconnected.await(5, TimeUnit.SECONDS));
        } finally {
            client.disconnect();
        }
    }

    @Test
    public void refusedConnectionIsRetriedAtMostFiveTimes() throws Exception {
        Config.serverHost = "127.0.0.1";
        // Nothing listens during this test, so each attempt is refused; the manager retries on its
        // own after construction.
        ConnectionManager manager = new ConnectionManager(null, null);
        // Waits up to 20 s for the fifth attempt.
        for (int i = 0; i < 200 && manager.retryCount < 5; i++) {
            Thread.sleep(100);
        }
        Thread last = manager.connectThread;
        assertNotNull(last);
        last.join(5000);
        // The extra pause gives a sixth attempt time to show, which must not happen.
        Thread.sleep(500);
        assertEquals(5, manager.retryCount);
        assertEquals(last, manager.connectThread);
        assertFalse(last.isAlive());
    }
}
