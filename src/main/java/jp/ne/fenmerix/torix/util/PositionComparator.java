/*
 * Orders FileInfo entries by start point; only the very same instance compares equal, so distinct
 * entries never collapse into one in a sorted set.
 */
package jp.ne.fenmerix.torix.util;

import java.io.Serializable;
import java.util.Comparator;

class PositionComparator implements Comparator<FileInfo>,Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(FileInfo o1, FileInfo o2) {
		if(o1 == o2) return 0;
		return o1.getStartPoint()>o2.getStartPoint() ? 1:-1;
	}
}
