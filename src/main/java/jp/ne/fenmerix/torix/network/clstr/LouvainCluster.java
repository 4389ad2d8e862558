/*
 * Test driver that loads a network from a file, prints the clusters and Q value from ModuleCluster
 * as a baseline, then greedily merges communities by modularity gain and prints the resulting
 * clusters and their Q, timing both runs. louvainNodeMap maps each original node to the community
 * it currently belongs to, and LouvainNode.createLink must run before any getDeltaQ call so every
 * community has its weighted links.
 */
package jp.ne.fenmerix.torix.network.clstr;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.ne.fenmerix.torix.network.NetworkGenerator;
import jp.ne.fenmerix.torix.network.Node;
import jp.ne.fenmerix.torix.network.util.ModuleCluster;
import jp.ne.fenmerix.torix.util.ProcessTime;
import jp.ne.fenmerix.torix.util.math.Maths;

/**
 *
 * for TEST.
 */
@Deprecated
class LouvainCluster {
	public static void main(String[] args) throws IOException {
		//ネットワークのロード
		NetworkGenerator networkGenerator = new NetworkGenerator();
		List<Node> nodeList = new ArrayList<Node>(networkGenerator.createFileNetwork("./stapNetwork1000-0.040.dat"));

		ProcessTime pt = new ProcessTime();

		//既存評価実装
		{
			int i = 0;
			List<ModuleCluster> clusters = ModuleCluster.getClusters(nodeList);
			for (ModuleCluster mc : clusters) {
				System.out.println(i + ":" + mc);
				i++;
			}
			System.out.println(ModuleCluster.getQ(clusters));
		}
		System.out.println(pt.getProcessTime());
		ProcessTime pt2 = new ProcessTime();
		//LouvainによるCluster分割
		{
			//leave one node mode
			Map<Node, LouvainNode> louvainNodeMap = new LinkedHashMap<Node, LouvainNode>();
			for (Node node : nodeList) {
				louvainNodeMap.put(node, new LouvainNode(node));
			}
			LouvainNode.createLink(louvainNodeMap.values());
			List<LouvainNode> louvainNodeList = new ArrayList<LouvainNode>(louvainNodeMap.values());
			//sum of total link weight of all nodes
			double linkNum = 0;
			// Half of this total is what getDeltaQ receives as m; it is computed once and not
			// updated as communities merge.
			for(LouvainNode louvainNode:louvainNodeList){
				linkNum+=louvainNode.getTotalLink();
			}
			boolean isChange = true;
			while (isChange) {
				isChange = false;
				// Shuffling varies the visiting order on each pass; the loop ends only after a
				// full pass makes no merge.
				Collections.shuffle(nodeList);
				for (Node node : nodeList) {
					LouvainNode louvainNode = louvainNodeMap.get(node);
					// max starts at 0, so a merge happens only for a strictly positive ΔQ;
					// neighbors are read from the original node and then mapped to their current
					// communities.
					double max = 0d;
					Node maxTargetNode = null;
					//隣接するコミュニティのうちコミュニティに加えた際のΔQが最もおおきいものを選択する
					for (Node target : node.getLinkedNodeSet()) {
						LouvainNode targetLouvainNode = louvainNodeMap.get(target);
						if (targetLouvainNode == louvainNode) {
							continue;
						}
						double deltaQ = louvainNode.getDeltaQ(targetLouvainNode, linkNum / 2);
						if (deltaQ > max) {
							max = deltaQ;
							maxTargetNode = target;
						}
					}

					if (maxTargetNode != null) {
						LouvainNode targetLouvainNode = louvainNodeMap.get(maxTargetNode);
						//元のノードをリストから削除(両ノードがコミュニティに入っているノードに所属しているかもしれないので)
						louvainNodeList.remove(louvainNode);
						louvainNodeList.remove(targetLouvainNode);
						//リンクを結合した新しいノードを作成
						LouvainNode newNode = new LouvainNode(louvainNode, targetLouvainNode);
						louvainNodeList.add(newNode);
						for (LouvainNode n2 : Maths.or(louvainNode.getLinkedNodeSet(), targetLouvainNode.getLinkedNodeSet())) {
							n2.addLink(newNode);
							newNode.addLink(n2);
						}
						// Every original member is remapped to the merged community so later
						// lookups in this pass, including for nodes not yet visited, see it.
						for (Node n : newNode.getNodeSet()) {
							louvainNodeMap.put(n, newNode);
						}
						isChange = true;
						System.out.println(louvainNode + "+" + targetLouvainNode + "=" + newNode + "\t" + max);
					}
				}
			}
			//Clusterの出力
			{
				int clusterId = 0;
				for (LouvainNode ln : louvainNodeList) {
					System.out.println(clusterId + ":" + ln);
					clusterId++;
				}
				List<ModuleCluster> nodeSetList = new ArrayList<ModuleCluster>();
				// Each final community becomes a ModuleCluster so its Q can be compared with the
				// baseline value printed earlier.
				for (LouvainNode ln : louvainNodeList) {
					nodeSetList.add(new ModuleCluster(ln.getNodeSet()));
				}
				System.out.println(ModuleCluster.getQ(nodeSetList));
			}
		}
		System.out.println(pt2.getProcessTime());
	}
}
