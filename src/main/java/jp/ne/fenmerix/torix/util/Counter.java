/*
 * Keeps a HashMap from key to count beside a running total of every added amount, so getTotalCount
 * needs no pass over the map. add accepts any count, including zero or negative ones, and stores
 * the key even then.
 */
package jp.ne.fenmerix.torix.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Counts how many times each key is added; a key never added counts 0.
 */
public class Counter<T> implements Iterable<T> {
	private final Map<T, Integer> countMap = new HashMap<T, Integer>();
	private int totalCount = 0;

	public void add(T key) {
		add(key, 1);
	}

	public void add(T key, int count) {
		// get gives 0 for a new key, so the first add stores count itself.
		countMap.put(key, get(key) + count);
		totalCount += count;
	}

	public Integer get(Object key) {
		Integer count = countMap.get(key);
		return count == null ? 0 : count;
	}

	public Set<T> keySet() {
		return countMap.keySet();
	}

	public int size() {
		return countMap.size();
	}

	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * The key with the highest count, or null when nothing was added.
	 */
	public T getLargest() {
		T largest = null;
		for (T key : countMap.keySet()) {
			// Strict greater-than keeps the first key met among ties, and HashMap order decides
			// which one that is.
			if (largest == null || countMap.get(key) > countMap.get(largest)) {
				largest = key;
			}
		}
		return largest;
	}

	/**
	 * Maps each count to the number of keys that have it.
	 */
	public Map<Integer, Integer> toHistogram() {
		Map<Integer, Integer> histogram = new TreeMap<Integer, Integer>();
		for (Integer count : countMap.values()) {
			Integer num = histogram.get(count);
			// Counts 3, 3, 5 give 3 → 2 and 5 → 1, sorted by count.
			histogram.put(count, num == null ? 1 : num + 1);
		}
		return histogram;
	}

	@Override
	public Iterator<T> iterator() {
		return countMap.keySet().iterator();
	}
}
