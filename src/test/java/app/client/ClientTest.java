package app.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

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
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {

    private static byte[] frame(byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(frame);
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

    @Test
    public void framesReachTheListenerWholeHoweverTheReadsCutThem() throws Exception {
        BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
        TcpClient client = new TcpClient((data, size) -> received.add(Arrays.copyOfRange(data, 8, size)), null);
        try (ServerSocket server = new ServerSocket()) {
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress("127.0.0.1", 8718));
            server.setSoTimeout(5000);
            new Thread(() -> client.connect("127.0.0.1", 8718, false)).start();
            try (Socket peer = server.accept()) {
                OutputStream out = peer.getOutputStream();
                Random random = new Random(7);

                byte[] split = payload(300, random);
                byte[] whole = frame(split);
                out.write(whole, 0, 100);
                out.flush();
                Thread.sleep(200);
                out.write(whole, 100, whole.length - 100);
                out.flush();
                assertArrayEquals(split, received.poll(5, TimeUnit.SECONDS));

                byte[] first = payload(20, random);
                byte[] second = payload(30, random);
                ByteArrayOutputStream both = new ByteArrayOutputStream();
                both.write(frame(first));
                both.write(frame(second));
                out.write(both.toByteArray());
                out.flush();
                assertArrayEquals(first, received.poll(5, TimeUnit.SECONDS));
                assertArrayEquals(second, received.poll(5, TimeUnit.SECONDS));
            }
        } finally {
            client.disconnect();
        }
    }

    @Test
    public void ringBufferGivesBackBytesPutBackAcrossTheWrap() {
        RingBuffer.readPos = 0;
        RingBuffer.writePos = 0;
        RingBuffer.empty = true;
        RingBuffer.full = false;
        byte[] filler = new byte[RingBuffer.SIZE - 2];
        RingBuffer.write(filler, filler.length);
        assertEquals(filler.length, RingBuffer.read(filler, filler.length));

        byte[] data = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        RingBuffer.write(data, data.length);
        byte[] head = new byte[8];
        assertEquals(8, RingBuffer.read(head, 8));
        RingBuffer.readPos -= 8;
        assertEquals(10, RingBuffer.read(new byte[16], 16));
        RingBuffer.readPos -= 10;
        byte[] again = new byte[16];
        assertEquals(10, RingBuffer.read(again, 16));
        assertArrayEquals(data, Arrays.copyOf(again, 10));
        assertEquals(0, RingBuffer.read(again, 16));
    }

    @Test
    public void refusedConnectionIsRetriedAtMostFiveTimes() throws Exception {
        Config.serverHost = "127.0.0.1";
        ConnectionManager manager = new ConnectionManager(null, null);
        for (int i = 0; i < 200 && manager.retryCount < 5; i++) {
            Thread.sleep(100);
        }
        Thread last = manager.connectThread;
        assertNotNull(last);
        last.join(5000);
        Thread.sleep(500);
        assertEquals(5, manager.retryCount);
        assertEquals(last, manager.connectThread);
        assertFalse(last.isAlive());
    }
}
