/*
 * Loads image bytes for a URL through a static cache or an HTTP GET and shows them in a View on
 * the main thread. display tags the view with the URL, then either passes cached bytes straight to
 * setBitmapToView or calls loadAsync. loadAsync downloads on the shared image pool and passes the
 * result to setBitmapToView. setBitmapToView decodes on the main thread and applies the image only
 * while the view's tag still equals the URL, so a view reused for a newer URL ignores older
 * results. getBytes and loadBitmap do the same cache-then-network lookup synchronously.
 */
package app.imageloader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bonree.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zendalia.ssp.base.utils.CryptoHelper;
import com.zendalia.ssp.base.utils.SdkUtils;

import gif.GifImageView2;

import ad.sdk.ProgressListener;
import ad.sdk.SdkConfig2;

import app.device.IoUtils;
import app.device.Logger;

import cache.ByteCache;
import cache.DefaultByteCache;

import java.io.InputStream;
import java.net.HttpURLConnection;

import network.HttpRequest;
import task.ExecutorHub;
import task.ExecutorHub.ManagedExecutor;
import task.Task.ConflictPolicy;
import response.HttpResponse2;

@Instrumented
public class ImageLoader {
	/**
	 * Set once when the class loads; loadAsync runs every download on it, and getThreadPool
	 * exposes it to other callers.
	 */
	private static ManagedExecutor threadPool = null;
	static {
		threadPool = ExecutorHub.getNamedPool("IMAGE_THREAD_POOL");
	}
	private static ByteCache cache = new DefaultByteCache();
	/**
	 * Used only by the decode in decodeBitmap; loadBitmap decodes with default options.
	 */
	private static BitmapFactory.Options  decodeOptions = new BitmapFactory.Options();

	static{
		decodeOptions.inDither = false;
		decodeOptions.inPurgeable = true;
		decodeOptions.inInputShareable = true;
	}
	
	public static ManagedExecutor getThreadPool()
	{
		return threadPool;
	}

