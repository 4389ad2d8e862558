/*
 * Runs topic modelling on four short Japanese texts, two about animals and two about markets, and
 * checks both the split and the shape of the results.
 */
package jp.ne.fenmerix.torix.math.ml.lda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.ne.fenmerix.torix.util.Sorter;
import jp.ne.fenmerix.torix.util.nlp.Gosen;

import org.junit.Test;

public class LDATest {
	static final List<String> DOCUMENTS = Arrays.asList(
			"猫と犬が庭で遊ぶ。猫は犬と魚が好きだ。犬と猫と鳥。",
			"庭の犬と猫と鳥が魚を見る。鳥と猫と犬。",
			"株価と為替が市場で動く。銀行は株価と金利を見る。市場と為替。",
			"銀行の金利と株価と為替の市場。金利と市場。");

	static double sum(double[] values) {
		double sum = 0;
		for (double v : values) {
			sum += v;
		}
		return sum;
	}

	@Test
	public void topicsHoldEveryNounAndSeparateTheSubjects() {
		LDA lda = new LDA(DOCUMENTS);
		lda.lda(2, 0.1, 0.1, 1, 300);
		// The two animal texts must share a topic, the two market texts must share another, and
		// the two groups must differ.
		assertEquals(lda.getTopic(0), lda.getTopic(1));
		assertEquals(lda.getTopic(2), lda.getTopic(3));
		assertNotEquals(lda.getTopic(0), lda.getTopic(2));
		for (int d = 0; d < DOCUMENTS.size(); d++) {
			double[] rate = lda.getTopicRate(d);
			// Each document's topic rates form a distribution, and with two topics getTopic must
			// be the one with the larger rate.
			assertEquals(1d, sum(rate), 1e-9);
			assertEquals(lda.getTopic(d), rate[0] > rate[1] ? 0 : 1);
		}
	}

	@Test
	public void frequencyMapHoldsEveryNounOnce() {
		Set<String> nouns = new HashSet<String>();
		for (String document : DOCUMENTS) {
			nouns.addAll(Gosen.toNounList(document));
		}
		LDA lda = new LDA(DOCUMENTS);
		lda.lda(2, 1, 50);
		// The vocabulary size must equal the number of distinct nouns found by Gosen.toNounList
		// across all texts.
		assertEquals(nouns.size(), lda.getWordNum());
		for (int topic = 0; topic < lda.getTopicNum(); topic++) {
			Sorter<String, Double> map = lda.getFrequencyMap(topic);
			// Every noun stays in every topic's map, and the shares sum to 1.
			assertEquals(nouns, map.keySet());
			double total = 0;
			for (double v : map.values()) {
				total += v;
			}
			assertEquals(1d, total, 1e-9);
		}
	}
}
