/*
 * Builds the degree distribution from incoming links only: each link adds one to the count of the
 * node it points to, and the histogram of those counts is divided by counter.size().
 */
package jp.ne.fenmerix.torix.network.util;

import java.util.Map;

import jp.ne.fenmerix.torix.network.Link;
import jp.ne.fenmerix.torix.network.Network;
import jp.ne.fenmerix.torix.network.Node;
import jp.ne.fenmerix.torix.util.Counter;

/**
 * A class to calculate the distribution of degree.<br>
 * Link order at to node.
 *
 */
public class InverseDegreeDistributionMap extends DegreeDistributionMap {

	public InverseDegreeDistributionMap(Network world) {
		super(world);
	}

	@Override
	protected void makeDegreeMap() {
		Counter<Node> counter = new Counter<Node>();
		// Nodes no link points to are never counted, so they add no entry to the histogram.
		for (Link link : world.getLinkSet()) {
			counter.add(link.getTo());
		}
		Map<Integer, Integer> histogram = counter.toHistogram();
		int size = counter.size();
		for (Integer key : histogram.keySet()) {
			degreeMap.put(key, (double) histogram.get(key) / size);
		}
	}

}
