/*
 * Fits an ordinary least-squares linear model with an intercept to samples given as pairs of a
 * target value and a feature array, then scores the fit. The weights are solved once from the
 * normal equations and cached in weightList. estimate, getDetermination and crossVaridation all
 * read that cache and compute it on first use. crossVaridation fits a second instance on the first
 * half of the samples and scores it on the second half.
 */
package jp.ne.fenmerix.torix.util.math;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.ne.fenmerix.torix.util.LineReader;
import jp.ne.fenmerix.torix.util.Pair;
import jp.ne.fenmerix.torix.util.math.matrix.Matrix;

public class MultiLinearRegression{
	/**
	 * Each pair holds the target as its key and the features as its value; every feature array is
	 * expected to be as long as the first one.
	 */
	List<Pair<Double,double[]>> paramList;
	List<Double> weightList; 
		
	
	
	/**
	 * Reads whitespace-separated lines whose first field is the target and whose remaining fields
	 * are features, fits them, and prints the weights, the fit ratio and the split-half score.
	 */
	public static void main(String[] args) throws IOException{
		List<Pair<Double,double[]>> paramList = new ArrayList<Pair<Double,double[]>>();
		
		for ( String line : LineReader.read("test3.dat") ){
			String[] data = line.split("\\s");
			double[] param = new double[data.length-1];
			for (int i = 1; i < data.length; i++) param[i-1] = Double.parseDouble(data[i]);
			
			paramList.add( new Pair<Double,double[]>(Double.valueOf(data[0]),param));
		}
		
		
		MultiLinearRegression mlr = new MultiLinearRegression(paramList);
		List<Double> weightList = mlr.getWeightList();
		
		for ( int i = 0; i < weightList.size();  i++ ){
			System.out.println("   b"+i+"  "+weightList.get(i));
		}
		
		System.out.println(mlr.getDetermination());
		
		System.out.println(mlr.crossVaridation());

	}

	public static void main3(String[] args) throws IOException{
		List<Pair<Double,double[]>> paramList = new ArrayList<Pair<Double,double[]>>();
		double[] weightAry = {1,2,0.2,-9.2};
		
		
		
		// The first 100 samples lie exactly on y = 1 + 2x1 + 0.2x2 - 9.2x3. The next 10 scale each
		// term by a random factor in [0,2), so the second half that crossVaridation tests on holds
		// every noisy row.
		for (int i = 0 ; i < 100; i++){
			double res = 0;
			
			double[] param = new double[weightAry.length-1];
			res += weightAry[0];
			for ( int j = 0; j < param.length; j++ ){
				param[j] = Math.random();
				res += param[j]*weightAry[j+1];
			}
			
			
			paramList.add(new Pair<Double, double[]>(res, param));
		}
		
		for (int i = 0 ; i < 10; i++){
			double res = 0;

			double[] param = new double[weightAry.length-1];
			res += weightAry[0];
			for ( int j = 0; j < param.length; j++ ){
				param[j] = Math.random();
				res += param[j]*weightAry[j+1]*(Math.random()*2);
			}
			
			
			paramList.add(new Pair<Double, double[]>(res, param));
		}
	
		MultiLinearRegression mlr = new MultiLinearRegression(paramList);
		List<Double> weightList = mlr.getWeightList();
		
		for ( int i = 0; i < weightList.size();  i++ ){
			System.out.printf("%d\t%.3f\n" , i , weightList.get(i)) ;
		}
		
		System.out.println(mlr.getDetermination());
		
		System.out.println(mlr.crossVaridation());
		
	}
	
	public MultiLinearRegression(List<Pair<Double,double[]>> parameterList){
		this.paramList = parameterList;
		
	}
	
	
	public List<Double> getWeightList(){
		if ( weightList == null ){
			regression();
		}
		
		return weightList;
	}
	
	
	/**
	 * 一次結合パラメータ（重み）の返す
	 */
	public List<Double> regression(){
		// Column 0 is fixed at 1 so the first weight acts as the intercept; an empty list fails on
		// get(0).
		double[][] x = new double[paramList.size()][paramList.get(0).getValue().length+1];
		
		for (int i = 0; i < paramList.size(); i++){
			x[i][0] = 1;
			
			for (int j = 0; j < paramList.get(i).getValue().length; j++ ){
				x[i][j+1] = paramList.get(i).getValue()[j];
			}
		}
		
		Matrix X = new Matrix(x);
		double[] resultAry = new double[paramList.size()];
		
		for ( int i = 0; i < paramList.size(); i++){
			resultAry[i] = paramList.get(i).getKey();
		}

		Matrix Y = new Matrix(resultAry).transpose();
		
		// Normal equations b = (XᵀX)⁻¹XᵀY, which need XᵀX invertible: at least as many samples as
		// weights and no linearly dependent features. Example: samples (x=1,y=3) and (x=2,y=5)
		// give b = [1, 2], that is y = 1 + 2x.
		Matrix b = X.transpose().times(X).inverse().times(X.transpose()).times(Y);
		
		weightList = new ArrayList< Double > ();
		
		for ( int i  = 0; i < b.getColumnNum(); i++ ){
			weightList.add(b.get(i, 0));
		}
		
		return weightList;
	}
	
	
	
	
	/**
	 * 決定係数を返す
	 */
	public double getDetermination(){
		return getDetermination(paramList) ;
	}
	
	/**
	 * Explained sum of squares over total sum of squares, both taken around the mean target of
	 * testParamList; on this least-squares fit's own training data that equals R². If every target
	 * is equal, st is 0 and the result is not finite.
	 */
	public double getDetermination(List<Pair<Double,double[]>> testParamList){
		
		double avg = 0;
		
		for (Pair<Double,double[]> d : testParamList){
			avg += d.getKey();
		}
		avg = avg / testParamList.size();
		
		double sr = 0;
		double st = 0;
		for ( int i = 0 ; i < testParamList.size(); i++ ){
			sr += Math.pow(estimate(testParamList.get(i).getValue()) - avg , 2) ;
			st += Math.pow(testParamList.get(i).getKey() - avg, 2);
		}		

		
		return  sr / st;
	}


	/**
	 * 推定値を返す
	 */
	public double estimate(double[] param){
		List<Double> weightList = getWeightList();
		
		double y = weightList.get(0);	
		
		for (int i = 0 ; i < param.length; i++){
			y += param[i] * weightList.get(i+1);
		}

		
		return y;
	}
	
	
	public double crossVaridation(){
		int size = paramList.size();
		// Both halves are views of paramList; with 5 samples the model trains on 2 and is scored
		// on 3.
		List<Pair<Double,double[]>> studyList =  paramList.subList(0, size/2);
		List<Pair<Double,double[]>> testList = paramList.subList(size/2, size);
		
		MultiLinearRegression mlr = new MultiLinearRegression(studyList);
		mlr.regression();
		
		return mlr.getDetermination(testList);
	}
	
	
}
