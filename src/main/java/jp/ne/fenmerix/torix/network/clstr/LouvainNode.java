/*
 * Represents a community of original nodes for greedy modularity merging, keeping its member set,
 * weighted links to neighboring communities, and the summed power of member links that stay inside
 * or leave it. Links between communities are built by addLink or createLink, each weighted by
 * summing the original links between members, and getDeltaQ compares two linked communities using
 * those weights and totals.
 */
package jp.ne.fenmerix.torix.network.clstr;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jp.ne.fenmerix.torix.network.Link;
import jp.ne.fenmerix.torix.network.Node;

/**
 * {@link LouvainNode} of Louvain clustering algorithm.
 *
 */
public class LouvainNode implements Node {
    Set<Node> nodeSet;
    Map<LouvainNode, LouvainLink> linkMap;
    /**
     * -1 marks the sums as not current; removeLink sets this, while the constructors compute real
     * values.
     */
    double interLink = -1;
    double innerLink = -1;

    public LouvainNode(final Node node) {
        nodeSet = new HashSet<Node>();
        nodeSet.add(node);
        linkMap = new HashMap<LouvainNode, LouvainLink>();
        this.interLink = 0;
        this.innerLink = 0;
        // Since nodeSet holds only the node itself here, a link counts as inner only when it
        // points back to the same node.
        for (Link link : node.getLinkSet()) {
            if (!nodeSet.contains(link.getTo())) {
                this.interLink += link.getPower();
            } else {
                this.innerLink += link.getPower();
            }
        }
    }

    /**
     * A single LouvainNode argument binds to the Node constructor instead, since Java prefers
     * non-varargs overloads.
     */
    public LouvainNode(LouvainNode... louvainNodes) {
        this(Arrays.asList(louvainNodes));
    }

    /**
     * Nested LouvainNodes are flattened into their original members. For members a and b with
     * links a->b power 2 and a->c power 3, innerLink is 2 and interLink is 3, so getTotalLink is
     * 5.
     */
    public LouvainNode(final Collection<? extends Node> nodes) {
        nodeSet = new HashSet<Node>();
        for (Node node : nodes) {
            if (node instanceof LouvainNode) {
                nodeSet.addAll(((LouvainNode) node).getNodeSet());
            } else {
                nodeSet.add(node);
            }
        }
        linkMap = new HashMap<LouvainNode, LouvainLink>();
        this.interLink = 0;
        this.innerLink = 0;
        for (Node node : nodeSet) {
            for (Link link : node.getLinkSet()) {
                //四角内だけでLinkを確認してるけど、こっちがFromならこっちができるんだから一方向だけの確認でok
                if (!nodeSet.contains(link.getTo())) {
                    this.interLink += link.getPower();
                } else {
                    this.innerLink += link.getPower();
                }
            }
        }
    }

    @Override
    public Set<LouvainNode> getLinkedNodeSet() {
        // Returns the map's live key set, not a copy, so callers see later link changes through
        // it.
        return linkMap.keySet();
    }

    @Override
    public Set<LouvainLink> getLinkSet() {
        return new HashSet<LouvainLink>(linkMap.values());
    }

    @Override
    public LouvainLink getLink(Node target) {
        return linkMap.get(target);
    }

    @Override
    public boolean isLinkTo(Node target) {
        return linkMap.containsKey(target);
    }

    @Override
    public void removeLink(Node node) {
        linkMap.remove(node);
        // The sums are not recomputed afterwards, so getTotalLink reports -2 until a new
        // LouvainNode is built.
        innerLink = -1;
        interLink = -1;
    }

    @Override
    public void removeLink(Link link) {
        linkMap.remove(link.getTo());
        innerLink = -1;
        interLink = -1;
    }

    @Override
    public void removeAllLink() {
        // Unlike removeLink, this leaves innerLink and interLink intact, which createLink relies
        // on when it rebuilds links before ΔQ is computed.
        linkMap.clear();
    }

    /**
     * 宛先ノードにはLouvainNodeのみ可能
     */
    @Override
    public void addLink(Node node) {
        //TODO 強制キャスト
        if (node instanceof LouvainNode) {
            addLink((LouvainNode) node);
        } else {
            throw new java.lang.IllegalArgumentException();
        }
    }

    public void addLink(LouvainNode node) {
        // The link's power is the sum of original link powers from members here to members of
        // node; zero-power links are not stored, so only communities reached by some
        // positive-power original link become keys.
        LouvainLink link = new LouvainLink(this, node);
        if (link.getPower() > 0) {
            linkMap.put(node, link);
        }
    }

    @Override
    public void addLink(Link link) {
        if (link instanceof LouvainLink) {
            if (link.getPower() > 0) {
                linkMap.put((LouvainNode) link.getTo(), (LouvainLink) link);
            }
        } else {
            throw new java.lang.IllegalArgumentException();
        }
    }

    public Set<Node> getNodeSet() {
        return new HashSet<Node>(nodeSet);
    }

    /**
     * 自身にTargetノードを加えた際の評価値ΔQ
     *
     * @param target 追加し評価するノード
     * @param m      (linkPower総和/2)
     * @return ΔQの評価値
     */
    public double getDeltaQ(LouvainNode target, double m) {
        // target must already be a key of linkMap, otherwise getLink returns null and this throws.
        // With m=10, e_ij=2, e_ik=4, e_jk=6 the result is 2*(0.1-0.2*0.3)=0.08.
        double e_ij = getLink(target).getPower();
        //a_i:
        double e_ik = getTotalLink();
        //a_j:
        double e_jk = target.getTotalLink();

        return 2 * ((e_ij / (2 * m)) - ((e_ik / (2 * m)) * (e_jk / (2 * m))));
    }

    public double getInterLink() {
        return interLink;
    }

    public double getInnerLink() {
        return innerLink;
    }

    public static void createLink(Collection<LouvainNode> louvainNodeList) {
        // Each community's links are cleared and rebuilt against every other one, building a
        // weighted LouvainLink for each ordered pair.
        for (LouvainNode ln1 : louvainNodeList) {
            ln1.removeAllLink();
            for (LouvainNode ln2 : louvainNodeList) {
                if (ln1 == ln2) {
                    continue;
                }
                ln1.addLink(ln2);
            }
        }
    }

    public static void createLink(LouvainNode... louvainNodeAry) {
        createLink(Arrays.asList(louvainNodeAry));
    }

    public double getTotalLink() {
        return interLink + innerLink;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[");
        String splitter = "";
        for (Node node : nodeSet) {
            buf.append(splitter).append(node.toString());
            splitter = ",";
        }
        buf.append("]");
        return buf.toString();
    }

}
