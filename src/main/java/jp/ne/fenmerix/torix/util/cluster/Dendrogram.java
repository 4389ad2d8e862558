/*
 * Wraps a map from merge distance to the cluster set at that point, and answers queries by
 * threshold or by maximum cluster count.
 */
package jp.ne.fenmerix.torix.util.cluster;

import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedMap;

/**
 * <PRE>
 * 説明 : 
 *  
 * 使用上の注意 : なし
 * </PRE>
 * @param <T>
 *
 */
public class Dendrogram<T> {
	/**
	 * 閾値をキーとして、クラスタリング結果を格納した木構造
	 */
	SortedMap<Double, Set<Cluster<T>>> dendrogramTree;
	
	/**
	 * コンストラクタ
	 * 
	 * @param dendrogramTree
	 */
	Dendrogram(SortedMap<Double, Set<Cluster<T>>> dendrogramTree) {
		this.dendrogramTree = dendrogramTree;
	}
	
	/**
	 * 閾値に対応するクラスタの集合を返す
	 * 
	 * @param threashold
	 * @return キーがthreashold以上の中で最も小さいキーに対応するSetを返す。該当しない場合は空のSet
	 */
	public Set<Cluster<T>> getClusterSet(double threashold) {
		try {
			// With keys 0.0, 1.5 and 3.0, a threshold of 2 picks 3.0. A threshold of 4 leaves the
			// tail empty, so firstKey throws and an empty set is returned.
			return dendrogramTree.get(dendrogramTree.tailMap(threashold).firstKey());
		} catch (NoSuchElementException ex) {
			return new HashSet<Cluster<T>>();
		}
	}
	
	public Set<Double> getThreasholdSet() {
		return dendrogramTree.keySet();
	}
	
	
	/**
	 * クラスタ数が指定数以下となる最初のクラスタの集合を返すメソッド。
	 * 
	 * @param maxClusterNum
	 * @return
	 */
	public Set<Cluster<T>> getClusterSet(int maxClusterNum) {
		// In maps built by getDendrogram the cluster count falls as keys rise, so the first match
		// is the finest clustering within the limit. A limit below the final count throws.
		for (double threashold : dendrogramTree.keySet()) {
			if (dendrogramTree.get(threashold).size() <= maxClusterNum) {
				return dendrogramTree.get(threashold);
			}
		}
		throw new IllegalArgumentException("maxClusterNum must be Positive");
	}
}
