/*
 * Holds a corpus of word-count documents keyed by integer id, in id order, and scores words by
 * TF-IDF against it. Text documents are reduced to noun counts through Gosen before storing. A
 * score is term frequency, count over total, times the natural log of corpus size over the number
 * of documents containing the word.
 */
package jp.ne.fenmerix.torix.util.nlp;

import java.util.Map;
import java.util.TreeMap;

import jp.ne.fenmerix.torix.util.Counter;
import jp.ne.fenmerix.torix.util.Sorter;

public class Tfidf {
	public static void main(String[] args) {
		
	}
	

	/**
	 * Last id passed in; the id-less overloads use it plus one. put replaces a document with the
	 * same id.
	 */
	int lastId = 0;
	Map<Integer, Counter<String>> dataMap;

	public Tfidf() {
		dataMap = new TreeMap<Integer, Counter<String>>();
	}
	
	public int addDocument(int id, Counter<String> document){
		dataMap.put(id, document);

		lastId = id;
		
		return id;
	}
	
	public int addDocument( Counter<String> document){
		return addDocument( lastId+1 , document );
	}
	
	
	public int addDocument(int id, String document){
		Counter<String> counter = new Counter<String>();

		for (String word : Gosen.toNounList(document)) {
			counter.add(word);
		}
		
		dataMap.put(id, counter);
		lastId = id;
		
		return id;
	}
	
	
	public int addDocument( String document){
		return addDocument( lastId+1 , document );
	}
	
	
	
	/**
	 * Example: a word appearing 2 times among 10 tokens and in 1 of 4 documents scores 0.2 × ln 4
	 * ≈ 0.277. An unknown id makes document null.
	 */
	public double getTfidf(int id, String word){
		Counter<String> document = dataMap.get(id);

		double tf = (double)document.get(word)/document.getTotalCount();
				
		double cnt = 0;
		
		for (Counter<String> d : dataMap.values()) {
			if (d.get(word) > 0) {
				cnt++;
			}
		}
		
		double idf = Math.log(dataMap.size()  / cnt);
				
		return tf * idf;
	}	

	
	/**
	 * The document need not be in the corpus; a word found in no stored document gives cnt 0, so
	 * its score is not finite.
	 */
	public Sorter<String, Double> getTfidf(Counter<String> document) {
		Sorter<String, Double> tfidfMap = new Sorter<String, Double>();
		
		
		int total = document.getTotalCount();
		
		for (String word : document.keySet()) {
			double tf = (double)document.get(word)/total;
			
		
			double cnt = 0;
			
			for (Counter<String> d : dataMap.values()) {
				if (d.get(word) > 0) {
					cnt++;
				}
			}
			
			double idf = Math.log(dataMap.size()  / cnt);
					
			tfidfMap.put(word, tf * idf);
		}

		return tfidfMap;
	}

	public Sorter<String, Double> getTfIdf(int id) {
		Sorter<String, Double> tfidfMap = new Sorter<String, Double>();
		
		
		
		// Each word rescans every stored document, so cost grows with vocabulary size times corpus
		// size.
		for (String word : dataMap.get(id)) {
			tfidfMap.put(word, getTfidf(id, word));
		}

		return tfidfMap;
	}

	
	

}
