/*
 * Stand-in for the relay server, which is not rebuilt: it accepts any account. Listens on
 * 127.0.0.1:8718. A login (3328) or processor-info (3330) frame is answered with a 3331 frame,
 * then one 3329 frame of code 3589 holding the statuses given on the command line, one per line.
 * Each line typed on its input, "<code> <text>", goes to every client as a 3329 frame.
 * Frames are FF EE 11 00, the payload's length (4 bytes, big-endian), then the payload.
 *
 * Run: java stubs/RelayServer.java PC-1=Y PC-2=N
 */

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RelayServer {
    static final List<OutputStream> clients = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        String statuses = String.join("\n", args);
        ServerSocket server = new ServerSocket(8718, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("relay stand-in listening on 127.0.0.1:8718, statuses: " + String.join(" ", args));
        Thread console = new Thread(() -> {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
                for (String line; (line = reader.readLine()) != null; ) {
                    String[] parts = line.trim().split(" ", 2);
                    byte[] frame = frame(3329, Short.parseShort(parts[0]), parts.length > 1 ? parts[1] : "");
                    for (OutputStream out : clients) {
                        send(out, frame);
                    }
                }
            } catch (IOException | NumberFormatException e) {
                System.out.println("input: " + e);
            }
        });
        console.setDaemon(true);
        console.start();
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket, statuses)).start();
        }
    }

    static void serve(Socket socket, String statuses) {
        OutputStream out = null;
        try (socket) {
            out = socket.getOutputStream();
            clients.add(out);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                in.readInt();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                short type = (short) (((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF));
                System.out.println("frame " + type + " from " + socket.getRemoteSocketAddress());
                if (type == 3328 || type == 3330) {
                    send(out, frame(3331, 0, null));
                    send(out, frame(3329, 3589, statuses));
                }
            }
        } catch (IOException e) {
            clients.remove(out);
        }
    }

    /**
     * A frame of the given type; a 3329 frame also holds a code and a text.
     */
    static byte[] frame(int type, int code, String text) throws IOException {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(payload);
        data.writeShort(type);
        if (text != null) {
            data.writeShort(code);
            data.writeUTF(text);
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream header = new DataOutputStream(frame);
        header.writeInt(0xFFEE1100);
        header.writeInt(payload.size());
        payload.writeTo(frame);
        return frame.toByteArray();
    }

    static synchronized void send(OutputStream out, byte[] frame) {
        try {
            out.write(frame);
            out.flush();
        } catch (IOException e) {
            clients.remove(out);
        }
    }
}
