/*
 * Static helpers, with no state, for descriptive statistics, set similarity, distribution
 * divergence and Poisson sampling. Variance, standard deviation, Pearson correlation, skewness and
 * kurtosis build on the getAverage overloads and divide by n, the population form. The
 * Jensen–Shannon method builds a midpoint map over the or() key union. It then averages two calls
 * to the Kullback–Leibler method, which walks the and() key intersection.
 */
package jp.ne.fenmerix.torix.util.math;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import jp.ne.fenmerix.torix.util.Counter;

public class Maths {
	/**
	 * 平均値を出力
	 */
	public static double getAverage(double[] x) {
		double sum = 0;
		for (double xi : x) {
			sum += xi;
		}
		// Empty input returns 0 instead of dividing by zero; the loop above does nothing in that
		// case.
		if (x.length == 0) {
			return 0;
		}
		double ave = sum / x.length;
		return ave;
	}

	/**
	 * Same as the double[] form; a null element throws NullPointerException on unboxing.
	 */
	public static double getAverage(Double[] x) {
		double sum = 0;
		for (double xi : x) {
			sum += xi;
		}
		if (x.length == 0) {
			return 0;
		}
		double ave = sum / x.length;
		return ave;
	}

	public static double getAverage(Collection<? extends Number> x) {
		double sum = 0;
		for (Number xi : x) {
			sum += xi.doubleValue();
		}
		if (x.isEmpty()) {
			return 0;
		}
		double ave = sum / x.size();
		return ave;
	}

	/**
	 * Population variance as mean of squares minus squared mean: {1, 2, 3} gives 14/3 - 4 ≈ 0.667.
	 * Empty input gives 0.
	 */
	public static double getVariance(long[] list) {
		double average = getAverage(list);
		long[] dlist = new long[list.length];
		for (int i = 0; i < list.length; i++) {
			dlist[i] = list[i] * list[i];
		}
		double daverage = getAverage(dlist);
		double var = daverage - average * average;
		return var;
	}

	public static double getVariance(double[] list) {
		double average = getAverage(list);
		double[] dlist = new double[list.length];
		for (int i = 0; i < list.length; i++) {
			dlist[i] = list[i] * list[i];
		}
		double daverage = getAverage(dlist);
		double var = daverage - average * average;
		return var;
	}

	public static double getVariance(Collection<? extends Number> list) {
		double average = getAverage(list);
		double[] dlist = new double[list.size()];
		int i = 0;
		for (Number n : list) {
			dlist[i] = n.doubleValue() * n.doubleValue();
			i++;
		}
		double daverage = getAverage(dlist);
		double var = daverage - average * average;
		return var;
	}

	public static double getAverage(long[] list) {
		long sum = 0;
		for (long e : list) {
			sum += e;
		}
		if (list.length == 0) {
			return 0;
		}
		// The cast before division keeps the fraction: {1, 2} yields 1.5, not 1.
		double ave = (double) sum / list.length;
		return ave;
	}

	/**
	 * Returns sqrt(a² + b²) by dividing the smaller magnitude by the larger, so the ratio is at
	 * most 1 and no large input is squared. For a = 3, b = 4 the ratio is 0.75 and the result is 4
	 * * sqrt(1.5625) = 5. Both zero returns 0.
	 */
	public static double hypot(double a, double b) {
		double r;
		if (Math.abs(a) > Math.abs(b)) {
			r = b / a;
			r = Math.abs(a) * Math.sqrt(1 + r * r);
		} else if (b != 0) {
			r = a / b;
			r = Math.abs(b) * Math.sqrt(1 + r * r);
		} else {
			r = 0.0;
		}
		return r;
	}

