/*
 * Scores a clustering by variance. Within-cluster variance sums the squared distances from each
 * member to its cluster's centroid. Between-cluster variance weights, by cluster size, the squared
 * distance from each cluster's centroid to the centroid of all pooled data. The ratio divides the
 * second score by the first.
 */
package jp.ne.fenmerix.torix.util.cluster;

import java.util.Collection;
import java.util.Set;

/**
 * <PRE>
 * 説明 : クラスターの評価を実施する。<bR>
 * 
 *  
 * 使用上の注意 : なし
 * </PRE>
 *
 */
public class ClusterEvaluator<T> {
	/**
	 * データ全体を分類しているクラス
	 */
	Collection<Cluster<T>> clusterSet;
	DistanceMethod<T> distanceMethod;
	
	public ClusterEvaluator(Collection<Cluster<T>> clusterSet, DistanceMethod<T> distanceMethod) {
		this.clusterSet = clusterSet;
		this.distanceMethod = distanceMethod;
	}
	
	/**
	 * 内部分散を計算
	 * 
	 * @param cluster
	 * @return
	 */
	public double getWithinClassVariance(Cluster<T> cluster) {
		double w = 0;
		if (cluster.size() == 0)
			return w;
		T centroid = cluster.getCentroid();
		for (T t : cluster.getMemberDataSet()) {
			w += Math.pow(distanceMethod.distance(centroid, t), 2);
		}
		
		return w;
	}
	
	/**
	 * 内部分散を計算
	 * 
	 * @return
	 */
	public double getWithinClassVariance() {
		double w = 0;
		for (Cluster<T> cluster : clusterSet) {
			w += getWithinClassVariance(cluster);
		}
		// The sum is averaged over every cluster in the collection; empty clusters are counted and
		// each adds 0.
		w = w / clusterSet.size();
		return w;
	}
	
	/**
	 * 間分散を計算する
	 * 
	 * @return
	 */
	public double getBetweenClassVariance() {
		Cluster<T> allDataCluster = new Cluster<T>(distanceMethod);
		Set<T> set = allDataCluster.getMemberDataSet();
		for (Cluster<T> cluster : clusterSet) {
			set.addAll(cluster.getMemberDataSet());
		}
		if (set.isEmpty())
			return 0;
		
		T centroid = allDataCluster.getCentroid();
		
		double b = 0;
		int num = 0;
		for (Cluster<T> cluster : clusterSet) {
			if (cluster.size() > 0) {
				T c = cluster.getCentroid();
				b += cluster.size() * Math.pow(distanceMethod.distance(centroid, c), 2);
				num++;
			}
		}
		// Averages over non-empty clusters only. For clusters {1,3} and {5,7} of doubles, the
		// pooled centroid is 4, so b = 2·2² + 2·2² = 16, and dividing by 2 gives 8. The within
		// variance is (2+2)/2 = 2, so the ratio is 4.
		if (num > 0)
			b = b / num;
		else
			b = 0;
		return b;
	}
	
	/**
	 * 内分散・間分散の比を返す
	 * 
	 * @return
	 */
	public double getWithBetweenClassVarianceRatio() {
		return getBetweenClassVariance() / getWithinClassVariance();
	}
}
