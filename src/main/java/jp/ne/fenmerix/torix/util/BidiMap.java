/*
 * Keeps a second HashMap from value to key, updated only by put, so lookups both ways take
 * constant time.
 */
package jp.ne.fenmerix.torix.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A map that also finds the key of a value.
 */
public class BidiMap<K, V> extends HashMap<K, V> {
	private static final long serialVersionUID = 1L;
	private final Map<V, K> inverseMap = new HashMap<V, K>();

	@Override
	public V put(K key, V value) {
		V old = super.put(key, value);
		// Drops the replaced value's reverse entry so getKey no longer finds it.
		if (old != null) {
			inverseMap.remove(old);
		}
		inverseMap.put(value, key);
		return old;
	}

	/**
	 * The key whose value is the given one, or null when none.
	 */
	public K getKey(V value) {
		return inverseMap.get(value);
	}
}