	/**
	 * ピアソンの相関係数を計算
	 */
	public static double getPearsonCorrelation(List<? extends Number> x,
			List<? extends Number> y) {
		double Sxy = 0;
		double xaverage = getAverage(x);
		double yaverage = getAverage(y);
		for (int i = 0; i < x.size(); i++) {
			Sxy += (x.get(i).doubleValue() - xaverage)
					* (y.get(i).doubleValue() - yaverage);
		}
		// Dividing the covariance by n matches the population standard deviations below, so n
		// cancels. x and y are paired by index; a y shorter than x throws
		// IndexOutOfBoundsException.
		Sxy = Sxy / x.size();
		double Sx = getStandardDeviation(x);
		double Sy = getStandardDeviation(y);

		double pearsonCo = Sxy / (Sx * Sy);
		return pearsonCo;
	}

	/**
	 * ピアソンの相関係数を計算
	 */
	public static double getPearsonCorrelation(Double[] x, Double[] y) {
		double Sxy = 0;
		double xaverage = getAverage(x);
		double yaverage = getAverage(y);
		for (int i = 0; i < x.length; i++) {
			Sxy += (x[i] - xaverage) * (y[i] - yaverage);
		}
		Sxy = Sxy / x.length;
		double Sx = getStandardDeviation(x);
		double Sy = getStandardDeviation(y);

		double pearsonCo = Sxy / (Sx * Sy);
		return pearsonCo;
	}

	/**
	 * ピアソンの相関係数を計算
	 */
	public static double getPearsonCorrelation(double[] x, double[] y) {
		double Sxy = 0;
		double xaverage = getAverage(x);
		double yaverage = getAverage(y);
		for (int i = 0; i < x.length; i++) {
			Sxy += (x[i] - xaverage) * (y[i] - yaverage);
		}
		Sxy = Sxy / x.length;
		double Sx = getStandardDeviation(x);
		double Sy = getStandardDeviation(y);

		double pearsonCo = Sxy / (Sx * Sy);
		return pearsonCo;
	}

	/**
	 * 標準偏差を出力
	 */
	public static double getStandardDeviation(double[] x) {
		double sum = 0;
		double average = getAverage(x);
		for (double xi : x) {
			sum += (xi - average) * (xi - average);
		}
		// Divides by n, giving the population deviation; empty input gives sqrt(0/0), which is
		// NaN.
		double stdDev = Math.sqrt(sum / x.length);
		return stdDev;
	}

	public static double getStandardDeviation(Double[] x) {
		double sum = 0;
		double average = getAverage(x);
		for (double xi : x) {
			sum += (xi - average) * (xi - average);
		}
		double stdDev = Math.sqrt(sum / x.length);
		return stdDev;
	}

	/**
	 * 標準偏差を出力
	 */
	public static double getStandardDeviation(List<? extends Number> x) {
		double sum = 0;
		double average = getAverage(x);
		for (Number xi : x) {
			sum += (xi.doubleValue() - average) * (xi.doubleValue() - average);
		}
		double stdDev = Math.sqrt(sum / x.size());
		return stdDev;
	}

	/**
	 * 中央値を出力
	 */
	public static double getMedianValue(Collection<? extends Number> x) {
		List<? extends Number> list = new ArrayList<Number>(x);
		// The comparator sorts in descending order, which leaves the middle the same. signum keeps
		// a small difference such as 0.3 from truncating to 0 in the int cast.
		Collections.sort(list, new Comparator<Number>() {

			@Override
			public int compare(Number o1, Number o2) {
				return (int) Math.signum(o2.doubleValue() - o1.doubleValue());
			}
		});

		if (list.isEmpty()) {
			throw new IllegalArgumentException("x is empty");
		}
		if (list.size() % 2 == 1) {
			return list.get((list.size() - 1) / 2).doubleValue();
		} else {
			// Even size averages the two middle elements: {5, 1, 3, 2} sorts to 5, 3, 2, 1 and
			// gives (2 + 3) / 2 = 2.5.
			return (list.get(list.size() / 2).doubleValue() + list.get(list
					.size() / 2 - 1).doubleValue()) / 2;
		}
	}

