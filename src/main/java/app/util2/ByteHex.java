package app.util2;

/** Bytes as lowercase hex text. */
public class ByteHex {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /** Two digits per byte, joined with the separator (nothing when it is null). */
    public static String toHex(String separator, byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            if (i > 0 && separator != null) {
                builder.append(separator);
            }
            builder.append(DIGITS[(data[i] >> 4) & 0xf]).append(DIGITS[data[i] & 0xf]);
        }
        return builder.toString();
    }
}
