/*
 * Checks that both ModuleCluster's greedy clustering and LouvainCluster recover three 5-cliques
 * joined in a chain, once from a plain edge file and once from a weighted one. file writes the
 * edges, cliques gives the expected sets of node names, and names turns the found clusters into
 * name sets, so the comparison ignores the order of clusters and members.
 */
package jp.ne.fenmerix.torix.network.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.ne.fenmerix.torix.Out;
import jp.ne.fenmerix.torix.network.NetworkGenerator;
import jp.ne.fenmerix.torix.network.Node;

import org.junit.Test;

/**
 * Three 5-cliques, 0-4, 5-9 and 10-14, joined in a chain by 4-5 and 9-10.
 */
public class CommunityTest {

	/**
	 * Each clique contributes 5 * 4 / 2 = 10 lines, 30 in all, and the two bridges make 32. The
	 * weight suffix is empty for the plain file and a tab plus 5 for the weighted one.
	 */
	static File file(String weight) throws Exception {
		StringBuilder buf = new StringBuilder();
		for (int k = 0; k < 15; k += 5) {
			for (int i = k; i < k + 5; i++) {
				for (int j = i + 1; j < k + 5; j++) {
					buf.append(i + "\t" + j + weight + "\n");
				}
			}
		}
		buf.append("4\t5" + weight + "\n9\t10" + weight + "\n");
		File file = File.createTempFile("cliques", ".dat");
		file.deleteOnExit();
		Files.write(file.toPath(), buf.toString().getBytes(StandardCharsets.UTF_8));
		return file;
	}

	static Set<Set<String>> cliques() {
		Set<Set<String>> cliques = new HashSet<Set<String>>();
		for (int k = 0; k < 15; k += 5) {
			Set<String> clique = new HashSet<String>();
			for (int i = k; i < k + 5; i++) {
				clique.add(String.valueOf(i));
			}
			cliques.add(clique);
		}
		return cliques;
	}

	static Set<Set<String>> names(Collection<ModuleCluster> clusters) {
		Set<Set<String>> names = new HashSet<Set<String>>();
		for (ModuleCluster cluster : clusters) {
			Set<String> set = new HashSet<String>();
			for (Node node : cluster.getNodeSet()) {
				// This works only because a node prints as the name it was read under.
				set.add(node.toString());
			}
			names.add(set);
		}
		return names;
	}

	@Test
	public void bothMethodsFindTheCliques() throws Exception {
		NetworkGenerator generator = new NetworkGenerator();
		List<Node> plain = new ArrayList<Node>(generator.createFileNetwork(file("").getPath()));
		// A cutoff of 1 keeps every line, since all weights are 5.
		List<Node> weighted = new ArrayList<Node>(generator.createWeightedFileNetwork(file("\t5").getPath(), 1));
		for (List<Node> nodes : List.of(plain, weighted)) {
			List<ModuleCluster> greedy = ModuleCluster.getClusters(nodes);
			assertEquals(cliques(), names(greedy));
			// With m = 32 links, the outer cliques have degree sums of 21 and the middle one 22. Q
			// = 30/32 - (21² + 22² + 21²) / 64² = 0.9375 - 1366/4096 ≈ 0.604.
			assertEquals(0.604, ModuleCluster.getQ(greedy), 0.001);
			assertEquals(cliques(), names(LouvainCluster.getClusters(nodes)));
		}
	}

	@Test
	public void mainPrintsClustersOfTheShippedNetwork() throws Exception {
		String[] lines = Out.capture(() -> LouvainCluster.main(new String[0])).trim().split("\n");
		assertTrue(lines[0].startsWith("0:["));
		// The line that ends the first half of the output and the last line must both be numbers
		// above 0.5.
		assertTrue(Double.parseDouble(lines[lines.length / 2 - 1]) > 0.5);
		assertTrue(Double.parseDouble(lines[lines.length - 1]) > 0.5);
	}
}
