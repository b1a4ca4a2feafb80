package download;

import com.android.volley.RequestQueue;

/**
 * Keeps the session token of the user for the queue it serves.
 */
public class SessionManager {
    private final RequestQueue requestQueue;
    private volatile String token;

    public SessionManager(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
