/*
 * One process-wide byte ring: every field is static, so all callers share a single buffer and one
 * pair of positions. Equal positions mean either empty or full, and the two flags tell which.
 */
package app.client;

/**
 * 环形缓冲区. TcpClient puts bytes back ("unreads") by moving readPos back, so the flags may be
 * stale until the next read or write.
 */
public class RingBuffer {
    public static final int SIZE = 131072;
    public static final byte[] buffer = new byte[SIZE];
    public static int readPos = 0;
    public static int writePos = 0;
    public static boolean empty = true;
    public static boolean full = false;

    public static void write(byte[] data, int len) {
        for (int i = 0; i < len; i++) {
            buffer[writePos] = data[i];
            writePos = (writePos + 1) % SIZE;
        }
        if (len > 0) {
            empty = false;
            // Equal positions after a nonempty write mean the ring is full, as when 131072 bytes
            // go into an empty ring at position 0.
            full = writePos == readPos;
        }
    }

    /**
     * Reads up to len bytes into dst and returns how many were read.
     */
    public static int read(byte[] dst, int len) {
        if (readPos != writePos) {
            // bytes that were read and then put back
            empty = false;
        }
        // Example: readPos 131070 and writePos 5 give floorMod(-131065, 131072) = 7 bytes
        // available.
        int available = empty ? 0 : full ? SIZE : Math.floorMod(writePos - readPos, SIZE);
        int n = Math.min(len, available);
        for (int i = 0; i < n; i++) {
            dst[i] = buffer[readPos];
            readPos = (readPos + 1) % SIZE;
        }
        if (n > 0) {
            full = false;
            empty = readPos == writePos;
        }
        return n;
    }
}
