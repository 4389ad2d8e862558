package jp.ne.fenmerix.torix.util.cluster;

/**
 * <PRE>
 * 説明 : 
 *  
 * 使用上の注意 : なし
 * </PRE>
 *
 */
public interface DistanceMethod<T> {
	/**
	 * ２つのデータの距離を返す
	 * 
	 * @param t1
	 * @param t2
	 * @return
	 */
	public double distance(T t1, T t2);
	
	/**
	 * Returns the linkage distance between two clusters.
	 */
	public double distance(Cluster<T> c1, Cluster<T> c2);
	
	/**
	 * The centroid may not be a member. getCenterData maps it back to one.
	 */
	public T getCentroid(Cluster<T> cluster);
}
