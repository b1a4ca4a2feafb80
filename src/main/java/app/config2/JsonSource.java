package app.config2;

import org.json.JSONObject;

/**
 * JsonModel implements this and caches the returned object until it is marked dirty.
 */
public interface JsonSource {
    JSONObject toJson();

    /** The same node as toJson. */
    JSONObject getJson();
}
