/*
 * Hex and MD5 helpers. bytesToHex renders bytes as uppercase hex, and md5File streams a file
 * through MD5 and hexes the digest the same way. md5Hex hashes an in-memory array into lowercase
 * hex, and md5Short keeps the middle 16 characters of that. The hashing methods return null on
 * failure rather than throwing.
 */
package app.util2;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class Md5Utils {
    private static final char[] HEX_DIGITS = new char[]
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two characters; masking with 0xf0 before the unsigned shift keeps the
        // high nibble in 0..15 even for negative bytes, e.g. byte -1 (0xFF) gives FF and 0x3C
        // gives 3C.
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            ret.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            ret.append(HEX_DIGITS[(bytes[i] & 0x0f)]);
        }
        return ret.toString();
    }

    public static String md5File(String filePath) {
        File f = new File(filePath);
        // A missing path returns null without opening anything.
        if (f.exists()) {
            MessageDigest digest = null;
            FileInputStream in = null;
            byte buffer[] = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(f);
                // Reads 1024-byte chunks and feeds only the len bytes actually read into the
                // digest.
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as an unreadable file or no MD5 provider, returns null; the
                // finally block still closes the stream.
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return bytesToHex(digest.digest());
        }

        return null;
    }

    public static final String md5Hex(byte[] b) {
        final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(b);
            byte[] md = mdTemp.digest();

            int j = md.length;
            char hex[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte digestByte = md[i];
                // The >>> operator binds tighter than &, so this is (byte >>> 4) & 0xf: the byte
                // is sign-extended to int first and the mask trims it, e.g. 0xAB yields a and then
                // b.
                hex[k++] = hexDigits[digestByte >>> 4 & 0xf];
                hex[k++] = hexDigits[digestByte & 0xf];
            }
            return new String(hex);
        } catch (Exception e) {
            return null;
        }
    }

    public static final String md5Short(byte[] b) {
        String md = md5Hex(b);
        try {
            if (!TextUtils.isEmpty(md)) {
                // Keeps characters 8 to 23, the middle 16 of the 32-character hash; a null or
                // empty hash is returned as is.
                return md.substring(8, 24);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md;
    }

}
