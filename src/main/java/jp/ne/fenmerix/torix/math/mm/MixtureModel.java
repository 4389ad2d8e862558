/*
 * Contract shared by the mixture models: sampling, density and interval probability, AIC and
 * log-likelihood scoring, and one maximize step returning a new model.
 */
package jp.ne.fenmerix.torix.math.mm;

import java.io.Serializable;
import java.util.List;

public interface MixtureModel extends Serializable {

	public double sample();

	public double density(double x);

	public double getAIC(List<Double> xList);

	public double getLogLiklihood(List<Double> xList);

	public MixtureModel maximize(List<Double> xList);

	public double cumulativeProbability(double x, double d);
}
