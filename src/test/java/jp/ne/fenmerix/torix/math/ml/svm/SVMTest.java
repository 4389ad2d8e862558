/*
 * Trains on seeded points around fixed centres, one class per centre. Checks the predictions, the
 * pairwise decision values and a save and reload of the model.
 */
package jp.ne.fenmerix.torix.math.ml.svm;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Test;

public class SVMTest {
	static final double[][] CENTRES = { { 0, 0 }, { 5, 5 }, { 0, 5 } };

	static List<SvmData> data(int classNum) {
		Random rand = new Random(3);
		List<SvmData> list = new ArrayList<SvmData>();
		for (int i = 0; i < 20; i++) {
			for (int c = 0; c < classNum; c++) {
				// Both coordinates add a value in [0, 1), so class c fills the unit square above
				// and right of its centre, and the test point at centre + 0.5 is its middle.
				list.add(new SvmData(new double[] { CENTRES[c][0] + rand.nextDouble(), CENTRES[c][1] + rand.nextDouble() }, c));
			}
		}
		return list;
	}

	static void assertPredicts(SVM svm, int classNum) {
		for (int c = 0; c < classNum; c++) {
			assertEquals(c, svm.prediction(new SvmData(new double[] { CENTRES[c][0] + 0.5, CENTRES[c][1] + 0.5 })), 0);
		}
	}

	@Test
	public void separatesTwoClasses() {
		SVM svm = new SVM();
		svm.study(data(2));
		assertPredicts(svm, 2);
		// Two classes give one pairwise decision value.
		assertEquals(1, svm.getPredictProbability(new SvmData(new double[] { 0, 0 })).size());

		// class 1 first: the key still names the class that a positive value votes for
		List<SvmData> reversed = data(2);
		Collections.reverse(reversed);
		svm.study(reversed);
		for (int c = 0; c < 2; c++) {
			Map.Entry<double[], Double> value = svm.getPredictProbability(
					new SvmData(new double[] { CENTRES[c][0] + 0.5, CENTRES[c][1] + 0.5 })).entrySet().iterator().next();
			// The key holds the two labels of the pair; a positive value chooses key[0], otherwise
			// key[1].
			assertEquals(c, value.getValue() > 0 ? value.getKey()[0] : value.getKey()[1], 0);
		}
	}

	@Test
	public void separatesThreeClassesAndKeepsThemInItsModelFile() throws Exception {
		SVM svm = new SVM();
		svm.study(data(3));
		assertPredicts(svm, 3);
		Map<double[], Double> values = svm.getPredictProbability(new SvmData(new double[] { 5, 5 }));
		// Three classes give 3 × 2 / 2 = 3 pairwise values.
		assertEquals(3, values.size());

		File file = File.createTempFile("svm", ".model");
		file.deleteOnExit();
		svm.saveModel(file.getPath());
		SVM loaded = new SVM();
		loaded.loadModel(file.getPath());
		assertPredicts(loaded, 3);
	}
}
