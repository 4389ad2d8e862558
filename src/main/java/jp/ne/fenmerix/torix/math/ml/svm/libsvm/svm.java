/*
 * Bridges this package's LIBSVM-shaped types to the LIBSVM library. Each call converts its
 * arguments into the library's own classes, calls the library method of the same name and wraps
 * any returned model in svm_model. Nodes are copied one by one into new library nodes. Target,
 * label and weight arrays are handed over as the same array objects.
 */
package jp.ne.fenmerix.torix.math.ml.svm.libsvm;

import java.io.IOException;

/**
 * Hands training, prediction and model files on to LIBSVM, copying this package's types into
 * LIBSVM's.
 */
public class svm {

	public static svm_model svm_train(svm_problem prob, svm_parameter param) {
		libsvm.svm_problem problem = new libsvm.svm_problem();
		problem.l = prob.l;
		problem.y = prob.y;
		// Each row is converted on its own, so ragged rows keep their lengths; prob.l must not
		// exceed the number of rows in prob.x.
		problem.x = new libsvm.svm_node[prob.l][];
		for (int i = 0; i < prob.l; i++) {
			problem.x[i] = toNodes(prob.x[i]);
		}
		return new svm_model(libsvm.svm.svm_train(problem, toParameter(param)));
	}

	public static double svm_predict(svm_model model, svm_node[] x) {
		return libsvm.svm.svm_predict(model.model, toNodes(x));
	}

	/**
	 * LIBSVM writes the decision values into dec_values, so the caller must allocate it.
	 */
	public static double svm_predict_values(svm_model model, svm_node[] x, double[] dec_values) {
		return libsvm.svm.svm_predict_values(model.model, toNodes(x), dec_values);
	}

	public static void svm_get_labels(svm_model model, int[] label) {
		libsvm.svm.svm_get_labels(model.model, label);
	}

	public static void svm_save_model(String model_file_name, svm_model model) throws IOException {
		libsvm.svm.svm_save_model(model_file_name, model.model);
	}

	public static svm_model svm_load_model(String model_file_name) throws IOException {
		return new svm_model(libsvm.svm.svm_load_model(model_file_name));
	}

	/**
	 * Builds one new library node per input node with the same index and value, leaving the input
	 * array as it is.
	 */
	private static libsvm.svm_node[] toNodes(svm_node[] nodes) {
		libsvm.svm_node[] result = new libsvm.svm_node[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			result[i] = new libsvm.svm_node();
			result[i].index = nodes[i].index;
			result[i].value = nodes[i].value;
		}
		return result;
	}

	/**
	 * The two enum fields become the library's integer codes through getIdx(). weight_label and
	 * weight are the caller's own arrays, and nr_weight tells LIBSVM how many of their entries to
	 * read.
	 */
	private static libsvm.svm_parameter toParameter(svm_parameter param) {
		libsvm.svm_parameter parameter = new libsvm.svm_parameter();
		parameter.svm_type = param.svm_type.getIdx();
		parameter.kernel_type = param.kernel_type.getIdx();
		parameter.degree = param.degree;
		parameter.gamma = param.gamma;
		parameter.coef0 = param.coef0;
		parameter.nu = param.nu;
		parameter.cache_size = param.cache_size;
		parameter.C = param.C;
		parameter.eps = param.eps;
		parameter.p = param.p;
		parameter.shrinking = param.shrinking;
		parameter.probability = param.probability;
		parameter.nr_weight = param.nr_weight;
		parameter.weight_label = param.weight_label;
		parameter.weight = param.weight;
		return parameter;
	}
}
