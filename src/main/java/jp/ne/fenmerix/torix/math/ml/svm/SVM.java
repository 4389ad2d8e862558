/*
 * Wraps the bundled libsvm port. init fills an svm_parameter with defaults: C-SVC, RBF kernel,
 * gamma 0.2, C 100. study builds an svm_problem from SvmData rows and trains a model, which
 * prediction and getPredictProbability then query. study also records the model's class labels,
 * which clsSize and getPredictProbability need, so study must run before them. loadModel replaces
 * only the model. getParam returns the live parameter object, so edits to it shape the next study.
 */
package jp.ne.fenmerix.torix.math.ml.svm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import jp.ne.fenmerix.torix.math.ml.svm.libsvm.KernelType;
import jp.ne.fenmerix.torix.math.ml.svm.libsvm.SvmType;
import jp.ne.fenmerix.torix.math.ml.svm.libsvm.svm;
import jp.ne.fenmerix.torix.math.ml.svm.libsvm.svm_model;
import jp.ne.fenmerix.torix.math.ml.svm.libsvm.svm_node;
import jp.ne.fenmerix.torix.math.ml.svm.libsvm.svm_parameter;
import jp.ne.fenmerix.torix.math.ml.svm.libsvm.svm_problem;

public class SVM {

	private svm_parameter param;
	private svm_problem prob;
	private svm_model model;
	private int nr_fold;

	private List<Double> classList;

	public SVM() {
		init();
	}
	
	  /**
	   * パラメータ等の初期設定
	 */
	  public void init() {
		    param = new svm_parameter();
		    // default values
		    param.svm_type = SvmType.C_SVC;
		    param.kernel_type = KernelType.RBF;
		    param.degree = 2;
		    param.gamma = 0.2;
		    param.coef0 = 1;
		    param.nu = 0.2;
		    // libsvm reads cache_size in megabytes.
		    param.cache_size = 100;
		    param.C = 100;
		    param.eps = 1e-3;
		    param.p = 0.1;
		    param.shrinking = 1;
		    // With probability 0 the model keeps no probability estimates, so
		    // getPredictProbability reports decision values from svm_predict_values.
		    param.probability = 0;
		    param.nr_weight = 0;
		    param.weight_label = new int[0];
		    param.weight = new double[0];
	  }

	  /**
	   * 学習させる.<br>
	   * 複数の分類に対応させる場合は、分類番号(クラス)を0から連続した数字でつけて、
	   * クラス値を第1引数とする。
	 * @param svmDataList データ
	 */
	public void study(List<SvmData> svmDataList) {
		prob = new svm_problem();
	    prob.l = svmDataList.size();
	    prob.y = new double[prob.l];
	    prob.x = new svm_node[prob.l][];
	    // The TreeSet counts distinct class values; its size sizes the label array.
	    Set<Double> clsSet = new TreeSet<Double>();
	    for(int i = 0; i < svmDataList.size(); i++) {
	    	SvmData data = svmDataList.get(i);
	    	prob.y[i] = data.getSvmClass();
	    	prob.x[i] = data.getSvmNodeArray();
	    	clsSet.add(data.getSvmClass());
	    }
	    model = svm.svm_train(prob, param);
	    // Classes are kept in the model's order, which the decision values follow.
	    int[] labels = new int[clsSet.size()];
	    // libsvm returns labels as ints, hence the cast back to double for classList.
	    svm.svm_get_labels(model, labels);
	    this.classList = new ArrayList<Double>();
	    for(int label : labels)
	    	classList.add((double) label);
	}


	/**
	 * 学習結果を利用して判別を実行する。戻り値は分類クラスの値。
	 * @param svmData データ
	 * @return 判別クラス値
	 */
	public double prediction(SvmData svmData) {
	    // Returns the predicted class value.
	    return svm.svm_predict(model, svmData.getSvmNodeArray());
	}

	/**
	 * クラスの組ごとの判別値を返す.<br>
	 * キーは比較した2つのクラス値の配列。
	 * @param svmData データ
	 * @return クラスの組と判別値のマップ
	 */
	public Map<double[], Double> getPredictProbability(SvmData svmData) {
		// n classes give n(n-1)/2 pairwise values; e.g. 3 classes give 3.
		double[] probability = new double[clsSize() * (clsSize() - 1) / 2];
		svm.svm_predict_values(model, svmData.getSvmNodeArray(), probability);
		Map<double[], Double> probabilityMap = new HashMap<double[], Double>();
		// １－２、１－３、２－３などのように格納されている
		int k = 0;
		// With labels a, b, c the loop stores k 0 as a-b, k 1 as a-c and k 2 as b-c, following
		// classList order.
		for(int i = 0; i < classList.size(); i++)
			for(int j = i + 1; j < classList.size(); j++)
				probabilityMap.put(new double[]{classList.get(i), classList.get(j)}, probability[k++]);
		return probabilityMap;
	}

	public int dataSize() {
		// Counts the rows given to the last study; prob is only set there.
		return prob.l;
	}

	public int clsSize() {
		return classList.size();
	}

	/**
	 * モデルを保存
	 * @param fileName ファイル名
	 * @throws IOException 例外
	 */
	public void saveModel(String fileName) throws IOException {
		// Writes the model in libsvm's model file format; loadModel reads that format back.
		svm.svm_save_model(fileName, model);
	}
	/**
	 * モデルをロード
	 * @param fileName ファイル名
	 * @throws IOException 例外
	 */
	public void loadModel(String fileName) throws IOException {
		model = svm.svm_load_model(fileName);
	}

	public svm_parameter getParam() {
	    return param;
	  }

}
