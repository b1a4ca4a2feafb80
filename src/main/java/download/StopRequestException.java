package download;

import com.android.volley.VolleyError;

/**
 * Ends a download for good: the code tells the reason (1000 storage not mounted, 1001 storage
 * full, 1002 size or range mismatch, 1003 invalid response) and retryable whether starting over
 * may help.
 */
public class StopRequestException extends VolleyError {
    private final int errorCode;
    private final boolean retryable;

    public StopRequestException(int errorCode, String message, boolean retryable) {
        super(message);
        this.errorCode = errorCode;
        this.retryable = retryable;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
