/*
 * Checks the clustering classes on six numbers that form two clear groups, and on six 2-D points.
 * The same data is run through hierarchical clustering, k-means and ClusterEvaluator, and the
 * helpers compare clusters by their member sets. The last test checks that column normalization of
 * double arrays can be reversed.
 */
package jp.ne.fenmerix.torix.util.cluster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class ClusteringTest {
	/**
	 * Gaps inside each group are at most 3, while the gap between the groups is 16.
	 */
	static final List<Double> DATA = Arrays.asList(1d, 2d, 4d, 20d, 22d, 25d);
	static final Set<Set<Double>> GROUPS = Set.of(Set.of(1d, 2d, 4d), Set.of(20d, 22d, 25d));

	static <T> Set<Set<T>> members(Set<Cluster<T>> clusters) {
		Set<Set<T>> set = new HashSet<Set<T>>();
		for (Cluster<T> cluster : clusters) {
			set.add(cluster.getMemberDataSet());
		}
		return set;
	}

	/**
	 * Members are added directly to the cluster's member set, with no clustering run.
	 */
	static Cluster<Double> cluster(Double... data) {
		Cluster<Double> cluster = new Cluster<Double>(new DoubleDistanceMethod());
		cluster.getMemberDataSet().addAll(Arrays.asList(data));
		return cluster;
	}

	@Test
	public void hierarchicalSeparatesTheGroups() {
		// single linkage merges at 1, 2 (two pairs at once), 3 and 16
		Dendrogram<Double> dendrogram = new HierarchicalClustering<Double>(DATA, new DoubleDistanceMethod())
				.getDendrogram();
		// 0 is the level of singletons. The merges follow the single-link distances: 1 for 1-2,
		// then 2 for both 2-4 and 20-22, then 3 for 22-25, then 16 for 4-20.
		assertEquals(Set.of(0d, 1d, 2d, 3d, 16d), dendrogram.getThreasholdSet());
		assertEquals(GROUPS, members(dendrogram.getClusterSet(2.5)));
		// A cut at 2 already includes the merges made at distance 2, so it gives the same two
		// groups as 2.5.
		assertEquals(GROUPS, members(dendrogram.getClusterSet(2)));
		assertEquals(6, dendrogram.getClusterSet(0d).size());
		// A cut above the last merge at 16 returns an empty set, not one cluster.
		assertTrue(dendrogram.getClusterSet(17d).isEmpty());
		assertEquals(GROUPS, members(new HierarchicalClustering<Double>(DATA, new DoubleDistanceMethod())
				.getClusterSetByNumber(2)));
	}

	@Test
	public void kMeansSeparatesDoublesAndPoints() {
		KMeansClustering<Double> kmeans = new KMeansClustering<Double>(new DoubleDistanceMethod(), 0.001, 100);
		kmeans.setData(DATA);
		assertEquals(GROUPS, members(kmeans.getClusterSetByNumber(2)));

		double[][] points = { { 0, 0 }, { 1, 0 }, { 0, 1 }, { 10, 10 }, { 11, 10 }, { 10, 11 } };
		KMeansClustering<double[]> pointMeans = new KMeansClustering<double[]>(new DoubleArrayDistanceMethod(), 0.001,
				100);
		pointMeans.setData(Arrays.asList(points));
		for (Cluster<double[]> cluster : pointMeans.getClusterSetByNumber(2)) {
			assertEquals(3, cluster.size());
			// Each group is symmetric about the diagonal, so the centroids (1/3, 1/3) and (31/3,
			// 31/3) have equal coordinates.
			double[] centre = cluster.getCentroid();
			assertEquals(centre[0], centre[1], 1e-9);
		}
	}

	@Test
	public void goodSplitHasTheLargerVarianceRatio() {
		List<Cluster<Double>> good = List.of(cluster(1d, 2d, 4d), cluster(20d, 22d, 25d));
		List<Cluster<Double>> bad = List.of(cluster(1d, 20d, 4d), cluster(2d, 22d, 25d));
		DoubleDistanceMethod method = new DoubleDistanceMethod();
		// Keeping the groups apart must score higher than mixing them.
		assertTrue(new ClusterEvaluator<Double>(good, method).getWithBetweenClassVarianceRatio() > new ClusterEvaluator<Double>(
				bad, method).getWithBetweenClassVarianceRatio());
		// The Euclidean distance from (0, 0) to (0, 1) is 1.
		assertEquals(1d, new DoubleArrayDistanceMethod().distance(new double[] { 0, 0 }, new double[] { 0, 1 }), 0);
	}

	@Test
	public void normalizationAndTurnbackUndoEachOther() {
		List<double[]> params = new ArrayList<double[]>(List.of(new double[] { 1, 10 }, new double[] { 3, 30 }));
		List<double[]> normalized = DoubleArrayDistanceMethod.normalization(params);
		// Both columns send the second row to 3, so each column is scaled by its own factor.
		// turnback, given the original rows, restores {3, 30}.
		assertArrayEquals(new double[] { 3, 3 }, normalized.get(1), 1e-9);
		assertArrayEquals(params.get(1), DoubleArrayDistanceMethod.turnback(normalized.get(1), params), 1e-9);
	}
}
