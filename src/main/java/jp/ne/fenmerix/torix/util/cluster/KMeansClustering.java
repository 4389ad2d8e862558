/*
 * Runs k-means, and setData must be called first to fill dataList. getClusterSetByNumber then
 * picks random starting centroids and alternates two steps: getClusterMap assigns each item to its
 * nearest centroid, and the centroids are recomputed. It stops when the mean centroid shift falls
 * below eps or the loop count passes repeatTime.
 */
package jp.ne.fenmerix.torix.util.cluster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * K-means法によるクラスタリングを実施する。<br>
 * 誤差がeps未満になるか、繰り返し回数を超えた場合に終了する。
 * 
 */
public class KMeansClustering<T> implements ClusteringMethod<T> {
	static final Random rand = new Random();
	
	/**
	 * 距離計算手法
	 */
	private DistanceMethod<T> distanceMethod;
	
	/**
	 * K-meanが停止する誤差
	 */
	private double eps;
	/**
	 * ループの繰り返し回数
	 */
	private int repeatTime;
	
	List<T> dataList;
	
	public KMeansClustering(DistanceMethod<T> distanceMethod, double eps, int repeatTime) {
		this.distanceMethod = distanceMethod;
		this.eps = eps;
		this.repeatTime = repeatTime;
	}
	
	public void setDistanceMethod(DistanceMethod<T> distanceMethod) {
		this.distanceMethod = distanceMethod;
	}
	
	public void setData(Collection<T> dataSet) {
		dataList = new ArrayList<T>(dataSet);
	}
	
	public Set<Cluster<T>> getClusterSetByNumber(int numberOfCluster) {
		// Shuffling reorders dataList itself. The first numberOfCluster items become centroids, so
		// numberOfCluster must not exceed the data count, and equal items collapse into one
		// centroid.
		Collections.shuffle(dataList);
		
		// 最初の重心をランダムで設定
		Set<T> centroidSet = new HashSet<T>();
		for (int i = 0; i < numberOfCluster; i++)
			centroidSet.add(dataList.get(i));
		
		int repeat = 0;
		while (true) {
			// データを重心のどれかに所属させる
			Map<T, Cluster<T>> clusterMap = getClusterMap(centroidSet);
			
			centroidSet.clear();
			
			double err = 0;
			// 各クラスタの重心を再計算
			for (T t : clusterMap.keySet()) {
				// 重心
				Cluster<T> cluster = clusterMap.get(t);
				// A cluster that gained no members keeps its old centroid and adds nothing to the
				// error.
				if (!cluster.getMemberDataSet().isEmpty()) {
					T centroid = cluster.getCentroid();
					centroidSet.add(centroid);
					
					// 誤差を算出 (重心の移動距離)
					err += distanceMethod.distance(t, centroid);
				} else {
					// データが一つも重心に含まれなかった場合も、クラスタを維持する
					centroidSet.add(t);
				}
			}
			err = err / clusterMap.size();
			// The returned clusters come from the last assignment, not from the recomputed
			// centroids. With repeatTime 3, at most five assignment passes run.
			if (err < eps || repeat > repeatTime)
				return new HashSet<Cluster<T>>(clusterMap.values());
			
			repeat++;
		}
	}
	
	/**
	 * 与えられた重心をもとにクラスタへの振り分け過程を行う
	 * 
	 * @param centroidSet
	 * @return
	 */
	private Map<T, Cluster<T>> getClusterMap(Set<T> centroidSet) {
		Map<T, Cluster<T>> clusterMap = new HashMap<T, Cluster<T>>();
		
		for (T t : centroidSet) {
			clusterMap.put(t, new Cluster<T>(distanceMethod));
		}
		
		// データを重心に所属させる
		for (T t : dataList){
			// 最も近い重心を見つける
			T targetCentroid = null;
			double distance = Double.MAX_VALUE;
			for (T ct : centroidSet) {
				double d = distanceMethod.distance(t, ct);
				// The strict comparison gives ties to the centroid met first. An item is left out
				// only when no distance falls below Double.MAX_VALUE.
				if (d < distance) {
					distance = d;
					targetCentroid = ct;
				}
			}
			
			if (targetCentroid != null) {
				clusterMap.get(targetCentroid).getMemberDataSet().add(t);
			}
		}
		return clusterMap;
	}
	
	/**
	 * 内分散・間分散の比を返す。<BR>
	 * 
	 * 1より大きい程、ある程度良い分散をしていると言っても差し支えない<BR>
	 * 一方、1に近づいていくと、クラスター内の値が凝集されていないと言える。<BR>
	 * 
	 * @param clusterSet
	 * @return
	 */
	public double getWithBetweenClassVarianceRatio(Collection<Cluster<T>> clusterSet) {
		ClusterEvaluator<T> evaluator = new ClusterEvaluator<T>(clusterSet, distanceMethod);
		return evaluator.getWithBetweenClassVarianceRatio();
	}
}
