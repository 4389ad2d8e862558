/*
 * Holds a set of nodes as a cluster with the link totals that modularity needs, and builds
 * clusterings by greedy merging. Each cluster keeps the power and count of links among its members
 * and of all its members' links. Merging adds these totals from the two parts plus the links
 * between them, which are cached per other cluster. getQ and getDeltaQ turn the totals into a
 * cluster's modularity term and a merge gain, scaled by a total link power m2 that the caller
 * supplies.
 */
package jp.ne.fenmerix.torix.network.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.ne.fenmerix.torix.network.Link;
import jp.ne.fenmerix.torix.network.Node;
import jp.ne.fenmerix.torix.network.SimpleNetwork;

public class ModuleCluster {

	public static List<ModuleCluster> getClusters(Node[] nodes) {
		return getClusters(Arrays.asList(nodes));
	}

	/**
	 * Each round evaluates the gain of every pair of current clusters, k(k-1)/2 pairs for k
	 * clusters, and merges the pair with the highest strictly positive gain. It stops when no pair
	 * gains or when one cluster remains.
	 */
	public static List<ModuleCluster> getClusters(Collection<? extends Node> nodes) {
		double totalLinkNum = 0;

		List<ModuleCluster> modulerClusterList = new ArrayList<ModuleCluster>();
		for (Node node : nodes) {
			modulerClusterList.add(new ModuleCluster(node));
			for (Link link : node.getLinkSet()) {
				totalLinkNum += link.getPower();
			}
		}

		// Same list object as modulerClusterList, so the merges and the final sort act on the
		// returned list.
		List<ModuleCluster> maxClusterList = modulerClusterList;

		while (modulerClusterList.size() > 1) {
			double max = 0;
			ModuleCluster[] mcPair = new ModuleCluster[2];
			for (int i = 0; i < modulerClusterList.size(); i++) {
				for (int j = i + 1; j < modulerClusterList.size(); j++) {
					ModuleCluster mc1 = modulerClusterList.get(i);
					ModuleCluster mc2 = modulerClusterList.get(j);
					double dq = mc1.getDeltaQ(mc2, totalLinkNum);
					if (dq > max) {
						mcPair[0] = mc1;
						mcPair[1] = mc2;
						max = dq;
					}
				}
			}
			if (max <= 0) break;

			ModuleCluster mc1 = mcPair[0];
			ModuleCluster mc2 = mcPair[1];

			ModuleCluster newModule = new ModuleCluster(mc1, mc2);
			modulerClusterList.remove(mc1);
			modulerClusterList.remove(mc2);
			modulerClusterList.add(newModule);
			maxClusterList = modulerClusterList;
		}

		Collections.sort(maxClusterList, new Comparator<ModuleCluster>() {
			@Override
			public int compare(ModuleCluster o1, ModuleCluster o2) {
				if (o1 == null && o2 == null) return 0;
				if (o1 == null) return 1;
				if (o2 == null) return -1;
				return o2.size() - o1.size();
			}
		});

		return maxClusterList;
	}

	/**
	 * m2 is the total power of every member's links across all given clusters.
	 */
	public static double getQ(Collection<ModuleCluster> clusters) {
		double totalLinkNum = 0;
		for (ModuleCluster mc : clusters) {
			for (Node node : mc.getNodeSet()) {
				for (Link link : node.getLinkSet()) {
					totalLinkNum += link.getPower();
				}
			}
		}
		double q = 0;
		for (ModuleCluster mc : clusters) {
			q += mc.getQ(totalLinkNum);
		}
		return q;
	}

	static long baseId = 0;

	final long id;
	Set<Node> nodeSet;
	double innerLinkPower;
	double allLinkPower;
	int innerLinkNum;
	int allLinkNum;
	/**
	 * Link power and count from this cluster's members to another cluster's members, keyed by that
	 * cluster object and filled on first request.
	 */
	Map<ModuleCluster, Double> connectPowerMap = new HashMap<ModuleCluster, Double>();
	Map<ModuleCluster, Integer> connectNumMap = new HashMap<ModuleCluster, Integer>();

	public ModuleCluster(Collection<Node> nodes1, Collection<Node> nodes2) {
		id = baseId++;
		nodeSet = new HashSet<Node>(nodes1);
		nodeSet.addAll(nodes2);
		init();
	}

