/*
 * One sparse feature entry that pairs a feature index with its value.
 */
package jp.ne.fenmerix.torix.math.ml.svm.libsvm;

import java.io.Serializable;

/**
 * 
 * SVM のノード(インデックスと重み)
 * 
 */
@SuppressWarnings("serial")
public class svm_node implements Serializable {
	public int index;
	public double value;
}
