/*
 * A HashMap whose putParam skips null keys and returns null for them, stores a null value as an
 * empty string, and returns the previous value cast to V.
 */
package cn.dradaria.componentsdk.pay;

import java.util.HashMap;

/**
 * 该类用来设置参数
 */
@SuppressWarnings("hiding")
public class HashParam<K, V> extends HashMap<Object, Object> {
    private static final long serialVersionUID = 1L;

    public V putParam(K key, V value) {
        if (key == null) {
            return null;
        }
        if (value == null) {
            
            return (V) this.put(key, "");
        } else {
            return (V) this.put(key, value);
        }
    }

}
