/*
 * Edge contract: its endpoints, whether it is directed, a power value, and otherNode, which
 * returns the far end from one endpoint.
 */
package jp.ne.fenmerix.torix.network;

import java.util.List;

public interface Link {

    public boolean isDirected();

    public double getPower();

    public Node otherNode(Node node) throws NoNodeException;

    public Node getFrom();

    public Node getTo();

    public List<? extends Node> getNodeList();

}
