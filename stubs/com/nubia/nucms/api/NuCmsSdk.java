// Stand-in for the Nubia CMS SDK (com.nubia.nucms): reads game news from, and reports read events to, the
// store server stand-in under <UrlConfig.getApiHost()>/cms/.
package com.nubia.nucms.api;

import android.os.Handler;
import android.os.Looper;

import com.nubia.nucms.bean.NuCmsGameEventReportBean;
import com.nubia.nucms.bean.NuCmsStatusBean;
import com.nubia.nucms.bean.NuCmsTglArticleVoData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config3.UrlConfig;

/**
 * Callbacks run on the main thread; -1 means the server could not be reached or answered
 * something unreadable.
 */
public final class NuCmsSdk {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static NuCmsSdk instance;

    private NuCmsSdk() {
    }

    public static synchronized NuCmsSdk getInstance() {
        if (instance == null) {
            instance = new NuCmsSdk();
        }
        return instance;
    }

    public void requestGameNewsDetail(final String articleId, final NuCmsModelCallback<NuCmsTglArticleVoData> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = request(UrlConfig.getApiHost() + "/cms/gameNewsDetail?articleId="
                            + URLEncoder.encode(articleId, "UTF-8"), null);
                    JSONObject data = new JSONObject(body).optJSONObject("data");
                    final NuCmsTglArticleVoData article = new NuCmsTglArticleVoData(
                            data != null ? new NuCmsTglArticleVoData.Article(data.optString("content", null)) : null);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(article);
                        }
                    });
                } catch (final Exception e) {
                    fail(callback, e);
                }
            }
        }).start();
    }

    public void reportGameEvent(final NuCmsGameEventReportBean.Event event, final List<NuCmsGameEventReportBean> beans,
                                final NuCmsModelCallback<NuCmsStatusBean> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray list = new JSONArray();
                    for (NuCmsGameEventReportBean bean : beans) {
                        list.put(bean.toJson());
                    }
                    JSONObject payload = new JSONObject();
                    payload.put("event", event.name());
                    payload.put("list", list);
                    JSONObject answer = new JSONObject(request(UrlConfig.getApiHost() + "/cms/reportGameEvent", payload.toString()));
                    final NuCmsStatusBean status = new NuCmsStatusBean(answer.optInt("code"), answer.optString("message"));
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(status);
                        }
                    });
                } catch (final Exception e) {
                    fail(callback, e);
                }
            }
        }).start();
    }

    private static <T> void fail(final NuCmsModelCallback<T> callback, final Exception e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(-1, e.getMessage());
            }
        });
    }

    /**
     * GET, or POST of the JSON body when one is given.
     */
    private static String request(String url, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            if (json != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                OutputStream out = conn.getOutputStream();
                out.write(json.getBytes("UTF-8"));
                out.close();
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
