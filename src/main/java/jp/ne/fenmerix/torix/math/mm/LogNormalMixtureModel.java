/*
 * Represents a weighted mixture of log-normal distributions and runs one expectation-maximization
 * step per call to maximize. The constructor rescales the given weights in place so they sum to 1
 * and loads them into a roulette selector that sample draws from. getLogLiklihood, maximize and
 * setPointList fill totalProbabilityMap, the per-point mixture density that getReferProbability
 * divides by. getReferProbability, getTotalProbability and the weighted mean and variance methods
 * therefore need that cache built for the same points first. maximize returns a new model built
 * from the responsibilities and leaves this one unchanged.
 */
package jp.ne.fenmerix.torix.math.mm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.ne.fenmerix.torix.util.RouletSelector;
import jp.ne.fenmerix.torix.util.Sorter;

import org.apache.commons.math3.distribution.LogNormalDistribution;

public class LogNormalMixtureModel implements MixtureModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Component to weight; this is the caller's own map, rewritten in place by the constructor.
	 */
	Map<LogNormalDistribution, Double> weightMap;
	private RouletSelector<LogNormalDistribution> rouletSelector;

	/**
	 * Point value to mixture density at that point; null until one of the filling methods runs.
	 */
	Map<Double, Double> totalProbabilityMap;

	public LogNormalMixtureModel(Map<LogNormalDistribution, Double> weightMap) {
		this.weightMap = weightMap;
		// Weights {A:3, B:1} give total 4 and become {A:0.75, B:0.25}; all-zero weights become
		// 0/0, which is NaN.
		double total = 0;
		for (double w : weightMap.values()) {
			total += w;
		}
		for (LogNormalDistribution lnd : weightMap.keySet()) {
			weightMap.put(lnd, weightMap.get(lnd) / total);
		}
		// The selector gets the already normalized weights, so sample picks components in these
		// proportions.
		this.rouletSelector = new RouletSelector<LogNormalDistribution>();
		for (LogNormalDistribution lnd : weightMap.keySet()) {
			this.rouletSelector.put(lnd, weightMap.get(lnd));
		}
	}

	public int size() {
		return weightMap.size();
	}

	public Map<LogNormalDistribution, Double> getWeightMap() {
		return weightMap;
	}

	/**
	 * Takes index 0 of the Sorter's reverse list over the weights; getDistribution indexes the
	 * same list.
	 */
	public LogNormalDistribution getFirstDistribution() {
		Sorter<LogNormalDistribution, Double> sorter = new Sorter<LogNormalDistribution, Double>(getWeightMap());
		LogNormalDistribution lnd = sorter.getReverseList().get(0);
		return lnd;
	}

	public LogNormalDistribution getDistribution(int weightRank) {
		// A rank at or past the component count returns null instead of indexing.
		if (weightRank < size()) {
			Sorter<LogNormalDistribution, Double> sorter = new Sorter<LogNormalDistribution, Double>(getWeightMap());
			LogNormalDistribution lnd = sorter.getReverseList().get(weightRank);
			return lnd;
		}
		return null;
	}

	public double getLogLiklihood(List<Double> xList) {
		// Rebuilds the cache first so that responsibilities refer to these points and not to an
		// earlier list.
		this.totalProbabilityMap = getTotalProbabilityMap(xList);
		double q = 0;
		for (double x : xList) {
			for (LogNormalDistribution lnd : weightMap.keySet()) {
				double z = getReferProbability(x, lnd);
				// Skipping zero responsibility avoids 0 * log(0), which would be NaN and spoil the
				// whole sum.
				if (z != 0) {
					double l = z * Math.log(weightMap.get(lnd) * lnd.density(x));
					q += l;
				}
			}
		}
		return q;
	}

	public double getAIC(List<Double> xList) {
		double l = 0;
		for (double x : xList) {
			double xi = 0;
			for (LogNormalDistribution lnd : weightMap.keySet()) {
				xi += weightMap.get(lnd) * lnd.density(x);
			}
			l += Math.log(xi);
		}
		// Three parameters per component, so two components add 2 * 6 = 12; a point with zero
		// mixture density makes log(0) infinite and the AIC infinite.
		return -2 * l + 2 * weightMap.size() * 3;
	}

	public double getBIC(List<Double> xList) {
		double l = 0;
		for (double x : xList) {
			double xi = 0;
			for (LogNormalDistribution lnd : weightMap.keySet()) {
				xi += weightMap.get(lnd) * lnd.density(x);
			}
			l += Math.log(xi);
		}
		// Penalty counts 3 parameters per component (mu, sigma, weight): 2 components on 100 points
		// add 6 * ln 100 ≈ 27.63.
		return -2 * l + weightMap.size() * 3 * Math.log(xList.size());
	}

	private Map<Double, Double> getTotalProbabilityMap(List<Double> xList) {
		// Keyed by value, so repeated points share one entry, which holds the same density anyway.
		HashMap<Double, Double> totalProbabilityMap = new HashMap<Double, Double>();
		for (double x : xList) {
			double totalProbability = 0;
			for (LogNormalDistribution lnd : weightMap.keySet()) {
				double density = lnd.density(x);
				// NaN densities are left out of the sum rather than poisoning the total.
				if (!Double.isNaN(density)) {
					totalProbability += density * weightMap.get(lnd);
				}
			}
			totalProbabilityMap.put(x, totalProbability);
		}
		return totalProbabilityMap;
	}

	/**
	 * Responsibility of lnd for x. If x was never cached, the map returns null and unboxing it
	 * throws NullPointerException. A zero density gives 0, so a point whose total is 0 gives 0
	 * rather than 0/0.
	 */
	public double getReferProbability(double x, LogNormalDistribution lnd) {
		double probability = lnd.density(x) * weightMap.get(lnd);
		if (!Double.isNaN(probability) && probability != 0) {
			return probability / totalProbabilityMap.get(x);
		}
		return 0;
	}

	/**
	 * Sums the responsibilities of lnd over all points, giving its effective point count that
	 * maximize divides by.
	 */
	public double getTotalProbability(LogNormalDistribution lnd, List<Double> xList) {
		double totalProbability = 0;
		for (double x : xList) {
			totalProbability += getReferProbability(x, lnd);
		}
		return totalProbability;
	}

	/**
	 * M-step: each component's new mu, variance and weight come from its responsibilities over
	 * xList.
	 */
	public LogNormalMixtureModel maximize(List<Double> xList) {
		totalProbabilityMap = getTotalProbabilityMap(xList);
		Map<LogNormalDistribution, Double> nextWeightMap = new HashMap<LogNormalDistribution, Double>();
		for (LogNormalDistribution lnd : weightMap.keySet()) {
			double sumZ = getTotalProbability(lnd, xList);
			double mu = getWeightedLogAverage(lnd, xList, sumZ);
			double var = getWeightedVariance(lnd, xList, mu, sumZ);
			// Effective count 30 out of 100 points gives weight 0.3; the new model's constructor
			// normalizes again.
			double weight = sumZ / xList.size();
			// The library rejects a shape of 0, so a zero variance becomes the smallest positive
			// double.
			if (var == 0) {
				var = Double.MIN_VALUE;
			}
			LogNormalDistribution nextDistribution = new LogNormalDistribution(mu, Math.sqrt(var));
			nextWeightMap.put(nextDistribution, weight);
		}
		return new LogNormalMixtureModel(nextWeightMap);
	}

	/**
	 * Variance of log x around mu, weighted by responsibility; a zero sumZ yields 0/0, which is
	 * NaN.
	 */
	public double getWeightedVariance(LogNormalDistribution lnd, List<Double> xList, double mu, double sumZ) {
		double wvar = 0;
		for (double x : xList) {
			double z = getReferProbability(x, lnd);
			wvar += z * Math.pow(Math.log(x) - mu, 2);
		}
		wvar = wvar / sumZ;
		return wvar;
	}

	/**
	 * Mean of log x weighted by responsibility; x at or below 0 makes the log infinite or NaN.
	 */
	public double getWeightedLogAverage(LogNormalDistribution lnd, List<Double> xList, double sumZ) {
		double wavg = 0;
		for (double x : xList) {
			double z = getReferProbability(x, lnd);
			wavg += z * Math.log(x);
		}
		wavg = wavg / sumZ;
		return wavg;
	}

	/**
	 * Chooses a component by weight through the roulette selector, then draws one value from it.
	 */
	public double sample() {
		return rouletSelector.getSelectedKey().sample();
	}

	public double density(double x) {
		double density = 0;
		for (LogNormalDistribution lnd : weightMap.keySet()) {
			density += lnd.density(x) * weightMap.get(lnd);
		}
		return density;
	}

	/**
	 * Weighted sum of each component's probability over the interval from x to d.
	 */
	public double cumulativeProbability(double x, double d) {
		double probability = 0;
		for (LogNormalDistribution lnd : weightMap.keySet()) {
			probability += lnd.cumulativeProbability(x, d) * weightMap.get(lnd);
		}
		return probability;
	}

	/**
	 * One tab-separated line per component: scale, shape, weight, mean and standard deviation, in
	 * the Sorter's reverse order.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		Sorter<LogNormalDistribution, Double> sorter = new Sorter<LogNormalDistribution, Double>(weightMap);
		for (LogNormalDistribution lnd : sorter.getReverseList()) {
			buf.append(String.format("%f\t%f\t%f\t%f\t%f\n", lnd.getScale(), lnd.getShape(), weightMap.get(lnd),
					lnd.getNumericalMean(), Math.sqrt(lnd.getNumericalVariance())));
		}
		return buf.toString();
	}

	// Converts the mean and variance of the data into the log-space parameters (mu, sigma).
	public static LogNormalDistribution getLogNormalDistribution(double avg, double var) {
		// Mean 1 and variance 1 give sigma2 = ln 2 ≈ 0.693 and mu = 0 - 0.347 = -0.347; a mean at
		// or below 0 makes the log NaN or infinite.
		double sigma2 = Math.log((var / Math.pow(avg, 2) + 1));
		double mu = Math.log(avg) - sigma2 / 2.0;
		return new LogNormalDistribution(mu, Math.sqrt(sigma2));
	}
	
	/**
	 * Fills the density cache so that getReferProbability can be called directly on these points.
	 */
	public void setPointList(List<Double> xList){
		this.totalProbabilityMap = getTotalProbabilityMap(xList);		
	}

}
