package callback;

/**
 * The body of one ad SDK request (config, slot, raw url and tracker requests); null when the
 * request failed.
 */
public interface ResponseCallback {

    void onResponse(String result);
}
