/*
 * Computes whole-network indices from getNodeSet and getLinkSet, which subclasses supply. Each
 * index first builds an undirected neighbour map that drops loops and any link with an end outside
 * the node set, then reads only that map. A link between network nodes therefore counts once,
 * however it is directed. An empty network gives 0 / 0, that is NaN, and so do path length and
 * assortativity on a network with no links.
 */
package jp.ne.fenmerix.torix.network;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import jp.ne.fenmerix.torix.network.util.DegreeDistributionMap;

/**
 * Indices of a network, computed over its own nodes and the links among them.
 */
public abstract class AbstractNetwork implements Network, Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public int size() {
		return getNodeSet().size();
	}

	/**
	 * Neighbours of each node through this network's links, both ends in the node set.
	 */
	private Map<Node, Set<Node>> getNeighborMap() {
		Map<Node, Set<Node>> neighborMap = new HashMap<Node, Set<Node>>();
		for (Node node : getNodeSet()) {
			neighborMap.put(node, new HashSet<Node>());
		}
		for (Link link : getLinkSet()) {
			Node from = link.getFrom();
			Node to = link.getTo();
			// Neighbour sets hold each node once, so parallel links between the same two nodes add
			// nothing.
			if (from != to && neighborMap.containsKey(from) && neighborMap.containsKey(to)) {
				neighborMap.get(from).add(to);
				neighborMap.get(to).add(from);
			}
		}
		return neighborMap;
	}

	/**
	 * Mean of the local clustering coefficients; a node of degree under 2 counts 0.
	 */
	public double getClusterValue() {
		Map<Node, Set<Node>> neighborMap = getNeighborMap();
		double total = 0;
		for (Set<Node> neighbors : neighborMap.values()) {
			int k = neighbors.size();
			if (k < 2) {
				continue;
			}
			int triangle = 0;
			for (Node n1 : neighbors) {
				for (Node n2 : neighbors) {
					// n1 and n2 run over ordered pairs, so each linked pair of neighbours is
					// counted twice, as is the divisor k(k - 1): three neighbours with one link
					// among them give 2 / 6 = 1/3.
					if (neighborMap.get(n1).contains(n2)) {
						triangle++;
					}
				}
			}
			total += (double) triangle / (k * (k - 1));
		}
		// Divides by every node, including those skipped for degree under 2.
		return total / neighborMap.size();
	}

	/**
	 * Mean shortest hop count over the ordered pairs of distinct nodes that reach each other.
	 */
	public double getAveragePathLength() {
		Map<Node, Set<Node>> neighborMap = getNeighborMap();
		long total = 0;
		long pairNum = 0;
		// Breadth-first search from each node; each reached node adds its first-found, and so
		// shortest, distance once.
		for (Node start : neighborMap.keySet()) {
			Map<Node, Integer> distanceMap = new HashMap<Node, Integer>();
			Queue<Node> queue = new ArrayDeque<Node>();
			distanceMap.put(start, 0);
			queue.add(start);
			while (!queue.isEmpty()) {
				Node node = queue.poll();
				int distance = distanceMap.get(node);
				for (Node next : neighborMap.get(node)) {
					if (!distanceMap.containsKey(next)) {
						distanceMap.put(next, distance + 1);
						total += distance + 1;
						pairNum++;
						queue.add(next);
					}
				}
			}
		}
		// Every pair is met from both ends, which leaves the mean unchanged: for the path a-b-c
		// the totals are 3 + 2 + 3 = 8 over 6 pairs, giving 4/3.
		return (double) total / pairNum;
	}

	/**
	 * Newman's degree correlation over the links.
	 */
	public double getAssortativity() {
		Map<Node, Set<Node>> neighborMap = getNeighborMap();
		double jk = 0;
		double sum = 0;
		double square = 0;
		int m = 0;
		for (Node from : neighborMap.keySet()) {
			for (Node to : neighborMap.get(from)) {
				// each link is met from both ends, so each end's degree is summed once per link
				double j = neighborMap.get(from).size();
				double k = neighborMap.get(to).size();
				jk += j * k;
				sum += j;
				square += j * j;
				m++;
			}
		}
		double mean = sum / m;
		// Covariance over variance of the degrees at the two ends of a link. Since both ends are
		// summed alike, the mean of j is also the mean of k. If every node has the same degree,
		// the denominator is 0 and the result is NaN.
		return (jk / m - mean * mean) / (square / m - mean * mean);
	}

	public DegreeDistributionMap getDegreeDistributionMap() {
		return new DegreeDistributionMap(this);
	}

	/**
	 * The given nodes and the links of this network whose ends are both among them.
	 */
	public SimpleNetwork<Node, Link> getSubNetwork(Collection<? extends Node> nodes) {
		SimpleNetwork<Node, Link> network = new SimpleNetwork<Node, Link>();
		network.nodeSet.addAll(nodes);
		for (Link link : getLinkSet()) {
			// Links are tested only after all given nodes are added, so the order of the nodes
			// does not matter; a loop link is kept when its node is given.
			if (network.nodeSet.containsAll(link.getNodeList())) {
				network.linkSet.add(link);
			}
		}
		return network;
	}
}
