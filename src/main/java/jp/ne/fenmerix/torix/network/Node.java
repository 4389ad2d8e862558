package jp.ne.fenmerix.torix.network;

import java.util.Set;

/**
 * addLink registers one side only; the generator calls it on both ends to make an undirected link.
 */
public interface Node {

    public Set<? extends Node> getLinkedNodeSet();

    public Set<? extends Link> getLinkSet();

    /**
     * 指定されたnodeに対するlinkを返します.
     * 
     * @param node
     * @return 指定されたnodeに対するlink 存在しない場合はnullを返します.
     */
    public Link getLink(Node node);

    /**
     * 指定されたnodeとlinkしているかどうかを返します.
     * 
     * @param node
     * @return 指定されたnodeとlinkしていればtrue してなければfalse を返します.
     */
    public boolean isLinkTo(Node node);

    /**
     * 指定された{@link Node}にリンクをつけます.
     */
    public void addLink(Node node);

    /**
     * 指定された{@link Link}を登録します.
     */
    public void addLink(Link link);

    public void removeLink(Link link);

    /**
     * 指定されたnodeへのlinkを削除します.
     */
    public void removeLink(Node node);

    /**
     * Every generator calls this first, so each build starts from nodes with no links.
     */
    public void removeAllLink();

}
