package sdkutil;

/** Log tags of the analytics SDK (Log2). */
public final class LogTags {

    public static final String TAG = "AnalyticsSdk";

    private LogTags() {
    }
}
