/*
 * Ranks free areas by size, then by start point; only the same instance compares equal, so
 * equal-looking areas never merge in a sorted set.
 */
package jp.ne.fenmerix.torix.util;

import java.io.Serializable;
import java.util.Comparator;

class SizeComparator implements Comparator<FileInfo>,Serializable {
	private static final long serialVersionUID = 1L;
	@Override
	public int compare(FileInfo o1, FileInfo o2) {
		if(o1 == o2) return 0;
		if(o1.getSize()!=o2.getSize()){
			return o1.getSize()>o2.getSize() ? 1:-1;
		}else{
			return o1.getStartPoint()>o2.getStartPoint() ? 1:-1;
		}
	}
}
