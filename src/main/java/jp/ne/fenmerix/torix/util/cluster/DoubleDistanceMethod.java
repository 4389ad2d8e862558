/*
 * Handles scalar data: the distance is the absolute difference, the cluster distance is the
 * nearest member pair, and the centroid is the mean, so {1,2,6} has centroid 3.
 */
package jp.ne.fenmerix.torix.util.cluster;

/**
 * <PRE>
 * 説明 : 
 *  
 * 使用上の注意 : なし
 * </PRE>
 *
 */
public class DoubleDistanceMethod implements DistanceMethod<Double> {
	public double distance(Double o1, Double o2) {
		return Math.abs(o1 - o2);
	}

	public double distance(Cluster<Double> c1, Cluster<Double> c2) {
		double nearestDistance = Double.MAX_VALUE;
		// Unlike the array version, no pair is skipped here.
		for (Double d1 : c1)
			for (Double d2 : c2)
				nearestDistance = Math.min(nearestDistance, distance(d1, d2));
		return nearestDistance;
	}
	
	public Double getCentroid(Cluster<Double> cluster) {
		double centroid = 0;
		for (Double d : cluster.getMemberDataSet()) {
			centroid += d;
		}
		centroid = centroid / cluster.size();
		return centroid;
	}
}
