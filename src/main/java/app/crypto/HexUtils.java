/*
 * Converts between byte arrays and lowercase hex text, two characters per byte. Both directions
 * return null for null input.
 */
package app.crypto;

public abstract class HexUtils {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        final StringBuilder hex = new StringBuilder(2 * bytes.length);
        for (final byte b : bytes) {
            // High nibble first, then low nibble: byte 0x3C gives '3' then 'c'. Masking with 0xF0
            // before the shift keeps negative bytes in range, so -1 gives 'f' 'f'.
            hex.append(HEX_DIGITS[(b & 0xF0) >> 4]).append(HEX_DIGITS[b & 0x0F]);
        }
        return hex.toString();
    }

    public static byte[] fromHex(String hexChars) {
        if (hexChars == null) {
            return null;
        }
        // Integer halving means a trailing odd character is ignored: "abc" gives the single byte
        // 0xab.
        final byte[] bytes = new byte[hexChars.length() / 2];
        {
            int i = 0;
            for (int l = 0; l < bytes.length; i += 2, l++) {
                bytes[l] = (byte) ((Character.digit(hexChars.charAt(i), 16) & 15) << 4 | Character.digit(hexChars.charAt(i + 1), 16)
                        & 15);
            }
        }
        return bytes;
    }
}
