package sharing;

/**
 * Outcome of an ad close request (AdRequestProcessor).
 */
public interface AdCallback {

    void onSuccess();

    void onError(String errorMsg, int errorCode);
}
