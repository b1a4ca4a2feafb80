package app.push.protocol;

import java.nio.charset.StandardCharsets;

/** Byte array helpers of the push protocol. */
public final class ByteUtils {
    private ByteUtils() {
    }

    /** The bytes from start to end, both included; an empty array when end is before start. */
    public static byte[] subArray(byte[] src, int start, int end) {
        if (src == null || end < start) {
            return new byte[0];
        }
        int from = Math.max(0, start);
        int to = Math.min(src.length - 1, end);
        if (to < from) {
            return new byte[0];
        }
        byte[] out = new byte[to - from + 1];
        System.arraycopy(src, from, out, 0, out.length);
        return out;
    }

    /** The bytes as UTF-8 text. */
    public static String bytesToString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
