/*
 * Drives an external MeCab process over its standard streams. Each call writes one line of text,
 * then reads output lines until the EOS line that ends that sentence, so requests go strictly one
 * at a time and must not interleave. toWord returns surface forms, toNoun keeps filtered nouns,
 * and toLine returns raw output lines. Multi-line input is split and sent line by line, and a
 * failed write restarts the process once before giving up with MecabException.
 */
package jp.ne.fenmerix.torix.util.nlp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import jp.ne.fenmerix.torix.util.Counter;

public class MecabRunner {
	/**
	 * Maximum characters per line; a line of exactly 2000 is accepted, and longer ones throw
	 * MecabException.
	 */
	public static final int ENABLE_LENGTH = 2000;
	
	String mecabPath;
	
	/**
	 * Set by open and cleared by close; call open again before reusing a closed runner.
	 */
	private Process process;
	
	
	/**
	 * Counts words across every non-blank line of a data file and prints each word with its count;
	 * a line that raises ArrayIndexOutOfBoundsException is skipped.
	 */
	public static void main(String[] args){

		BufferedReader br;
		try {
			MecabRunner runner = new MecabRunner("C:/usr/MeCab/bin/Mecab.exe");
			br = new BufferedReader(new FileReader("data/sen.dat"));

			String line;
			int count = 0;
			String content;

			Counter<String> counter = new Counter<String>();
			
			while((line = br.readLine()) != null) {
				try {


					content = line.trim();

					if(content.isEmpty()){
						continue;
					}

					for ( String word : runner.toWord(content)) {
						counter.add(word,1);
					}

					System.out.println(count++);
				} catch (ArrayIndexOutOfBoundsException e) {
				}
			}
			br.close();
			
			runner.close();
			
			
			for (String word : counter.keySet()){
				System.out.println(word+"\t"+counter.get(word));
			}
			

		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	public MecabRunner(String mecabPath) throws IOException{
		this.mecabPath = mecabPath;
		
		open();
	}

	/**
	 * Destroys any running process first, so calling open twice leaves only one child.
	 */
	public void open() throws IOException {
		if ( process != null ){
			close();
		}

		final Runtime rt = Runtime.getRuntime();

		process = rt.exec(new String[] { mecabPath });
	}

	public List<String> toWord(String text){
		try {
			if ( text == null || text.isEmpty() ){
				return Collections.emptyList();
			}
						
			// Lines are analyzed separately and their results concatenated in order; empty parts
			// yield nothing through the emptiness check.
			if ( text.contains("\n")){
				String[] textAry = text.split("\n");
				List<String> list = new ArrayList<String>();  
	
				for (String textPart : textAry){
					list.addAll(toWord(textPart));
				}
				
				return list;
			}			
			
			if ( text.length() > ENABLE_LENGTH ){
				throw new MecabException("Too long text. Text length must be less then 2000("+text.length()+")");
			}
	
			
			// restart the process and retry once when writing fails
			for ( int retry = 0; ; retry++ ) {
				try {
					OutputStream os = process.getOutputStream();
					BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os));
	
					bw.write(text);
					
					bw.newLine();
					bw.flush();
					
					break;
				} catch (IOException e) {
					// A second failure, or an IOException from open(), leaves the loop and surfaces
					// as MecabException.
					if ( retry > 0 ) throw e;
					close();
					open();
				}
			}
			
			
			List<String> result = new ArrayList<String>();
			InputStream is = process.getInputStream();
	
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line;
			
			while ((line = br.readLine()) != null) {
				// Pattern.matches must match the whole line, so only a line that is exactly EOS
				// ends the sentence. A null from readLine means the process closed its output, and
				// the words read so far are returned.
				if (Pattern.matches("^EOS", line)) {
					break;
				}
				
				// Only the text before the first tab or space is kept, which is the token's
				// surface.
				String[] strList = line.split("\t| ");
				
				if (strList == null) {
					break;
				}
				
				result.add(strList[0]);
			}
			
			return result;
		} catch (IOException e){
			e.printStackTrace();
			throw new MecabException(e);
		}
	}
	
	public List<String> toNoun(String text){
		try {
			if ( text == null || text.isEmpty() ){
				return Collections.emptyList();
			}
			
			
			
			if ( text.contains("\n")){
				String[] textAry = text.split("\n");
				List<String> list = new ArrayList<String>();  
	
				for (String textPart : textAry){
					list.addAll(toNoun(textPart));
				}
				
				return list;
			}			
			
			if ( text.length() > ENABLE_LENGTH ){
				throw new MecabException("Too long text. Text length must be less then 2000("+text.length()+")");
			}
	
			for ( int retry = 0; ; retry++ ){
				try {
					OutputStream os = process.getOutputStream();
					BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os));
	
					bw.write(text);
					
					bw.newLine();
					bw.flush();
					
					break;
				} catch (IOException e) {
					if ( retry > 0 ) throw e;
					close();
					open();
				}
			}
			
			
			List<String> result = new ArrayList<String>();
			InputStream is = process.getInputStream();
	
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line;
			
			while ((line = br.readLine()) != null) {
				if (Pattern.matches("^EOS", line)) {
					break;
				}
				
				// A line without a tab has nothing to inspect and ends reading for this sentence.
				String[] strList = line.split("\t");
				
				if (strList == null || strList.length == 1) {
					break;
				}
				 
				String[] data = strList[1].split(",");

				
				try {
					// Keeps a token when its first feature field is 名詞, its second is not 非自立 and
					// its seventh is not "*"; a shorter feature list is printed to stderr and the
					// token is skipped.
					if ( data[0].equals("名詞") && !data[1].equals("非自立") && !data[6].equals("*")){
						result.add(strList[0]);
					}
				} catch ( ArrayIndexOutOfBoundsException e){
					System.err.println(line);
					e.printStackTrace();
				}
				
			}
			
			return result;
		} catch (IOException e){
			e.printStackTrace();
			throw new MecabException(e);
		}
	}
	
	public List<String> toLine(String text){
		try {
			if ( text == null || text.isEmpty() ){
				return Collections.emptyList();
			}
			
			if ( text.contains("\n")){
				String[] textAry = text.split("\n");
				List<String> list = new ArrayList<String>();  
	
				for (String textPart : textAry){
					list.addAll(toLine(textPart));
				}
				
				return list;
			}			
			
			if ( text.length() > ENABLE_LENGTH ){
				throw new MecabException("Too long text. Text length must be less then 2000("+text.length()+")");
			}
	
			
			for ( int retry = 0; ; retry++ ) {
				try {
					OutputStream os = process.getOutputStream();
					BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os));
	
					bw.write(text);
					
					bw.newLine();
					bw.flush();
					
					break;
				} catch (IOException e) {
					if ( retry > 0 ) throw e;
					close();
					open();
				}
			}
			
			
			List<String> result = new ArrayList<String>();
			InputStream is = process.getInputStream();
	
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line;
			
			while ((line = br.readLine()) != null) {
				if (Pattern.matches("^EOS", line)) {
					break;
				}
				
				// Unlike toWord and toNoun, every output line before EOS is kept whole, features
				// included.
				result.add(line);
			}
			
			return result;
		} catch (IOException e){
			e.printStackTrace();
			throw new MecabException(e);
		}
	}
	
	
	/**
	 * Any exception from destroy is ignored; process is nulled either way so open starts fresh.
	 */
	public void close() {
		try {
			process.destroy();
		} catch (Exception e) {
		}

		process = null;
	}
	
	
}
