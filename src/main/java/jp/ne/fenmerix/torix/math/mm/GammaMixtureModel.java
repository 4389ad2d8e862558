/*
 * Holds a weighted mixture of Gamma components (shape alpha, scale beta) and fits it by EM. The
 * constructor normalizes the weights in the caller's map and loads them into a roulette selector
 * for sampling. getLogLiklihood and maximize first rebuild totalProbabilityMap, the mixture
 * density for each data value, and getReferProbability and the weighted-average helpers read it,
 * so those helpers work only after one of these two calls on the same data. maximize does not
 * change this model; it returns a new model built from the updated components.
 */
package jp.ne.fenmerix.torix.math.mm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.ne.fenmerix.torix.util.RouletSelector;

import org.apache.commons.math3.distribution.GammaDistribution;
import org.apache.commons.math3.special.Gamma;

public class GammaMixtureModel implements MixtureModel{
	
	/**
	 * Maps each component to its weight; the constructor rescales the weights so they sum to 1.
	 */
	Map<GammaDistribution, Double> weightMap;
	private RouletSelector<GammaDistribution> rouletSelector;
	/**
	 * Mixture density keyed by data value, so duplicate values share one entry; it is replaced on
	 * each getLogLiklihood or maximize call.
	 */
	Map<Double, Double> totalProbabilityMap;
	
	/**
	 * Divides each weight by the total, so weights 2 and 6 become 0.25 and 0.75; a zero total
	 * leaves NaN or infinite weights.
	 */
	public GammaMixtureModel(Map<GammaDistribution, Double> weightMap){
		this.weightMap = weightMap;
		double total = 0d;
		for(double w : weightMap.values()){
			total += w;
		}
		// put only replaces values of existing keys, so iterating the key set at the same time
		// stays valid.
		for(GammaDistribution gd : weightMap.keySet()){
			weightMap.put(gd, weightMap.get(gd)/total);
		}
		this.rouletSelector = new RouletSelector<GammaDistribution>();
		for(GammaDistribution gd : weightMap.keySet()){
			this.rouletSelector.put(gd, weightMap.get(gd));
		}
	}
	
	
	public Map<GammaDistribution, Double> getWeightMap(){
		return weightMap;
	}
	
	@Override
	public double getLogLiklihood(List<Double> xList){
		// Computes the EM objective: for each point and component, the responsibility times the
		// log of the weight times the Gamma density, written out in shape/scale form.
		this.totalProbabilityMap = getTotalProbabilityMap(xList);
		// logGamma(alpha) does not depend on x, so it is computed once per component.
		Map<GammaDistribution, Double> logGammaMap = new HashMap<GammaDistribution, Double>();
		for(GammaDistribution gd : weightMap.keySet()){
			double logGamma = Gamma.logGamma(gd.getAlpha());
			logGammaMap.put(gd, logGamma);
		}
		double q = 0d;
		
		for(double x : xList){
			for(GammaDistribution gd : weightMap.keySet()){
				double z = getReferProbability(x, gd);
				double l = z * ((gd.getAlpha()-1D) * Math.log(x) - logGammaMap.get(gd) - gd.getAlpha() * Math.log(gd.getBeta()) -  x/gd.getBeta() + Math.log(weightMap.get(gd)));
				q += l;
			}
		}
		return q;
	}

	@Override
	public double getAIC(List<Double> xList) {
		double l = 0d;
		for(double x : xList){
			double xi = 0d;
			for(GammaDistribution gd : weightMap.keySet()){
				xi += weightMap.get(gd) * gd.density(x);
			}
			l += Math.log(xi);
		}
		return -2*l + 2*weightMap.size()*3D;
	}

	/**
	 * Sums weighted component densities for each x, skipping components whose density is NaN.
	 */
	private Map<Double, Double> getTotalProbabilityMap(List<Double> xList){
		HashMap<Double, Double> totalProbabilityMap = new HashMap<Double, Double>();
		for(double x : xList){
			double totalProbability = 0d;
			for(GammaDistribution gd : weightMap.keySet()){
				if (!Double.isNaN(gd.density(x))){
					totalProbability += gd.density(x) * weightMap.get(gd);
				}
			}
			totalProbabilityMap.put(x, totalProbability);
		}
		return totalProbabilityMap;
	}
	
	
	/**
	 * Returns the responsibility of gd for x, its weighted density over the mixture density; a NaN
	 * or zero product returns 0 without dividing, and x must already be a key of
	 * totalProbabilityMap or unboxing the null throws.
	 */
	public double getReferProbability(double x, GammaDistribution gd){
		double probability = gd.density(x) * weightMap.get(gd);
		if(!Double.isNaN(probability) && probability != 0){
			return probability/totalProbabilityMap.get(x);
		}else{
			return 0d;
		}
	}
	
	
	/**
	 * The summed responsibilities act as the effective number of points belonging to gd.
	 */
	public double getTotalProbability(GammaDistribution gd, List<Double> xList){
		double totalProbability = 0d;
		for(double x : xList){
			totalProbability += getReferProbability(x, gd);
		}
		return totalProbability;
	}
	
