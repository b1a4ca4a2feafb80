package sdkcallback;

/**
 * Result of the analytics SDK's white-sheet check (Analytic.init): whether the app must report by
 * itself, and the traffic uuid the service gave.
 */
public interface ResultCallback {

    void onResult(boolean selfReport, String trafficUuid);
}
