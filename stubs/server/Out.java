/*
 * Stand-in for the store's server (part of the local server stand-in, package server): a handler's
 * answer for an envelope: the Data value, the Total and any header-level fields (SearchVersion,
 * Topic, Tag, AdResponseInfo ...) that sit beside Data.
 */
package server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Out {
    final Object data;
    final long total;
    final Map<String, Object> header = new LinkedHashMap<>();

    Out(Object data, long total) {
        this.data = data;
        this.total = total;
    }

    static Out of(Object data) {
        return new Out(data, data instanceof List ? ((List<?>) data).size() : data == null ? 0 : 1);
    }

    static Out page(List<?> pageItems, long total) {
        return new Out(pageItems, total);
    }

    Out with(String key, Object value) {
        header.put(key, value);
        return this;
    }
}
