/*
 * Checks that Gosen turns Japanese text into nouns in text order, leaving some noun kinds out, and
 * counts repeated nouns. It then checks Tfidf scores against values worked out by hand from small
 * word counters.
 */
package jp.ne.fenmerix.torix.util.nlp;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Map;

import jp.ne.fenmerix.torix.util.Counter;

import org.junit.Test;

public class GosenTfidfTest {

	@Test
	public void nounsInOrderWithoutTheExcludedKinds() {
		// 今日 (副詞可能), 三 (数) and 勉強 (サ変接続) are left out
		assertEquals(Arrays.asList("東京", "雨", "猫", "庭", "魚", "私", "冊", "本", "数学"),
				Gosen.toNounList("今日は東京で雨が降りました。猫が庭で魚を食べている。私は三冊の本で数学を勉強する。"));
		Counter<String> counter = Gosen.toNounCounter("猫と猫と犬");
		assertEquals(2, counter.get("猫").intValue());
		assertEquals(1, counter.get("犬").intValue());
		// The total of 3 shows that the particle と is not counted, only the three nouns.
		assertEquals(3, counter.getTotalCount());
	}

	/**
	 * Adds each argument once per occurrence, so repeated words raise that word's count.
	 */
	static Counter<String> counter(String... words) {
		Counter<String> counter = new Counter<String>();
		for (String word : words) {
			counter.add(word);
		}
		return counter;
	}

	@Test
	public void tfidfIsShareTimesLogOfInverseDocumentFrequency() {
		Tfidf tfidf = new Tfidf();
		assertEquals(1, tfidf.addDocument(counter("a", "a", "b")));
		assertEquals(2, tfidf.addDocument(counter("a", "c")));
		assertEquals(3, tfidf.addDocument(counter("c", "c", "c")));
		// "a" makes up 2 of the 3 words in document 1 and appears in 2 of the 3 documents, so the
		// score is 2/3 × log(3/2).
		assertEquals(2d / 3 * Math.log(3d / 2), tfidf.getTfidf(1, "a"), 1e-9);

		// The query counter is scored against the three stored documents without being added, as
		// the next addDocument still returns 4. "b" is in 1 of 3 documents, giving 0.5 × log 3,
		// and "c" is in 2 of 3, giving 0.5 × log(3/2).
		Map<String, Double> map = tfidf.getTfidf(counter("b", "c"));
		assertEquals(0.5 * Math.log(3), map.get("b"), 1e-9);
		assertEquals(0.5 * Math.log(3d / 2), map.get("c"), 1e-9);
		// Document 3 is all "c", so its share is 1 and only log(3/2) remains.
		assertEquals(Math.log(3d / 2), tfidf.getTfIdf(3).get("c"), 1e-9);

		assertEquals(4, tfidf.addDocument("猫と犬"));
		// The string goes through noun counting, so 猫 and 犬 each take half. 猫 appears only in
		// document 4 of 4, which gives 0.5 × log 4.
		assertEquals(0.5 * Math.log(4), tfidf.getTfidf(4, "猫"), 1e-9);
	}
}
