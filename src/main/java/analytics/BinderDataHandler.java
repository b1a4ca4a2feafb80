/*
 * TaskCallback that reaches the traffic service through ServiceClient. attach and notifyChange run
 * on the caller's thread: they reuse or create one AsyncDispatcher, hand it the current executor
 * and this handler, and queue the work. The actual sends, sendBundle and sendReports, run later on
 * that executor. The executor comes from DataManager.init via setExecutor and must be set before
 * anything is queued.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import app.callback.ProgressListener;

import cn.dradaria.trafficcontrol.bean.ReportInfoBean;

import sdkutil.BundleFactory;
import sdkutil.Log2;
import sdkutil.Logger;
import sdkutil.ReportInfoCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class BinderDataHandler extends BaseDataHandler {

    private ExecutorService executor = null;
    private AsyncDispatcher dispatcher = null;

    /**
     * Set by notifyChange just before queuing; the report listeners read it only for logging, so a
     * later notifyChange can change the value they print.
     */
    protected long launchTime = 0;

    public BinderDataHandler() {
		
	}
	
	@Override
    public void attach(Context context, ProgressListener listener) {

        if (dispatcher == null) {
            dispatcher = new AsyncDispatcher();
        }
        // Re-initialized on every call, so an executor set after the dispatcher was created is
        // picked up.
        dispatcher.init(executor, this);
        dispatcher.submitBundle(context, listener);

	}

    @Override
    public void notifyChange(Context context, List<String> tags, boolean withK5) {

        long startTime = System.currentTimeMillis();
        launchTime = Logger.toLaunchTime(startTime);

        if (dispatcher == null) {
            dispatcher = new AsyncDispatcher();
        }
        dispatcher.init(executor, this);
        dispatcher.submitReports(context, launchTime, tags, withK5);

        long endTime = System.currentTimeMillis();
        // Measures only computing launchTime and queuing, since the send itself runs later on the
        // executor.
        Log2.debug("BinderDataHandler","BinderDataHandler onAppLaunch COST time:"+(endTime-startTime));

    }

    /**
     * Both send methods synchronize on this handler, so a fetch and a report batch never overlap
     * on one instance.
     */
    public synchronized void sendBundle(final Context context, final ProgressListener callback) {
        Bundle fetchWhiteSheetBundle = BundleFactory.createFetchBundle();
        ServiceClient.getInstance(context).sendData(fetchWhiteSheetBundle, callback);
    }

    public synchronized long sendReports(Context context, List<String> tags, boolean withK5) {
        // Each inner list becomes one report bundle and one separate service request; for example
        // three groups give three sendData calls, and an empty outer list sends nothing.
        ArrayList<ArrayList<ReportInfoBean>> reportInfoBeans = ReportInfoCollector.collect(context, tags);
        int size = reportInfoBeans.size();
        for(int i=0; i<size; i++) {
            Bundle reportDataBundles = BundleFactory.createReportBundle(context, reportInfoBeans.get(i), withK5);
            ServiceClient.getInstance(context).sendData(reportDataBundles, new ProgressListener() {

                @Override
                public void onStart() {
                }

                @Override
                public void onResult(Bundle data) {
                    Log2.info("BinderDataHandler", "send AppInfoBean to trafficcontrol success, sServerTimeOffset:" + SdkConfig2.serverTimeOffset);
                    if (dispatcher != null) {
                        Log2.debug("BinderDataHandler", "now I will deal session event crash,this is the first time to send session,event,crash to trafficcontrol:" + launchTime);
                    }
                }

                @Override
                public void onProgress(int progress) {

                }

            });
        }
        // The return value is always 0 and carries no outcome.
        return 0;
    }

    /**
     * Called by DataManager.init; takes effect on the next attach or notifyChange.
     */
    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

}
