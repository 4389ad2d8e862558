/*
 * Appends text to one log file. Constructing a Logger creates the file's parent directories and
 * deletes any existing file of that name, so each Logger starts from an empty log. Each setLog
 * call opens the file in append mode with the chosen encoding, writes the text exactly as given
 * with no newline added, and closes it again; IO failures are printed, not thrown.
 */
package jp.ne.fenmerix.torix.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class Logger {

	private String fileName;
	private String encode;
	public Logger(String fileName) {
		this.fileName = fileName;
		// Charset name used when no encoding is given.
		encode = "UTF8";
		File file = new File(fileName);
		String logDirectoryString = file.getParent();
		if (logDirectoryString != null) {
			File logDirectory = new File(logDirectoryString);
			if(!logDirectory.exists()) logDirectory.mkdirs();
		}
		if(file.exists()) file.delete();
	}
	public Logger(String fileName, String encode) {
		this.fileName = fileName;
		this.encode = encode;
		File file = new File(this.fileName);
		String logDirectoryString = file.getParent();
		if (logDirectoryString != null) {
			File logDirectory = new File(logDirectoryString);
			if(!logDirectory.exists()) logDirectory.mkdirs();
		}
		if(file.exists()) file.delete();
	}

	public void setLog(String log){
		try (BufferedWriter bw = new BufferedWriter( new OutputStreamWriter
					( new FileOutputStream( fileName , true ),encode))) {

			bw.write(log);

		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	public void setLog(Object log){
		try (BufferedWriter bw = new BufferedWriter( new OutputStreamWriter
					( new FileOutputStream( fileName , true ),encode))) {

			bw.write(log.toString());

		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