	public ModuleCluster(Node ... ary) {
		id = baseId++;
		nodeSet = new HashSet<Node>();
		nodeSet.addAll(Arrays.asList(ary));
		init();
	}

	public ModuleCluster(Collection<Node> collection) {
		id = baseId++;
		nodeSet = new HashSet<Node>();
		nodeSet.addAll(collection);
		init();
	}

	public ModuleCluster(ModuleCluster mc1, ModuleCluster mc2) {
		id = baseId++;
		nodeSet = new HashSet<Node>(mc1.nodeSet);
		nodeSet.addAll(mc2.nodeSet);

		// Links running each way between the parts become inner links. All-link totals just add,
		// since each node brings its whole link set.
		innerLinkPower = mc1.innerLinkPower + mc2.innerLinkPower + mc1.getConnectLinkPower(mc2) + mc2.getConnectLinkPower(mc1);
		innerLinkNum = mc1.innerLinkNum + mc2.innerLinkNum + mc1.getConnectLinkNum(mc2) + mc2.getConnectLinkNum(mc1);
		allLinkPower = mc1.allLinkPower + mc2.allLinkPower;
		allLinkNum = mc1.allLinkNum + mc2.allLinkNum;
	}

	/**
	 * Counts a link for each ordered pair of distinct members where isLinkTo holds.
	 */
	private void init() {
		innerLinkPower = 0;
		allLinkPower = 0;
		innerLinkNum = 0;
		allLinkNum = 0;
		for (Node node : nodeSet) {
			for (Node target : nodeSet) {
				if (node != target) {
					if (node.isLinkTo(target)) {
						innerLinkPower += node.getLink(target).getPower();
						innerLinkNum += 1;
					}
				}
			}
			for (Link link : node.getLinkSet()) {
				allLinkPower += link.getPower();
				allLinkNum++;
			}
		}
	}

	public SimpleNetwork<Node, Link> getNetwork() {
		SimpleNetwork<Node, Link> network = new SimpleNetwork<Node, Link>(nodeSet);
		return network.getSubNetwork(nodeSet);
	}

	public double getInnerLinkPower() {
		return innerLinkPower;
	}

	public double getAllLinkPower() {
		return allLinkPower;
	}

	/**
	 * e - a²; e.g. inner power 6, all power 10 and m2 40 give 0.15 - 0.0625 = 0.0875.
	 */
	public double getQ(double m2) {
		double e = innerLinkPower / m2;
		double a = allLinkPower / m2;
		return e - a * a;
	}

	/**
	 * 2(e - ai·aj), with e taken from the link power toward mc; e.g. connect power 2, all powers 4
	 * and 6, and m2 40 give 2(0.05 - 0.015) = 0.07.
	 */
	public double getDeltaQ(ModuleCluster mc, double m2) {
		double e = getConnectLinkPower(mc) / m2;
		double ai = this.allLinkPower / m2;
		double aj = mc.allLinkPower / m2;
		return 2 * (e - ai * aj);
	}

	/**
	 * Counts only links from this side toward mc. Once cached, later changes to either node set
	 * are not reflected.
	 */
	public double getConnectLinkPower(ModuleCluster mc) {
		if (!connectPowerMap.containsKey(mc)) {
			double hit = 0;
			for (Node node : nodeSet) {
				for (Node target : mc.nodeSet) {
					if (node.isLinkTo(target)) {
						hit += node.getLink(target).getPower();
					}
				}
			}
			connectPowerMap.put(mc, hit);
		}
		return connectPowerMap.get(mc);
	}

	public int getConnectLinkNum(ModuleCluster mc) {
		if (!connectNumMap.containsKey(mc)) {
			int hit = 0;
			for (Node node : nodeSet) {
				for (Node target : mc.nodeSet) {
					if (node.isLinkTo(target)) {
						hit++;
					}
				}
			}
			connectNumMap.put(mc, hit);
		}
		return connectNumMap.get(mc);
	}

	@Override
	public String toString() {
		return nodeSet.toString() + "," + innerLinkPower + "," + allLinkPower;
	}

	public Set<Node> getNodeSet() {
		return nodeSet;
	}

	public int size() {
		return nodeSet.size();
	}

	public int getInnerLinkNum() {
		return innerLinkNum;
	}

	public int getAllLinkNum() {
		return allLinkNum;
	}
}
