/*
 * Plain holder of training settings that svm.toParameter copies field by field into LIBSVM's
 * parameter; only svm_type and kernel_type change type there, becoming integer codes.
 */
package jp.ne.fenmerix.torix.math.ml.svm.libsvm;

import java.io.Serializable;

/** svm の学習パラメータ */
@SuppressWarnings("serial")
public class svm_parameter implements Serializable {
	public SvmType svm_type;
	public KernelType kernel_type;
	public int degree;
	public double gamma;
	public double coef0;
	public double nu;
	public double cache_size;
	public double C;
	public double eps;
	public double p;
	public int shrinking;
	public int probability;
	public int nr_weight;
	public int[] weight_label;
	public double[] weight;
}
