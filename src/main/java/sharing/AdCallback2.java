package sharing;

/**
 * Receives the ad's view events (web page shown or closed, download steps, close buttons) as event
 * ids; AdController and AdWebDialog report to the ad that registered itself.
 */
public interface AdCallback2 {

    void handleEvent(int eventId);
}
