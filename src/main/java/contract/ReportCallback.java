package contract;

/**
 * The view side of an app report: told the outcome of the submitted report (code 200 when it
 * was accepted, -1 otherwise).
 */
public interface ReportCallback {

    void onCallBack(int code, String data);
}
