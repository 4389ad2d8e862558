/*
 * Computes structural measures of a network on a copy held as a SimpleNetwork.
 * getConnectedComponent splits that copy into components sorted by size, and getLargestComponent
 * takes the first. getNetworkIndexMap reports whole-network node and link counts, plus degree,
 * clustering and assortativity measures of the largest component, and adds average path length
 * only when the flag is set. toString and getNetworkIndexStringHead give matching tab-separated
 * rows in enum order.
 */
package jp.ne.fenmerix.torix.network.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.ne.fenmerix.torix.network.Link;
import jp.ne.fenmerix.torix.network.Network;
import jp.ne.fenmerix.torix.network.Node;
import jp.ne.fenmerix.torix.network.SimpleNetwork;

public class NetworkAnalyzer {

	SimpleNetwork<Node, Link> network;

	boolean isCalculatePathLength = false;

	public NetworkAnalyzer(Network network) {
		this.network = new SimpleNetwork<Node, Link>(network);
		isCalculatePathLength = false;
	}

	public NetworkAnalyzer(Network network, boolean isCalculatePathLength) {
		this.network = new SimpleNetwork<Node, Link>(network);
		this.isCalculatePathLength = isCalculatePathLength;
	}

	/**
	 * For each node not yet assigned, grows a set by adding the neighbours of all current members
	 * until a round adds nothing, then records the set as a component. Each round rescans the
	 * whole set, so a path-shaped component of k nodes takes about k rounds.
	 */
	public List<Network> getConnectedComponent() {
		List<Network> componentList = new ArrayList<Network>();
		Set<Node> nodeSet = new HashSet<Node>(network.getNodeSet());
		Set<Node> removedNodeSet = new HashSet<Node>();

		for (Node node : nodeSet) {
			if (removedNodeSet.contains(node)) continue;
			Set<Node> componentNodeSet = new HashSet<Node>();
			componentNodeSet.add(node);
			// grow the component until no new neighbours are added
			while (true) {
				Set<Node> nextNodeSet = new HashSet<Node>();
				for (Node neighbor : componentNodeSet) {
					nextNodeSet.addAll(neighbor.getLinkedNodeSet());
				}
				int size = componentNodeSet.size();
				componentNodeSet.addAll(nextNodeSet);
				if (size == componentNodeSet.size()) {
					break;
				}
			}
			componentList.add(new SimpleNetwork<Node, Link>(componentNodeSet));
			removedNodeSet.addAll(componentNodeSet);
			// Stops once every node has been assigned, skipping the remaining nodes, which are
			// already covered.
			if (removedNodeSet.size() == nodeSet.size()) {
				break;
			}
		}

		// Descending by size, so index 0 is the largest component.
		Collections.sort(componentList, new Comparator<Network>() {
			@Override
			public int compare(Network o1, Network o2) {
				return o2.size() - o1.size();
			}
		});
		return componentList;
	}

	public Network getLargestComponent() {
		List<Network> componentList = getConnectedComponent();
		// null only for a network without nodes.
		if (componentList.isEmpty()) return null;
		return componentList.get(0);
	}

	public Map<EnumNetworkIndex, Number> getNetworkIndexMap() {
		Map<EnumNetworkIndex, Number> networkIndexMap = new LinkedHashMap<EnumNetworkIndex, Number>();

		Network largestComponent = getLargestComponent();
		SimpleNetwork<Node, Link> lcs;
		// Falls back to the whole network when it has no nodes.
		if (largestComponent == null) {
			lcs = this.network;
		} else {
			lcs = new SimpleNetwork<Node, Link>(largestComponent);
		}

		// These two counts cover the whole network; every other index below is taken from the
		// largest component.
		networkIndexMap.put(EnumNetworkIndex.NodeNum, network.size());
		networkIndexMap.put(EnumNetworkIndex.LinkNum, network.getLinkSet().size());

		{
			DegreeDistributionMap ddm = lcs.getDegreeDistributionMap();
			networkIndexMap.put(EnumNetworkIndex.LargestComponentNodeNum, lcs.getNodeSet().size());
			networkIndexMap.put(EnumNetworkIndex.LargestComponentLinkNum, lcs.getLinkSet().size());
			if (isCalculatePathLength) {
				networkIndexMap.put(EnumNetworkIndex.AveragePath, lcs.getAveragePathLength());
			}
			networkIndexMap.put(EnumNetworkIndex.ClusterValue, lcs.getClusterValue());
			networkIndexMap.put(EnumNetworkIndex.Assortativity, lcs.getAssortativity());

			networkIndexMap.put(EnumNetworkIndex.DegreePowerIndex, ddm.getPowerIndex());
			networkIndexMap.put(EnumNetworkIndex.R2, ddm.getR2());
			networkIndexMap.put(EnumNetworkIndex.MeanDegree, ddm.getAverageDegree());
			networkIndexMap.put(EnumNetworkIndex.MaxDegree, (double) ddm.getMaxDegree());

			// A missing degree-0 entry is reported as 0.
			Double zeroNum = ddm.get(0);
			if (zeroNum != null) {
				networkIndexMap.put(EnumNetworkIndex.DegreeZeroRate, zeroNum);
			} else {
				networkIndexMap.put(EnumNetworkIndex.DegreeZeroRate, 0);
			}
		}
		return networkIndexMap;
	}

	public boolean isCalculatePathLength() {
		return isCalculatePathLength;
	}

	public void setCalculatePathLength(boolean isCalculatePathLength) {
		this.isCalculatePathLength = isCalculatePathLength;
	}

	public static String getNetworkIndexStringHead() {
		StringBuffer buf = new StringBuffer();
		for (EnumNetworkIndex ni : EnumNetworkIndex.values()) {
			buf.append(ni.toString() + "\t");
		}
		return buf.toString();
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		Map<EnumNetworkIndex, Number> indexMap = getNetworkIndexMap();
		for (EnumNetworkIndex ni : EnumNetworkIndex.values()) {
			// An index left out, such as AveragePath when the flag is off, is appended as null, so
			// the columns stay aligned with getNetworkIndexStringHead.
			buf.append(indexMap.get(ni) + "\t");
		}
		return buf.toString();
	}
}