	public static double getModeValue(Collection<? extends Number> x) {
		if (x.isEmpty()) {
			throw new IllegalArgumentException();
		}
		// Tallies each value in a Counter and returns the key that getLargest reports, as a
		// double.
		Counter<Number> counter = new Counter<Number>();
		for (Number n : x) {
			counter.add(n);
		}
		return counter.getLargest().doubleValue();
	}

	public static double[] reverse(double[] x) {
		double[] r = new double[x.length];
		for (int i = 0; i < x.length; i++) {
			// Writes into a new array, so the input is left unchanged.
			r[r.length - (i + 1)] = x[i];
		}
		return r;
	}

	/**
	 * 尖度を出力
	 */
	public static double getKurtosis(double[] x) {
		double avg = getAverage(x);
		double va = getVariance(x);
		double k = 0;
		for (double d : x) {
			k += Math.pow(d - avg, 4);
		}
		// Fourth central moment over the squared population variance, minus 3, so that normal data
		// scores near 0.
		k = k / (x.length * va * va) - 3;
		return k;
	}

	/**
	 * 歪度を出力
	 */
	public static double getSkewness(double[] x) {
		double avg = getAverage(x);
		double va = getVariance(x);
		double s = 0;
		for (double d : x) {
			s += Math.pow(d - avg, 3);
		}
		// Third central moment divided by the variance raised to 1.5, which is the cubed
		// population standard deviation.
		s = s / (x.length * Math.pow(va, 1.5));
		return s;
	}

	/**
	 * 幾何平均を出力
	 */
	public static double getGeometricMean(Collection<? extends Number> xList) {
		double mean = 1.0;
		for (Number x : xList) {
			mean *= x.doubleValue();
		}
		// Multiplies all values, then takes the n-th root: {2, 8} gives sqrt(16) = 4.
		return Math.pow(mean, 1.0 / xList.size());
	}

	/**
	 * Draws a Poisson count by multiplying uniform draws until the product falls below
	 * exp(-lambda), counting the extra draws. With lambda 1 the threshold is about 0.368; draws
	 * 0.9, 0.5 and 0.6 give products 0.9, 0.45 and 0.27, so k = 2. The count is returned as a
	 * double.
	 */
	public static double nextPoisson(Random rand, double lambda) {
		int k = 0;
		double xp = rand.nextDouble();
		while (xp >= Math.exp(-lambda)) {
			xp = xp * rand.nextDouble();
			k++;
		}
		return k;
	}

	public static double jaccard(Collection<? extends Object> collection1,
			Collection<? extends Object> collection2) {
		Set<Object> set = new HashSet<Object>(collection1);
		set.retainAll(collection2);
		int and = set.size();

		set = new HashSet<Object>(collection1);
		set.addAll(collection2);
		int or = set.size();

		// Size of the intersection over size of the union; two empty inputs give 0/0, which is
		// NaN.
		return (double) and / or;
	}

	/**
	 * Normalizes each map by its own total and sums p * ln(p / q) over keys present in both maps.
	 * Keys found in only one map, and zero shares, add nothing.
	 */
	public static <K> double getKullbackLevlerDivergence(Map<K, ? extends Number> map1,
			Map<K, ? extends Number> map2) {
		double total1 = 0;
		for (Number v : map1.values()) {
			total1 += v.doubleValue();
		}
		double total2 = 0;
		for (Number v : map2.values()) {
			total2 += v.doubleValue();
		}

		double dkl = 0;
		for (K k : and(map1.keySet(), map2.keySet())) {
			double v1 = 0;
			if (map1.containsKey(k)) {
				v1 = map1.get(k).doubleValue() / total1;
			}
			double v2 = 0;
			if (map2.containsKey(k)) {
				v2 = map2.get(k).doubleValue() / total2;
			}

			if (v1 != 0 && v2 != 0) {
				dkl += v1 * Math.log(v1 / v2);
			}
		}

		return dkl;
	}

