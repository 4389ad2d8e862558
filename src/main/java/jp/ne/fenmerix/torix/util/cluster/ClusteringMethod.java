package jp.ne.fenmerix.torix.util.cluster;

import java.util.Collection;
import java.util.Set;

/**
 * HierarchicalClustering builds clusters from the current distance method in setData, so set the
 * distance method first.
 */
public interface ClusteringMethod<T> {
	/**
	 * クラスタ対象のデータをセットする。
	 * 
	 * @param dataSet
	 */
	public void setData(Collection<T> dataSet);
	
	/**
	 * 距離計算法をセットする
	 * 
	 * @param distanceMethod
	 */
	public void setDistanceMethod(DistanceMethod<T> distanceMethod);
	
	/**
	 * 指定クラスタ数のデータを返す。<BR>
	 * 
	 * @param numberOfCluster
	 * @return
	 */
	public Set<Cluster<T>> getClusterSetByNumber(int numberOfCluster);
}
