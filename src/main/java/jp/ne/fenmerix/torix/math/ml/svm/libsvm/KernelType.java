/*
 * Lists kernel choices, each with an integer code; indexOf looks a code up by declaration
 * position, so each code must equal its ordinal.
 */
package jp.ne.fenmerix.torix.math.ml.svm.libsvm;

/**
 * kernel type
 * 
 */
public enum KernelType {
	/** 線型カーネル */
	LINEAR(0), 
	/** 多項カーネル */
	POLY(1), 
	/** ガウシアンカーネル */
	RBF(2), 
	/** sigmoidカーネル */
	SIGMOID(3), 
	/** 自作カーネル */
	PRECOMPUTED(4);
	
	int index;

	private KernelType(int idx) {
		index = idx;
	}

	public int getIdx() {
		return index;
	}

	public static KernelType indexOf(int i) {
		return KernelType.values()[i];
	}

}
