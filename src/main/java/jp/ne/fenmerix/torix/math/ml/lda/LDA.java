/*
 * Turns each document into a token stream and runs topic modelling on it through LDACore. Every
 * word that Gosen.toNounList returns gets a consecutive integer id in first-seen order, and each
 * occurrence becomes a Token that pairs the document index with that id. lda builds the core from
 * those tokens and then runs the requested number of updates. The getters read results from that
 * core, so they and update need lda to have run first.
 */
package jp.ne.fenmerix.torix.math.ml.lda;

import java.util.ArrayList;
import java.util.List;

import jp.ne.fenmerix.torix.util.BidiMap;
import jp.ne.fenmerix.torix.util.Sorter;
import jp.ne.fenmerix.torix.util.nlp.Gosen;

public class LDA {

	List<String> documentList;
	LDACore ldaCore;
	BidiMap<String, Integer> wordIdMap;
	List<Token> tokenList;
	private int wordNum;
	
	public LDA(List<String> documentList) {
		this.documentList = documentList;
		init();
	}
	
	protected void init() {
		this.wordIdMap = new BidiMap<String, Integer>();
		this.tokenList = new ArrayList<Token>();
		int id = 0;
		wordNum = 0;
		for(int i = 0; i < documentList.size(); i++) {
			String document = documentList.get(i);
			List<String> nounList = Gosen.toNounList(document);
			for(String word : nounList) {
				if(!wordIdMap.containsKey(word)) {
					// The post-increment gives ids 0, 1, 2 and so on, so an id always equals the
					// map size before the put; e.g. words a, b, a, c get ids 0, 1, 0, 2.
					wordIdMap.put(word, id++);
					// wordNum is the number of distinct nouns, and stays 0 if no document yields
					// a noun. This value sizes LDACore.
					wordNum = wordIdMap.size();
				}
				// Repeated words add one token per occurrence, so word counts live in tokenList,
				// not in the map.
				Token token = new Token(i, wordIdMap.get(word));
				tokenList.add(token);
			}
		}
	}
	
	public void lda(int topicNum, double alpha, double beta, int seed, int updateNum) {
		int documentNum = documentList.size();
		this.ldaCore = new LDACore(documentNum, topicNum, wordNum, tokenList, alpha, beta, seed);
		update(updateNum);
	}

	/**
	 * This overload passes no alpha or beta, leaving them to LDACore's shorter constructor.
	 */
	public void lda(int topicNum, int seed, int updateNum) {
		int documentNum = documentList.size();
		this.ldaCore = new LDACore(documentNum, topicNum, wordNum, tokenList, seed);
		update(updateNum);
	}

	/**
	 * Each call adds updateNum more sweeps to the existing core, so repeated calls continue the
	 * same run.
	 */
	public void update(int updateNum) {
		for(int i = 0; i < updateNum; i++)
			ldaCore.update();
	}
	
	public Sorter<String, Double> getFrequencyMap(int topic) {
		Sorter<String, Double> frequencyMap = new Sorter<String, Double>();
		double[] frequencyList = ldaCore.getPhi(topic);
		for(int i = 0; i < frequencyList.length; i++)
			frequencyMap.put(wordIdMap.getKey(i), frequencyList[i]);
		return frequencyMap;
	}
	
	public int getTopicNum() {
		return ldaCore.K;
	}
	
	public int getWordNum() {
		return wordNum;
	}
	
	public double[] getTopicRate(int i) {
		return ldaCore.getTheta(i);
	}
	
	public int getTopic(int document) {
		return ldaCore.getTopicIndex(document);
	}
	
}
