/*
 * Lists SVM formulations with integer codes; indexOf looks a code up by declaration position, so
 * codes must stay equal to ordinals.
 */
package jp.ne.fenmerix.torix.math.ml.svm.libsvm;

/**
 * svm のタイプ一覧
 * 
 */
public enum SvmType {

	C_SVC(0),

	NU_SVC(1),

	ONE_CLASS(2),

	EPSILON_SVR(3),

	NU_SVR(4);

	int index;

	private SvmType(int idx) {
		index = idx;
	}

	public int getIdx() {
		return index;
	}

	public static SvmType indexOf(int i) {
		return SvmType.values()[i];
	}

}
