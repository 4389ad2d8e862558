/*
 * Keeps links in insertion order, keyed by the node at the other end, so a second link to the same
 * node replaces the first. Every change touches only this node's map; the node at the other end is
 * not updated here.
 */
package jp.ne.fenmerix.torix.network;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A node that keeps each of its links under the node at the link's other end, so it holds at most
 * one link to each node.
 */
public abstract class AbstractNode implements Node, Serializable {
	private static final long serialVersionUID = 1L;
	private final Map<Node, Link> linkMap = new LinkedHashMap<Node, Link>();

	@Override
	public Set<? extends Node> getLinkedNodeSet() {
		// Read-only live view that shows later adds and removals.
		return Collections.unmodifiableSet(linkMap.keySet());
	}

	@Override
	public Set<? extends Link> getLinkSet() {
		// A new set on each call, so callers may change it without touching this node.
		return new LinkedHashSet<Link>(linkMap.values());
	}

	@Override
	public Link getLink(Node node) {
		return linkMap.get(node);
	}

	@Override
	public boolean isLinkTo(Node node) {
		return linkMap.containsKey(node);
	}

	/**
	 * Stores a link from this node to the given one.
	 */
	@Override
	public void addLink(Node node) {
		linkMap.put(node, new SimpleLink(this, node));
	}

	@Override
	public void addLink(Link link) {
		// otherNode throws NoNodeException when this node is not an end of the link.
		linkMap.put(link.otherNode(this), link);
	}

	@Override
	public void removeLink(Link link) {
		// Removes whatever link is held for the other end, even if it is a different link object
		// to that node.
		linkMap.remove(link.otherNode(this));
	}

	@Override
	public void removeLink(Node node) {
		linkMap.remove(node);
	}

	@Override
	public void removeAllLink() {
		linkMap.clear();
	}
}
