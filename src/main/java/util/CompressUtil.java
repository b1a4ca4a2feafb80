package util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * Shrinks long request parameters (the installed package list): the UTF-8 text gzipped and sent
 * as Base64 without line breaks (requests mark it with CompressType 2).
 */
public final class CompressUtil {

    private CompressUtil() {
    }

    public static String compress(String text) {
        if (text == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Writing to memory does not fail; keep the request going with the plain text.
            return text;
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
