package jp.ne.fenmerix.torix.network.util;

import jp.ne.fenmerix.torix.util.math.matrix.Matrix;

public class PageRank {
	public static void main(String[] args) {
		int n = 10;
		double alpha = 0.0001;

		Matrix A = null;
		Matrix I = Matrix.identity(n, n);
		Matrix D = null;
		Matrix one = Matrix.oneMatrix(n, 1);

		// Solves (I - alpha A D^-1) PR = 1 by direct inversion.
		Matrix PR = (I.minus(A.times(D.inverse()).times(alpha))).
		inverse().times(one);
	}
}
