/*
 * Implements Map on top of one file. Each value is Java-serialized and written at a byte range
 * (FileInfo) recorded in a Header. The header is itself serialized at offset 0, after a 4-byte
 * length. The header holds the key-to-range table, a set of free ("blank") ranges, the end of the
 * data and the space reserved for the header. put reuses a free range, appends at the end, or
 * rewrites in place when the new bytes fit, and changes are followed by saveHeader, which enlarges
 * the header area when needed. Every I/O helper opens the file anew, and writes run under a
 * FileChannel lock.
 */
package jp.ne.fenmerix.torix.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class FileMap<K, V> implements Map<K, V> {
	/**
	 * Path of the backing file, reopened by each read and write.
	 */
	String dbName;

	/**
	 * In-memory header; the on-disk copy only changes when saveHeader runs.
	 */
	Header header;

	/**
	 * 1024 bytes reserved for the header unless told otherwise.
	 */
	public static final long DEFAULT_HEADER_CAPACITY = 1 << 10;

	public FileMap(String dbName) throws IOException {
		initialize(dbName, DEFAULT_HEADER_CAPACITY, true);
	}

	public FileMap(String dbName, long headerCapacity) throws IOException {
		initialize(dbName, headerCapacity, true);
	}

	public FileMap(String dbName, long headerCapacity, long capacity) throws IOException {
		initialize(dbName, headerCapacity, true);
		setCapacity(capacity);
	}

	private FileMap(String dbName, long headerCapacity, boolean create) throws IOException {
		initialize(dbName, headerCapacity, create);
	}

	/**
	 * Returns false only when no header could be read and create is false. A file whose length
	 * prefix does not fit makes readHeader throw NotDBException instead.
	 */
	private boolean initialize(String dbName, long headerCapacity, boolean create) throws IOException {
		this.dbName = dbName;
		header = readHeader();
		if (header != null) {
			return true;
		} else {
			if (create) {
				header = new Header(headerCapacity);
				File dbFile = new File(dbName);
				File dir = dbFile.getParentFile();
				if (dir != null) {
					// Parent directories must exist before saveHeader opens the file for writing.
					dir.mkdirs();
				}
				saveHeader();
				return true;
			} else {
				return false;
			}
		}
	}

	private Map<Object, FileInfo> getFileTable() {
		return header.getFileTable();
	}

	private Set<FileInfo> getBlankArea() {
		return header.getBlankAreaSet();
	}

	/* Map Interface methods */
	public int size() {
		return getFileTable().size();
	}

	public boolean isEmpty() {
		return getFileTable().isEmpty();
	}

	public boolean containsKey(Object key) {
		return getFileTable().containsKey(key);
	}

	/**
	 * An absent key gives null. I/O errors surface as the unchecked FileHashMapException.
	 */
	public V get(Object key) {
		try {
			FileInfo fileInfo = getFileTable().get(key);
			if (fileInfo == null)
				return null;
			return toObject(readData(fileInfo));
		} catch (IOException e) {
			throw new FileHashMapException();
		}
	}

	public V put(K key, V value) {
		try {
			V retObj = null;
			byte[] byteArray = toByte(value);
			FileInfo fileInfo = getFileTable().get(key);
			if (fileInfo == null) {
				add(key, byteArray);
			} else {
				// The old value is read before it is overwritten so it can be returned.
				retObj = get(key);
				// Example: an entry holding 100 bytes. An 80-byte value is rewritten in place and
				// its last 20 bytes become blank. A 120-byte value is moved, freeing the old 100
				// bytes.
				if (fileInfo.getSize() < byteArray.length) {
					move(key, byteArray);
				} else {
					renew(key, byteArray);
				}
			}
			return retObj;
		} catch (IOException e) {
			throw new FileHashMapException();
		}
	}

	/**
	 * The freed range only joins the blank set, so the file keeps its length until pack or clear.
	 */
	public V remove(Object key) {
		try {
			V retObj = get(key);
			FileInfo blankArea = header.getFileTable().remove(key);
			if (blankArea != null) {
				header.addBlankArea(blankArea);
			}
			saveHeader();
			return retObj;
		} catch (IOException e) {
			throw new FileHashMapException();
		}
	}

	public void clear() {
		try {
			// Keeps the header capacity but drops every entry and blank range, then truncates the
			// file to the new header's end point.
			header = new Header(header.getCapacity());
			saveHeader();
			setLength(header.getLastPoint());
		} catch (IOException e) {
			throw new FileHashMapException();
		}
	}

	public Set<K> keySet() {
		// Returns a copy, so changing it does not change the map.
		return new HashSet<K>((Set<K>) header.getFileTable().keySet());
	}

	public boolean containsValue(Object value) {
		throw new UnsupportedOperationException();
	}

	public void putAll(Map t) {
		for (Object entry : t.entrySet()) {
			put((K) ((Entry) entry).getKey(), (V) ((Entry) entry).getValue());
		}
	}

	public Collection<V> values() {
		Collection<V> values = new HashSet<V>();
		for (Object key : getFileTable().keySet()) {
			values.add(get(key));
		}
		return values;
	}

	public Set entrySet() {
		throw new UnsupportedOperationException();
	}

	/* Information of FileHashMap */
	public long getHeaderSize() {
		return toByte(header).length;
	}

	public long getHeaderCapacity() {
		return header.getCapacity();
	}

	/**
	 * Returns false when asked to shrink to or below the current serialized header size.
	 */
	public boolean setHeaderCapacity(long capacity) throws IOException {
		if (changeHeaderCapacity(capacity)) {
			saveHeader();
			return true;
		} else {
			return false;
		}
	}

	public Calendar getCreateDate() {
		return header.getCreateDate();
	}

	/**
	 * Level 1 drops blank ranges at the end of the file, level 2 first merges touching blanks, and
	 * level 3 slides every entry down over the gaps. Every level then saves the header and
	 * truncates the file to the data end.
	 */
	public void pack(int level) throws IOException {
		if (1 <= level && level <= 3) {
			switch (level) {
				// No break, so it falls into case 1 and a trailing range produced by merging is
				// then dropped.
				case 2: {
					joinBlankArea();
				}
				case 1: {
					deleteLastBlankArea();
					break;
				}
				case 3: {
					deleteBlank();
					break;
				}
				default:
					break;
			}
			saveHeader();
			setLength(header.getLastPoint());
		} else {
			throw new IllegalArgumentException("level must be 1 < level <3");
		}
	}

	/**
	 * Builds a text listing of entries and blank ranges in file order, adding the key's class and
	 * value for occupied ranges. It uses a table from FileInfo back to key.
	 */
	private String fileInformation() {
		StringBuffer strBuffer = new StringBuffer();
		TreeSet<FileInfo> fileInfoSet = new TreeSet<FileInfo>(new PositionComparator());
		Map<Object, FileInfo> fileTable = getFileTable();
		Map inverseTable = new HashMap();
		for (Object key : fileTable.keySet()) {
			inverseTable.put(fileTable.get(key), key);
		}
		fileInfoSet.addAll(fileTable.values());
		fileInfoSet.addAll(getBlankArea());
		for (FileInfo info : fileInfoSet) {
			strBuffer.append(info.toString());
			if (fileTable.containsValue(info)) {
				Object key = inverseTable.get(info);
				strBuffer.append("\t");
				strBuffer.append(key.getClass().getSimpleName());
				strBuffer.append("[");
				strBuffer.append(key);
				strBuffer.append("]");
			}
			strBuffer.append("\n");
		}
		return strBuffer.toString();
	}

	/**
	 * Works on a position-ordered copy. A blank that starts right after the previous one's last
	 * byte is absorbed into it, and previous is not advanced after a merge. Example: [100..149],
	 * [150..179] and [180..189] become one range of 90 bytes starting at 100.
	 */
	private void joinBlankArea() {
		TreeSet<FileInfo> tmpBlankAreaSet = new TreeSet<FileInfo>(new PositionComparator());
		tmpBlankAreaSet.addAll(getBlankArea());
		FileInfo previousBlankArea = null;
		Iterator<FileInfo> it = tmpBlankAreaSet.iterator();
		while (it.hasNext()) {
			FileInfo blankArea = it.next();
			if (previousBlankArea == null) {
				previousBlankArea = blankArea;
				continue;
			} else if (previousBlankArea.getLastPoint() + 1 == blankArea.getStartPoint()) {
				join(previousBlankArea, blankArea);
				it.remove();
				continue;
			} else {
				previousBlankArea = blankArea;
			}
		}
		getBlankArea().clear();
		getBlankArea().addAll(tmpBlankAreaSet);
	}

	// BlankAreaが連続かをチェックする点を排除したため、Publicとして使用不可
	private void join(FileInfo previousBlankArea, FileInfo blankArea) {
		// The start stays put, so the first range now covers both.
		previousBlankArea.setSize(previousBlankArea.getSize() + blankArea.getSize());
	}

	/**
	 * Each pass removes one blank ending just before the data end and pulls the end back by its
	 * size. It then rescans, because the set's order is not positional. Example: end 1000 with
	 * blanks [900..999] and [800..899] leaves the end at 800.
	 */
	private void deleteLastBlankArea() {
		boolean isRemoved = false;
		do {
			isRemoved = false;
			for (Iterator<FileInfo> it = getBlankArea().iterator(); it.hasNext();) {
				FileInfo blank = it.next();
				if (blank.getLastPoint() + 1 == header.getLastPoint()) {
					it.remove();
					header.addLastPoint(-blank.getSize());
					isRemoved = true;
					break;
				}
			}
		} while (isRemoved);
	}

	private void deleteBlank() throws IOException {
		Map inverseTable = new HashMap();
		for (Object key : getFileTable().keySet()) {
			inverseTable.put(getFileTable().get(key), key);
		}
		TreeSet<FileInfo> fileInfoSet = new TreeSet<FileInfo>(new PositionComparator());
		fileInfoSet.addAll(getFileTable().values());
		FileInfo previousFileInfo = null;
		// In ascending order each entry moves to an earlier or equal offset, and its bytes are
		// read whole before writing, so no data still to be moved is overwritten. The first entry
		// stays where it is.
		for (FileInfo fileInfo : fileInfoSet) {
			if (previousFileInfo != null) {
				byte[] byteArray = readData(fileInfo);
				fileInfo.setStartPoint(previousFileInfo.getLastPoint() + 1);
				writeData(byteArray, fileInfo);
			}
			previousFileInfo = fileInfo;
		}
		// For an empty map the end point is left unchanged.
		if (previousFileInfo != null) {
			header.setLastPoint(previousFileInfo.getLastPoint() + 1);
		}
		getBlankArea().clear();
	}

	/**
	 * Capacity counts bytes after the header's start point. Returns false if the resulting length
	 * would cut below the data end, or on I/O failure.
	 */
	public boolean setCapacity(long capacity) {
		try {
			return setLength(capacity + header.getStartPoint());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * -1 signals an I/O error.
	 */
	public long getCapacity() {
		try {
			return getLength() - header.getStartPoint();
		} catch (IOException e) {
			return -1;
		}
	}

	private void move(Object key, byte[] byteArray) throws IOException {
		FileInfo oldFileInfo = getFileTable().get(key);
		// The old range is freed before add places the larger bytes, and add overwrites the key's
		// table entry.
		header.addBlankArea(oldFileInfo);
		add(key, byteArray);
	}

	/**
	 * Example: a free range [200..299] and 60 bytes gives the entry [200..259]; the 40-byte rest
	 * [260..299] goes back to the blank set. With no suitable free range the bytes are appended at
	 * the data end, and the end advances by their length.
	 */
	private void add(Object key, byte[] byteArray) throws IOException {
		long size = byteArray.length;
		FileInfo blankArea = header.getBlankArea(size);
		FileInfo fileInfo = null;
		if (blankArea != null) {
			fileInfo = new FileInfo(blankArea.getStartPoint(), size);
			blankArea = new FileInfo(fileInfo.getLastPoint() + 1, blankArea.getSize() - size);
			if (blankArea.getSize() > 0) {
				header.addBlankArea(blankArea);
			}
		} else {
			fileInfo = new FileInfo(header.getLastPoint(), size);
			header.addLastPoint(byteArray.length);
		}
		header.getFileTable().put(key, fileInfo);
		// The data is written before the header is saved, so the header on disk refers to the new
		// range only after its bytes are in place.
		writeData(byteArray, fileInfo);
		saveHeader();
	}

	private void renew(Object key, byte[] byteArray) throws IOException {
		FileInfo fileInfo = getFileTable().get(key);
		long size = fileInfo.getSize();
		fileInfo.setSize(byteArray.length);
		// Example: shrinking from 100 to 70 bytes leaves a 30-byte blank right after the entry's
		// new last byte.
		FileInfo blank = new FileInfo(fileInfo.getLastPoint() + 1, size - byteArray.length);
		if (blank.getSize() > 0) {
			header.addBlankArea(blank);
		}
		try {
			saveHeader();
			writeData(byteArray, fileInfo);
		} catch (IOException e) {
			fileInfo.setSize(size);
			header.removeBlankArea(blank);
			saveHeader();
			throw e;
		}
	}

	private boolean changeHeaderCapacity(long capacity) throws IOException {
		List<FileInfo> fileInfoList = new ArrayList<FileInfo>(getFileTable().values());
		fileInfoList.addAll(getBlankArea());
		Collections.sort(fileInfoList, new PositionComparator());
		// Shrinking moves nothing and is allowed only while the serialized header is smaller than
		// the new capacity.
		if (capacity < header.getCapacity()) {
			if (getHeaderSize() < capacity) {
				header.setCapacity(capacity);
				return true;
			}
		} else {
			header.setCapacity(capacity);
			// Ranges that start before the new start point would overlap the header. Blank ones
			// are dropped, and entries are copied to the data end. The first range at or past the
			// start ends the loop, and any gap before it becomes blank.
			for (FileInfo fileInfo : fileInfoList) {
				if (fileInfo.getStartPoint() < header.getStartPoint()) {
					if (getBlankArea().contains(fileInfo)) {
						header.removeBlankArea(fileInfo);
					} else {
						byte[] byteArray = readData(fileInfo);
						fileInfo.setStartPoint(header.getLastPoint());
						writeData(byteArray, fileInfo);
						header.addLastPoint(byteArray.length);
					}
				} else {
					FileInfo blank = new FileInfo(header.getStartPoint(), fileInfo.getStartPoint()
							- header.getStartPoint());
					if (blank.getSize() > 0) {
						header.addBlankArea(blank);
					}
					break;
				}
			}
			return true;
		}
		return false;
	}

	private Header readHeader() throws IOException {
		header = null;
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(dbName, "r");
			// The first int is the header's byte length. A missing or too-short file ends in null,
			// which lets initialize create a fresh map.
			int headerSize = raf.readInt();
			// A length that can not fit in the file is no header.
			if (headerSize < 0 || headerSize > raf.length()) {
				throw new IllegalDataException("Header size out of the file");
			}
			byte[] headerByte = new byte[headerSize];
			raf.read(headerByte);
			header = (Header) toObject(headerByte);
			raf.close();
		} catch (FileNotFoundException fe) {
			return null;
		} catch (EOFException e) {
			return null;
		} catch (IllegalDataException e) {
			// Also reached when the header bytes fail to deserialize, since toObject throws
			// IllegalDataException.
			throw new NotDBException(dbName + " is not DataBase file.");
		} finally {
			if (raf != null) {
				raf.close();
			}
		}
		return header;
	}

	private byte[] readData(FileInfo fileInfo) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(dbName, "r");
		// The cast limits a single entry to int range.
		byte[] byteArray = new byte[(int) fileInfo.getSize()];
		raf.seek(fileInfo.getStartPoint());
		raf.read(byteArray);
		raf.close();
		return byteArray;
	}

	private void saveHeader() throws IOException {
		byte[] headerByte = toByte(header);
		// Example: a 1500-byte header with capacity 1024 asks for 3000. Growing can move entries,
		// so the header is serialized again.
		if (headerByte.length > header.getCapacity()) {
			if (!changeHeaderCapacity(headerByte.length * 2)) {
				throw new IOException("Header size becomes to big:" + "you have " + header.getCapacity()
						+ "byte for header, but now, header is " + headerByte.length);
			} else {
				headerByte = toByte(header);
			}
		}
		RandomAccessFile raf = new RandomAccessFile(dbName, "rw");
		FileChannel channel = raf.getChannel();
		FileLock lock = channel.lock();
		// The length prefix tells readHeader how many bytes to use, so older header bytes left
		// beyond it are ignored.
		raf.writeInt(headerByte.length);
		raf.write(headerByte);
		lock.release();
		channel.close();
		raf.close();
	}

	private void writeData(byte[] byteArray, FileInfo fileInfo) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(dbName, "rw");
		FileChannel channel = raf.getChannel();
		FileLock lock = channel.lock();
		ByteBuffer bb = ByteBuffer.wrap(byteArray);
		channel.write(bb, fileInfo.getStartPoint());
		lock.release();
		channel.close();
		raf.close();
	}

	private boolean setLength(long size) throws IOException {
		// Refuses to cut off stored data.
		if (size < header.getLastPoint())
			return false;
		RandomAccessFile raf = new RandomAccessFile(dbName, "rw");
		FileChannel channel = raf.getChannel();
		FileLock lock = channel.lock();
		raf.setLength(size);
		lock.release();
		channel.close();
		raf.close();
		return true;
	}

	private long getLength() throws IOException {
		// Mode "rw" creates the file if it is absent.
		RandomAccessFile raf = new RandomAccessFile(dbName, "rw");
		FileChannel channel = raf.getChannel();
		FileLock lock = channel.lock();
		long l = raf.length();
		lock.release();
		channel.close();
		raf.close();
		return l;
	}

	private V toObject(byte[] byteObj) {
		V object = null;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(byteObj);
			ObjectInputStream ois = new ObjectInputStream(bais);
			object = (V) ois.readObject();
			ois.close();
			bais.close();
		} catch (ClassNotFoundException e) {
			// Both failures become IllegalDataException, which readHeader reports as
			// NotDBException.
			throw new IllegalDataException(e);
		} catch (IOException e) {
			throw new IllegalDataException("Can not convert Object from DataBase");
		}
		return object;
	}

	private byte[] toByte(Object object) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] byteObj = null;
		try {
			// A fresh stream per call makes each value's bytes self-contained, so any range can be
			// read back on its own.
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.reset();
			oos.writeObject(object);
			oos.flush();
			byteObj = baos.toByteArray();
			oos.close();
			baos.close();
		} catch (IOException e) {
			throw new IllegalDataException(e);
		}
		return byteObj;
	}
}
