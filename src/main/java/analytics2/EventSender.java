/*
 * Contract for sending or enqueuing JSON messages keyed by a what string, then releasing.
 */
package analytics2;

import org.json.JSONObject;

public interface EventSender {
    void send(String what, JSONObject message, boolean skipDb);

    void enqueue(String what, JSONObject message);

    void release();
}
