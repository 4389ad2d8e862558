/*
 * Checks NetworkAnalyzer's indices and connected components, the degree maps, adjacency matrices
 * and ModuleCluster subnetworks. The sample graph is a triangle a-b-c with a tail c-d, plus a
 * separate pair e-f. Each test links the node fields itself, through network() or by adding
 * directed links. The last test runs PageRank's main and compares ranks with degrees.
 */
package jp.ne.fenmerix.torix.network.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.ne.fenmerix.torix.Out;
import jp.ne.fenmerix.torix.network.Link;
import jp.ne.fenmerix.torix.network.Network;
import jp.ne.fenmerix.torix.network.Node;
import jp.ne.fenmerix.torix.network.SimpleLink;
import jp.ne.fenmerix.torix.network.SimpleNetwork;
import jp.ne.fenmerix.torix.network.SimpleNode;

import org.junit.Test;

/**
 * A triangle a-b-c with a tail c-d, and apart from it a pair e-f.
 */
public class NetworkAnalyzerTest {
	/**
	 * JUnit makes a new instance for each test method, so these nodes start without links every
	 * time.
	 */
	Node a = new SimpleNode("a"), b = new SimpleNode("b"), c = new SimpleNode("c"), d = new SimpleNode("d"),
			e = new SimpleNode("e"), f = new SimpleNode("f");

	/**
	 * The link is added from both ends so each node sees it. The network still counts the pair
	 * once, which is why the five pairs give LinkNum 5.
	 */
	static void link(Node n1, Node n2) {
		n1.addLink(n2);
		n2.addLink(n1);
	}

	SimpleNetwork<Node, Link> network() {
		link(a, b);
		link(b, c);
		link(c, a);
		link(c, d);
		link(e, f);
		return new SimpleNetwork<Node, Link>(Arrays.asList(a, b, c, d, e, f));
	}

	@Test
	public void indicesOfTheLargestComponent() {
		NetworkAnalyzer analyzer = new NetworkAnalyzer(network(), true);
		Map<EnumNetworkIndex, Number> map = analyzer.getNetworkIndexMap();
		assertEquals(6, map.get(EnumNetworkIndex.NodeNum));
		// Node and link counts cover the whole graph, while the other indices come from the
		// largest component, a-b-c-d.
		assertEquals(5, map.get(EnumNetworkIndex.LinkNum));
		assertEquals(4, map.get(EnumNetworkIndex.LargestComponentNodeNum));
		assertEquals(4, map.get(EnumNetworkIndex.LargestComponentLinkNum));
		// The six pairs of the component are at distances a-b 1, a-c 1, a-d 2, b-c 1, b-d 2 and
		// c-d 1, which sum to 8 over 6 pairs.
		assertEquals(8d / 6, map.get(EnumNetworkIndex.AveragePath).doubleValue(), 1e-9);
		// a and b each score 1. c has neighbours a, b and d, with one link among their three
		// pairs, so it scores 1/3. d, with one neighbour, scores 0.
		assertEquals((1 + 1 + 1d / 3) / 4, map.get(EnumNetworkIndex.ClusterValue).doubleValue(), 1e-9);
		// The result matches Pearson correlation over both orientations of each link, using the
		// degrees at its ends. The mean end degree is 18/8 = 2.25, the mean product is 38/8 =
		// 4.75, so the covariance is -0.3125. The variance is 5.5 - 5.0625 = 0.4375.
		assertEquals(-0.3125 / 0.4375, map.get(EnumNetworkIndex.Assortativity).doubleValue(), 1e-9);
		// The component's degrees 2, 2, 3 and 1 average to 2, and c has the maximum of 3.
		assertEquals(2d, map.get(EnumNetworkIndex.MeanDegree).doubleValue(), 1e-9);
		assertEquals(3d, map.get(EnumNetworkIndex.MaxDegree).doubleValue(), 0);
		assertEquals(0, map.get(EnumNetworkIndex.DegreeZeroRate).intValue());
		assertFalse(Double.isNaN(map.get(EnumNetworkIndex.DegreePowerIndex).doubleValue()));
		double r2 = map.get(EnumNetworkIndex.R2).doubleValue();
		assertTrue(r2 >= 0 && r2 <= 1);
		// toString writes one tab-separated field per EnumNetworkIndex, in ordinal order, which
		// the column lookup below relies on.
		assertEquals(EnumNetworkIndex.values().length, analyzer.toString().split("\t").length);

		analyzer.setCalculatePathLength(false);
		assertFalse(analyzer.getNetworkIndexMap().containsKey(EnumNetworkIndex.AveragePath));
		// Once path lengths are switched off, AveragePath is missing from the map but keeps its
		// column, printed as null.
		assertEquals("null", analyzer.toString().split("\t")[EnumNetworkIndex.AveragePath.ordinal()]);
	}

