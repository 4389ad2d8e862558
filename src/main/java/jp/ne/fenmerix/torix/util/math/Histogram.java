/*
 * Builds histograms and renders them as tab-separated tables. The double[] getHistogram does the
 * equal-width counting; the List overload and both map builders call it, and the map builders key
 * nonzero bins by bin lower bound in a sorted map. getHistogramMap instead counts each distinct
 * integer. All toString forms share one layout that joins several maps on their keys, the instance
 * form using maps collected through add.
 */
package jp.ne.fenmerix.torix.util.math;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class Histogram {

	/**
	 * Bin count is floor((max - min) / interval) + 1, so max lands in the last bin: min 0, max 10,
	 * interval 2.5 gives 5 bins, the last covering [10, 12.5). Bins are half-open [start, end);
	 * values below min or at or beyond min + num * interval are counted in no bin.
	 */
	public static int[] getHistogram(double[] allData, double interval,
			double min, double max) {
		int num = (int) ((max - min) / interval) + 1;

		int[] histogram = new int[num];

		for (int i = 0; i < num; i++) {
			histogram[i] = 0;
		}

		for (double data : allData) {
			for (int i = 0; i < num; i++) {
				double start = min + i * interval;
				double end = start + interval;
				if (data >= start && data < end) {
					histogram[i]++;
					break;
				}
			}
		}
		return histogram;
	}

	public static int[] getHistogram(List<Double> allData, double interval,
			double min, double max) {
		double[] datas = new double[allData.size()];
		for (int i = 0; i < allData.size(); i++) {
			datas[i] = allData.get(i);
		}
		int[] histograms = getHistogram(datas, interval, min, max);
		return histograms;
	}

	public static Map<Double, Double> getHistgramMap(List<Double> allData,
			double interval, double min, double max) {
		int[] histgram = getHistogram(allData, interval, min, max);
		Map<Double, Double> histgramMap = new TreeMap<Double, Double>();
		for (int i = 0; i < histgram.length; i++) {
			if (histgram[i] != 0) {
				// Keys are bin lower bounds, and empty bins are left out.
				histgramMap.put(i * interval + min, (double) histgram[i]);
			}
		}
		return histgramMap;
	}

	/**
	 * Shares divide by the full input size, including values outside every bin, so they sum to
	 * less than 1 when any value falls out of range.
	 */
	public static Map<Double, Double> getHistgramRateMap(List<Double> allData,
			double interval, double min, double max) {
		int[] histgram = getHistogram(allData, interval, min, max);
		Map<Double, Double> histgramMap = new TreeMap<Double, Double>();
		for (int i = 0; i < histgram.length; i++) {
			if (histgram[i] != 0) {
				histgramMap.put(i * interval + min, (double) histgram[i]
						/ allData.size());
			}
		}
		return histgramMap;
	}

	/**
	 * Counts occurrences of each distinct value, with keys in ascending order; a null element
	 * fails on unboxing.
	 */
	public static Map<Integer, Integer> getHistogramMap(
			Collection<Integer> allData) {
		Map<Integer, Integer> histgramMap = new TreeMap<Integer, Integer>();
		for (int data : allData) {
			if (histgramMap.containsKey(data)) {
				histgramMap.put(data, histgramMap.get(data) + 1);
			} else {
				histgramMap.put(data, 1);
			}
		}
		return histgramMap;
	}

	/**
	 * Emits one line per key in the union of all maps, ascending, as the key followed by one
	 * tab-prefixed cell per map in argument order. The cell is empty where that map lacks the key.
	 * Keys must be mutually comparable for the TreeSet, so mixing Integer and Double keys throws
	 * ClassCastException.
	 */
	public static String toString(
			Map<? extends Number, ? extends Number>... mapList) {
		TreeSet<Number> keySet = new TreeSet<Number>();
		for (Map<? extends Number, ? extends Number> counter : mapList) {
			keySet.addAll(counter.keySet());
		}

		StringBuffer buf = new StringBuffer();
		for (Number n : keySet) {
			buf.append(n);
			for (Map<? extends Number, ? extends Number> counter : mapList) {
				if (counter.containsKey(n)) {
					buf.append("\t" + counter.get(n));
				} else {
					buf.append("\t");
				}
			}
			buf.append("\n");
		}
		return buf.toString();
	}

	public static String toString(
			Collection<Map<? extends Number, ? extends Number>> mapList) {
		TreeSet<Number> keySet = new TreeSet<Number>();
		for (Map<? extends Number, ? extends Number> counter : mapList) {
			keySet.addAll(counter.keySet());
		}

		StringBuffer buf = new StringBuffer();
		for (Number n : keySet) {
			buf.append(n);
			for (Map<? extends Number, ? extends Number> counter : mapList) {
				if (counter.containsKey(n)) {
					buf.append("\t" + counter.get(n));
				} else {
					buf.append("\t");
				}
			}
			buf.append("\n");
		}
		return buf.toString();
	}

	/**
	 * Holds the maps passed to add, which the instance toString renders as columns in insertion
	 * order.
	 */
	List<Map<? extends Number, ? extends Number>> mapList = new ArrayList<Map<? extends Number, ? extends Number>>();

	public void add(Map<? extends Number, ? extends Number> map) {
		mapList.add(map);
	}

	@Override
	public String toString() {
		TreeSet<Number> keySet = new TreeSet<Number>();
		for (Map<? extends Number, ? extends Number> counter : mapList) {
			keySet.addAll(counter.keySet());
		}

		StringBuffer buf = new StringBuffer();
		for (Number n : keySet) {
			buf.append(n);
			for (Map<? extends Number, ? extends Number> counter : mapList) {
				if (counter.containsKey(n)) {
					buf.append("\t" + counter.get(n));
				} else {
					buf.append("\t");
				}
			}
			buf.append("\n");
		}
		return buf.toString();
	}
}
