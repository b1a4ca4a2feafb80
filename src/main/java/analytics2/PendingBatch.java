/*
 * Bundles an id list, a JSON event array and a key list; the constructor keeps the given
 * references as passed.
 */
package analytics2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PendingBatch {

    public ArrayList<String> ids;

    public JSONArray events;

    public List<String> keys;

    public PendingBatch(ArrayList<String> ids, JSONArray events, List<String> keys) {
        this.ids = ids;
        this.events = events;
        this.keys = keys;
    }
}
