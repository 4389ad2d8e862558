/*
 * Immutable holder of two values that may be null. equals and hashCode both go through
 * java.util.Objects, so pairs with null parts in the same places are equal and hash alike.
 */
package jp.ne.fenmerix.torix.util;

import java.util.Objects;

/**
 * Two values held together; equal when both parts are equal, so it can be a map key.
 */
public class Pair<K, V> {
	private final K key;
	private final V value;

	public Pair(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Pair)) {
			return false;
		}
		Pair<?, ?> pair = (Pair<?, ?>) obj;
		return Objects.equals(key, pair.key) && Objects.equals(value, pair.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(key, value);
	}
}
