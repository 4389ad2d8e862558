/*
 * Keeps the space bookkeeping for a storage area: a table from keys to FileInfo entries, a pool of
 * free areas ordered by SizeComparator, and a running end position that callers advance with
 * addLastPoint. getBlankArea takes a free area out of the pool and addBlankArea puts one back.
 * setCapacity puts the data start 33 past the capacity and raises lastPoint to at least that
 * start. Every field type, including the comparator, is serializable, so the whole header can be
 * serialized.
 */
package jp.ne.fenmerix.torix.util;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

class Header implements Serializable {
	private static final long serialVersionUID = 1L;

	private Map<Object, FileInfo> fileTable;
	private TreeSet<FileInfo> blankAreaSet;
	private long lastPoint = 0;
	private long capacity = 0;
	private long startPoint = 0;
	private Calendar createDate = null;
	
	Header(long capacity){
		this.createDate = Calendar.getInstance();
		fileTable = new HashMap<Object,FileInfo>();
		blankAreaSet = new TreeSet<FileInfo>(new SizeComparator());
		setCapacity(capacity);
	}

	/**
	 * TreeSet removal goes through SizeComparator, which reports equality only for the same
	 * instance, so only that exact object is removed.
	 */
	public void removeBlankArea(FileInfo blank){
		blankAreaSet.remove(blank);
	}

	public void setCapacity(long capacity){
		this.capacity = capacity;
		// Data starts 33 beyond capacity; for a capacity of 100, startPoint becomes 133.
		startPoint = capacity + 32 + 1;
		// lastPoint is only ever raised here, so lowering the capacity keeps positions already
		// handed out.
		if(lastPoint < startPoint){
			lastPoint = startPoint;
		}
	}

	public long getCapacity(){
		return capacity;
	}

	public long getStartPoint(){
		return startPoint;
	}

	public void addLastPoint(long size){
		lastPoint +=size;
	}

	long getLastPoint() {
		return lastPoint;
	}

	void setLastPoint(long lp) {
		this.lastPoint = lp;
	}
	Map<Object, FileInfo> getFileTable() {
		return fileTable;
	}

	public TreeSet<FileInfo> getBlankAreaSet() {
		return blankAreaSet;
	}
	/**
	 * Builds a probe from 0 and the requested size and takes the first free area that the size
	 * ordering ranks at or above it, removing it from the pool; returns null when none qualifies.
	 */
	FileInfo getBlankArea(long size) {
		Iterator<FileInfo> it = blankAreaSet
				.tailSet(new FileInfo(0,size)).iterator();
		if(it.hasNext()){
			FileInfo blankArea = it.next();
			blankAreaSet.remove(blankArea);
			return blankArea;
		}
		return null;
	}
	void addBlankArea(FileInfo fileInfo) {
		// Areas of zero or negative size are dropped and never enter the pool.
		if(fileInfo.getSize()>0){
			blankAreaSet.add(fileInfo);
		}

	}
	Calendar getCreateDate() {
		return createDate;
	}

}