	@Override
	public GammaMixtureModel maximize(List<Double> xList) {
		// M-step: sumZ is the total responsibility, the new weight is sumZ over n (30 of 100
		// points gives 0.3), and the new shape comes from one inverse-digamma step that uses the
		// old alpha.
		totalProbabilityMap = getTotalProbabilityMap(xList);
		Map<GammaDistribution, Double> nextWeightMap = new HashMap<GammaDistribution, Double>();
		for(GammaDistribution gd : weightMap.keySet()){
			double sumZ = getTotalProbability(gd, xList);
			
			double wavg = getWeightedAverage(gd, xList, sumZ);
			double lwavg = getWeightedLogAverage(gd, xList, sumZ);
			double x = lwavg - Math.log(wavg) + Math.log(gd.getAlpha());
			double alpha = getInverseDigamma(x);
			// The scale is set so that alpha times beta equals the weighted mean.
			double beta = wavg/alpha;
			double weight = sumZ/xList.size();
			nextWeightMap.put(new GammaDistribution(alpha, beta), weight);
		}
		return new GammaMixtureModel(nextWeightMap);
	}
	
	
	
	/**
	 * Responsibility-weighted mean of x; a zero sumZ gives 0/0, which is NaN.
	 */
	public double getWeightedAverage(GammaDistribution gd, List<Double> xList,
			double sumZ) {
		double wavg = 0d;
		for(double x : xList){
			double z = getReferProbability(x, gd);
			wavg += z * x;
		}
		wavg /= sumZ;
		return wavg;
	}
	
	/**
	 * Weighted mean of log x, so data must be positive: log(0) is negative infinity and a negative
	 * x gives NaN.
	 */
	public double getWeightedLogAverage(GammaDistribution gd, List<Double> xList,
			double sumZ) {
		double wavg = 0d;
		for(double x : xList){
			double z = getReferProbability(x, gd);
			wavg += z * Math.log(x);
		}
		wavg /= sumZ;
		return wavg;
	}
	
	
	@Override
	public double sample() {
		return rouletSelector.getSelectedKey().sample();
	}
	
	
	@Override
	public double density(double x) {
		double density = 0d;
		for(GammaDistribution gd : weightMap.keySet()){
			density += gd.density(x) * weightMap.get(gd);
		}
		return density;
	}
	
	@Override
	public double cumulativeProbability(double x, double d) {
		double probability = 0;
		for(GammaDistribution gd : weightMap.keySet()){
			probability += gd.cumulativeProbability(x, d) * weightMap.get(gd);
		}
		return probability;
	}
	
	
	/**
	 * Starts at e^x and takes 24 steps of size 1, 1/2, down to 2^-23, moving up when digamma(y) is
	 * below x and down otherwise; for x = 0, y goes 1, 2, 1.5, 1.25 and settles near 1.4616.
	 */
	public static double getInverseDigamma(double x){
		// Only NaN is rejected; any other value is searched.
		if(Double.isNaN(x)){
			throw new IllegalArgumentException("x must be positive number");
		}
		
		double y = Math.exp(x);
		
		// 二分探索で digamma(y) = x となる y を求める
		for(double l = 1d; l > 1e-7; l /= 2d){
			y += l*Math.signum(x-Gamma.digamma(y));
		}
		
		return y;
	}
	
	
	
	
	/**
	 * Moment match: shape is mean²/var and scale is var/mean, so mean 4 and variance 8 give shape
	 * 2 and scale 2.
	 */
	public static GammaDistribution getGammaDistribution(double avg, double var){
		double alpha = avg*avg/var;
		double beta = var/avg;
		return new GammaDistribution(alpha, beta);
	}
	

}
