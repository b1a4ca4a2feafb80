/*
 * Sends device reports as URL-encoded form POSTs over HTTPS on AsyncTask's thread pool. Each send
 * method packs its arguments into NameValue pairs and starts a task, and the task posts them
 * through postForm. The callback's onStart runs before the post, then onSuccess or onErrorCode
 * runs on the main thread. postForm writes failures into its return string as errorcode: plus a
 * number, which the tasks parse back.
 */
package net;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.bonree.sdk.agent.engine.external.HttpInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import logging.DebugLog;
import support.ReportUrls;

@Instrumented
public class HttpUtils {

    /**
     * Posts through BackupRequestTask to the backup address. The timestamp is sent as its decimal
     * string, so 1700 becomes "1700".
     */
    @SuppressLint("NewApi")
    public static void sendSignedReport(long timestamp, String signature, String packageName,
            String device_id, String brand, String model, String reserved, String manuId,
            String software, String renlalix, RequestCallback callback) {
        try {
            // An exception thrown while starting the task is caught and dropped, and the callback
            // then gets no call.
            new BackupRequestTask(callback)
                    .executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR,
                            new NameValue("time", new StringBuilder(String.valueOf(timestamp))
                                    .toString()),
                            new NameValue("sign", signature),
                            new NameValue("package", packageName),
                            new NameValue("device_id", device_id),
                            new NameValue("brand", brand), new NameValue("model", model),
                            new NameValue("manuid", manuId), new NameValue("software", software),
                            new NameValue("renlalix", renlalix));

        } catch (Exception e) {
        }
    }

    /**
     * Posts through PrimaryRequestTask to the primary address. manueType is sent under the form
     * name version.
     */
    public static void sendTypeReport(String type, String manueType, String device_id,
            String brand, String model, String reserved, String manuId, String software,
            String renlalix, RequestCallback callback) {
        try {
            new PrimaryRequestTask(callback)
                    .executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR,
                            new NameValue("type", type),
                            new NameValue("version", manueType),
                            new NameValue("device_id", device_id),
                            new NameValue("brand", brand), new NameValue("model", model),
                            new NameValue("manuid", manuId), new NameValue("software", software),
                            new NameValue("renlalix", renlalix));

        } catch (Exception e) {
        }
    }



    /**
     * Posts its pairs to ReportUrls.primaryUrl and reports the outcome to the callback given at
     * construction.
     */
    public static class PrimaryRequestTask extends AsyncTask<NameValue, Object, String> {

        private RequestCallback callback;

        public PrimaryRequestTask(RequestCallback callback) {
            this.callback = callback;
        }

        @Override
        protected String doInBackground(NameValue... params) {

            ArrayList<NameValue> nameValues;
            // Copies the varargs into the list type that postForm expects, keeping their order.
            int paraNum = params.length;
            nameValues = new ArrayList<NameValue>(paraNum);
            for (int i = 0; i < paraNum; i++) {
                nameValues.add(params[i]);
            }
            return postForm(ReportUrls.primaryUrl, nameValues);
        }

        @Override
        protected void onPostExecute(String resultData) {
            super.onPostExecute(resultData);
            DebugLog.d("dmoore", "https resultData " + resultData);
            // A null result maps to code 0. A body that contains errorcode: anywhere, even a
            // successful one, is treated as an error.
            if (resultData == null) {
                callback.onErrorCode(0);
            } else if (resultData.contains("errorcode:")) {
                // 跳过 "errorcode:" 前缀
                int errorcode = Integer
                        .parseInt(resultData.substring(resultData.lastIndexOf("errorcode:") + 10).trim());

                // The text after the last errorcode: is trimmed and parsed, so "errorcode:500"
                // gives 500. Non-numeric text there throws NumberFormatException.
                callback.onErrorCode(errorcode);
            } else
                callback.onSuccess(resultData);

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so onStart always comes before
            // onSuccess or onErrorCode.
            callback.onStart();
        }
    }

    /**
     * Behaves like PrimaryRequestTask but posts to ReportUrls.backupUrl.
     */
    public static class BackupRequestTask extends AsyncTask<NameValue, Object, String> {

        private RequestCallback callback;

        public BackupRequestTask(RequestCallback callback) {
            this.callback = callback;
        }

        @Override
        protected String doInBackground(NameValue... params) {

            ArrayList<NameValue> nameValues;
            int paraNum = params.length;
            nameValues = new ArrayList<NameValue>(paraNum);
            for (int i = 0; i < paraNum; i++) {
                nameValues.add(params[i]);
            }
            return postForm(ReportUrls.backupUrl, nameValues);
        }

        @Override
        protected void onPostExecute(String resultData) {
            super.onPostExecute(resultData);
            DebugLog.d("kwalker", "https resultData " + resultData);
            if (resultData == null) {
                callback.onErrorCode(0);
            } else if (resultData.contains("errorcode:")) {
                // 跳过 "errorcode:" 前缀
                int errorcode = Integer
                        .parseInt(resultData.substring(resultData.lastIndexOf("errorcode:") + 10).trim());

                callback.onErrorCode(errorcode);
            } else
                callback.onSuccess(resultData);

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            callback.onStart();
        }

    }

    /**
     * Joins pairs as name=value with & between them. Only values are URL-encoded as UTF-8, so
     * ("a", "x y"), ("b", "1") becomes "a=x+y&b=1".
     */
    private static String buildQueryString(ArrayList<NameValue> nameValueList)
            throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        // An empty or null list gives "", which postForm sends as an empty body.
        if (nameValueList == null || nameValueList.size() == 0) {
            return "";
        }
        int size = nameValueList.size();
        for (int i = 0; i < size; i++) {
            result.append(nameValueList.get(i).name);
            result.append("=");
            result.append(URLEncoder.encode(nameValueList.get(i).value, "utf-8"));
            // No trailing & after the last pair.
            if (i < size - 1) {
                result.append("&");
            }

        }
        return result.toString();
    }

    /**
     * Posts the encoded form to path and returns the body on HTTP 200, with each line ending in a
     * newline, or errorcode: plus a number.
     */
    public static String postForm(String path, ArrayList<NameValue> params) {
        String data = null;
        StringBuilder builder = new StringBuilder();
        try {
            data = buildQueryString(params);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        HttpsURLConnection conn = null;
        try {
            URL url = new URL(path);
            // The cast needs an https address. Any other scheme throws ClassCastException, which
            // the generic catch turns into errorcode:404.
            conn = (HttpsURLConnection) HttpInstrumentation.openConnection(url
                    .openConnection());
            // Connect and read timeouts are each 20 000 ms, or 20 seconds.
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Length", String.valueOf(data.getBytes().length));
            conn.setUseCaches(false);

            // The body is written before getResponseCode, which sends the request and waits for
            // the status.
            conn.getOutputStream().write(data.getBytes("UTF-8"));
            conn.getOutputStream().flush();
            conn.getOutputStream().close();

            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line = null;
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                try {
                    while ((line = reader.readLine()) != null) {
                        builder.append(line).append("\n");
                    }
                } finally {
                    reader.close();
                }
            }else{
                // For a non-200 status such as 500, the returned string is "errorcode:500".
                builder.append("errorcode:").append(responseCode);
            }

        } catch (MalformedURLException e) {
            DebugLog.d("kwalker", "MalformedURLException " + e.getMessage());
            // A malformed URL, an I/O failure or any other exception is reported as code 404.
            builder.append("errorcode:").append(404);
            e.printStackTrace();
        } catch (IOException e) {
            DebugLog.d("kwalker", "IOException " + e.getMessage());
            builder.append("errorcode:").append(404);
            e.printStackTrace();
        } catch (Exception e) {
            DebugLog.d("kwalker", "Exception " + e.getMessage());
            builder.append("errorcode:").append(404);
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // Disconnects on every path once a connection was opened.
                conn.disconnect();
            }
        }
        DebugLog.d("kwalker", "respones " + builder.toString() +"大小"+ builder.toString().getBytes().length);

        return builder.toString();
    }

}
