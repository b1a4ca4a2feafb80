/*
 * Returns image bytes for a URL from a static local byte cache, falling back to an HTTP GET only
 * when the configured network type allows it, and can decode those bytes into a Bitmap. loadBitmap
 * calls getBytes, which checks the cache and then calls downloadBytes. downloadBytes stores every
 * non-empty download back into the cache, so later calls for the same URL are served locally.
 * While downloading, progress steps 4 to 7 go to an optional listener.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bonree.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;

import java.io.InputStream;
import java.net.HttpURLConnection;

import ad.config.AdConfigManager;
import ad.sdk.ProgressListener;

import app.device.DeviceInfo;
import app.device.IoUtils;
import app.device.Logger;

import cache.ByteCache;
import cache.LocalByteCache;

import network.HttpRequest;
import task.ExecutorHub;
import task.Task.ConflictPolicy;
import response.HttpResponse2;

@Instrumented
public class CachedImageLoader {
	static {
		// Looks up the image pool by name when the class loads; ImageLoader keeps the same named
		// pool in a field.
		ExecutorHub.getNamedPool("IMAGE_THREAD_POOL");
	}

	/**
	 * Shared by all callers for the life of the process and keyed by the URL string exactly as
	 * given.
	 */
	private static ByteCache cache = new LocalByteCache();
	private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	static {
		decodeOptions.inDither = false;
		decodeOptions.inPurgeable = true;
		decodeOptions.inInputShareable = true;
	}

	/**
	 * Returns the initial empty array when the connection cannot be opened, because response then
	 * stays null.
	 */
	private static byte[] downloadBytes(String url, final ProgressListener listener) {
		byte[] data = new byte[0];
		long start = System.currentTimeMillis();
		Logger.debug("start connect ");
		if (listener != null) {
			listener.onProgress(4);
		}

		HttpResponse2 response = null;
		try {
			// GET with no body and no extra connection settings; here the request object is used
			// only to open the connection.
			HttpRequest request = new HttpRequest(HttpRequest.HttpMethod.Get) {
				@Override
				protected byte[] getBody() {
					return new byte[0];
				}

				@Override
				protected void configureConnection(HttpURLConnection connInst) {
				}

				@Override
				public String getName() {
					return "ImageLoader";
				}

				@Override
				public ConflictPolicy getConflictPolicy() {
					return ConflictPolicy.ADD_NEW;
				}

				@Override
				protected String getUrl() throws Exception {
					return url;
				}
			};
			response = new HttpResponse2(request.openConnection(url));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.debug("end connect cast " + (System.currentTimeMillis() - start));

		if (listener != null) {
			listener.onProgress(5);
		}

		if (response != null) {
			try {
			InputStream stream = response.getInputStream();
			if (stream != null) {
				long readStart = System.currentTimeMillis();
				Logger.debug("start loadImageDate ");
				if (listener != null) {
					listener.onProgress(6);
				}

				data = IoUtils.readBytes(stream);

				Logger.debug("end loadImageDate cast " + (System.currentTimeMillis() - readStart));
				if (listener != null) {
					listener.onProgress(7);
				}

				// Only non-empty payloads are cached, so an empty response is fetched again on the
				// next call.
				if (data != null && data.length > 0) {
					cache.put(url, data);
				}
			}
			} finally {
				response.close();
			}
		}
		return data;
	}

	public static byte[] getBytes(String url, final ProgressListener listener) {
		byte[] data = new byte[0];
		try {
			if (!TextUtils.isEmpty(url)) {
				// A null result and a zero-length result from the cache both count as misses.
				data = cache.get(url);
				Logger.debug("data :" + data);
				/** load from local fail,load images from net */
				if(data == null || data.length <= 0)
				{
					Logger.debug( "loadFromNet");
					int netType = AdConfigManager.getInstance().netType;
					Logger.debug("---getByteArray checkNet netType:" + netType);
					// A netType of 0 blocks any download, so a cache miss then returns the null or
					// empty value that cache.get gave.
					if (netType != 0) {
						boolean isRequest = DeviceInfo.isNetworkAllowedNow(netType);
						Logger.debug( "---getByteArray checkNet isRequest:" + isRequest);
						if (isRequest) {
							data = downloadBytes(url, listener);
						}
					}
				}
			}
		} catch (OutOfMemoryError e) {
			// Drops every cached entry to free memory; the method then returns whatever data held
			// before the error, for example the initial empty array if cache.get itself failed.
			cache.clear();
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/*
	 * loadbitmap from url or cache
	 */
	public static Bitmap loadBitmap(String url) {
		Bitmap bitmap = null;
		byte[] data = getBytes(url, null);
		int len = 0;
		// Null data and zero-length data both give null without calling the decoder.
		if (data == null || (len = data.length) <= 0) {
			return null;
		}
		bitmap = BitmapFactoryInstrumentation.decodeByteArray(data, 0, len);
		return bitmap;
	}
}
