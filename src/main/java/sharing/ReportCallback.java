package sharing;

/**
 * Told when a batch of tracking urls has been sent (TrackSendTask).
 */
public interface ReportCallback {

    void onComplete();
}
