/*
 * Measures Euclidean distance between double[] vectors and memoises each pair in weak maps.
 * Cluster distance is the nearest pair of members, and the centroid is the per-coordinate mean.
 * Static helpers scale each column of a data list by its standard deviation and scale a vector
 * back.
 */
package jp.ne.fenmerix.torix.util.cluster;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import jp.ne.fenmerix.torix.util.math.Maths;

/**
 * <PRE>
 * 説明 : D個のデータを要素とするベクトルの距離を算出する。
 * 
 *  
 * 使用上の注意 : なし
 * </PRE>
 *
 */
public class DoubleArrayDistanceMethod implements DistanceMethod<double[]> {
	/**
	 * すでにオブジェクト同士の計算が行われた場合のキャッシュ用map
	 * WeakHashMapを利用しているのでメモリ解放されたものは自動的に削除される
	 */
	Map<double[], Map<double[], Double>> dataDistanceMap = new WeakHashMap<double[], Map<double[], Double>>();
	
	Map<Cluster<double[]>, Map<Cluster<double[]>, Double>> clusterDistanceMap 
	= new WeakHashMap<Cluster<double[]>, Map<Cluster<double[]>, Double>>();
	
	Map<double[], Double> averageMap = new WeakHashMap<double[], Double>();
	
	/**
	 * 
	 * @param o1 Array１
	 * @param o2 Array2
	 * @return ユークリッド距離
	 */
	public double distance(double[] o1, double[] o2) {
		// Arrays use identity equals and hashCode, so the cache matches the same array object, not
		// equal contents. Each array gets its own inner map of partners.
		if(!dataDistanceMap.containsKey(o1))
			dataDistanceMap.put(o1, new WeakHashMap<double[], Double>());
			
		if(!dataDistanceMap.containsKey(o2))
			dataDistanceMap.put(o2, new WeakHashMap<double[], Double>());
			
			
		if(!dataDistanceMap.get(o1).containsKey(o2)) {
			// The length check runs only on a cache miss, before anything is stored.
			if (o1.length != o2.length)
				throw new IllegalArgumentException("Length of ary o1, o2 must be same.");
			
			double[] dis = new double[o1.length];
			for (int i = 0; i < o1.length; i++) {
				dis[i] = o1[i] - o2[i];
			}
			
			double value = 0;
			for (int i = 0; i < dis.length; i++)
				value += dis[i] * dis[i];
			// For (0,0) and (3,4) the squared differences sum to 25, giving 5.
			value = Math.sqrt(value);
			
			if (Double.isNaN(value))
				throw new IllegalStateException("Cluster data contains Nan");
			
			// Storing both directions lets a later call with the arguments swapped hit the cache.
			dataDistanceMap.get(o1).put(o2, value);
			dataDistanceMap.get(o2).put(o1, value);
		}
		return dataDistanceMap.get(o1).get(o2);
	}
	
	/**
	 * 最短距離
	 */
	public double distance(Cluster<double[]> c1, Cluster<double[]> c2) {
		double nearestDistance = Double.MAX_VALUE;
		for (double[] d1 : c1)
			for (double[] d2 : c2) {
				// Skipping the same array object stops a shared member from forcing a distance of
				// 0. If no pair remains, Double.MAX_VALUE is returned.
				if (d1 == d2)
					continue;
				nearestDistance = Math.min(nearestDistance, distance(d1, d2));
			}
		return nearestDistance;
	}
	
	public double distance(Cluster<double[]> cluster, double[] ary) {
		return distance(cluster.getCentroid(), ary);
	}
	
	/**
	 * 重心を取得
	 */
	public double[] getCentroid(Cluster<double[]> cluster) {
		Set<double[]> set = cluster.getMemberDataSet();
		// The dimension comes from the first member, so an empty cluster makes iterator().next()
		// throw NoSuchElementException. For members (1,2) and (3,6) the result is (2,4).
		double[] centroid = new double[set.iterator().next().length];
		
		for (double[] ary : set) {
			for (int i = 0; i < centroid.length; i++)
				centroid[i] += ary[i];
		}
		for (int i = 0; i < centroid.length; i++)
			centroid[i] /= set.size();
		
		return centroid;
	}
	
	/**
	 * 定常化
	 * 
	 * @param paramList
	 * @return
	 */
	public static List<double[]> normalization(List<double[]> paramList) {
		if (paramList.isEmpty())
			return paramList;
		
		double[] stdevAry = getStdev(paramList);
		
		List<double[]> resultList = new ArrayList<double[]>();
		for (double[] param : paramList) {
			double[] result = new double[param.length];
			for (int j = 0; j < result.length; j++) {
				// Each value is divided by its column's standard deviation, with no mean
				// subtracted. A column with zero deviation becomes all zeros, and a column with
				// deviation 2 maps 6 to 3.
				if (stdevAry[j] != 0)
					result[j] = param[j] / stdevAry[j];
				else
					result[j] = 0;
			}
			resultList.add(result);
		}
		return resultList;
	}
	
	/**
	 * 逆定常化
	 * 
	 * @param target
	 * @param paramList
	 * @return
	 */
	public static double[] turnback(double[] target, List<double[]> paramList) {
		// The deviations are recomputed from paramList, so it must be the same unscaled list given
		// to normalization for 3 to map back to 6.
		double[] stdevAry = getStdev(paramList);
		double[] result = new double[target.length];
		for (int j = 0; j < target.length; j++) {
			if (stdevAry[j] != 0)
				result[j] = (target[j] * stdevAry[j]);
			else
				result[j] = 0;
		}
		return result;
	}
	
	public static double[] getStdev(List<double[]> paramList) {
		// The column count comes from the first entry, so an empty list fails here.
		double[] tmp = paramList.get(0);
		List<List<Double>> stdevMatrix = new ArrayList<List<Double>>();
		for (int i = 0; i < tmp.length; i++)
			stdevMatrix.add(new ArrayList<Double>());
		for (double[] param : paramList) {
			for (int i = 0; i < param.length; i++)
				stdevMatrix.get(i).add(param[i]);
		}
		double[] stdevAry = new double[tmp.length];
		for (int i = 0; i < stdevAry.length; i++) {
			stdevAry[i] = Maths.getStandardDeviation(stdevMatrix.get(i));
		}
		return stdevAry;
	}
}
