/*
 * Holds the data items of one cluster together with the DistanceMethod used to measure them. The
 * clustering classes start from one-item clusters and join them with marge. Centroid queries are
 * handed back to the DistanceMethod. The largest pairwise distance is computed on first request
 * and then cached in clusterSize.
 */
package jp.ne.fenmerix.torix.util.cluster;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * <PRE>
 * 説明 : 
 *  クラスタに属するデータを管理するクラス。
 *  
 * 使用上の注意 : なし
 * </PRE>
 *
 * @param <T>
 */
public class Cluster<T> implements Iterable<T> {
	/**
	 * 格納しているデータ
	 */
	Set<T> memberDataSet;
	/**
	 * 距離計算手法
	 */
	DistanceMethod<T> distanceMethod;
	
	/**
	 * クラスタ内のデータ間の最大距離を格納する（未計算の場合は負の値）
	 */
	double clusterSize = -1;
	
	/**
	 * コンストラクタ
	 * 
	 * @param distanceMethod
	 */
	public Cluster(DistanceMethod<T> distanceMethod) {
		memberDataSet = new HashSet<T>();
		this.distanceMethod = distanceMethod;
	}
	
	/**
	 * コンストラクタ
	 * 
	 * 最初から１つのデータを格納するパターン
	 * 
	 * @param data
	 * @param distanceMethod
	 */
	public Cluster(T data, DistanceMethod<T> distanceMethod) {
		memberDataSet = new HashSet<T>();
		memberDataSet.add(data);
		this.distanceMethod = distanceMethod;
	}
	
	/**
	 * 他のClusterとマージしたデータを返す
	 * 
	 * @param cluster
	 */
	public Cluster<T> marge(Cluster<T> cluster) {
		// The merged cluster takes this cluster's DistanceMethod and starts with an uncomputed
		// clusterSize. Neither input is changed, and items held by both appear once in the union.
		Cluster<T> newCluster = new Cluster<T>(distanceMethod);
		newCluster.memberDataSet.addAll(memberDataSet);
		newCluster.memberDataSet.addAll(cluster.memberDataSet);
		return newCluster;
	}
	
	/**
	 * 格納しているデータを返す。内部のデータを直接変更できてしまい危険
	 * 
	 * @return
	 */
	public Set<T> getMemberDataSet() {
		return memberDataSet;	
	}
	
	/**
	 * サイズを返す
	 * @return
	 */
	public int size() {
		return memberDataSet.size();
	}
	
	/**
	 * クラスタ内のデータ間の最大距離を返す
	 * 
	 * @return
	 */
	public double clusterSize() {
		// A negative value marks the size as not yet computed, so the loop over all ordered pairs
		// runs only on the first call. A one-member cluster yields 0, and members whose pairwise
		// distances are 1, 2 and 3 yield 3.
		if (clusterSize < 0) {
			clusterSize = 0;
			for (T data1 : memberDataSet) {
				for (T data2 : memberDataSet) {
					if (data1 == data2)
						continue;
					clusterSize = Math.max(clusterSize, distanceMethod.distance(data1, data2));
				}
			}
		}
		return clusterSize;
	}
	
	/**
	 * 重心を取得
	 */
	public T getCentroid() {
		return distanceMethod.getCentroid(this);
	}
	
	
	/**
	 * 重心から最も近いデータを返す
	 * 
	 * @return
	 */
	public T getCenterData() {
		double minDis = Double.MAX_VALUE;
		T closingData = null;
		T centroid = getCentroid();
		for (T t : memberDataSet) {
			double dis = distanceMethod.distance(t, centroid);
			// The strict comparison keeps the first member met in iteration order when two members
			// are equally close to the centroid.
			if (dis < minDis) {
				minDis = dis;
				closingData = t;
			}
		}
		return closingData;
	}
	
	public DistanceMethod<T> getDistanceMethod() {
		return distanceMethod;
	}
	
	public Iterator<T> iterator() {
		return new ClusterIterator();
	}
	
	class ClusterIterator implements Iterator<T> {
		Iterator<T> it;
		
		public ClusterIterator() {
			it = memberDataSet.iterator();
		}
		
		public boolean hasNext() {
			return it.hasNext();
		}
		
		public T next() {
			return it.next();
		}
		
		/**
		 * Removal is refused, so iterating over a cluster cannot change its members.
		 */
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * This method returns {@code ClassName(size)}
	 * 
	 * @return
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + size() + ")";
	}
}
