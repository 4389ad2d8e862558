/*
 * Maps each node degree k, taken as link set size, to the average degree of the neighbors of nodes
 * with that degree, filling the map once in the constructor and printing it as k,value lines in
 * ascending k.
 */
package jp.ne.fenmerix.torix.network.util;

import java.util.SortedMap;
import java.util.TreeMap;

import jp.ne.fenmerix.torix.network.Network;
import jp.ne.fenmerix.torix.network.Node;

/**
 * A class to calculate the average of degree of neighboring nodes.<br>
 * 
 * ネットワーク内の次数k（接続されたリンクの本数）を持つノードについて、隣接ノードの次数の平均を求める<br>
 * 
 */
public class DegreeCorrelationMap{
	private final Network	network;
	private final SortedMap<Integer, Double> degreeCorrelationMap = new TreeMap<Integer, Double>();

	/**
	 * @param network Network object
	 */
	public DegreeCorrelationMap(Network network) {
		this.network = network;
		makeDegreeCorrelationMap();
	}

	private void makeDegreeCorrelationMap() {
		
		DegreeDistributionMap degreeMap = new DegreeDistributionMap(network);
		
		// Only degrees from 1 to node count minus one that the degree distribution contains get an
		// entry, and all nodes are rescanned for each such k.
		for (int i = 1; i < network.getNodeSet().size(); i++) {
			if (degreeMap.containsKey(i)) {
				int kDegreeNodeNum=0;				//次数kを持つノードの総数
				int neighborDegreeSum=0;			//次数kを持つノードの隣接ノードの次数の総数
				double neighborDegreeAverageSum=0;	//次数kを持つノードの隣接ノードの次数の平均の総和
				

				for (Node node : network.getNodeSet()) {
					if (node.getLinkSet().size()==i){
						kDegreeNodeNum++;
						for(Node linkedNode:node.getLinkedNodeSet()){
							neighborDegreeSum+=linkedNode.getLinkSet().size();
						}

					}
				}
				// Neighbor degrees summed over all degree-k nodes are divided by k and by their
				// count: two degree-2 nodes with neighbor degrees 3,1 and 2,2 give 8/2/2=2.0.
				neighborDegreeAverageSum=(double)neighborDegreeSum/i;
				degreeCorrelationMap.put(i, neighborDegreeAverageSum/kDegreeNodeNum);
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// An empty map gives an empty string.
		for (int i = 0; !degreeCorrelationMap.isEmpty() && i <= degreeCorrelationMap.lastKey(); i++) {
			if (degreeCorrelationMap.containsKey(i)) {
				sb.append(i + "," + degreeCorrelationMap.get(i) + "\n");
			}
		}
		return sb.toString();
	}
}
