/*
 * Sends one form-encoded POST, with or without a body, and reports the outcome synchronously to a
 * ResponseCallback. A call succeeds only when the HTTP status is 200 and the JSON body's "code" is
 * 0. Other statuses, nonzero codes and exceptions go to onFailure with a message or a "response
 * Code=" string. A socket timeout triggers a recursive retry while retryTime is nonzero. Stack
 * traces print only when SdkCore.isFlagEnabled(64) is true.
 */
package analytics2;

import android.content.Context;

import com.bonree.sdk.agent.engine.external.HttpInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import sdkutil.Log2;
import sdkutil.LogTags;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class HttpPoster {

    /**
     http请求回调
     */
    public interface ResponseCallback {

        /**
         http请求成功

         @param responseCode 返回码
         @param responseData 返回数据
         */
        void onSuccess(int responseCode, JSONObject responseData);

        /**
         http请求失败

         @param e   异常
         @param msg 信息
         */
        void onFailure(Throwable e, String msg);
    }

    /**
     * retryTime counts the extra attempts allowed after timeouts; for example, 2 permits up to
     * three attempts, and the third timeout reports failure.
     */
    public static void post(final Context context, final String urlStr, final String data, final ResponseCallback callback, int retryTime) {
        HttpURLConnection conn = null;
        BufferedReader bufferedReader = null;

        //retry
        boolean needRetry = false;

        try {
            String nextLine;
            StringBuilder builder;

            Log2.debug(LogTags.TAG, "========== Request Begin ==========");
            Log2.debug(LogTags.TAG, "Request url:" + urlStr);

            final URL url = new URL(urlStr);
            conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
            conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.addRequestProperty("Accept-Charset", "UTF-8");

            //30s
            conn.setConnectTimeout(30 * 1000);
            //30s
            conn.setReadTimeout(30 * 1000);
            conn.setRequestMethod("POST");

            // A null data sends the POST with no body; setDoOutput must come before
            // getOutputStream, or the stream cannot be opened.
            if (data != null) {
                Log2.debug(LogTags.TAG, "Request data:\n" + data);
                conn.setDoOutput(true);
                final DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                out.writeBytes(data);
                out.flush();
                out.close();
            }

            // For 4xx and 5xx statuses getInputStream throws, so those end up in the IOException
            // branch (-3); the else branch below sees the remaining non-200 codes.
            bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            int responseCode = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == responseCode) {
                builder = new StringBuilder();

                // Lines are joined with no separator, which is harmless for JSON; a body that is
                // not valid JSON raises JSONException and reports -6.
                while (null != (nextLine = bufferedReader.readLine())) {
                    builder.append(nextLine);
                }

                final JSONObject jsonResponse = new JSONObject(builder.toString());
                // A body without "code" defaults to -1 and is reported as a server failure
                // together with its "message" field.
                final int serverCode = jsonResponse.optInt("code", -1);
                if (0 == serverCode) {
                    callback.onSuccess(responseCode, jsonResponse);
                } else {
                    callback.onFailure(new Exception("Request nubia server failed! response Code=" + serverCode), jsonResponse.optString("message"));
                }

            } else {
                callback.onFailure(new Exception("Request http server failed!"), "response Code=" + responseCode);
            }
        } catch (SocketTimeoutException se) {
            if (SdkCore.isFlagEnabled(64)) {
                se.printStackTrace();
            }
            // SocketTimeoutException is caught before IOException, its superclass, so that only
            // timeouts retry; once retryTime is 0 it reports -2.
            if (0 == retryTime) {
                callback.onFailure(se, "response Code=-2");
            } else {
                needRetry = true;
            }
        } catch (MalformedURLException me) {
            if (SdkCore.isFlagEnabled(64)) {
                me.printStackTrace();
            }
            callback.onFailure(me, "response Code=-2");
        } catch (IOException ie) {
            if (SdkCore.isFlagEnabled(64)) {
                ie.printStackTrace();
            }
            callback.onFailure(ie, "response Code=-3");
        } catch (JSONException je) {
            if (SdkCore.isFlagEnabled(64)) {
                je.printStackTrace();
            }
            callback.onFailure(je, "response Code=-6");
        } catch (Exception e) {
            if (SdkCore.isFlagEnabled(64)) {
                e.printStackTrace();
            }
            callback.onFailure(e, "response Code=-7");
        } finally {

            // The reader is closed before disconnect, so each attempt releases its connection
            // before any retry opens a new one.
            try {
                if (null != bufferedReader) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (null != conn) {
                conn.disconnect();
            }
        }

        // The retry runs after the finally block, so no attempt holds an open connection while the
        // next attempt runs.
        if (needRetry) {
            --retryTime;
            post(context, urlStr, data, callback, retryTime);
        }

        // This prints once per attempt, so a retried request logs nested end markers.
        Log2.debug(LogTags.TAG, "********** Request End **********");
    }
}
