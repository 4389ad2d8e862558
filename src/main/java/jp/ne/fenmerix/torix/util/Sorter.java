/*
 * A HashMap whose getReverseList copies the keys and sorts them by their values.
 */
package jp.ne.fenmerix.torix.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A map that can list its keys ordered by their values.
 */
public class Sorter<K, V extends Comparable<? super V>> extends HashMap<K, V> {
	private static final long serialVersionUID = 1L;

	public Sorter() {
		super();
	}

	public Sorter(Map<K, V> map) {
		super(map);
	}

	/**
	 * Keys ordered by value, largest first.
	 */
	public List<K> getReverseList() {
		List<K> list = new ArrayList<K>(keySet());
		Collections.sort(list, new Comparator<K>() {
			@Override
			public int compare(K o1, K o2) {
				// Swapped arguments give descending order. The sort is stable, so equal values
				// keep key-set order, and every value must be non-null.
				return get(o2).compareTo(get(o1));
			}
		});
		return list;
	}
}
