/*
 * Runs LouvainCluster's main and checks that its output starts with cluster 0, has a cluster
 * numbered 3 near the end, and has a Q above 0.5 before the final timing line.
 */
package jp.ne.fenmerix.torix.network.clstr;

import static org.junit.Assert.assertTrue;

import jp.ne.fenmerix.torix.Out;

import org.junit.Test;

public class LouvainClusterTest {

	@Test
	public void mainPrintsClustersOfTheShippedNetwork() throws Exception {
		String[] lines = Out.capture(() -> LouvainCluster.main(new String[0])).trim().split("\n");
		assertTrue(lines[0].startsWith("0:["));
		// the merged communities and their Q, then the time taken
		assertTrue(String.join("\n", lines), lines[lines.length - 3].startsWith("3:["));
		assertTrue(Double.parseDouble(lines[lines.length - 2]) > 0.5);
	}
}
