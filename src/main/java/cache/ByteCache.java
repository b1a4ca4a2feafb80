package cache;

/** A cache of downloaded bytes by url. get answers null on a miss. */
public interface ByteCache {

    byte[] get(String key);

    void put(String key, byte[] data);

    void clear();
}
