/*
 * A request parameter map seeded with NeoType = 2; addParam returns the map itself, so puts can be
 * chained.
 */
package app.request;

import java.util.HashMap;

public class RequestParams extends HashMap<String, Object> {

    public RequestParams() {
        super();
        this.put("NeoType", 2);
    }

    public RequestParams addParam(String key, Object value) {
        this.put(key, value);
        return this;
    }

}
