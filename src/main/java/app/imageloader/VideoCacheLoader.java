/*
 * Resolves a video URL to a local cached file whose MD5 matches an expected hash, downloading it
 * when needed. getVideoUrl checks the file named by the URL's MD5 hex in the cache directory and
 * returns its absolute path on a hash match. Otherwise it deletes that file and calls
 * downloadVideo, which writes the file again and verifies it the same way. Both methods return an
 * empty string when no verified file is available.
 */
package app.imageloader;

import android.content.Context;
import android.text.TextUtils;

import com.zendalia.ssp.base.utils.CryptoHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import app.device.IoUtils;
import app.device.Logger;

import network.HttpRequest;
import task.ExecutorHub;
import task.Task.ConflictPolicy;
import response.HttpResponse2;

public class VideoCacheLoader {

	static {
		ExecutorHub.getNamedPool("VIDEO_THREAD_POOL");
	}


	/**
	 * The MD5 hex of the URL gives a fixed file name, so the same URL always maps to the same
	 * cache file.
	 */
	private static String toFileName(String url) {
		return CryptoHelper.md5Hex(url);
	}
	
	public static String getVideoUrl(String url,Context context,String imgmd5) {
		try {
			Logger.debug("getVideoUrl url: "+ url);
			if (!TextUtils.isEmpty(url)) {
				String path = IoUtils.getCachePath() + toFileName(url);
				Logger.debug("getVideoUrl path: "+ path +",imgmd5:"+imgmd5);
				File file = new File(path);
				if(file.exists()){
					String filemd5 = IoUtils.getFileMd5(file);
					Logger.debug("getVideoUrl file imgmd5:"+imgmd5+", local file md5:"+filemd5);
					// Hashes are compared case-insensitively. An empty expected hash never
					// matches, so an existing file is deleted and downloaded again.
					if(!TextUtils.isEmpty(imgmd5) && !TextUtils.isEmpty(filemd5)
							&& imgmd5.toLowerCase().equals(filemd5.toLowerCase())){
						Logger.debug("getVideoUrl file.getAbsolutePath(): "+ path);
						return file.getAbsolutePath();
					}else{
						Logger.debug("delete file.getAbsolutePath(): "+ path);
						file.delete();
					}
				}
				// Reached both when no file exists and after a mismatched file has been deleted.
				return downloadVideo(url,context,imgmd5);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Overwrites the cache file with the response body and then hashes it. A connection failure
	 * leaves response null and gives an empty string.
	 */
	private static String downloadVideo(String url,final Context context,String imgmd5) {
		long start = System.currentTimeMillis();
		Logger.debug("start connect ");

		HttpResponse2 response = null;
		try {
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

		if (response != null) {
			InputStream stream = response.getInputStream();
			if (stream != null) {
				long readStart = System.currentTimeMillis();
				Logger.debug("start loadImageDate ");
				
				String path = IoUtils.getCachePath() + toFileName(url);
				File file = new File(path);
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(file);
					byte[] temp = new byte[1024];
					int len;
					// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
					while ((len = stream.read(temp)) > 0) {
						out.write(temp, 0, len);
					}
					out.close();
					
					String filemd5 = IoUtils.getFileMd5(file);
					Logger.debug("end loadImageDate cast " + (System.currentTimeMillis() - readStart)+",file imgmd5:"+imgmd5+", local file md5:"+filemd5);
					
					// On a mismatch the written file stays on disk and an empty string is
					// returned. The next getVideoUrl call finds the file, sees that the hash still
					// differs and deletes it.
					if(!TextUtils.isEmpty(imgmd5) && !TextUtils.isEmpty(filemd5)
							&& imgmd5.toLowerCase().equals(filemd5.toLowerCase())){
						return file.getAbsolutePath();
					}
				
				} catch (Exception e) {
					// On a write or hashing failure, the stream is closed and the partial file is
					// removed.
					if (out != null) {
						try {
							out.close();
						} catch (Exception ignored) {
						}
					}
					File f = new File(path);
					if (f.exists()) {
						f.delete();
					}
					e.printStackTrace();
				} finally {
					// Runs on every path after the stream is obtained, including the early return
					// on a match.
					response.close();
				}
			} else {
				response.close();
			}
		}
		return "";
	}
}
