/*
 * Draws 1000 samples from known two-component Gaussian, gamma and log-normal mixtures and fits
 * models to them. Compares component means and weights, densities, interval probabilities,
 * criterion values, and log-likelihoods with far-out points. Components are matched by mean after
 * sorting, so the order in which a model returns them does not matter.
 */
package jp.ne.fenmerix.torix.math.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.math3.distribution.GammaDistribution;
import org.apache.commons.math3.distribution.LogNormalDistribution;
import org.apache.commons.math3.distribution.NormalDistribution;
import org.junit.Test;

/**
 * Fits samples of known two-component mixtures.
 */
public class MixtureModelTest {

	/** weight by mean */
	static TreeMap<Double, Double> weights(Map<?, Double> weightMap) {
		TreeMap<Double, Double> map = new TreeMap<Double, Double>();
		for (Object d : weightMap.keySet()) {
			// Gamma and log-normal parameters are not means, so their numerical means are used to
			// order components.
			double mean = d instanceof NormalDistribution ? ((NormalDistribution) d).getMean()
					: d instanceof GammaDistribution ? ((GammaDistribution) d).getNumericalMean()
							: ((LogNormalDistribution) d).getNumericalMean();
			map.put(mean, weightMap.get(d));
		}
		return map;
	}

	static void assertComponents(Map<?, Double> weightMap, double mean1, double weight1, double mean2,
			double weight2) {
		TreeMap<Double, Double> map = weights(weightMap);
		assertEquals(2, map.size());
		// The 0.3 added to the lower mean's tolerance keeps a component with mean 0 from needing
		// an exact match.
		assertEquals(mean1, map.firstKey(), mean1 * 0.1 + 0.3);
		assertEquals(weight1, map.firstEntry().getValue(), 0.07);
		assertEquals(mean2, map.lastKey(), mean2 * 0.1);
		assertEquals(weight2, map.lastEntry().getValue(), 0.07);
	}

	@Test
	public void gaussian() {
		// In each row, the first entry is the mean and the last the weight asserted below.
		GaussianMixtureModel real = SingleMixtureModelFactory.getGaussianMixtureModel(new double[][] { { 0, 1, 0.3 },
				{ 10, 1, 0.7 } });
		List<Double> data = SingleMixtureModelFactory.getSampleList(real, 1000);
		SingleMixtureModelFactory factory = new SingleMixtureModelFactory(3);
		GaussianMixtureModel model = factory.getGaussianMixtureModel(data, 2);
		assertComponents(model.getWeightMap(), 0, 0.3, 10, 0.7);
		assertEquals(2, model.toString().trim().split("\n").length);
		// Near the upper mean the fitted density must match the true one within 0.03.
		assertEquals(real.density(10), model.density(10), 0.03);

		MixtureModel byAic = factory.getGaussianMixtureModel(data);
		// The component at 0 carries weight 0.3, so the chosen model's probability in (-5, 5) must
		// be near that.
		assertEquals(0.3, byAic.cumulativeProbability(-5, 5), 0.05);
		double sample = byAic.sample();
		assertTrue(sample > -10 && sample < 20);
	}

	@Test
	public void gamma() {
		// The expected means 2 and 20 below are each row's first two entries multiplied: 4 × 0.5
		// and 40 × 0.5.
		GammaMixtureModel real = SingleMixtureModelFactory.getGammaMixtureModel(new double[][] { { 4, 0.5, 0.5 },
				{ 40, 0.5, 0.5 } });
		List<Double> data = SingleMixtureModelFactory.getSampleList(real, 1000);
		assertComponents(new SingleMixtureModelFactory().getGammaMixtureModel(data, 2).getWeightMap(), 2, 0.5, 20, 0.5);

		GammaMixtureModel single = new SingleMixtureModelFactory(1).getGammaMixtureModel(data);
		assertEquals(1, single.getWeightMap().size());
		// A single component must sit at the overall mean, 0.5 × 2 + 0.5 × 20 = 11.
		assertEquals(11, weights(single.getWeightMap()).firstKey(), 1);

		MixtureModel byAic = new SingleMixtureModelFactory(3).getGammaMixtureModel(data);
		assertEquals(0.5, byAic.cumulativeProbability(0, 10), 0.05);

		// a point so far out that every density is 0 takes no share instead of NaN
		List<Double> tail = new ArrayList<Double>(data);
		tail.add(2000d);
		assertFalse(Double.isNaN(real.getLogLiklihood(tail)));
		// Even with the far point added, the fit must still recover both components.
		assertComponents(real.maximize(tail).getWeightMap(), 2, 0.5, 20, 0.5);
	}

	@Test
	public void logNormal() {
		// The first entry is mu and the last is the weight; the middle 0.3 gives the 0.045 in
		// exp(mu + sigma² / 2), the expected means below.
		LogNormalMixtureModel real = SingleMixtureModelFactory.getLogNormalMixtureModel(new double[][] {
				{ 0, 0.3, 0.4 }, { 3, 0.3, 0.6 } });
		List<Double> data = SingleMixtureModelFactory.getSampleList(real, 1000);
		SingleMixtureModelFactory factory = new SingleMixtureModelFactory(3);
		LogNormalMixtureModel model = factory.getLogNormalMixtureModel(data, 2);
		assertComponents(model.getWeightMap(), Math.exp(0.045), 0.4, Math.exp(3.045), 0.6);
		// getScale is the log mean mu, and the first distribution must be the component with mu 3.
		assertEquals(3, model.getFirstDistribution().getScale(), 0.1);
		assertEquals(2, model.toString().trim().split("\n").length);

		// Almost all of the mu 0 component and almost none of the mu 3 component, near e³ ≈ 20,
		// lie in (0, 5), so both criteria must yield about 0.4 there.
		assertEquals(0.4, factory.getLognormalMixtureModel(data).cumulativeProbability(0, 5), 0.05);
		assertEquals(0.4, factory.getLognormalMixtureModelByBIC(data).cumulativeProbability(0, 5), 0.05);

		// BIC counts mu, sigma and weight of each component
		double l = 0;
		for (double x : data) {
			l += Math.log(model.density(x));
		}
		// Two components with three parameters each give a penalty of 6 ln 1000.
		assertEquals(-2 * l + 2 * 3 * Math.log(1000), model.getBIC(data), 1e-6);

		List<Double> tail = new ArrayList<Double>(data);
		tail.add(1e300);
		// 1e300 checks the same guard for log-normal densities that reach 0.
		assertFalse(Double.isNaN(model.getLogLiklihood(tail)));
	}
}
