package jp.ne.fenmerix.torix.util.task;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Class for serializing object.
 * 
 *
 * @param <T> Type of object sending by file.
 */
public class ObjectFile<T> {
	File targetFile;
	
	/**
	 * Create instance.
	 * 
	 * @param fileName File name for serialize
	 */
	public ObjectFile(String fileName) {
		targetFile = new File(fileName);
	}
	
	/**
	 * Create instance.
	 * 
	 * @param targetFile File for serialize
	 */
	public ObjectFile(File targetFile) {
		this.targetFile = targetFile;
	}
	
	/**
	 * Write object.
	 * 
	 * @param item Object for serialize
	 * @throws IOException
	 */
	public void write(T item) throws IOException {
		// A null item only creates the file and writes no bytes, so read() takes the zero length
		// as null.
		if(item == null) {
			targetFile.createNewFile();
			return;
		}
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(targetFile));
			oos.writeObject(item);
			oos.flush();
		} finally {
			if(oos != null) {
				oos.close();
			}
		}
	}
	
	/**
	 * Read object.
	 * 
	 * @return deserialized object
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public T read() throws IOException, ClassNotFoundException, Exception {
		// A missing or empty file reads as null, since length() is 0 for both.
		if(targetFile.length() == 0) {
			return null;
		}
		ObjectInputStream ois = null;
		FileInputStream fis = new FileInputStream(targetFile);
		try {
			ois = new ObjectInputStream(fis);
			try{
				Object obj = ois.readObject();
				// A serialized Exception is thrown instead of returned, so a failure the child
				// wrote arrives as a thrown exception.
				if(obj instanceof Exception) {
					throw (Exception)obj;
				}
				 return (T)obj;
			} catch (ClassCastException e) {
				throw e;
			}
		} finally {
			if(ois != null) {
				ois.close();
			}
			fis.close();
		}
	}
}
