/*
 * One training or test row: a list of svm_node index and value pairs plus a class value.
 * Constructors taking a double array number the values 0, 1, 2 in order. The list constructor
 * copies the given list. getSvmNodeArray turns the list into the array form that SVM passes to
 * libsvm.
 */
package jp.ne.fenmerix.torix.math.ml.svm;

import java.util.ArrayList;
import java.util.List;

import jp.ne.fenmerix.torix.math.ml.svm.libsvm.svm_node;

public class SvmData {
	
	List<svm_node> svmNodeList;

	double svmClass;
	
	public SvmData() {
		this.svmNodeList = new ArrayList<svm_node>();
	}
	
	/**
	 * 判別値と分類クラスを指定しつつデータを生成.<br>
	 * 所有してるデータと分類クラスからデータ構築.
	 * @param values 判別値配列
	 * @param cls 分類クラス
	 */
	public SvmData(double[] values, double cls) {
		this();
		this.svmClass = cls;
		// Every position gets a node with index i, zeros included, so the row is stored densely.
		for(int i = 0; i < values.length; i++) 
			addElement(i, values[i]);
	}
	
	/**
	 * 判別値と分類クラスを指定しつつデータを生成.<br>
	 * 所有してるデータと分類クラスからデータ構築.
	 * @param svmNodeList 判別値配列
	 * @param svmClass 分類クラス
	 */
	public SvmData(List<svm_node> svmNodeList, double svmClass) {
		// Copying the list keeps later changes to the caller's list out of this row, though the
		// node objects are shared.
		this.svmNodeList = new ArrayList<svm_node>(svmNodeList);
		this.svmClass = svmClass;
	}

	/**
	 * 判別値のみのデータを生成.<br>
	 * @param values 判別値配列
	 */
	public SvmData(double[] values) {
		// No class is given, so svmClass stays 0.0; such rows are meant for prediction.
		this();
		for(int i = 0; i < values.length; i++) 
			addElement(i, values[i]);
	}
	
	/**
	 * データに対して新しくデータを追加.<br>
	 * 追加されるデータは配列の何番目に追加されるか、という情報と、
	 * 判別データの値になる。
	 * @param idx インデックス
	 * @param value 判別値
	 */
	public void addElement(int idx, double value) {
		svm_node node = new svm_node();
		node.index = idx;
		node.value = value;
		svmNodeList.add(node);
	}

	public List<svm_node> getSvmNodeList() {
		return svmNodeList;
	}
	
	public double getSvmClass() {
		return svmClass;
	}

	public void setSvmNodeList(List<svm_node> svmNodeList) {
		// Unlike the list constructor, this stores the given list itself.
		this.svmNodeList = svmNodeList;
	}

	public void setSvmClass(double svmClass) {
		this.svmClass = svmClass;
	}
	
	public svm_node[] getSvmNodeArray() {
		// Builds a new array on each call, in list order.
		return this.svmNodeList.toArray(new svm_node[]{});
	}

}
