/*
 * Picks keys at random with probability proportional to their non-negative weights, which are held
 * in a Sorter.
 */
package jp.ne.fenmerix.torix.util;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class RouletSelector<T> implements Serializable {

	private static final long serialVersionUID = 1L;
	private Sorter<T, Double> rouletMap = new Sorter<T, Double>();
	private Random rand;

	public RouletSelector() {
		rand = new Random();
	}

	public RouletSelector(long seed) {
		rand = new Random(seed);
	}

	/**
	 * Draws a point in [0, total) and subtracts weights in getReverseList order until the
	 * remainder reaches zero. With weights 1 and 3 and a draw of 0.5 the point is 2, so the key
	 * listed first wins only if its weight is at least 2. An empty selector has a total of 0 and
	 * returns null.
	 */
	public T getSelectedKey() {
		double totalScore = getTotalScore();
		double remain = rand.nextDouble() * totalScore;
		List<T> rouletList = rouletMap.getReverseList();
		for (T t : rouletList) {
			remain -= rouletMap.get(t);
			if (remain <= 0) {
				return t;
			}
		}
		return null;
	}

	public double getTotalScore() {
		double totalScore = 0;
		for (Double d : rouletMap.values()) {
			totalScore += d;
		}
		return totalScore;
	}

	public void clear() {
		rouletMap.clear();
	}

	public boolean containsKey(Object key) {
		return rouletMap.containsKey(key);
	}

	public Double get(T v) {
		return rouletMap.get(v);
	}

	public boolean isEmpty() {
		return rouletMap.isEmpty();
	}

	public Set<T> keySet() {
		return rouletMap.keySet();
	}

	public Double put(T key, Double value) {
		// Rejecting negatives keeps the total a true sum of slot widths, so each subtraction only
		// lowers the remainder.
		if (value < 0) {
			throw new IllegalArgumentException(
					"value must be positive or zero but " + value);
		}
		return rouletMap.put(key, value);
	}

	public void putAll(Map<? extends T, ? extends Double> m) {
		rouletMap.putAll(m);
	}

	public Double remove(T key) {
		return rouletMap.remove(key);
	}

	public int size() {
		return rouletMap.size();
	}
}
