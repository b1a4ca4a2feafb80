/*
 * POSTs all cached crash reports as one body of the form {"exception":[...]}. run builds that body
 * before calling super.run, and no request is made when the cache yields nothing. getBody relies
 * on run having set requestBody first.
 */
package app.crash;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Map;

import ad.sdk.UrlParams;
import app.device.Logger;
import network.HttpRequest;
import config2.ServerUrls;
import task.Task;

import org.json.JSONObject;
import org.json.JSONStringer;

class ExceptionUploadTask extends HttpRequest {
	private String requestBody;

	ExceptionUploadTask() {
		super(HttpMethod.Post);
	}

	/**
	 * Returns null when the cache is empty or when any stored report cannot be parsed into a
	 * JSONObject. The array order follows HashMap iteration, not row id.
	 */
	private String collectExceptions() {
		String transformedExceptions = null;
		try {
			Map<String, String> exceptions = CrashHandler
					.getInstance().loadExceptions();
			if (exceptions.isEmpty()) {
				return null;
			}
			JSONStringer stringer = new JSONStringer();
			stringer.object().key("exception").array();
			for (Map.Entry<String, String> entry : exceptions.entrySet()) {
				stringer.value(new JSONObject(entry.getValue()));
			}
			stringer.endArray().endObject();
			transformedExceptions = stringer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return transformedExceptions;
	}

	@Override
	protected void configureConnection(HttpURLConnection conn) {
	}

	@Override
	protected byte[] getBody() {
		byte[] bytes = null;
		try {
			// requestBody holds the text built in run, which is sent as UTF-8 bytes.
			bytes = requestBody.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	@Override
	protected String getUrl() throws Exception {
		
		// "SSP_SDK" fills the placeholder in the crash URL format, and the shared query string is
		// appended after it.
		return String.format(ServerUrls.getCrashUrl(), "SSP_SDK") + UrlParams.buildQueryString();
	}

	@Override
	public String getName() {
		return ExceptionUploadTask.class.getSimpleName();
	}

	@Override
	public void run() {
		requestBody = collectExceptions();
		// If collectExceptions returns null or empty text, nothing is sent and the cache is left
		// as it is.
		if (TextUtils.isEmpty(requestBody)) {
			Logger.warn("没有异常日志上报");
		} else {
			super.run();
		}
	}
	
	@Override
	public Task.ConflictPolicy getConflictPolicy() {
		return Task.ConflictPolicy.ADD_NEW;
	}

}
