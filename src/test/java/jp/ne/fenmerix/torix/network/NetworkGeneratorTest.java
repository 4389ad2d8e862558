/*
 * Exercises NetworkGenerator's builders with a seeded Random and checks the link counts, degrees
 * and connectivity of the graphs they make. The helpers create fresh unlinked SimpleNodes, count
 * links by wrapping the nodes in a SimpleNetwork, and measure the largest connected component
 * through NetworkAnalyzer. Some tests feed the same node list to several builders in a row, so
 * they also rely on each builder dropping the links made before it. The last test runs main and
 * checks its one tab-separated output line.
 */
package jp.ne.fenmerix.torix.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import jp.ne.fenmerix.torix.Out;
import jp.ne.fenmerix.torix.network.util.NetworkAnalyzer;

import org.junit.Test;

public class NetworkGeneratorTest {
	/**
	 * A fixed seed makes the random choices of every builder repeat from run to run.
	 */
	NetworkGenerator generator = new NetworkGenerator(new Random(1));

	/**
	 * Each call gives new nodes with no links, so a shape checked in one step cannot inherit links
	 * from the previous one.
	 */
	static List<Node> nodes(int n) {
		List<Node> list = new ArrayList<Node>();
		for (int i = 0; i < n; i++) {
			list.add(new SimpleNode());
		}
		return list;
	}

	static int links(List<Node> nodes) {
		// An undirected link counts once here, as the complete graph shows: 6 nodes give 6 * 5 / 2
		// = 15, not 30.
		return new SimpleNetwork<Node, Link>(nodes).getLinkSet().size();
	}

	static void assertDegrees(List<Node> nodes, int degree) {
		for (Node node : nodes) {
			assertEquals(degree, node.getLinkSet().size());
		}
	}

	static int largestComponent(List<Node> nodes) {
		return new NetworkAnalyzer(new SimpleNetwork<Node, Link>(nodes)).getLargestComponent().size();
	}

	@Test
	public void regularShapes() {
		List<Node> nodes = nodes(6);
		// Each of the 6 nodes links to the other 5.
		generator.createCompletNetwork(nodes);
		assertDegrees(nodes, 5);
		assertEquals(15, links(nodes));

		nodes = nodes(10);
		// A ring of degree 4 on 10 nodes holds 10 * 4 / 2 = 20 links, and node 0 reaching nodes 9
		// and 8 shows that the ring wraps around.
		generator.createRegularNetwork(nodes, 4);
		assertDegrees(nodes, 4);
		assertEquals(20, links(nodes));
		assertTrue(nodes.get(0).isLinkTo(nodes.get(9)) && nodes.get(0).isLinkTo(nodes.get(8)));

		// 3 x 3 grid: corners 2, sides 3, centre 4
		nodes = nodes(9);
		generator.createLatticeNetwork(nodes);
		// Three rows with 2 horizontal links each and three columns with 2 vertical links each
		// give 6 + 6 = 12.
		assertEquals(12, links(nodes));
		assertEquals(2, nodes.get(0).getLinkSet().size());
		assertEquals(3, nodes.get(1).getLinkSet().size());
		assertEquals(4, nodes.get(4).getLinkSet().size());
		// rows of 3, 3, 3 and 1
		nodes = nodes(10);
		generator.createLatticeNetwork(nodes);
		// The 12 links of the full 3 x 3 block plus one link from the lone tenth node to the node
		// above it give 13.
		assertEquals(13, links(nodes));

		nodes = nodes(13);
		// A tree on n nodes has n - 1 links, here 12, and with branching 3 the root has 3
		// children: 1 + 3 + 9 = 13 nodes, all in one component.
		generator.createTreeNetwork(nodes, 3);
		assertEquals(12, links(nodes));
		assertEquals(3, nodes.get(0).getLinkSet().size());
		assertEquals(13, largestComponent(nodes));
	}

	@Test
	public void randomShapes() {
		List<Node> nodes = nodes(8);
		// With probability 1 every pair of the 8 nodes is linked, 8 * 7 / 2 = 28. The later call
		// with 0 leaves none, which shows that the earlier links are discarded.
		generator.createRandomNetwork(nodes, 1d);
		assertEquals(28, links(nodes));
		generator.createRandomNetwork(nodes, 0d);
		assertEquals(0, links(nodes));

		// rewiring keeps the number of links, and the constant forms every degree too
		nodes = nodes(30);
		// With an int argument, 4 acts as the average degree: 30 * 4 / 2 = 60 links.
		generator.createRandomNetwork(nodes, 4);
		assertEquals(60, links(nodes));
		generator.createSmallWorld(nodes, 4, 0.1);
		assertEquals(60, links(nodes));
		generator.createRandomNetworkConstLinkNum(nodes, 4);
		assertDegrees(nodes, 4);
		generator.createSmallWorldConstLinkNum(nodes, 4, 0.1);
		assertDegrees(nodes, 4);
		assertEquals(60, links(nodes));
	}

