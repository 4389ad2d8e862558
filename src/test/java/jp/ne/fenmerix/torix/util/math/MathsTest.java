/*
 * Checks Maths' statistics on the values 1 to 4, given as double, long and List forms. It also
 * covers Poisson sampling, set and distribution measures, and Histogram's binning into arrays and
 * maps. Expected values are worked by hand, and most comparisons use the tolerance E.
 */
package jp.ne.fenmerix.torix.util.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

public class MathsTest {
	static final double E = 1e-9;
	double[] x = { 1, 2, 3, 4 };
	List<Double> list = Arrays.asList(1d, 2d, 3d, 4d);

	@Test
	public void momentsAndCentres() {
		assertEquals(2.5, Maths.getAverage(x), E);
		assertEquals(2.5, Maths.getAverage(list), E);
		assertEquals(2.5, Maths.getAverage(new long[] { 1, 2, 3, 4 }), E);
		// This is the population variance: deviations of ±1.5 and ±0.5 give (2.25 + 0.25) * 2 / 4
		// = 1.25.
		assertEquals(1.25, Maths.getVariance(x), E);
		assertEquals(1.25, Maths.getVariance(list), E);
		assertEquals(1.25, Maths.getVariance(new long[] { 1, 2, 3, 4 }), E);
		assertEquals(Math.sqrt(1.25), Maths.getStandardDeviation(x), E);
		assertEquals(Math.sqrt(1.25), Maths.getStandardDeviation(list), E);
		assertEquals(1, Maths.getPearsonCorrelation(x, new double[] { 3, 5, 7, 9 }), E);
		assertEquals(-1, Maths.getPearsonCorrelation(list, Arrays.asList(4, 3, 2, 1)), E);
		// An even-length list averages its two middle values, 2 and 3, while an odd-length list is
		// sorted first.
		assertEquals(2.5, Maths.getMedianValue(list), E);
		assertEquals(2, Maths.getMedianValue(Arrays.asList(3, 1, 2)), E);
		assertEquals(2, Maths.getModeValue(Arrays.asList(1, 2, 2, 3)), E);
		// The fourth central moment is (5.0625 + 0.0625) * 2 / 4 = 2.5625. Dividing by the squared
		// variance, 1.5625, and subtracting 3 gives excess kurtosis.
		assertEquals(2.5625 / 1.5625 - 3, Maths.getKurtosis(x), E);
		assertEquals(0, Maths.getSkewness(x), E);
		// The square root of 2 * 8 is 4.
		assertEquals(4, Maths.getGeometricMean(Arrays.asList(2, 8)), E);
		assertEquals(5, Maths.hypot(3, 4), E);
		assertEquals(10, Maths.getSum(list), E);
		assertEquals(4, Maths.getMax(list), E);
		assertEquals(1, Maths.getMin(list), E);
		assertArrayEquals(new double[] { 4, 3, 2, 1 }, Maths.reverse(x), E);
		assertArrayEquals(x, Maths.toDoubleArray(new String[] { "1", "2", "3", "4" }), E);

		Random rand = new Random(1);
		double total = 0;
		for (int i = 0; i < 10000; i++) {
			total += Maths.nextPoisson(rand, 3);
		}
		// The mean of 10000 draws with parameter 3 must land within 0.1 of 3.
		assertEquals(3, total / 10000, 0.1);
		// the same seed gives the same draws
		Random rand2 = new Random(2);
		rand = new Random(2);
		for (int i = 0; i < 10; i++) {
			assertEquals(Maths.nextPoisson(rand2, 3), Maths.nextPoisson(rand, 3), 0);
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void emptyMedianIsRefused() {
		// An empty list throws IllegalArgumentException rather than returning a value.
		Maths.getMedianValue(Arrays.<Double> asList());
	}

	@Test
	public void setsAndDistributions() {
		// The sets share 2 of 4 distinct elements.
		assertEquals(0.5, Maths.jaccard(Set.of("a", "b", "c"), Set.of("b", "c", "d")), E);
		assertEquals(Set.of("b"), Maths.and(Set.of("a", "b"), Set.of("b", "c")));
		assertEquals(Set.of("a", "b", "c"), Maths.or(Set.of("a", "b"), Set.of("b", "c")));
		Map<String, Integer> p = Map.of("a", 1, "b", 1);
		Map<String, Integer> q = Map.of("a", 1, "b", 3);
		// Counts are turned into probabilities, so p = (1/2, 1/2) and q = (1/4, 3/4). The result
		// is Σ p ln(p/q) = 0.5 ln 2 + 0.5 ln(2/3), in natural logarithms.
		assertEquals(0.5 * Math.log(2) + 0.5 * Math.log(2d / 3), Maths.getKullbackLevlerDivergence(p, q), E);
		assertEquals(0, Maths.getJensenShannonDivergence(p, p), E);
		assertEquals(Maths.getJensenShannonDivergence(p, q), Maths.getJensenShannonDivergence(q, p), E);
		// Distributions with no key in common reach ln 2.
		assertEquals(Math.log(2), Maths.getJensenShannonDivergence(Map.of("a", 1), Map.of("b", 1)), E);
		// Two equally frequent values give ln 2, whether the input is a list of items or a count
		// map.
		assertEquals(Math.log(2), Maths.getEntropy(Arrays.asList("a", "a", "b", "b")), E);
		assertEquals(Math.log(2), Maths.getEntropy(p), E);
	}

	@Test
	public void histogramBinsAndMaps() {
		double[] data = { 0, 1, 2, 9.9, 10 };
		// The bins are 2 wide from 0. 0 and 1 fall in the first bin, 2 in the second and 9.9 in
		// the fifth. 10, the upper bound, gets a sixth slot of its own.
		assertArrayEquals(new int[] { 2, 1, 0, 0, 1, 1 }, Histogram.getHistogram(data, 2, 0, 10));
		List<Double> dataList = Arrays.asList(0d, 1d, 2d, 9.9, 10d);
		// The map is keyed by each bin's lower edge and holds only non-empty bins, so 9.9 goes
		// under 8 and 10 under 10.
		assertEquals(Map.of(0d, 2d, 2d, 1d, 8d, 1d, 10d, 1d), Histogram.getHistgramMap(dataList, 2, 0, 10));
		// Each count is divided by the 5 values, so 2/5 = 0.4.
		assertEquals(0.4, Histogram.getHistgramRateMap(dataList, 2, 0, 10).get(0d), E);
		// Each distinct value is mapped to how often it occurs.
		assertEquals(Map.of(1, 2, 3, 1), Histogram.getHistogramMap(Arrays.asList(1, 3, 1)));
	}
}
