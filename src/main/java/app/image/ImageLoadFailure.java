package app.image;

/**
 * Information about failure of image loading
 */
public class ImageLoadFailure {

    /**
     * Reasons caused failure of image loading
     */
    public enum FailReason {
        IO_ERROR, DECODING_ERROR, NETWORK_DENIED, OUT_OF_MEMORY, UNKNOWN
    }

    private final FailReason reason;
    /**
     * Both fields are stored as given; the constructor does not check either for null.
     */
    private final Throwable cause;

    public ImageLoadFailure(FailReason reason, Throwable cause) {
        this.reason = reason;
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }

    public FailReason getReason() {
        return reason;
    }
}
