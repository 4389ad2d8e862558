/*
 * Fits topic assignments by collapsed Gibbs sampling over a shared token list. The constructor
 * gives each token a random topic and fills the count tables. Each update() call then takes one
 * token at a time out of the counts, draws a new topic from what remains and adds the token back,
 * so the tables always match the tokens' current topics. getPhi, getTheta and getTopicIndex only
 * read those tables, so they show the state after the last sweep.
 */
package jp.ne.fenmerix.torix.math.ml.lda;

import java.util.List;
import java.util.Random;

/**
 * Collapsed Gibbs sampling for LDA. Topics are first drawn at random, then update() samples each
 * token's topic again from the others' counts.
 */
class LDACore {
	final int K;
	final int wordNum;
	final double alpha;
	final double beta;
	final List<Token> tokenList;
	final Random rand;

	/** n_dk: tokens of document d in topic k */
	final int[][] documentTopicCount;
	/** n_kw: tokens of word w in topic k */
	final int[][] topicWordCount;
	/** n_k: tokens in topic k */
	final int[] topicCount;
	/** n_d: tokens in document d */
	final int[] documentCount;

	LDACore(int documentNum, int topicNum, int wordNum, List<Token> tokenList, double alpha, double beta,
			int seed) {
		this.K = topicNum;
		this.wordNum = wordNum;
		this.tokenList = tokenList;
		this.alpha = alpha;
		this.beta = beta;
		this.rand = new Random(seed);
		// Documents and word ids are used as array indexes, so every token's document must be
		// below documentNum and its wordId below wordNum.
		documentTopicCount = new int[documentNum][K];
		topicWordCount = new int[K][wordNum];
		topicCount = new int[K];
		documentCount = new int[documentNum];
		for (Token token : tokenList) {
			token.topic = rand.nextInt(K);
			count(token, 1);
			// Set only here: resampling moves a token between topics but never between documents,
			// so n_d never changes later.
			documentCount[token.document]++;
		}
	}

	/**
	 * alpha = 50 / K and beta = 0.1.
	 */
	LDACore(int documentNum, int topicNum, int wordNum, List<Token> tokenList, int seed) {
		// With two topics alpha is 25; with 50 topics it is 1.
		this(documentNum, topicNum, wordNum, tokenList, 50d / topicNum, 0.1, seed);
	}

	private void count(Token token, int n) {
		documentTopicCount[token.document][token.topic] += n;
		topicWordCount[token.topic][token.wordId] += n;
		topicCount[token.topic] += n;
	}

	/**
	 * One sweep over all tokens.
	 */
	void update() {
		double[] p = new double[K];
		for (Token token : tokenList) {
			// The token leaves the counts first so that its own old topic does not weigh on its
			// new one.
			count(token, -1);
			double total = 0;
			for (int k = 0; k < K; k++) {
				// The running sum makes p cumulative. The document-side denominator is left out
				// because it is the same for every k and cancels in the draw.
				total += (documentTopicCount[token.document][k] + alpha)
						* (topicWordCount[k][token.wordId] + beta) / (topicCount[k] + wordNum * beta);
				p[k] = total;
			}
			double r = rand.nextDouble() * total;
			int topic = 0;
			// Picks the first topic whose cumulative weight exceeds r: weights 1, 2, 1 give p = 1,
			// 3, 4, and r = 2.5 picks topic 1. The K - 1 bound keeps the index in range.
			while (topic < K - 1 && p[topic] <= r) {
				topic++;
			}
			token.topic = topic;
			count(token, 1);
		}
	}

	/**
	 * Word distribution of a topic: (n_kw + beta) / (n_k + W beta).
	 */
	double[] getPhi(int topic) {
		double[] phi = new double[wordNum];
		for (int w = 0; w < wordNum; w++) {
			phi[w] = (topicWordCount[topic][w] + beta) / (topicCount[topic] + wordNum * beta);
		}
		return phi;
	}

	/**
	 * Topic distribution of a document: (n_dk + alpha) / (n_d + K alpha).
	 */
	double[] getTheta(int document) {
		double[] theta = new double[K];
		for (int k = 0; k < K; k++) {
			// Because the n_dk of a document add up to n_d, the K values sum to 1.
			theta[k] = (documentTopicCount[document][k] + alpha) / (documentCount[document] + K * alpha);
		}
		return theta;
	}

	/**
	 * The topic with the largest share of the document.
	 */
	int getTopicIndex(int document) {
		double[] theta = getTheta(document);
		int index = 0;
		for (int k = 1; k < K; k++) {
			if (theta[k] > theta[index]) {
				index = k;
			}
		}
		return index;
	}
}