	public static <K> double getJensenShannonDivergence(Map<K, ? extends Number> map1,
			Map<K, ? extends Number> map2) {
		double total1 = 0;
		for (Number v : map1.values()) {
			total1 += v.doubleValue();
		}
		double total2 = 0;
		for (Number v : map2.values()) {
			total2 += v.doubleValue();
		}

		Map<K, Number> map3 = new HashMap<K, Number>();
		// map3 holds the averaged normalized shares for every key of either map, a missing key
		// counting 0. The KL call normalizes map3 again by its own sum.
		for (K k : or(map1.keySet(), map2.keySet())) {
			Double d = ((map1.containsKey(k) ? map1.get(k).doubleValue() / total1 : 0) + (map2.containsKey(k) ? map2.get(k)
					.doubleValue()
					/ total2 : 0)) / 2;
			map3.put(k, d);
		}

		// Every key of map1 and map2 is in map3, so each KL call covers all keys of its first map.
		return getKullbackLevlerDivergence(map1, map3) / 2
				+ getKullbackLevlerDivergence(map2, map3) / 2;
	}

	/**
	 * A null argument yields the immutable empty set; otherwise a new HashSet holds the shared
	 * elements.
	 */
	public static <K> Set<K> and(Collection<K> collection1, Collection<K> collection2) {
		if (collection1 == null || collection2 == null) {
			return Collections.emptySet();
		}
		Set<K> set = new HashSet<K>(collection1);
		set.retainAll(collection2);
		return set;
	}

	/**
	 * A null argument counts as empty; the result is a new mutable HashSet except when both
	 * arguments are null.
	 */
	public static <K> Set<K> or(Collection<K> collection1, Collection<K> collection2) {
		if (collection1 == null && collection2 == null) {
			return Collections.emptySet();
		}
		if (collection1 == null) {
			return new HashSet<K>(collection2);
		}
		if (collection2 == null) {
			return new HashSet<K>(collection1);
		}
		Set<K> set = new HashSet<K>(collection1);
		set.addAll(collection2);
		return set;
	}

	public static Double getSum(List<? extends Number> list) {
		double value = 0;
		for (Number v : list) {
			value += v.doubleValue();
		}
		return value;
	}

	public static double getMax(Collection<? extends Number> collection) {
		if (collection.isEmpty()) {
			throw new IllegalArgumentException("empty");
		}

		// Starts from the lowest finite double; Double.MIN_VALUE would be positive.
		double max = -Double.MAX_VALUE;
		for (Number n : collection) {
			max = Math.max(n.doubleValue(), max);
		}
		return max;
	}

	public static double getMin(Collection<? extends Number> collection) {
		if (collection.isEmpty()) {
			throw new IllegalArgumentException("empty");
		}

		double min = Double.MAX_VALUE;
		for (Number n : collection) {
			min = Math.min(n.doubleValue(), min);
		}
		return min;
	}

	public static double getEntropy(Collection<? extends Object> data) {
		Counter<Object> counter = new Counter<Object>();
		for (Object obj : data) {
			counter.add(obj);
		}
		double h = 0;
		for (Object key : counter.keySet()) {
			// Shannon entropy in nats, with p as each distinct value's count over the total size:
			// {a, a, b, b} gives -2 * 0.5 * ln 0.5 = ln 2 ≈ 0.693.
			double p = (double) counter.get(key) / data.size();
			h += p * Math.log(p);
		}
		return -h;
	}

	public static double getEntropy(Map<? extends Object, Integer> counter) {
		// Computes the same entropy from counts already tallied, summing the total as a long.
		long total = 0;
		for (int cnt : counter.values()) {
			total += cnt;
		}
		double h = 0;
		for (Object key : counter.keySet()) {
			double p = (double) counter.get(key) / total;
			h += p * Math.log(p);
		}
		return -h;
	}

	public static double[] toDoubleArray(String[] dataString) {
		double[] data = new double[dataString.length];
		for (int i = 0; i < data.length; i++) {
			// An unparsable string throws NumberFormatException, and a null one throws
			// NullPointerException.
			data[i] = Double.parseDouble(dataString[i]);
		}
		return data;
	}
}
