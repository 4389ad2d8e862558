/*
 * Performs agglomerative clustering. setData turns every item into a one-member cluster, and each
 * marge call joins the closest clusters by the DistanceMethod's cluster distance.
 * getClusterSetByNumber repeats merges until the count is low enough, while getDendrogram merges
 * down to one cluster and records a snapshot after each step. Both methods consume clusterSet, so
 * setData must be called again before the same data can be clustered anew.
 */
package jp.ne.fenmerix.torix.util.cluster;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * <PRE>
 * 説明 : 階層型クラスタリングを実施する。
 * 
 * distance - データ同士の距離<BR>
 * clusterSize - クラスタ内部の大きさ<BR>
 * 
 * 
 * 使用上の注意 : なし
 * </PRE>
 *
 */
public class HierarchicalClustering<T> implements ClusteringMethod<T> {
	/**
	 * 現在存在しているクラスタのSet
	 */
	Set<Cluster<T>> clusterSet;
	
	/**
	 * クラスタ間距離の集計方法
	 */
	DistanceMethod<T> distanceMethod;
	
	/**
	 * 前回のクラスター生成の際に結合したクラスタの結合する距離
	 */
	double lastMargeDistance;
	
	public HierarchicalClustering(Collection<T> dataSet, DistanceMethod<T> distanceMethod) {
		// The method is set first because setData passes it to every new Cluster.
		setDistanceMethod(distanceMethod);
		setData(dataSet);
	}
	
	/**
	 * クラスタ対象のデータをセットする。
	 * 
	 * @param dataSet
	 */
	public void setData(Collection<T> dataSet) {
		clusterSet = new HashSet<Cluster<T>>();
		for (T data : dataSet) {
			clusterSet.add(new Cluster<T>(data, distanceMethod));
		}
	}
	
	/**
	 * 距離計算法をセットする
	 * 
	 * @param distanceMethod
	 */
	public void setDistanceMethod(DistanceMethod<T> distanceMethod) {
		this.distanceMethod = distanceMethod;
	}
	
	/**
	 * デンドログラムを返すメソッド
	 * 
	 * @return
	 */
	public Dendrogram<T> getDendrogram() {
		SortedMap<Double, Set<Cluster<T>>> dendrogramMap = new TreeMap<Double, Set<Cluster<T>>>();
		
		// マージしない場合の結果
		dendrogramMap.put(0.0, new HashSet<Cluster<T>>(clusterSet));
		
		while (clusterSet.size() > 1) {
			lastMargeDistance = marge();
			// Snapshots are copies keyed by merge distance. A later merge at an equal distance,
			// including 0, replaces the earlier snapshot under that key.
			dendrogramMap.put(lastMargeDistance, new HashSet<Cluster<T>>(clusterSet));
		}
		
		return new Dendrogram<T>(dendrogramMap);
	}
	
	/**
	 * クラスタ数が指定数以下になるまでクラスタ間距離による集合を行う。
	 * 
	 * @param numberOfCluster
	 */
	public Set<Cluster<T>> getClusterSetByNumber(int numberOfCluster) {
		// One marge call can join several tied pairs, so the count can drop below numberOfCluster.
		while (clusterSet.size() > numberOfCluster) {
			lastMargeDistance = marge();
		}
		return new HashSet<Cluster<T>>(clusterSet);
	}
	
	/**
	 * 最も近いクラスタ同士をマージする。<br>
	 * 
	 * @return 結合した距離
	 */
	public double marge() {
		double nearestDistance = Double.MAX_VALUE;
		Set<Cluster<T>[]> nearestClusterPairSet = new HashSet<Cluster<T>[]>();
		
		// いったん削除するものを格納する
		Set<Cluster<T>> removedClusterSet = new HashSet<Cluster<T>>();
		
		// O(n^2) - 最短距離を算出
		// 既にマージしているクラスタは除外する
		for (Cluster<T> cluster1 : clusterSet) {
			// Every ordered pair is visited, so a chosen pair is met again in reverse at the same
			// distance and is rejected by the removedClusterSet check.
			for (Cluster<T> cluster2 : clusterSet) {
				if (cluster1 == cluster2)
					continue;
				
				double distance = distanceMethod.distance(cluster1, cluster2);
				
				// 最短距離が見つかった場合は一度削除してから入れる
				if (distance < nearestDistance) {
					nearestDistance = distance;
					
					// 新しい最短距離のペアで置き換える
					nearestClusterPairSet = new HashSet<Cluster<T>[]>();
					nearestClusterPairSet.add(new Cluster[] {cluster1, cluster2});
					
					// マージするクラスターをリセットして新しく追加
					removedClusterSet = new HashSet<Cluster<T>>();
					removedClusterSet.add(cluster1);
					removedClusterSet.add(cluster2);
					
				} else if (distance == nearestDistance) {
					// すでに含まれている方に適用されていないかチェック
					if (!removedClusterSet.contains(cluster1) && !removedClusterSet.contains(cluster2)) {
						// 同じ距離のペアが複数存在する場合
						nearestClusterPairSet.add(new Cluster[] {cluster1, cluster2});
						// Tied pairs join the same call only when neither cluster is already
						// taken, so each cluster joins at most one pair. With equal gaps in A-B
						// and C-D, both pairs merge at once.
						removedClusterSet.add(cluster1);
						removedClusterSet.add(cluster2);
					}
				}
			}
		}
		
		// All chosen clusters are removed before the merged clusters are added.
		clusterSet.removeAll(removedClusterSet);
		
		// 距離が最も近いものをマージする。
		for(Cluster<T>[] clusterPair : nearestClusterPairSet) {
			clusterSet.add(clusterPair[0].marge(clusterPair[1]));
		}
		
		lastMargeDistance = nearestDistance;
		
		return nearestDistance;
	}
	
	/**
	 * 前回のクラスター生成の際に結合したクラスタの結合する距離を返す。
	 * 
	 * @return
	 */
	public double getLastMargeDistance() {
		return lastMargeDistance;
	}
	
	/**
	 * 内部で保持しているクラスタ数を返す
	 * 
	 * @return
	 */
	public int size() {
		return clusterSet.size();
	}
}
