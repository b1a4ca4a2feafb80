/*
 * Process-wide string map in a static HashMap with no locking; get returns null both for absent
 * keys and for keys stored with a null value.
 */
package app.util2;

import java.util.HashMap;
import java.util.Map;

public class StringMapCache {
    private static final Map<String, String> cache = new HashMap<String, String>();

    public static void put(String key, String value) {
        StringMapCache.cache.put(key, value);
    }

    public static String get(String key) {
        return StringMapCache.cache.get(key);
    }
}
