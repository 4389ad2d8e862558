package jp.ne.fenmerix.torix.network;

import java.io.Serializable;

public class SimpleLink extends AbstractLink implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * リンクをつくります.
     * 
     * @param nodeFrom
     * @param nodeTo
     */
    public SimpleLink(Node nodeFrom, Node nodeTo) {
        // The two-node form is always undirected; isDirected is inherited from AbstractLink.
        super(nodeFrom, nodeTo);
        isDirected = false;
    }

    /**
     * リンクをつくります.
     * 
     * @param nodeFrom
     * @param nodeTo
     * @param isDirected リンクが有向かどうかを指定します(デフォルトはfalse).
     */
    public SimpleLink(Node nodeFrom, Node nodeTo, boolean isDirected) {
        super(nodeFrom, nodeTo);
        this.isDirected = isDirected;
    }

    /**
     * リンクを重み付きでつくります. リンクのフローはfrom->to
     * 
     * @param nodeFrom
     * @param nodeTo
     * @param power
     */
    public SimpleLink(Node nodeFrom, Node nodeTo, double power) {
        // This form sets only the weight and leaves isDirected as AbstractLink's constructor set
        // it.
        super(nodeFrom, nodeTo, power);
    }

    @Override
    public String toString() {
        return nodes[0] + " - " + nodes[1];
    }

}