	/**
	 * Returns an empty array when the connection cannot be opened, and stores a successful
	 * non-empty read in the cache.
	 */
	private static byte[] downloadBytes(String url,final ProgressListener listener) {
		byte[] data = new byte[0];
		long start = System.currentTimeMillis();
		Logger.debug("start connect ");
		// Progress 4 marks the start of the connect, 5 its end, 6 the start of the read and 7 the
		// end of the read.
		if(listener != null){
			listener.onProgress(4);
		}

		HttpResponse2 response = null;
		try
		{
			HttpRequest request = new HttpRequest(HttpRequest.HttpMethod.Get)
			{
				@Override
				protected byte[] getBody()
				{
					return new byte[0];
				}

				@Override
				protected void configureConnection(HttpURLConnection connInst)
				{
				}

				@Override
				public String getName()
				{
					return "ImageLoader";
				}

				@Override
				public ConflictPolicy getConflictPolicy()
				{
					return ConflictPolicy.ADD_NEW;
				}

				@Override
				protected String getUrl() throws Exception
				{
					return url;
				}
			};
			response = new HttpResponse2(request.openConnection(url));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		Logger.debug("end connect cast " + (System.currentTimeMillis() - start));

		if(listener != null){
			listener.onProgress(5);
		}
		
		if (response != null)
		{
			InputStream stream = response.getInputStream();
			if (stream != null)
			{
				long readStart = System.currentTimeMillis();
				Logger.debug("start loadImageDate ");
				if(listener != null){
					listener.onProgress(6);
				}

				data = IoUtils.readBytes(stream);
				
				Logger.debug("end loadImageDate cast " + (System.currentTimeMillis() - readStart));	
				if(listener != null){
					listener.onProgress(7);
				}
				response.close();
				
				if (data != null && data.length > 0)
				{
					cache.put(url, data);
				}
			}
		}
		return data;
	}

	/*
	 * load and set bitmap to view
	 */
	@SuppressLint("NewApi")
	private static void setBitmapToView( final View view, final String url, final byte[] data)
	{
		// Both callers go through display, which sets the tag first, so a tag cleared since then
		// stops the update.
		if (view != null && view.getTag() != null)
		{
			if (!TextUtils.isEmpty(url) && data != null && data.length != 0)
			{
				SdkUtils.runOnMainThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Decoding runs before the tag check, so a stale result is still decoded
						// and then recycled below.
						Bitmap bmp = decodeBitmap(view, data);
						Object tag = view.getTag();
						if(tag != null && tag instanceof String)
						{
							String urlStr = (String)tag;
							if(TextUtils.equals(urlStr, url))
							{
								int sdk = Build.VERSION.SDK_INT;
								if(bmp != null)
								{
									if(view instanceof ImageView) {
										try{
											// The previous bitmap is kept under the
											// SdkConfig2.sdkFlags tag key and is recycled before
											// the new one replaces it. Any failure here is
											// ignored, for example when that tag holds another
											// type.
											Bitmap oldbmp = (Bitmap)view.getTag(SdkConfig2.sdkFlags);
											if(oldbmp != null && !oldbmp.isRecycled()){
												oldbmp.recycle();
											}
										}catch(Exception e){
										}
										((ImageView)view).setImageBitmap(bmp);
										view.setTag(SdkConfig2.sdkFlags,bmp);
									}
									else
									{
										// setBackground exists only from API 16, so older versions
										// use setBackgroundDrawable.
										if(sdk < 16){
											view.setBackgroundDrawable(new BitmapDrawable(bmp));
										}
										else{
											view.setBackground(new BitmapDrawable(bmp));
										}
									}
								}
								else if(view instanceof GifImageView2)
								{
									// This branch runs when decodeBitmap returned null, which it
									// does on purpose for signature-matched data in a
									// GifImageView2. The view is sized to its measured size and
									// then given the raw bytes.
									GifImageView2 gif = (GifImageView2)view;
									gif.resize(gif.getMeasuredWidth(), gif.getMeasuredHeight());
									gif.setGifImage(data);
								}
								// Returning here keeps the bitmap just applied from being recycled
								// below.
								return;
							}
						}
						// Reached only when the tag no longer matches the URL, so the unused
						// bitmap is freed.
						if (bmp != null)
						{
							bmp.recycle();
						}
					}
				});
			}
		}
	}
	
	public static byte[] getBytes(String url,final ProgressListener listener){
		byte[] data = new byte[0];
		try
		{
			if (!TextUtils.isEmpty(url))
			{
				data = cache.get(url);
				/** load from local fail,load images from net */
				if (data == null || data.length <= 0)
				{
					// Unlike CachedImageLoader, a cache miss here downloads without any
					// network-type check.
					data = downloadBytes(url,listener);
				}
			}
		}
		catch (OutOfMemoryError e)
		{
			// Clears the whole cache on OutOfMemoryError; data then holds whatever it had before
			// the error.
			cache.clear();
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return data;
	}

	/*
	 * loadbitmap from url or cache
	 */
	public static Bitmap loadBitmap(String url)
	{
		Bitmap bitmap = null;
		byte[] data = getBytes(url,null);
		int len = 0;
		if (data == null || (len = data.length) <= 0)
		{
			return null;
		}
		bitmap = BitmapFactoryInstrumentation.decodeByteArray(data, 0, len) ;
		return bitmap;
	}

	public static Bitmap decodeBitmap(View view, byte[] data)
	{
		Bitmap bitmap = null;
		try
		{
			if(data == null || data.length == 0) return null;
			// The first four bytes are compared as hex with a fixed signature. Data shorter than
			// four bytes makes arraycopy throw, and the catch turns that into a null result.
			byte[] temp = new byte[4];
			System.arraycopy(data, 0, temp, 0, 4);
			String hex = CryptoHelper.toHex(temp);
			// Decoding is skipped only when the signature matches and the view's class is exactly
			// GifImageView2, not a subclass. The null result sends setBitmapToView to its GIF
			// branch.
			if(!hex.equalsIgnoreCase("47494638") || view.getClass() != GifImageView2.class)
			{
				bitmap = BitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, decodeOptions);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return bitmap;
	}

	private static void loadAsync(final View view, final String url,final ProgressListener listener)
	{
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				// Goes straight to the network because display already found no cache entry; an
				// empty result leaves the view unchanged.
				byte[] data = downloadBytes(url,listener);
				if (data != null && data.length != 0)
				{
					setBitmapToView(view, url, data);
				}
			}
		};
		threadPool.execute(runnable);
	}

	/*
	 * By default, display to the UI thread
	 */
	public static void display(View view, String url,final ProgressListener lisetner)
	{
		if (view == null || TextUtils.isEmpty(url)) return;
		// Tagging before any load lets setBitmapToView drop results for URLs the view has since
		// moved away from.
		view.setTag(url);
		byte[] data = cache.get(url);
		// Any non-null entry counts as a hit, even an empty one. Because setBitmapToView ignores
		// empty data, no download starts in that case.
		if (data != null)
		{
			setBitmapToView(view, url, data);
		}
		else
		{
			loadAsync(view, url,lisetner);
		}
	}
}
