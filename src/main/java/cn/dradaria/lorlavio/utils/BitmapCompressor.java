/*
 * Re-encodes a bitmap as JPEG at falling quality until the encoded bytes fit a size limit, then
 * writes those bytes to a file. compressImageFile decodes an image path into a Bitmap, passes it
 * to compressBitmapToFile and recycles it once the file has been written.
 */
package cn.dradaria.lorlavio.utils;

import android.graphics.Bitmap;

import com.bonree.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;

import app.util2.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

@Instrumented
public class BitmapCompressor {

	/**
	 * maxSize is compared with the encoded byte count. If quality 0 is still above maxSize, the
	 * quality-0 bytes are written anyway, so the file can exceed the limit. Example: 500000 bytes
	 * at quality 100 with maxSize 200000 tries quality 90, then 80, and stops at the first
	 * encoding that fits.
	 */
	public static void compressBitmapToFile(Bitmap srcBitmap, String dstPath, long maxSize)
			throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bytes = baos.toByteArray();
		AppLogger.debugFormatted("** BitmapUtils", "srcBitmap-"
				+ bytes.length + ", 宽度为" + srcBitmap.getWidth() + ", 高度为"
				+ srcBitmap.getHeight());
		int quality = 90;
		// Starts from the quality-100 encoding; each pass re-encodes 10 lower (90, 80, ...) until
		// the bytes fit maxSize or quality 0 has been tried.
		while (bytes.length > maxSize && quality >= 0) {
			baos.reset(); // 重置baos即清空baos
			srcBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			quality -= 10;
			bytes = baos.toByteArray();
			AppLogger.debugFormatted("** BitmapUtils", "compressing srcBitmap-"
					+ bytes.length + ", 宽度为" + srcBitmap.getWidth() + ", 高度为"
					+ srcBitmap.getHeight());

		}
		// baos still holds the last encoding tried, so the file receives whatever the loop settled
		// on; an existing file at dstPath is overwritten.
		FileOutputStream fos = new FileOutputStream(dstPath);
		try {
			fos.write(baos.toByteArray());
			fos.flush();
		} finally {
			// Closing in finally releases the file handle even when write or flush throws; the
			// IOException still reaches the caller.
			fos.close();
		}
	}

	public static void compressImageFile(String srcImgPath, String dstImgPath, long maxSize)
			throws IOException {
		Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(srcImgPath);
		compressBitmapToFile(bitmap, dstImgPath, maxSize);
		bitmap.recycle();
	}
}
