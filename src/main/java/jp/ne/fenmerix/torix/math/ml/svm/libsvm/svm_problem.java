package jp.ne.fenmerix.torix.math.ml.svm.libsvm;

import java.io.Serializable;

/** svm のノードを管理する */
@SuppressWarnings("serial")
public class svm_problem implements Serializable {

	/** データ点の数 */
	public int l;

	/** ラベルの配列 */
	public double[] y;

	/** ノードの 2 次元配列 */
	public svm_node[][] x;

}
