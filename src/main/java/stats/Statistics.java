package stats;

import app.device.Logger;
import report.AdReporter;

/**
 * Records the errors of the ad SDK's own requests (e.g. a tracking url that could not be sent),
 * with the timing of the request they belong to.
 */
public class Statistics {

    private static Statistics instance;

    private int errorCount;

    public static synchronized Statistics getInstance() {
        if (instance == null) {
            instance = new Statistics();
        }
        return instance;
    }

    public synchronized void report(AdReporter reporter, int errorCode, String errorMsg) {
        errorCount++;
        Logger.error("ad request error #" + errorCount + " code:" + errorCode + ", msg:" + errorMsg
                + ", requestId:" + reporter.requestId + ", cost:" + (reporter.returnTime - reporter.requestTime));
    }
}
