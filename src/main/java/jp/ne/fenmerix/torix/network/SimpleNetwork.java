/*
 * Holds a network as a node set plus the union of every node's own link set, and can turn it into
 * a 0/1 adjacency matrix whose row and column order is the node set's iteration order.
 */
package jp.ne.fenmerix.torix.network;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Simple class for Network
 * Network interface.
 *
 */
public class SimpleNetwork<N extends Node, L extends Link> extends AbstractNetwork {
	private static final long serialVersionUID = 1L;
	protected Set<N> nodeSet;
	protected Set<L> linkSet;

	/**
	 * Constructor.
	 *
	 * @param nodeCollection Set of node.
	 */
	public SimpleNetwork(Collection<N> nodeCollection) {
		nodeSet = new HashSet<N>(nodeCollection);
		linkSet = new HashSet<L>();
		for (N n : nodeCollection) {
			// Links are gathered from the nodes themselves, so a link shows up here only if some
			// node in the collection reports it.
			linkSet.addAll((Set<? extends L>) n.getLinkSet());
		}
	}

	public SimpleNetwork(Network network) {
		this((Collection<N>) network.getNodeSet());
	}

	protected SimpleNetwork() {
		nodeSet = new HashSet<N>();
		linkSet = new HashSet<L>();
	}

	@Override
	public Set<L> getLinkSet() {
		return linkSet;
	}

	@Override
	public Set<N> getNodeSet() {
		return nodeSet;
	}

	public int[][] toMatrix() {
		int[][] matrix = new int[nodeSet.size()][nodeSet.size()];
		Map<N, Integer> idxMap = new HashMap<N, Integer>();
		int idx = 0;
		for (N node : nodeSet) {
			idxMap.put(node, idx++);
		}
		for (L link : linkSet) {
			// Each link's first and second listed nodes give row and column; an endpoint outside
			// nodeSet makes idxMap.get return null and the unboxing throw.
			int from = idxMap.get(link.getNodeList().get(0));
			int to = idxMap.get(link.getNodeList().get(1));
			matrix[from][to] = 1;
			if (!link.isDirected()) {
				matrix[to][from] = 1;
			}
		}
		return matrix;
	}
}
