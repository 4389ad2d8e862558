/*
 * Wraps a trained LIBSVM model; only this package can create one, and svm reads the wrapped model
 * back from it.
 */
package jp.ne.fenmerix.torix.math.ml.svm.libsvm;

import java.io.Serializable;

/** 学習済みのモデル (LIBSVM のモデルを保持する) */
@SuppressWarnings("serial")
public class svm_model implements Serializable {
	final libsvm.svm_model model;

	svm_model(libsvm.svm_model model) {
		this.model = model;
	}
}
