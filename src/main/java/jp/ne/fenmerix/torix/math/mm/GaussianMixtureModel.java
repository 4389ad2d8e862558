/*
 * Holds a weighted mixture of normal components and fits it by EM. The constructor normalizes the
 * caller's weight map in place and fills a roulette selector used by sample. getLogLiklihood and
 * maximize refresh totalProbabilityMap, the mixture density for each data value, which the
 * protected responsibility and moment helpers read, so those helpers must run after one of them on
 * the same data. maximize returns a new model; the current one keeps its components.
 */
package jp.ne.fenmerix.torix.math.mm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.ne.fenmerix.torix.util.RouletSelector;

import org.apache.commons.math3.distribution.NormalDistribution;

/**
 * 混合ガウシアンモデル。
 *
 */
public class GaussianMixtureModel implements MixtureModel{
	
	Map<NormalDistribution, Double> weightMap;
	private RouletSelector<NormalDistribution> rouletSelector;
	Map<Double, Double> totalProbabilityMap;
	
	/**
	 * Rescales weights to sum 1; weights 1 and 3 become 0.25 and 0.75.
	 */
	public GaussianMixtureModel(Map<NormalDistribution, Double> weightMap){
		this.weightMap = weightMap;
		double total = 0d;
		for(double w : weightMap.values()){
			total += w;
		}
		for(NormalDistribution gd : weightMap.keySet()){
			weightMap.put(gd, weightMap.get(gd)/total);
		}
		this.rouletSelector = new RouletSelector<NormalDistribution>();
		for(NormalDistribution gd : weightMap.keySet()){
			this.rouletSelector.put(gd, weightMap.get(gd));
		}
	}
	
	
	public Map<NormalDistribution, Double> getWeightMap(){
		return weightMap;
	}
	
	@Override
	public double getLogLiklihood(List<Double> xList){
		this.totalProbabilityMap = getTotalProbabilityMap(xList);
		double q = 0d;
		
		for(double x : xList){
			for(NormalDistribution gd : weightMap.keySet()){
				double z = getReferProbability(x, gd);
				if(z ==0){
					continue;
				}
				double l = z * Math.log(weightMap.get(gd) * gd.density(x));
				q += l;
				// A NaN term prints the responsibility, weight and density to stderr and throws
				// IllegalStateException.
				if(Double.isNaN(l)){
					System.err.println(z + "\t" +weightMap.get(gd)+"\t"+ gd.density(x));
					throw new IllegalStateException();
				}
			}
		}
		return q;
	}

	@Override
	public double getAIC(List<Double> xList) {
		double l = 0d;
		for(double x : xList){
			double xi = 0d;
			for(NormalDistribution gd : weightMap.keySet()){
				xi += weightMap.get(gd) * gd.density(x);
			}
			l += Math.log(xi);
		}
		return -2*l + 2*weightMap.size()*3D;
	}

	/**
	 * Mixture density per data value, skipping NaN component densities; duplicate values overwrite
	 * one key.
	 */
	protected Map<Double, Double> getTotalProbabilityMap(List<Double> xList){
		HashMap<Double, Double> totalProbabilityMap = new HashMap<Double, Double>();
		for(double x : xList){
			double totalProbability = 0d;
			for(NormalDistribution gd : weightMap.keySet()){
				double d = gd.density(x);
				if (!Double.isNaN(d)){
					totalProbability += d * weightMap.get(gd);
				}
			}
			totalProbabilityMap.put(x, totalProbability);
		}
		return totalProbabilityMap;
	}
	
	
	/**
	 * Responsibility of gd for x; a zero or NaN product returns 0, and x must already be in
	 * totalProbabilityMap.
	 */
	protected double getReferProbability(double x, NormalDistribution gd){
		double probability = gd.density(x) * weightMap.get(gd);
		if(!Double.isNaN(probability) && probability !=0){
			return probability/totalProbabilityMap.get(x);
		}else{
			return 0d;
		}
	}
	
	
	/**
	 * Effective count of points for gd, used as the divisor for the weighted moments and the new
	 * weight.
	 */
	protected double getTotalProbability(NormalDistribution gd, List<Double> xList){
		double totalProbability = 0d;
		for(double x : xList){
			totalProbability += getReferProbability(x, gd);
		}
		return totalProbability;
	}
	
	@Override
	public GaussianMixtureModel maximize(List<Double> xList) {
		totalProbabilityMap = getTotalProbabilityMap(xList);
		Map<NormalDistribution, Double> nextWeightMap = new HashMap<NormalDistribution, Double>();
		for(NormalDistribution gd : weightMap.keySet()){
			double sumZ = getTotalProbability(gd, xList);
			double mu = getWeightedAverage(gd, xList, sumZ);
			double var = getWeightedVariance(gd, xList, mu, sumZ);
			double weight = sumZ/xList.size();
			nextWeightMap.put(new NormalDistribution(mu, Math.sqrt(var)), weight);
		}
		return new GaussianMixtureModel(nextWeightMap);
	}
	
	
	/**
	 * Responsibility-weighted variance around mu; points 1 and 3 with z = 1 each give sumZ 2, mu 2
	 * and variance 1.
	 */
	protected double getWeightedVariance(NormalDistribution gd, List<Double> xList,
			double mu, double sumZ) {
		double wvar = 0d;
		for(double x : xList){
			double z = getReferProbability(x, gd);
			wvar += z * Math.pow((x-mu), 2);
		}
		wvar /= sumZ;
		return wvar;
	}
	
	/**
	 * Weighted mean of x; a zero sumZ produces NaN.
	 */
	protected double getWeightedAverage(NormalDistribution gd, List<Double> xList,
			double sumZ) {
		double wavg = 0d;
		for(double x : xList){
			double z = getReferProbability(x, gd);
			wavg += z * x;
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
		for(NormalDistribution gd : weightMap.keySet()){
			density += gd.density(x) * weightMap.get(gd);
		}
		return density;
	}
	
	@Override
	public double cumulativeProbability(double x, double d) {
		double probability = 0;
		for(NormalDistribution gd : weightMap.keySet()){
			probability += gd.cumulativeProbability(x, d) * weightMap.get(gd);
		}
		return probability;
	}
	
	
	@Override
	public String toString(){
		StringBuffer buf = new StringBuffer();
		for(NormalDistribution gd : weightMap.keySet()){
			buf.append(String.format("%f\t%f\t%f\n", gd.getMean(), gd.getStandardDeviation(), weightMap.get(gd)));
		}
		return buf.toString();
	}
	
	
	/**
	 * Builds a single normal component from a mean and a variance; variance 9 gives standard
	 * deviation 3.
	 */
	public static NormalDistribution getGaussianMixtureModel(double avg, double var){
		return new NormalDistribution(avg, Math.sqrt(var));
	}

}
