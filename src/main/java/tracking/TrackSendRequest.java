/*
 * Sends a set of tracking entries as GET requests by reusing one request object: run walks the
 * entries, makes each one the current reportData and calls super.run, which reads getUrl and
 * configureConnection for that entry. In URL-list mode each URL is first stored through
 * TrackManager.addTracker so its row id can be deleted after success. In the other mode the
 * entries already carry the stored row id. The finished flag turns true just before the last entry
 * is sent.
 */
package tracking;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.zendalia.ssp.base.utils.SdkUtils;

import java.net.HttpURLConnection;
import java.util.Set;

import app.device.Logger;
import report.ReportData;
import network.HttpRequest;
import task.Task;

class TrackSendRequest extends HttpRequest {

    private Set<String> urls;
    private Set<ReportData> trackList;
    private boolean finished = false;
    private byte[] body = null;
    /**
     * True for both Set<String> constructors, which fill urls; the third constructor can set it
     * false and fill trackList.
     */
    private boolean isUrlList = true;
    /**
     * The entry being sent.
     */
    private ReportData reportData;

    TrackSendRequest(Set<String> set) {
        super(HttpMethod.Get);
        this.urls = set;
        setFollowRedirects(true);
    }
    TrackSendRequest(Set<String> set, boolean isAdhub) {
        super(HttpMethod.Get);
        this.urls = set;
        setFollowRedirects(true);
    }
    TrackSendRequest(boolean isUrlList, Set<ReportData> set) {
        super(HttpMethod.Get);
        this.isUrlList = isUrlList;
        this.trackList = set;
        setFollowRedirects(true);
    }

    @Override
    protected String getUrl() {
        // reportData is set only inside run, so this method and getRequestTime read whichever
        // entry run made current.
        return reportData.title;
    }

    @Override
    protected byte[] getBody() {
        if (body == null) {
            return new byte[0];
        }
        return body;
    }

    @Override
    protected void configureConnection(HttpURLConnection httpURLConnection) {
        String agentString = "";

        try {
            // WebSettings.getDefaultUserAgent exists from API 17 (JELLY_BEAN_MR1), so older
            // devices use the http.agent system property.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    agentString = WebSettings.getDefaultUserAgent(SdkUtils.getAppContext());
                } catch (Exception e) {
                    // fall back to the system agent
                    agentString = System.getProperty("http.agent");
                }
            } else {
                agentString = System.getProperty("http.agent");
            }
            if (!TextUtils.isEmpty(agentString)) {
                httpURLConnection.setRequestProperty("user-agent", agentString.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Host header is overridden only when the current entry carries a host.
        if (TextUtils.isEmpty(reportData.host)) return;
        httpURLConnection.setRequestProperty("Host", reportData.host);
    }



    @Override
    public Task.ConflictPolicy getSaveMode() {
        return Task.ConflictPolicy.ADD_NEW;
    }

    @Override
    public String getName() {
        return TrackSendRequest.class.getSimpleName();
    }

    /**
     * Returns the trackers row id of the current entry (-1 if storing it failed), which
     * TrackSendTask passes to deleteById.
     */
    protected long getRequestTime() {
        return reportData.timestamp;
    }

    boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        if (isUrlList) {
            int i = 0;
            for (String title : urls) {
                reportData = new ReportData();
                reportData.title = title.trim();
                // The row is stored before the flag is appended, so the stored URL has no
                // is_failed parameter and a resend appends is_failed=1 exactly once.
                reportData.timestamp = TrackManager.getInstance().addTracker(reportData.title);
                if (!TextUtils.isEmpty(reportData.title) && reportData.title.contains("partner.example")) {
                    reportData.title = reportData.title + "&is_failed=0";
                }
                Logger.debug("send url:"+reportData.title);
                i++;
                // Set before the last send, so while the last entry is in flight the task's
                // callbacks see isFinished as true and can close the batch.
                if (i == urls.size()) {
                    finished = true;
                }
                super.run();
            }
        } else {
            int i = 0;
            for (ReportData track : trackList) {
                reportData = track;
                reportData.title = track.title;
                if (!TextUtils.isEmpty(reportData.title) && reportData.title.contains("partner.example")) {
                    reportData.title = reportData.title + "&is_failed=1";
                }
                reportData.timestamp = track.timestamp;
                Logger.debug("send url:"+reportData.title);
                i++;
                if (i == trackList.size()) {
                    finished = true;
                }
                super.run();
            }
        }

    }
}
