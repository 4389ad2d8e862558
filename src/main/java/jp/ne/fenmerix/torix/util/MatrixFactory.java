/*
 * Builds a tab-separated table from titled maps: titles become columns in the order they were
 * added, and the sorted union of all map keys becomes the rows.
 */
package jp.ne.fenmerix.torix.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

public class MatrixFactory {

	public static void main(String[] args) {
	}

	Map<String, Map<? extends Object, ? extends Object>> dataMap = new LinkedHashMap<String, Map<? extends Object, ? extends Object>>();
	String splitter = "\t";
	public void add(String title, Map<? extends Object, ? extends Object> map ){
		dataMap.put(title, map);
	}
	@Override
	public String toString(){
		// TreeSet needs every key across all maps to be mutually comparable.
		TreeSet<Object> keySet = new TreeSet<Object>();
		for (Map<? extends Object, ? extends Object> m : dataMap.values()) {
			keySet.addAll(m.keySet());
		}
		StringBuffer buf = new StringBuffer();
		// The header line starts with a tab so the titles line up after the row-key column.
		for (String t : dataMap.keySet()) {
			buf.append(splitter+t);
		}
		buf.append("\n");
		// Every cell ends with a tab; for A={x=1} and B={x=2,y=3} the rows read x|1|2| and y||3|,
		// with | standing for a tab.
		for (Object k : keySet) {
			buf.append(k+splitter);
			for (String t : dataMap.keySet()) {
				if(dataMap.get(t).containsKey(k)){
					buf.append(dataMap.get(t).get(k)+splitter);
				}else{
					buf.append(splitter);
				}
			}
			buf.append("\n");
		}
		return buf.toString();

	}

	public static String toString(Map dataMap){
		MatrixFactory mf = new MatrixFactory();
		// The values of the raw map passed in must themselves be maps.
		mf.dataMap = dataMap;
		return mf.toString();

	}
}
