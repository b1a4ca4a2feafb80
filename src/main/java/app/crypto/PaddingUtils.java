package app.crypto;

public class PaddingUtils {

    /**
     * Left justifies the given string in a field of the given width, padding with spaces on the right.
     *
     * @param width Target number of characters to fill
     * @param str   The string to pad
     *
     * @return Padded string with left justified if provided length less than the width
     */
    public static String padRight(String str, int width) {
        // A string already at or past the width comes back unchanged.
        final String format = "%1$-" + width + "s";
        return String.format(format, str);
    }

    /**
     * Pads the data with spaces until its length in bytes is a multiple of the given block size.
     *
     * @param minBlock The preset block size
     * @param data     Data to be encrypted
     *
     * @return The padded data
     */
    public static byte[] padToBlock(int minBlock, byte[] data) {
        final String wrapFormat = new String(data);
        // The width grows by one per pass, starting at half the length. For example, 20 bytes with
        // minBlock 16 stay at 20 until the width reaches 32, which gives 32 bytes. Input already
        // aligned, empty input included, is returned as is.
        int paddedSize = data.length / 2;
        {
            while (data.length % minBlock != 0) {
                paddedSize++;
                final String paddedRight = padRight(wrapFormat, paddedSize);
                data = paddedRight.getBytes();
            }
        }
        return data;
    }

}
