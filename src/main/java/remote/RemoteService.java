package remote;

import android.content.Context;

/**
 * A bound remote service connection that UnbindScheduler releases after a while without
 * requests.
 */
public interface RemoteService {

    /**
     * True when no request waits to be sent.
     */
    boolean isQueueEmpty();

    void disconnect(Context context);
}
