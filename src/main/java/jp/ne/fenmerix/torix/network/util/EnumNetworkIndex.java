package jp.ne.fenmerix.torix.network.util;

/**
 * Network property enumeration.
 *
 */
public enum EnumNetworkIndex{
	NodeNum, LinkNum, LargestComponentNodeNum, LargestComponentLinkNum, AveragePath, ClusterValue, Assortativity, R2, DegreePowerIndex, MeanDegree, MaxDegree, DegreeZeroRate;

	/**
	 * static header String
	 * @return names of all indexes, each followed by a comma
	 */
	public static String	getHeaderString() {
		// Column order follows the declaration order, and the string ends with a trailing comma
		// after DegreeZeroRate.
		StringBuffer buf = new StringBuffer();
		for(EnumNetworkIndex idx:values()){
			buf.append(idx+",");
		}
		return buf.toString();
	}
}
