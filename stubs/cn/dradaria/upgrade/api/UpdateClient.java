// Stand-in for the self-upgrade SDK (cn.dradaria.upgrade): asks the store server stand-in for a newer version
// (GET <UrlConfig.getApiHost()>/upgrade/checkVersion), downloads the package and opens the system installer.
package cn.dradaria.upgrade.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import app.config3.UrlConfig;
import cn.dradaria.upgrade.model.VersionData;
import listener.DownloadListener2;
import listener.UpdateCheckListener;

/**
 * Checks, downloads and installs a new version of the app. Listeners are called on the main
 * thread. Error codes (as AppUpdateManager reads them): 1000 network or server failure, -2 the
 * answer could not be read.
 */
public class UpdateClient {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String appId;
    private final String appSecret;
    private final List<DownloadListener2> downloadListeners = new CopyOnWriteArrayList<>();
    private boolean debugEnabled;
    private NubiaUpdateConfiguration configuration;

    private UpdateClient(Context context, String appId, String appSecret) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public static UpdateClient create(Context context, String appId, String appSecret) {
        return new UpdateClient(context, appId, appSecret);
    }

    public void setDebugEnabled(boolean enabled) {
        this.debugEnabled = enabled;
    }

    public void setConfiguration(NubiaUpdateConfiguration configuration) {
        this.configuration = configuration;
    }

    public void addDownloadListener(DownloadListener2 listener) {
        if (listener != null && !downloadListeners.contains(listener)) {
            downloadListeners.add(listener);
        }
    }

    public void removeDownloadListener(DownloadListener2 listener) {
        downloadListeners.remove(listener);
    }

    /**
     * Asks the server whether a version newer than the installed one exists.
     */
    public void checkUpdate(final Context ctx, final UpdateCheckListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int installed = installedVersionCode();
                String answer;
                try {
                    String url = UrlConfig.getApiHost() + "/upgrade/checkVersion?appId=" + URLEncoder.encode(appId == null ? "" : appId, "UTF-8")
                            + "&packageName=" + URLEncoder.encode(context.getPackageName(), "UTF-8")
                            + "&versionCode=" + installed;
                    answer = get(url);
                } catch (Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCheckError(1000);
                        }
                    });
                    return;
                }
                try {
                    JSONObject json = new JSONObject(answer);
                    JSONObject data = json.optJSONObject("data");
                    final VersionData version = data != null ? VersionData.fromJson(data) : null;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (version != null && version.getVersionCode() > installed) {
                                listener.onNewVersion(version);
                                if (configuration != null && configuration.isAutoDownload()) {
                                    startDownload(ctx, version);
                                }
                            } else {
                                listener.onNoNewVersion();
                            }
                        }
                    });
                } catch (Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCheckError(-2);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Downloads the version's package into the app's files ("update" folder).
     */
    public void startDownload(Context ctx, final VersionData data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = packageFile(data);
                file.getParentFile().mkdirs();
                HttpURLConnection conn = null;
                try {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            for (DownloadListener2 l : downloadListeners) {
                                l.onStartDownload();
                            }
                        }
                    });
                    conn = (HttpURLConnection) new URL(data.getUrl()).openConnection();
                    long total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    long interval = configuration != null ? configuration.getIntervalMillis() : 0;
                    try {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        long lastReport = 0;
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            long now = System.currentTimeMillis();
                            if (total > 0 && now - lastReport >= interval) {
                                lastReport = now;
                                final int progress = (int) (done * 100 / total);
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (DownloadListener2 l : downloadListeners) {
                                            l.onDownloadProgress(progress);
                                        }
                                    }
                                });
                            }
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    final String path = file.getAbsolutePath();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            for (DownloadListener2 l : downloadListeners) {
                                l.onDownloadComplete(path);
                            }
                        }
                    });
                } catch (Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            for (DownloadListener2 l : downloadListeners) {
                                l.onDownloadError(1000);
                            }
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Opens the system installer on the downloaded package of the version.
     */
    public void startUpdate(Context ctx, VersionData data) {
        File file = packageFile(data);
        if (!file.exists()) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private File packageFile(VersionData data) {
        return new File(new File(context.getFilesDir(), "update"), "update_" + data.getVersionCode() + ".apk");
    }

    private int installedVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static void post(Runnable r) {
        MAIN.post(r);
    }
}
