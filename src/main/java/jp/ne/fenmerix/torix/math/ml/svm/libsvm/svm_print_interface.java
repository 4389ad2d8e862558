/*
 * Callback that takes text output, one string per call.
 */
package jp.ne.fenmerix.torix.math.ml.svm.libsvm;

/**
 * 
 * 文字列出力のためのインターフェース
 * 
 */
public interface svm_print_interface {
	void print(String s);
}
