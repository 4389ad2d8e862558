/*
 * Stores its two ends in an array, from end first, and answers end queries by reference identity.
 * Equality and hashing agree: the hash adds both ends' hashes, so swapping the ends of an
 * undirected link keeps the same hash. A reversed but equal link therefore lands in the same set
 * bucket.
 */
package jp.ne.fenmerix.torix.network;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * A link between two nodes with a power. Two links are equal when they join the same ends, in any
 * order when undirected, so a link seen from both of its ends is held once in a set.
 */
public abstract class AbstractLink implements Link, Serializable {
	private static final long serialVersionUID = 1L;

	/** from, to */
	protected Node[] nodes;
	protected boolean isDirected;
	protected double linkPower;

	/**
	 * Undirected link of power 1.
	 */
	public AbstractLink(Node from, Node to) {
		this(from, to, 1d);
	}

	public AbstractLink(Node from, Node to, double power) {
		this.nodes = new Node[] { from, to };
		// Both constructors make undirected links; isDirected is protected, so subclasses can
		// change it.
		this.isDirected = false;
		this.linkPower = power;
	}

	@Override
	public boolean isDirected() {
		return isDirected;
	}

	@Override
	public double getPower() {
		return linkPower;
	}

	@Override
	public Node otherNode(Node node) throws NoNodeException {
		// Compares by reference, not equals; for a loop whose two ends are the same node, the to
		// end is returned.
		if (node == nodes[0]) {
			return nodes[1];
		} else if (node == nodes[1]) {
			return nodes[0];
		}
		throw new NoNodeException(node + " is not an end of " + this);
	}

	@Override
	public Node getFrom() {
		return nodes[0];
	}

	@Override
	public Node getTo() {
		return nodes[1];
	}

	@Override
	public List<? extends Node> getNodeList() {
		// Fixed-size list backed by the nodes array.
		return Arrays.asList(nodes);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AbstractLink)) {
			return false;
		}
		AbstractLink link = (AbstractLink) obj;
		if (isDirected != link.isDirected) {
			return false;
		}
		if (nodes[0] == link.nodes[0] && nodes[1] == link.nodes[1]) {
			return true;
		}
		return !isDirected && nodes[0] == link.nodes[1] && nodes[1] == link.nodes[0];
	}

	@Override
	public int hashCode() {
		return nodes[0].hashCode() + nodes[1].hashCode();
	}
}
