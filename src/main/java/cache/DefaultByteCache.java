/*
 * An in-memory ByteCache whose entries are weighed by array length, so the LruCache limit counts
 * bytes rather than entries.
 */
package cache;

import android.util.LruCache;

/** Bytes kept in memory, least recently used dropped first, up to 8 MiB in all. */
public class DefaultByteCache implements ByteCache {

    /**
     * 8 * 1024 * 1024 = 8,388,608 bytes in total across all kept arrays.
     */
    private static final int MAX_BYTES = 8 * 1024 * 1024;

    private final LruCache<String, byte[]> cache = new LruCache<String, byte[]>(MAX_BYTES) {
        @Override
        protected int sizeOf(String key, byte[] value) {
            return value.length;
        }
    };

    @Override
    public byte[] get(String key) {
        return key == null ? null : cache.get(key);
    }

    @Override
    public void put(String key, byte[] data) {
        // Null keys, null arrays and empty arrays are not stored, so a later get for them reports
        // a miss.
        if (key != null && data != null && data.length > 0) {
            cache.put(key, data);
        }
    }

    @Override
    public void clear() {
        cache.evictAll();
    }
}
