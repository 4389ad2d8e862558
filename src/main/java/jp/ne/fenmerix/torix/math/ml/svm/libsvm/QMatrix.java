/*
 * Abstract access to a kernel matrix: one column, its diagonal, and swapping two indices.
 */
package jp.ne.fenmerix.torix.math.ml.svm.libsvm;

abstract class QMatrix {
	abstract float[] get_Q(int column, int len);
	abstract float[] get_QD();
	abstract void swap_index(int i, int j);
}
