package jp.ne.fenmerix.torix.network.util;

import java.util.ArrayList;
import java.util.List;

import jp.ne.fenmerix.torix.network.Link;
import jp.ne.fenmerix.torix.network.NetworkGenerator;
import jp.ne.fenmerix.torix.network.Node;
import jp.ne.fenmerix.torix.network.SimpleNetwork;
import jp.ne.fenmerix.torix.network.SimpleNode;
import jp.ne.fenmerix.torix.util.math.matrix.Matrix;

public class PageRank {
	public static void main(String[] args) {
		int n = 10;
		double alpha = 0.0001;

		// A connected network of n nodes: its adjacency matrix A and the diagonal matrix D of its
		// degrees.
		List<Node> nodeList = new ArrayList<Node>();
		for (int i = 0; i < n; i++) {
			nodeList.add(new SimpleNode());
		}
		new NetworkGenerator().createBarabasiModel(nodeList, 3, 2);
		SimpleNetwork<Node, Link> network = new SimpleNetwork<Node, Link>(nodeList);
		int[][] adjacency = network.toMatrix();
		double[][] a = new double[n][n];
		double[][] d = new double[n][n];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				a[i][j] = adjacency[i][j];
				d[i][i] += adjacency[i][j];
			}
		}

		Matrix A = new Matrix(a);
		Matrix I = Matrix.identity(n, n);
		Matrix D = new Matrix(d);
		Matrix one = Matrix.oneMatrix(n, 1);

		// Solves (I - alpha A D^-1) PR = 1 by direct inversion.
		Matrix PR = (I.minus(A.times(D.inverse()).times(alpha))).
		inverse().times(one);

		// Rows follow the order of toMatrix, the node set's iteration order.
		int i = 0;
		for (Node node : network.getNodeSet()) {
			System.out.printf("%s\t%d\t%.8f\n", node, node.getLinkSet().size(), PR.get(i++, 0));
		}
	}
}
