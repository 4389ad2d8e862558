/*
 * Groups nodes into clusters by merging whole clusters along links while ModuleCluster's
 * modularity gain stays positive. getClusters starts from singleton clusters, keeps a
 * node-to-cluster map in step with the working list, and repeats shuffled passes until one pass
 * merges nothing. main prints this result and the result of ModuleCluster.getClusters, each
 * followed by its summed Q.
 */
package jp.ne.fenmerix.torix.network.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import jp.ne.fenmerix.torix.network.Link;
import jp.ne.fenmerix.torix.network.NetworkGenerator;
import jp.ne.fenmerix.torix.network.Node;
import jp.ne.fenmerix.torix.util.Pair;

public class LouvainCluster {
	public static void main(String[] args) throws IOException {
		NetworkGenerator networkGenerator = new NetworkGenerator();
		List<Node> nodes = new ArrayList<Node>(networkGenerator.createFileNetwork("./stapNetwork1000-0.040.dat"));

		List<ModuleCluster> moduleClusterList = ModuleCluster.getClusters(nodes);
		int ix = 0;
		for (ModuleCluster mc : moduleClusterList) {
			System.out.println(ix + ":" + mc);
			ix++;
		}

		System.out.println(ModuleCluster.getQ(moduleClusterList));

		List<ModuleCluster> clusters = getClusters(nodes);

		ix = 0;
		for (ModuleCluster mc : clusters) {
			System.out.println(ix + ":" + mc);
			ix++;
		}

		System.out.println(ModuleCluster.getQ(clusters));
	}

	public static List<ModuleCluster> getClusters(Collection<? extends Node> nodes) {
		// Fixed seed, so the shuffle order and the resulting clusters repeat across runs.
		Random rand = new Random(0);
		List<? extends Node> nodeList = new ArrayList<Node>(nodes);

		double totalLinkNum = 0;

		List<ModuleCluster> modulerClusterList = new ArrayList<ModuleCluster>();
		HashMap<Node, ModuleCluster> clusterMap = new HashMap<Node, ModuleCluster>();

		for (Node node : nodes) {
			ModuleCluster cluster = new ModuleCluster(node);
			modulerClusterList.add(cluster);
			clusterMap.put(node, cluster);
			// Link powers are summed, as ModuleCluster.getClusters does, and passed to getDeltaQ
			// as m2.
			for (Link link : node.getLinkSet()) {
				totalLinkNum += link.getPower();
			}
		}

		boolean isChange = true;
		// Gains are computed once per cluster pair and then reused. Merged-away clusters leave
		// clusterMap, so pairs holding them are never built again.
		Map<Pair<ModuleCluster, ModuleCluster>, Double> deltaQMap = new HashMap<Pair<ModuleCluster, ModuleCluster>, Double>();

		while (isChange) {
			isChange = false;
			Collections.shuffle(nodeList, rand);
			for (Node baseNode : nodeList) {

				double max = 0;
				ModuleCluster targetCluster = null;
				ModuleCluster mc1 = clusterMap.get(baseNode);
				for (Node node : baseNode.getLinkedNodeSet()) {
					ModuleCluster mc2 = clusterMap.get(node);
					// Neighbours outside the input have no cluster and are skipped, as are
					// neighbours already in the same cluster.
					if (mc1 != mc2 && mc2 != null) {
						Pair<ModuleCluster, ModuleCluster> pair = new Pair<ModuleCluster, ModuleCluster>(mc1, mc2);
						if (!deltaQMap.containsKey(pair)) {
							deltaQMap.put(pair, mc1.getDeltaQ(mc2, totalLinkNum));
						}
						double dq = deltaQMap.get(pair);
						if (dq > max) {
							targetCluster = mc2;
							max = dq;
						}
					}
				}
				// Only a strictly positive best gain causes a merge.
				if (max <= 0) continue;

				// The whole cluster of baseNode merges with the best neighbouring cluster; e.g.
				// clusters of 3 and 2 nodes give one of 5.
				ModuleCluster newModule = new ModuleCluster(mc1, targetCluster);
				modulerClusterList.remove(mc1);
				modulerClusterList.remove(targetCluster);
				modulerClusterList.add(newModule);

				// Remapping every member lets later nodes in this pass see newModule at once.
				for (Node node : newModule.getNodeSet()) {
					clusterMap.put(node, newModule);
				}
				isChange = true;
			}
			{
				// drop nodes whose neighbours all belong to their own cluster
				Iterator<? extends Node> it = nodeList.iterator();
				while (it.hasNext()) {
					Node node = it.next();
					ModuleCluster mc = clusterMap.get(node);
					boolean allInner = true;
					for (Node linkedNode : node.getLinkedNodeSet()) {
						if (clusterMap.get(linkedNode) != mc) {
							allInner = false;
							break;
						}
					}
					if (allInner) {
						it.remove();
					}
				}
			}
		}

		// Largest clusters first.
		Collections.sort(modulerClusterList, new Comparator<ModuleCluster>() {
			@Override
			public int compare(ModuleCluster o1, ModuleCluster o2) {
				if (o1 == null && o2 == null) return 0;
				if (o1 == null) return 1;
				if (o2 == null) return -1;
				return o2.size() - o1.size();
			}
		});

		return modulerClusterList;
	}
}
