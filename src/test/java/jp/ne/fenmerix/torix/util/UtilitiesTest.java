/*
 * Checks output of several utilities: ResultMatrix cell statistics and text, MatrixFactory and
 * Histogram tables, ProcessTime's progress line, and RouletSelector's weighted and repeatable
 * picks.
 */
package jp.ne.fenmerix.torix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.ne.fenmerix.torix.Out;
import jp.ne.fenmerix.torix.util.math.Histogram;

import org.junit.Test;

public class UtilitiesTest {

	@Test
	public void resultMatrixCells() {
		ResultMatrix<String, String> matrix = new ResultMatrix<String, String>();
		// add gathers values in a cell: 1 and 3 give an average of 2, a sum of 4 and a population
		// standard deviation of 1. put replaces the cell, so only 7 remains, with size 1.
		matrix.add("r", "c", 1d);
		matrix.add("r", "c", 3d);
		matrix.put("r", "d", 5);
		matrix.put("r", "d", 7);
		assertEquals(2d, matrix.getAverage("r", "c"), 0);
		assertEquals(4d, matrix.getSum("r", "c"), 0);
		assertEquals(1d, matrix.getStandardDeviation("r", "c"), 0);
		assertEquals(1, matrix.getSize("r", "d"));
		// The text shows each cell's average under a header row of column keys.
		assertEquals("\tc\td\nr\t2.0\t7.0\n", matrix.toString());
		// The sum matrix holds one value per cell, here 4.
		assertEquals(List.of(4d), matrix.toSumMatrix().getList("r", "c"));
	}

	@Test
	public void tablesAsText() {
		MatrixFactory factory = new MatrixFactory();
		factory.add("t1", Map.of(1, "a"));
		factory.add("t2", Map.of(2, "b"));
		// There is one column per table name and one row per key. Empty cells stay blank, and each
		// row ends in a tab.
		assertEquals("\tt1\tt2\n1\ta\t\t\n2\t\tb\t\n", factory.toString());

		Histogram histogram = new Histogram();
		histogram.add(new TreeMap<Integer, Integer>(Map.of(1, 5)));
		histogram.add(new TreeMap<Integer, Integer>(Map.of(2, 6)));
		// Each added map becomes a column keyed by its integer keys, with no trailing tab.
		assertEquals("1\t5\t\n2\t\t6\n", histogram.toString());
	}

	@Test
	public void processTimeShowsTheFinishTime() throws Exception {
		ProcessTime pt = new ProcessTime();
		pt.setMax(10);
		String line = Out.capture(pt::show).trim();
		// After setMax(10), show prints step 1 of 10, two decimal figures and a date and time
		// stamp.
		assertTrue(line, line.matches("1\t10\t[0-9.]+\t[0-9.]+\t\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}"));
	}

	@Test
	public void rouletPicksInProportionToWeight() {
		// Weights 1 and 3 give a a share of 1/4, so about 1000 of the 4000 picks, within 100.
		RouletSelector<String> selector = new RouletSelector<String>(7);
		selector.put("a", 1d);
		selector.put("b", 3d);
		List<String> picks = new ArrayList<String>();
		for (int i = 0; i < 4000; i++) {
			picks.add(selector.getSelectedKey());
		}
		int a = 0;
		for (String pick : picks) {
			a += pick.equals("a") ? 1 : 0;
		}
		assertEquals(1000, a, 100);
		// The same seed and weights replay the same first 100 picks, even though the weights are
		// loaded with putAll here.
		RouletSelector<String> same = new RouletSelector<String>(7);
		same.putAll(Map.of("a", 1d, "b", 3d));
		for (int i = 0; i < 100; i++) {
			assertEquals(picks.get(i), same.getSelectedKey());
		}
	}
}
