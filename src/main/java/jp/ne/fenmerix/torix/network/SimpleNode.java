package jp.ne.fenmerix.torix.network;

import java.io.Serializable;

/**
 * {@link SimpleNode} class for Node interface.
 *
 */
public class SimpleNode extends AbstractNode implements Serializable {
	private static final long serialVersionUID = 1L;
	private static int baseId = 0;
	/**
	 * Ids number instances in creation order from 0, from one counter shared by all nodes.
	 */
	private int id = baseId++;
	private String name;

	/**
	 * Constructor.
	 * @param name Name of node.
	 */
	public SimpleNode(String name) {
		this.name = name;
	}

	/**
	 * Empty constructor. The id is used as the name.
	 */
	public SimpleNode() {
		// The third node created is named "2".
		this.name = String.valueOf(id);
	}

	/**
	 * Output the name of node.
	 * @return Name of node.
	 */
	@Override
	public String toString() {
		return name;
	}
}
