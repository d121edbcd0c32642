/*
 * Frames outgoing messages and decodes incoming payloads of the same layout. Subclasses pass a
 * type and strings to the constructor, and toBytes writes them in that order; parse picks a
 * subclass by the leading type and reads only what that type carries.
 */
package app.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 协议包. A frame is FF EE 11 00, the payload's length (4 bytes, big-endian), then the payload;
 * a payload starts with its type (short), and strings are written as by DataOutputStream.writeUTF.
 */
public class Packet {
    public short type;
    public final String[] strings;

    public Packet(short type, String... strings) {
        this.type = type;
        this.strings = strings;
    }

    /**
     * The message a payload holds, or null for a type this client does not read.
     */
    public static Packet parse(byte[] payload) {
        // The payload excludes the 8-byte header; an unknown type, or a payload too short for its
        // fields, yields null.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
        try {
            short type = in.readShort();
            if (type == 3329) {
                return new TextMessage(in.readShort(), in.readUTF());
            } else if (type == 3331) {
                return new ToggleTextMessage();
            } else if (type == 3336) {
                return new ShortPairMessage();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The whole frame: header, payload length, then the type and the strings.
     */
    public byte[] toBytes() {
        try {
            // The payload is built first so its size is known before the header. Example: a type
            // plus strings "ab" and "c" is 2 + 4 + 3 = 9 bytes, giving a 17-byte frame.
            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(payload);
            out.writeShort(type);
            for (String s : strings) {
                out.writeUTF(s);
            }
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            DataOutputStream header = new DataOutputStream(frame);
            header.write(new byte[]{(byte) 0xFF, (byte) 0xEE, 0x11, 0x00});
            header.writeInt(payload.size());
            payload.writeTo(frame);
            return frame.toByteArray();
        } catch (IOException e) {
            // Reached only through writeUTF, for a string over 65535 encoded bytes.
            throw new IllegalStateException(e);
        }
    }
}
