/*
 * Holds one token's fixed document and word indexes, plus a mutable topic that LDACore rewrites on
 * each sweep.
 */
package jp.ne.fenmerix.torix.math.ml.lda;

/**
 * One occurrence of a noun in a document, with the topic the sampler gives it.
 */
class Token {
	final int document;
	final int wordId;
	int topic;

	Token(int document, int wordId) {
		this.document = document;
		this.wordId = wordId;
	}
}
