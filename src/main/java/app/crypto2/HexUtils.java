/*
 * Converts between byte arrays and lowercase hex strings, two digits per byte with the high nibble
 * first; null input gives null output.
 */
package app.crypto2;

public abstract class HexUtils {
    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String toHex(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking with 240 before shifting keeps a negative byte from making a negative index:
            // 0xA5 gives 'a' then '5'.
            hex.append(hexDigits[(b & 240) >> 4]);
            hex.append(hexDigits[b & 15]);
        }
        return hex.toString();
    }

    public static byte[] fromHex(String hexChars) {
        if (hexChars == null) {
            return null;
        }
        // An odd trailing character is ignored, and a non-hex character gives -1, which the mask
        // turns into 15.
        int nBytes = hexChars.length() / 2;
        byte[] bytes = new byte[nBytes];
        int j = 0;
        for (int i = 0; i < nBytes; i++) {
            bytes[i] = (byte) (((Character.digit(hexChars.charAt(j), 16) & 0xf) << 4)
                    | (Character.digit(hexChars.charAt(j + 1), 16) & 0xf));
            j += 2;
        }
        return bytes;
    }
}
