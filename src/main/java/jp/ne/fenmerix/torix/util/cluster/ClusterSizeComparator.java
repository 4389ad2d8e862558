/*
 * Orders clusters largest first. Distinct clusters of equal size are ordered by hashCode
 * difference and never compare as 0, so a sorted set keeps them all.
 */
package jp.ne.fenmerix.torix.util.cluster;

import java.util.Comparator;

/**
 * クラスタの大きさを比較するクラス。
 * 
 */
public class ClusterSizeComparator<T> implements Comparator<Cluster<T>> {
	public int compare(Cluster<T> o1, Cluster<T> o2) {
		if(o1.equals(o2))
			return 0;
		// sizeが大きいほうを先に並べる
		if(o1.size() < o2.size())
			return 1;
		else if(o1.size() > o2.size())
			return -1;
		else { // sizeが同じ
			// hashCodeで比較する
			int h = o2.hashCode() - o1.hashCode();
			return h != 0 ? h : 1; // 異なるクラスタでは0を返さない
		}
	}
}
