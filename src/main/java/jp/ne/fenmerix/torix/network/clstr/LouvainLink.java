package jp.ne.fenmerix.torix.network.clstr;

import jp.ne.fenmerix.torix.network.Node;
import jp.ne.fenmerix.torix.network.SimpleLink;

/**
 * {@link LouvainLink} of Louvain clustering algorithm.
 *
 */
public class LouvainLink extends SimpleLink {
	private static final long serialVersionUID = 1L;
	/**
	 * 親(未親)の組み合わせからリンクを作成する
	 * @param nodeFrom LouvainNode from
	 * @param nodeTo LouvainNode to
	 */
	public LouvainLink(LouvainNode nodeFrom, LouvainNode nodeTo) {
		this(nodeFrom, nodeTo, true);
	}

	/**
	 * 親(未親)の組み合わせからリンクを作成する
	 * @param nodeFrom 起点となるノード
	 * @param nodeTo 終点となるノード
	 * @param isDirected リンクが有向の場合はtrue
	 */
	public LouvainLink(LouvainNode nodeFrom, LouvainNode nodeTo, boolean isDirected) {
		// Power is the sum over every link from a member of nodeFrom to a member of nodeTo. Links
		// of power 1 and 2 give 3, and no links give 0.
		super(nodeFrom, nodeTo, isDirected);
		this.linkPower = 0;
		//親ノード間にLinkがあるならパワーを合算する
		for (Node node : nodeFrom.getNodeSet()) {
			for (Node tnode : nodeTo.getNodeSet()) {
				if (node.isLinkTo(tnode)) {
					linkPower += node.getLink(tnode).getPower();
				}
			}
		}
	}
}