	@Test
	public void growingModels() {
		List<Node> nodes = nodes(50);
		generator.createBarabasiModel(nodes, 4, 2);
		// The 4 starting nodes are fully linked, 4 * 3 / 2 = 6 links, and each of the other 46
		// nodes adds 2, for 98 in all.
		assertEquals(6 + 46 * 2, links(nodes));
		assertEquals(50, largestComponent(nodes));
		// Each pass draws new random numbers from the shared generator, so the 20 runs test 20
		// different growth sequences for self-links.
		for (int i = 0; i < 20; i++) {
			generator.createBarabasiModel(nodes, 3, 3);
			for (Node node : nodes) {
				assertFalse(node.isLinkTo(node));
			}
		}

		// the CNN models grow until the average degree is reached: 100 * 4 / 2 links
		nodes = nodes(100);
		// The model grows until the mean degree is 4: 100 * 4 / 2 = 200 links, with every node in
		// one component.
		generator.createCnnModel(nodes, 4);
		assertEquals(200, links(nodes));
		assertEquals(100, largestComponent(nodes));
		generator.createCnnFitnessModel(nodes, 4);
		assertEquals(200, links(nodes));
		assertEquals(100, largestComponent(nodes));
		generator.createCnnFitnessModel(nodes, 4, 2d);
		assertEquals(200, links(nodes));
		assertEquals(100, largestComponent(nodes));
	}

	@Test
	public void fileNetworks() throws Exception {
		File file = File.createTempFile("net", ".dat");
		file.deleteOnExit();
		// There are three lines with two names and a weight, and one line with a single name.
		Files.write(file.toPath(), "a\tb\t5\nb\tc\t1\nc\ta\t5\nd\n".getBytes(StandardCharsets.UTF_8));

		// every token of a line gets a node, the first two are linked
		Set<SimpleNode> plain = generator.createFileNetwork(file.getPath());
		assertEquals(5, plain.size());
		// The three two-name lines give the links a-b, b-c and c-a.
		assertEquals(3, new SimpleNetwork<SimpleNode, Link>(plain).getLinkSet().size());

		// The third argument acts as a weight cutoff. The b-c line, with weight 1, is below 2 and
		// is dropped, while both weight-5 lines are kept. That leaves nodes a, b and c with 2
		// links.
		Set<SimpleNode> weighted = generator.createWeightedFileNetwork(file.getPath(), 2);
		SimpleNetwork<SimpleNode, Link> network = new SimpleNetwork<SimpleNode, Link>(weighted);
		assertEquals(3, weighted.size());
		assertEquals(2, network.getLinkSet().size());
		for (Link link : network.getLinkSet()) {
			assertEquals(5d, link.getPower(), 0);
			assertFalse(link.isDirected());
		}

		List<Node> nodes = nodes(6);
		// Only the first nodes of the list get names from the file, so node 5 stays unlinked.
		generator.createFileNetwork(nodes, file.getPath());
		assertEquals(3, links(nodes));
		assertEquals(0, nodes.get(5).getLinkSet().size());
		// A cutoff of 0 keeps all three lines. The weight-1 link lands between nodes 1 and 2,
		// where the b-c line puts it.
		generator.createWeightedFileNetwork(nodes, file.getPath(), 0);
		assertEquals(3, links(nodes));
		assertEquals(1d, nodes.get(1).getLink(nodes.get(2)).getPower(), 0);
	}

	@Test
	public void mainPrintsIndicesOfBarabasiNetwork() throws Exception {
		// The whole captured output of main is one line of five tab-separated values, checked by
		// position.
		String[] values = Out.capture(() -> NetworkGenerator.main(new String[0])).trim().split("\t");
		assertEquals(5, values.length);
		assertTrue(Double.parseDouble(values[0]) > 0);
		assertTrue(Double.parseDouble(values[1]) > 1);
		assertFalse(values[2].equals("NaN") || values[3].equals("NaN"));
		assertEquals(3.96, Double.parseDouble(values[4]), 1e-9);
	}
}
