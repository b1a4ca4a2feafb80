/*
 * Runs a TrackSendRequest as a task and handles the result of each entry in its batch. A status
 * below 300 deletes that entry's tracker row, while any other status, an error or a cancel clears
 * success. When the request reports finished, a batch with no failures notifies the callback, and
 * unless noRetry is set, sendExpired resends stored rows that have gone stale.
 */
package tracking;

import java.net.HttpURLConnection;
import java.util.Set;

import app.device.Logger;
import report.ReportData;
import sharing.ReportCallback;
import network.BaseHotfixTask;
import network.HttpRequest;
import response.HttpResponse2;
import report.AdReporter;
import stats.Statistics;

class TrackSendTask extends BaseHotfixTask {

    /**
     * Starts true and is only ever cleared, so one failed entry anywhere in the batch stops the
     * callback.
     */
    private boolean success = true;
    private ReportCallback callback;
    private TrackSendRequest request;
    /**
     * The resend batches built by sendExpired set this true so their own completion does not start
     * another resend.
     */
    private boolean noRetry = false;

    TrackSendTask(Set<String> set, ReportCallback callback,boolean noRetry) {
        this.callback = callback;
        this.noRetry = noRetry;
        this.request = new TrackSendRequest(set);
    }

    TrackSendTask(Set<String> set, ReportCallback callback,boolean noRetry, boolean isHtml) {
        this.callback = callback;
        this.noRetry = noRetry;
        this.request = new TrackSendRequest(set, isHtml);
    }

    TrackSendTask(boolean isUrlList, Set<ReportData> set, ReportCallback callback,boolean noRetry) {
        this.callback = callback;
        this.noRetry = noRetry;
        this.request = new TrackSendRequest(isUrlList,set);
    }

    private void notifyCallback() {
        if (callback == null) {
            return;
        }
        callback.onComplete();
    }

    private void reportError(int error, String errorMsg) {
        Statistics.getInstance()
                .report(new AdReporter(), error, errorMsg);
    }

    @Override
    public void onProgress(int completed) {

    }

    @Override
    public void onError(String errorMessage, int errorCode) {
        reportError(-11, "监播发送失败, error_msg : " + errorMessage + "  \nURL：" + request.getUrl());
        this.success = false;
        // An error on the batch's last entry also triggers the resend of stale rows; earlier
        // errors leave their rows for that pass.
        if (!noRetry && request.isFinished()) {
            TrackManager.getInstance().sendExpired();
        }
    }

    @Override
    public void onCancel() {
        this.success = false;
    }

    @Override
    public void onResponse(HttpResponse2 response) throws Exception {

        Logger.error("监播发送结果 ,   httpCode：" + response.getStatusCode() + " , URL："+ request.getUrl());
        // Any status below 300 (HTTP_MULT_CHOICE) counts as delivered.
        if (response.getStatusCode() < HttpURLConnection.HTTP_MULT_CHOICE) {
            success &= true;
            TrackManager.getInstance().deleteById(request.getRequestTime());
        } else {
            Logger.error("  httpCode："+ response.getStatusCode() );
            this.success = false;
        }
        if (request.isFinished()) {
            if (this.success) {
                notifyCallback();
            }
            if (!noRetry) {
                TrackManager.getInstance().sendExpired();
            }
        }
    }

    // create request
    @Override
    protected HttpRequest createRequest() {
        // The same request instance is returned on every call, so its finished flag and current
        // entry carry over.
        return request;
    }
}