	@Test
	public void componentsLargestFirst() {
		// Components come largest first: the 4 nodes of a-b-c-d, then e-f.
		List<Network> components = new NetworkAnalyzer(network()).getConnectedComponent();
		assertEquals(2, components.size());
		assertEquals(4, components.get(0).size());
		assertEquals(2, components.get(1).size());
	}

	@Test
	public void degreeMapsMatrixAndSubNetwork() {
		SimpleNetwork<Node, Link> network = network();
		SimpleNetwork<Node, Link> component = new SimpleNetwork<Node, Link>(Arrays.asList(a, b, c, d));
		// neighbour degree averages: d sees 3, a and b see 2.5, c sees 5/3
		assertEquals("1,3.0\n2,2.5\n3," + 5d / 3 + "\n", new DegreeCorrelationMap(component).toString());

		DegreeDistributionMap ddm = network.getDegreeDistributionMap();
		// Over all six nodes, d, e and f have degree 1, giving 3/6. No node has degree 0, so that
		// key is absent and reads null, not 0. The average is (2+2+3+1+1+1)/6.
		assertEquals(3d / 6, ddm.get(1), 1e-9);
		assertNull(ddm.get(0));
		assertEquals(10d / 6, ddm.getAverageDegree(), 1e-9);

		// Rows and columns follow the iteration order of getNodeSet, and the check assumes that a
		// second iteration gives the same order.
		int[][] matrix = network.toMatrix();
		List<Node> order = new ArrayList<Node>(network.getNodeSet());
		for (Node n1 : order) {
			for (Node n2 : order) {
				assertEquals(n1.isLinkTo(n2) ? 1 : 0, matrix[order.indexOf(n1)][order.indexOf(n2)]);
			}
		}

		// The subnetwork keeps only links between members, so c-d is dropped. The result is a
		// triangle with 3 links and a clustering value of 1.
		SimpleNetwork<Node, Link> sub = new ModuleCluster(Arrays.asList(a, b, c)).getNetwork();
		assertEquals(3, sub.size());
		assertEquals(3, sub.getLinkSet().size());
		assertEquals(1d, sub.getClusterValue(), 1e-9);
	}

	@Test
	public void directedLinksCountAtTheirHead() {
		for (Node[] pair : new Node[][] { { a, b }, { a, c }, { b, c }, { c, d } }) {
			// Each link is added only at its tail, so no node gets a reverse link.
			pair[0].addLink(new SimpleLink(pair[0], pair[1], true));
		}
		SimpleNetwork<Node, Link> network = new SimpleNetwork<Node, Link>(Arrays.asList(a, b, c, d));
		// b and d are heads once, c twice
		InverseDegreeDistributionMap map = new InverseDegreeDistributionMap(network);
		// b and d are in-degree 1 and c is in-degree 2. a, which no link points to, is left out
		// entirely, so the shares are over three nodes: 2/3 and 1/3.
		assertEquals(2d / 3, map.get(1), 1e-9);
		assertEquals(1d / 3, map.get(2), 1e-9);
		assertFalse(map.containsKey(0));

		int[][] matrix = network.toMatrix();
		int sum = 0;
		for (int[] row : matrix) {
			for (int v : row) {
				sum += v;
			}
		}
		// Each directed link sets one cell only, so the four links sum to 4.
		assertEquals(4, sum);
	}

	@Test
	public void pageRankPrintsOneRankPerNode() throws Exception {
		// Each line carries a degree in field 1 and a rank in field 2. The node with the highest
		// rank must have a higher degree than the node with the lowest.
		String[] lines = Out.capture(() -> PageRank.main(new String[0])).trim().split("\n");
		assertEquals(10, lines.length);
		int maxDegree = 0, minDegree = 0;
		double max = 0, min = Double.MAX_VALUE;
		for (String line : lines) {
			String[] data = line.split("\t");
			double rank = Double.parseDouble(data[2]);
			assertTrue(rank > 1);
			if (rank > max) {
				max = rank;
				maxDegree = Integer.parseInt(data[1]);
			}
			if (rank < min) {
				min = rank;
				minDegree = Integer.parseInt(data[1]);
			}
		}
		assertTrue(maxDegree > minDegree);
	}
}
