/*
 * Builds the degree table once, in the constructor, from each node's full link set. Later changes
 * to the network are therefore not seen, and links to nodes outside it still count. Keys are
 * degrees in sorted order; values are shares that add up to 1 apart from rounding.
 */
package jp.ne.fenmerix.torix.network.util;

import java.util.SortedMap;
import java.util.TreeMap;

import jp.ne.fenmerix.torix.network.Network;
import jp.ne.fenmerix.torix.network.Node;

import org.apache.commons.math3.stat.regression.SimpleRegression;

/**
 * A class to calculate the distribution of degree.<br>
 * Maps each degree to the share of nodes that have it.
 */
public class DegreeDistributionMap {
	protected final Network world;
	protected final SortedMap<Integer, Double> degreeMap = new TreeMap<Integer, Double>();

	public DegreeDistributionMap(Network world) {
		this.world = world;
		makeDegreeMap();
	}

	protected void makeDegreeMap() {
		int size = world.getNodeSet().size();
		for (Node node : world.getNodeSet()) {
			int degree = node.getLinkSet().size();
			Double rate = degreeMap.get(degree);
			// Each node adds 1/size: four nodes of degrees 1, 1, 2, 3 give 1 → 0.5, 2 → 0.25, 3 →
			// 0.25.
			degreeMap.put(degree, (rate == null ? 0 : rate) + 1d / size);
		}
	}

	public boolean containsKey(int degree) {
		return degreeMap.containsKey(degree);
	}

	/**
	 * @return the share of nodes of the degree, null when none has it
	 */
	public Double get(int degree) {
		return degreeMap.get(degree);
	}

	public double getAverageDegree() {
		double average = 0;
		for (int degree : degreeMap.keySet()) {
			// Mean degree weighted by share: the example above gives 0.5 + 0.5 + 0.75 = 1.75.
			average += degree * degreeMap.get(degree);
		}
		return average;
	}

	public int getMaxDegree() {
		// TreeMap keeps degrees sorted, so the last key is the largest; an empty network gives 0.
		return degreeMap.isEmpty() ? 0 : degreeMap.lastKey();
	}

	/**
	 * Least-squares line ln p(k) = c - γ ln k over the degrees k of 1 or more.
	 */
	private SimpleRegression getRegression() {
		SimpleRegression regression = new SimpleRegression();
		for (int degree : degreeMap.keySet()) {
			// Degree 0 is skipped because its log is negative infinity.
			if (degree >= 1) {
				regression.addData(Math.log(degree), Math.log(degreeMap.get(degree)));
			}
		}
		return regression;
	}

	/**
	 * γ of p(k) ∝ k^-γ; NaN with fewer than two degrees.
	 */
	public double getPowerIndex() {
		return -getRegression().getSlope();
	}

	public double getR2() {
		return getRegression().getRSquare();
	}
}
