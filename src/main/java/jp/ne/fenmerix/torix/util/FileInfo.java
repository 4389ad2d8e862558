/*
 * Mutable start offset and byte length of one area, Serializable so it can be written with
 * standard serialization.
 */
package jp.ne.fenmerix.torix.util;

import java.io.Serializable;

/**
 * Place of one stored value or blank area in the file: from startPoint, size bytes long.
 */
class FileInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private long startPoint;
	private long size;

	FileInfo(long startPoint, long size) {
		this.startPoint = startPoint;
		this.size = size;
	}

	long getStartPoint() {
		return startPoint;
	}

	void setStartPoint(long startPoint) {
		this.startPoint = startPoint;
	}

	long getSize() {
		return size;
	}

	void setSize(long size) {
		this.size = size;
	}

	/**
	 * The last byte of the area; the next area begins one past it.
	 */
	long getLastPoint() {
		// Start 10 and size 5 give 14, and toString gives 10-14(5); a size of 0 gives start - 1.
		return startPoint + size - 1;
	}

	@Override
	public String toString() {
		return startPoint + "-" + getLastPoint() + "(" + size + ")";
	}
}
