/*
 * Builds undirected network topologies on given Node objects, or on new SimpleNodes read from a
 * tab-separated file. Each builder that takes a node collection first clears their links and then
 * adds every edge from both ends, so neighbour sets stay symmetric. Random draws other than list
 * shuffles come from the instance's single Random, which the nested weighted RouletSelector shares
 * for degree- or fitness-proportional picks. The small-world builders start from the ring made by
 * createRegularNetwork and then rewire it, and two of the random builders are those with a
 * rewiring rate of 1. main builds a 100-node preferential-attachment graph and prints values about
 * it.
 */
package jp.ne.fenmerix.torix.network;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import jp.ne.fenmerix.torix.util.LineReader;

public class NetworkGenerator {

    /**
     * Wires 100 fresh SimpleNodes with createBarabasiModel, a 4-node complete seed plus 2 links
     * per later node, giving 6 + 96 × 2 = 198 links, then prints five values read from a
     * SimpleNetwork over those nodes, tab-separated with three decimals.
     */
    public static void main(String[] args) {
        List<Node> nodeList = new ArrayList<Node>();
        for (int i = 0; i < 100; i++) {
            nodeList.add(new SimpleNode());
        }

        NetworkGenerator generator = new NetworkGenerator();
        generator.createBarabasiModel(nodeList, 4, 2);

        SimpleNetwork<Node, Link> net = new SimpleNetwork<Node, Link>(nodeList);
        double cv = net.getClusterValue();
        double path = net.getAveragePathLength();
        double ass = net.getAssortativity();
        double pow = net.getDegreeDistributionMap().getPowerIndex();
        double degree = net.getDegreeDistributionMap().getAverageDegree();

        System.out.printf("%.3f\t%.3f\t%.3f\t%.3f\t%.3f\t\n", cv, path, ass, pow, degree);
    }

    /** 乱数生成 */
    private final Random rand;

    /**
     * Every builder and every RouletSelector it makes draws from this one Random, so a seeded
     * instance repeats all draws except the Collections.shuffle calls, which use their own default
     * source.
     */
    public NetworkGenerator(Random rand) {
        this.rand = rand;
    }

    public NetworkGenerator() {
        this.rand = new Random();
    }

    /** 完全ネットワークを作成します. */
    public void createCompletNetwork(Collection<? extends Node> nodeCollection) {

        // Clearing first makes the result exactly the complete graph on these nodes, whatever
        // links they held before.
        for (Node node : nodeCollection) {
            node.removeAllLink();
        }

        // Ordered pairs are visited, so each unordered pair is handled twice and addLink runs
        // twice in each direction; the identity check skips self-pairs. For n nodes that is n(n-1)
        // visits, e.g. 12 for a 4-node seed.
        for (Node node1 : nodeCollection) {
            for (Node node2 : nodeCollection) {
                if (node1 == node2)
                    continue;
                node1.addLink(node2);
                node2.addLink(node1);
            }
        }
    }

    /**
     * リングネットワークを作成します.
     */
    public void createRegularNetwork(Collection<? extends Node> nodeCollection, int linkNum) {

        // The copy gives index access but holds the caller's node objects, so the links land on
        // them.
        List<? extends Node> nodeList = new ArrayList<Node>(nodeCollection);

        for (Node node : nodeList) {
            node.removeAllLink();
        }

        // Each node links forward to the next linkNum/2 nodes, wrapping with the modulo, and
        // receives backward links from its predecessors, giving degree 2 × (linkNum/2) when n is
        // large enough. Integer division drops an odd remainder: linkNum 5 gives k = 1, 2 and
        // degree 4. With 10 nodes, node 9 at k = 2 reaches index 1.
        for (int i = 0; i < nodeList.size(); i++) {
            Node node = nodeList.get(i);
            for (int k = 1; k <= (linkNum / 2); k++) {
                Node target = nodeList.get((i + k) % nodeList.size());
                node.addLink(target);
                target.addLink(node);
            }
        }
    }

    /** 格子ネットワークを作成します. */
    public void createLatticeNetwork(Collection<? extends Node> nodeCollection) {

        List<? extends Node> nodeList = new ArrayList<Node>(nodeCollection);

        for (Node node : nodeList) {
            node.removeAllLink();
        }

        // Row width is floor(sqrt(n)) and nodes fill rows in list order, so a non-square count
        // leaves a short last row: n = 10 gives w = 3, rows 0-2, 3-5, 6-8 and a lone node 9. An
        // empty list gives w = 0 and the loop below does not run.
        int w = (int) Math.floor(Math.sqrt(nodeList.size()));

        // Each neighbour pair is reached from both ends (i adds i+1 and i+1 adds i-1), so every
        // lattice edge is added twice in each direction.
        for (int i = 0; i < nodeList.size(); i++) {

            Node node = nodeList.get(i);

            if (i % w != 0) {// 左隣がある
                Node target = nodeList.get(i - 1);
                node.addLink(target);
                target.addLink(node);
            }

            // The bound check stops the last node of a short row from looking right past the end
            // of the list.
            if (i % w != w - 1 && i + 1 < nodeList.size()) {// 右隣がある
                Node target = nodeList.get(i + 1);
                node.addLink(target);
                target.addLink(node);
            }

            if (i >= w) {// 上がある
                Node target = nodeList.get(i - w);
                node.addLink(target);
                target.addLink(node);
            }

            // Down links exist only where a node sits w places later: with n = 10 and w = 3, node
            // 6 links down to 9 but node 7 does not, since 7 < 7 fails.
            if (i < nodeList.size() - w) {// 下がある
                Node target = nodeList.get(i + w);
                node.addLink(target);
                target.addLink(node);
            }

        }

    }

    /** ランダムネットワークを作成します.リンク数は一定です. */
    public void createRandomNetworkConstLinkNum(Collection<? extends Node> nodeCollection,
            int linkNum) {
        // A rewiring rate of 1 does n × linkNum degree-preserving swaps on the ring, so each node
        // keeps its ring degree while the layout becomes random.
        createSmallWorldConstLinkNum(nodeCollection, linkNum, 1d);
    }

    /** ランダムネットワークを作成します. */
    public void createRandomNetwork(Collection<? extends Node> nodeCollection, int linkNum) {
        // A rewiring rate of 1 moves one end of n × linkNum links; the total link count stays that
        // of the ring while degrees spread out.
        createSmallWorld(nodeCollection, linkNum, 1d);
    }

    /** ランダムネットワークを作成します. */
    public void createRandomNetwork(Collection<? extends Node> nodeCollection, double linkRate) {

        List<? extends Node> nodeList = new ArrayList<Node>(nodeCollection);

        for (Node node : nodeList) {
            node.removeAllLink();
        }

        // Starting k at i + 1 tries each unordered pair exactly once; nextDouble lies in [0, 1),
        // so linkRate 0 gives no links and linkRate 1 or more gives the complete graph. With 100
        // nodes and 0.05 the expected count is 4950 × 0.05 = 247.5 links.
        for (int i = 0; i < nodeList.size(); i++) {
            Node node = nodeList.get(i);
            for (int k = i + 1; k < nodeList.size(); k++) {
                // 確率的につなぐ
                if (rand.nextDouble() < linkRate) {
                    Node target = nodeList.get(k);
                    node.addLink(target);
                    target.addLink(node);
                }
            }
        }
    }

    /**
     * スモールワールドネットワークを作成します.リンク数は一定にします.
     * 
     * @param linkNum 次数
     * @param changeRate エッジのつけかえを行う割合
     */
    public void createSmallWorldConstLinkNum(Collection<? extends Node> nodeCollection, int linkNum,
            double changeRate) {
        List<? extends Node> nodeList = new ArrayList<Node>(nodeCollection);

        // The swaps below start from the ring built here, which also clears earlier links.
        createRegularNetwork(nodeList, linkNum);

        // 入れ替え処理をn回行う
        int changeNum = (int) Math.round(nodeList.size() * linkNum * changeRate);

        // The swap count is round(n × linkNum × changeRate), e.g. 100 × 4 × 0.1 = 40; each
        // rejected draw undoes its i++ with i--, so the loop ends only after that many accepted
        // swaps.
        for (int i = 0; i < changeNum; i++) {

            // a-bと、c-dの間のリンクをつけかえる.a-d, c-b
            Node node1 = nodeList.get(rand.nextInt(nodeList.size()));
            // The link set is copied to a list for a random pick; a node with no links makes
            // nextInt(0) throw IllegalArgumentException, so linkNum must be at least 2 for the
            // ring to give every node a link.
            List<Link> linkList1 = new ArrayList<Link>(node1.getLinkSet());
            Link link1 = linkList1.get(rand.nextInt(linkList1.size()));
            Node target1 = link1.otherNode(node1);

            Node node2 = nodeList.get(rand.nextInt(nodeList.size()));
            List<Link> linkList2 = new ArrayList<Link>(node2.getLinkSet());
            Link link2 = linkList2.get(rand.nextInt(linkList2.size()));
            Node target2 = link2.otherNode(node2);

            // node1,2のリンク先リストから相手をランダムに選択
            // ループになるならやり直し
            if (node1 == node2 || target1 == target2) {
                // Same start node, or both links ending at one node, is redrawn because the swap
                // would only rebuild the two links it removed.
                i--;
                continue;
            }

            // 新しくできるリンク2つが重複するならやり直し
            if (node1 == target2 || node2 == target1) {
                // node1 == target2 or node2 == target1 would give a link from a node to itself, so
                // the draw is redone.
                i--;
                continue;
            }

            // 新しくできるリンクが元のリンクと重複するならやり直し
            if (node1.isLinkTo(target2) || node2.isLinkTo(target1)) {
                // A new link matching an existing one is refused so no pair is linked twice and
                // the link count stays fixed.
                i--;
                continue;
            }

            // リンク入れ替え
            node1.removeLink(target1);
            target1.removeLink(node1);
            node2.removeLink(target2);
            target2.removeLink(node2);

            // The four removals above and four additions here turn a-b, c-d into a-d, c-b; each of
            // the four nodes loses one neighbour and gains one, so every degree is unchanged.
            node1.addLink(target2);
            target2.addLink(node1);
            node2.addLink(target1);
            target1.addLink(node2);
        }

    }

    /**
     * スモールワールドネットワークを作成します.
     * 
     * @param changeRate エッジのつけかえを行う割合
     */
    public void createSmallWorld(Collection<? extends Node> nodeCollection, int linkNum,
            double changeRate) {
        List<? extends Node> nodeList = new ArrayList<Node>(nodeCollection);

        createRegularNetwork(nodeList, linkNum);

        // 入れ替え処理をn回行う
        int changeNum = (int) Math.round(nodeList.size() * linkNum * changeRate);
        // Same swap count as the constant-degree version, but each accepted step moves only one
        // end of one link.
        for (int i = 0; i < changeNum; i++) {

            // nodeと、node2の間のリンクをつけかえる.node->node2
            Node node1 = nodeList.get(rand.nextInt(nodeList.size()));
            List<Link> linkList1 = new ArrayList<Link>(node1.getLinkSet());
            // Nodes holding a single link are redrawn as the moving end; an empty link set is not
            // caught here and makes nextInt(0) throw below.
            if (linkList1.size() == 1) {
                i--;
                continue;
            }
            Link link1 = linkList1.get(rand.nextInt(linkList1.size()));
            Node target1 = link1.otherNode(node1);

            // Only target1's degree drops in this step, so a target1 with one link is refused to
            // keep it from losing its last link.
            if (target1.getLinkSet().size() == 1) {
                i--;
                continue;
            }

            // The new end is any node drawn uniformly, not weighted by degree.
            Node node2 = nodeList.get(rand.nextInt(nodeList.size()));

            // node1, 2のリンク先リストから相手をランダムに選択
            // ループになるならやり直し
            if (node1 == node2 || target1 == node2) {
                // node2 equal to node1 would give a self-link, and equal to target1 would just
                // restore the removed link.
                i--;
                continue;
            }

            // 新しくできるリンクが元のリンクと重複するならやり直し
            if (node1.isLinkTo(node2)) {
                // Refusing a pair already linked keeps the link count fixed: 100 nodes with
                // linkNum 4 keep 200 links through every step.
                i--;
                continue;
            }

            // リンク入れ替え
            node1.removeLink(target1);
            target1.removeLink(node1);

            // node1 keeps its degree, target1 loses one and node2 gains one.
            node1.addLink(node2);
            node2.addLink(node1);
        }

    }

    /**
     * 次数に比例した優先的選択でリンクを張るモデルを作成します.
     * 
     * @param firstCluster 初期状態で完全ネットワーククラスタにする人数
     * @param linkNum 新しくリンク張るノードがつなぐ辺の数
     */
    public void createBarabasiModel(Collection<? extends Node> nodeCollection, int firstCluster,
            int linkNum) {
        // Copying keeps the shuffle from reordering the caller's collection.
        List<Node> list = new ArrayList<Node>(nodeCollection);

        for (Node node : list) {
            node.removeAllLink();
        }

        // The shuffle picks which nodes form the seed clique and the order later nodes join; the
        // seed is positions 0 to firstCluster - 1, and subList throws IndexOutOfBoundsException if
        // firstCluster exceeds the node count.
        Collections.shuffle(list);

        // はじめに完全ネットワークを作成
        createCompletNetwork(list.subList(0, firstCluster));

        // ルーレット選択
        RouletSelector<Node> rs = new RouletSelector<Node>(this.rand);

        // Seeds the roulette with clique degrees, firstCluster - 1 each: firstCluster 4 gives
        // weights 3, 3, 3, 3 and total 12, so each seed is first picked with chance 3/12.
        for (int j = 0; j < firstCluster; j++) {
            Node t = list.get(j);
            rs.put(t, (double) t.getLinkSet().size());
        }

        // すべてのnodeを回る
        for (int i = firstCluster; i < list.size(); i++) {
            // A joining node has no roulette entry until its first link, and every draw repeats
            // until linkNum distinct targets are found, so linkNum above firstCluster leaves the
            // first joining node without enough candidates and the loop does not end.
            Node node = list.get(i);
            // 指定回数リンクを張る
            for (int j = 0; j < linkNum; j++) {
                // A node is picked with chance weight over total, and the two puts below keep each
                // weight equal to degree: get returns 0 for a node not yet put, so a joining node
                // reaches 1 after its first link and each link adds 2 to the total. After the
                // first joiner links two seeds, weights are 4, 4, 3, 3 and 2, total 16.
                Node target = rs.next();// 確率nextのもとでノードを選択
                // The node itself and already linked targets are redrawn; j-- keeps exactly
                // linkNum new links per node.
                if (target == node || node.isLinkTo(target)) {
                    j--;
                    continue;
                }
                // リンクつける
                node.addLink(target);
                target.addLink(node);

                // ルーレットの得点を加算
                // 次数をルーレットの得点に
                rs.put(node, rs.get(node) + 1);
                rs.put(target, rs.get(target) + 1);
            }
        }

    }

    /**
     * 新しいノードの接続先の隣接ノードをリンク候補にしながらネットワークをつくる
     * 
     */
    public void createCnnModel(Collection<? extends Node> nodeCollection, int averageLinkNum) {
        List<Node> list = new ArrayList<Node>(nodeCollection);

        for (Node node : list) {
            node.removeAllLink();
        }

        Collections.shuffle(list);

        // Candidates are SimpleLink objects attached to no node; each pairs a joining node with a
        // neighbour of the node it joined, so closing one later forms a triangle.
        List<Link> candidateLinkList = new ArrayList<Link>();
        // linkNum counts link ends, 2 per link, so it is compared with n × averageLinkNum, the
        // total degree the graph should reach.
        int linkNum = 0;

        // Node 0 is the starting node; each later index joins by linking to a uniformly chosen
        // earlier node.
        int idx = 1;
        while (idx < list.size()) {
            // 残りの数/今接続している数
            double remainNode = (list.size() - idx);
            // The rate is nodes still to join over the degree budget left after reserving one end
            // per joining node. With n = 100, averageLinkNum 4 and idx 1: 99 / (400 - 0 - 99) ≈
            // 0.329, so about a third of steps add a node. A budget of exactly 0 gives an infinite
            // rate, so every remaining step adds a node.
            double remainLink = (list.size() * averageLinkNum - linkNum - remainNode);

            double nodeRate = remainNode / remainLink;
            // A negative rate means the budget is spent; System.exit(0) then ends the whole JVM,
            // not just this method.
            if (nodeRate < 0) {
                System.exit(0);
            }

            // idx-1 まで接続が存在する

            // idxを新しく接続する
            if (rand.nextDouble() < nodeRate) {
                Node node = list.get(idx);

                // idx-1から接続先をランダムに選ぶ
                Node target = list.get(rand.nextInt(idx));
                // リンクつける
                node.addLink(target);
                target.addLink(node);
                linkNum += 2;

                // node is already in target's neighbour set after the links above, so the identity
                // check keeps it from being paired with itself.
                for (Node candidate : target.getLinkedNodeSet()) {
                    if (node != candidate) {
                        candidateLinkList.add(new SimpleLink(node, candidate));
                    }
                }
                idx++;
            }
            // 既存のリンクのいずれかを接続する
            else {
                // With no candidates this step does nothing and the loop draws again at the same
                // rate, since neither idx nor linkNum changed.
                if (!(candidateLinkList.isEmpty())) {
                    Link link = candidateLinkList.get(rand.nextInt(candidateLinkList.size()));

                    List<? extends Node> linkedNode = link.getNodeList();

                    linkedNode.get(0).addLink(linkedNode.get(1));
                    linkedNode.get(1).addLink(linkedNode.get(0));

                    candidateLinkList.remove(link);
                    linkNum += 2;
                }
            }
        }

    }

    /**
     * 新しいノードの接続先の隣接ノードをリンク候補にし、そのうえで適応度比例的にlinkを張ってネットワークを作成
     * (Fitness-aware)
     * 
     */
    public void createCnnFitnessModel(Collection<? extends Node> nodeCollection, int averageLinkNum) {
        // Fitness is drawn once per node; roulette weight is fitness × current degree.
        Map<Node, Double> fitnessMap = new HashMap<Node, Double>();

        List<Node> list = new ArrayList<Node>(nodeCollection);

        for (Node node : list) {
            node.removeAllLink();
            // 1 - nextDouble lies in (0, 1], so no fitness is zero and any linked node has a
            // positive weight.
            fitnessMap.put(node, 1 - rand.nextDouble());
        }

        Collections.shuffle(list);

        List<Link> candidateLinkList = new ArrayList<Link>();
        int linkNum = 0;

        // Unlike createCnnModel, node 0 goes through the join branch too: the roulette is empty
        // then, so next() returns null and node 0 only gets weight 1.
        int idx = 0;
        RouletSelector<Node> rs = new RouletSelector<Node>(this.rand);
        while (idx < list.size()) {

            // 残りの数/今接続している数
            double remainNode = (list.size() - idx);
            // Same rate as in createCnnModel: nodes still to join over remaining degree budget.
            double remainLink = (list.size() * averageLinkNum - linkNum - remainNode);
            double nodeRate = remainNode / remainLink;

            // 負になったら終了
            if (nodeRate < 0) {
                // Stopping here leaves every node from idx onward without links.
                break;
            }

            // idx-1 まで接続が存在する

            // idxを新しく接続する
            if (rand.nextDouble() < nodeRate || idx < 4) {
                // The idx < 4 clause forces the first four nodes to join whatever the rate. Node
                // idx has no roulette entry until after this draw, so it cannot pick itself.
                Node node = list.get(idx);

                // ルーレット選択で接続先を選ぶ
                Node target = rs.next();
                // Worked start: node 0 holds weight 1; node 1 draws node 0, the only entry, and
                // both weights become fitness × 1, replacing node 0's placeholder.
                if (target != null) {
                    // リンクつける
                    node.addLink(target);
                    target.addLink(node);
                    linkNum += 2;

                    // Both ends get weights from their new degree; put subtracts each old weight
                    // from the total first, so the total stays the sum of current weights.
                    rs.put(node, fitnessMap.get(node) * node.getLinkedNodeSet().size());
                    rs.put(target, fitnessMap.get(target) * target.getLinkedNodeSet().size());
                    for (Node candidate : target.getLinkedNodeSet()) {
                        if (node != candidate) {
                            candidateLinkList.add(new SimpleLink(node, candidate));
                        }
                    }
                } else {
                    // A node that found no target gets weight 1 so later nodes can link to it.
                    rs.put(node, 1d);
                }

                idx++;
            }
            // 既存のリンクのいずれかを接続する
            else {
                if (!(candidateLinkList.isEmpty())) {
                    Link link = candidateLinkList.get(this.rand.nextInt(candidateLinkList.size()));

                    List<? extends Node> linkedNode = link.getNodeList();

                    Node node = linkedNode.get(0);
                    Node target = linkedNode.get(1);

                    node.addLink(target);
                    target.addLink(node);

                    candidateLinkList.remove(link);
                    linkNum += 2;

                    // Closing a candidate raises both ends' degree and hence their chance in later
                    // joins.
                    rs.put(node, fitnessMap.get(node) * node.getLinkedNodeSet().size());
                    rs.put(target, fitnessMap.get(target) * target.getLinkedNodeSet().size());
                }
            }
        }
    }

    /**
     * 新しいノードの接続先の隣接ノードをリンク候補にし、そのうえで適応度比例的にlinkを張ってネットワークを作成
     * (Fitness-aware)
     * 
     */
    public void createCnnFitnessModel(Collection<? extends Node> baseNodeCollection,
            int averageLinkNum, double gamma) {
        Map<Node, Double> fitnessMap = new HashMap<Node, Double>();

        List<Node> nodeList = new ArrayList<Node>(baseNodeCollection);

        for (Node node : nodeList) {
            node.removeAllLink();
            // Fitness is u^(-gamma) with u = 1 - nextDouble in (0, 1]: gamma 0 gives 1 for every
            // node, so weights equal degrees, while gamma 1 with u = 0.5 gives 2; larger positive
            // gamma spreads fitness further.
            fitnessMap.put(node, Math.pow(1 - rand.nextDouble(), -gamma));
        }

        Collections.shuffle(nodeList);

        List<Link> candidateLinkList = new ArrayList<Link>();
        int linkNum = 0;

        int idx = 0;
        RouletSelector<Node> rs = new RouletSelector<Node>(this.rand);
        // Apart from the fitness draw, this loop follows the two-argument version step for step,
        // including the four forced joins and the stop on a negative rate.
        while (idx < nodeList.size()) {

            // 残りの数/今接続している数
            double remainNode = (nodeList.size() - idx);
            double remainLink = (nodeList.size() * averageLinkNum - linkNum - remainNode);
            double nodeRate = remainNode / remainLink;

            // とばす
            if (nodeRate < 0) {
                break;
            }

            // idx-1 まで接続が存在する

            // idxを新しく接続する
            if (rand.nextDouble() < nodeRate || idx < 4) {
                Node node = nodeList.get(idx);

                // ルーレット選択で接続先を選ぶ
                Node target = rs.next();
                if (target != null) {
                    // リンクつける
                    node.addLink(target);
                    target.addLink(node);
                    linkNum += 2;

                    rs.put(node, fitnessMap.get(node) * node.getLinkedNodeSet().size());
                    rs.put(target, fitnessMap.get(target) * target.getLinkedNodeSet().size());
                    for (Node candidate : target.getLinkedNodeSet()) {
                        if (node != candidate) {
                            candidateLinkList.add(new SimpleLink(node, candidate));
                        }
                    }
                } else {
                    rs.put(node, 1d);
                }

                idx++;
            }
            // 既存のリンクのいずれかを接続する
            else {
                if (!(candidateLinkList.isEmpty())) {
                    Link link = candidateLinkList.get(this.rand.nextInt(candidateLinkList.size()));

                    List<? extends Node> linkedNode = link.getNodeList();

                    Node node = linkedNode.get(0);
                    Node target = linkedNode.get(1);

                    node.addLink(target);
                    target.addLink(node);

                    candidateLinkList.remove(link);
                    linkNum += 2;

                    rs.put(node, fitnessMap.get(node) * node.getLinkedNodeSet().size());
                    rs.put(target, fitnessMap.get(target) * target.getLinkedNodeSet().size());
                }
            }
        }
    }

    /** 木ネットワークを作成します. */
    public void createTreeNetwork(Collection<? extends Node> nodeCollection, int linkNum) {

        for (Node node : nodeCollection) {
            node.removeAllLink();
        }

        int childrenNum = linkNum - 1;

        Set<Node> parentSet = new HashSet<Node>();

        // The first node from the iterator is the root; an empty collection makes next() throw
        // NoSuchElementException.
        Iterator<? extends Node> it = nodeCollection.iterator();
        parentSet.add(it.next());

        // Each round fills every known parent up to linkNum links in HashSet order; the root gets
        // linkNum children, later nodes linkNum - 1 since their parent link counts. With linkNum 3
        // and 10 nodes the root gets 3 children, each of them 2, and the method returns when the
        // grandchildren look for children.
        while (true) {
            Set<Node> nextParentset = new HashSet<Node>();

            for (Node parent : parentSet) {
                while (parent.getLinkSet().size() < linkNum) {
                    if (!(it.hasNext())) {
                        // The only exit: reached when a parent still has room but no nodes remain.
                        return;
                    }

                    Node child = it.next();
                    parent.addLink(child);
                    child.addLink(parent);

                    nextParentset.add(child);
                }
            }
            // Filled parents stay in the set; their while test fails at once, so only the new
            // children gain links next round.
            parentSet.addAll(nextParentset);
        }
    }

    /** ファイルから入力されたネットワークを作成します. */
    public void createFileNetwork(Collection<? extends Node> nodeCollection, String fileName)
            throws IOException {

        for (Node node : nodeCollection) {
            node.removeAllLink();
        }

        // Nodes are handed out in iteration order to ids as first seen: a line "a\tb" maps a to
        // the first node and b to the second.
        Iterator<? extends Node> it = nodeCollection.iterator();
        Map<String, Node> idMap = new HashMap<String, Node>();

        for (String line : LineReader.read(fileName)) {
            String[] data = line.split("\t");
            // Lines with fewer than two tab-separated fields are skipped.
            if (data.length > 1) {

                // Every field on a line gets a node, even past the second, though only the first
                // two are linked; more distinct ids than nodes makes it.next() throw
                // NoSuchElementException.
                for (String token : data) {
                    if (!idMap.containsKey(token)) {
                        idMap.put(token, it.next());
                    }
                }
                idMap.get(data[0]).addLink(idMap.get(data[1]));
                idMap.get(data[1]).addLink(idMap.get(data[0]));
            }
        }
    }

    /** ファイルから入力されたネットワークを作成します. リンクに重みがかかっているバージョン */
    public void createWeightedFileNetwork(Collection<? extends Node> nodeCollection,
            String fileName, double threshold) throws IOException {

        for (Node node : nodeCollection) {
            node.removeAllLink();
        }

        Iterator<? extends Node> it = nodeCollection.iterator();
        Map<String, Node> idMap = new HashMap<String, Node>();

        for (String line : LineReader.read(fileName)) {
            String[] data = line.split("\t");
            // Needs three fields; the third is the weight, and Double.parseDouble throws
            // NumberFormatException on non-numeric text.
            if (data.length > 2) {
                double weight = Double.parseDouble(data[2]);
                // Lines under the threshold are dropped before id mapping, so ids seen only there
                // use no node: threshold 0.5 drops a weight of 0.4 but keeps 0.5.
                if (weight < threshold) {
                    continue;
                }
                for (String token : new String[] { data[0], data[1] }) {
                    if (!idMap.containsKey(token)) {
                        idMap.put(token, it.next());
                    }
                }
                // Each end stores its own SimpleLink with itself first and the same weight.
                idMap.get(data[0]).addLink(new SimpleLink(idMap.get(data[0]), idMap.get(data[1]),
                        weight));
                idMap.get(data[1]).addLink(new SimpleLink(idMap.get(data[1]), idMap.get(data[0]),
                        weight));
            }
        }
    }

    
    /** ファイルから入力されたネットワークを作成し、Nodeリストを返します. */
    public Set<SimpleNode> createFileNetwork(String fileName) throws IOException {

        // Nodes are created on demand and named by their id text, so no node count limit applies.
        Map<String, SimpleNode> idMap = new HashMap<String, SimpleNode>();

        for (String line : LineReader.read(fileName)) {
            String[] data = line.split("\t");
            if (data.length > 1) {

                for (String token : data) {
                    if (!idMap.containsKey(token)) {
                        idMap.put(token, new SimpleNode(token));
                    }
                }
                idMap.get(data[0]).addLink(idMap.get(data[1]));
                idMap.get(data[1]).addLink(idMap.get(data[0]));
            }
        }

        // A HashSet loses file order; fields past the second also became nodes here, without
        // links.
        return new HashSet<SimpleNode>(idMap.values());
    }

    /** ファイルから入力されたネットワークを作成します. リンクに重みがかかっているバージョンでNodeListを返す*/
    public Set<SimpleNode> createWeightedFileNetwork(String fileName, double threshold)
            throws IOException {

        Map<String, SimpleNode> idMap = new HashMap<String, SimpleNode>();

        for (String line : LineReader.read(fileName)) {
            String[] data = line.split("\t");
            if (data.length > 2) {
                double weight = Double.parseDouble(data[2]);
                if (weight < threshold) {
                    continue;
                }
                for (String token : new String[] { data[0], data[1] }) {
                    if (!idMap.containsKey(token)) {
                        idMap.put(token, new SimpleNode(token));
                    }
                }
                idMap.get(data[0]).addLink(new SimpleLink(idMap.get(data[0]), idMap.get(data[1]),
                        weight));
                idMap.get(data[1]).addLink(new SimpleLink(idMap.get(data[1]), idMap.get(data[0]),
                        weight));
            }
        }
       
        // Only ids from lines at or above the threshold appear, each with a link added.
        return new HashSet<SimpleNode>(idMap.values());
    }

    
    
    /** ルーレット選択を行うクラス. */
    static class RouletSelector<T> {

        /** ルーレットセレクタ */
        private Map<T, Double> rouletMap = new HashMap<T, Double>();

        /**
         * Running sum of all weights, kept by put, so next() reads it instead of summing the map.
         */
        double totalScore = 0d;

        Random rand;

        public RouletSelector(Random rand) {
            this.rand = rand;
        }

        /**
         * マップに入っている重みに応じた確率でランダムに要素を返します.
         */
        public T next() {

            double totalScore = getTotalScore();

            // Uniform draw in [0, total).
            double remain = rand.nextDouble() * totalScore;

            // Walks keys in HashMap order subtracting weights; the first key that brings remain to
            // 0 or below wins, so each key's chance is weight / total. Weights A 1, B 3 and draw
            // 2.5: A leaves 1.5, B leaves -1.5, so B.
            List<T> rouletList = new ArrayList<T>(rouletMap.keySet());
            for (T t : rouletList) {
                remain = remain - rouletMap.get(t);

                if (remain <= 0d) {
                    return t;
                }
            }
            // Returned when the map is empty, as for the first node of the fitness models.
            return null;
        }

        public double getTotalScore() {
            return totalScore;
        }

        public Double put(T key, Double value) {
            // Zero is allowed; a negative weight would make remain grow during the walk in next().
            if (value < 0) {
                throw new IllegalArgumentException("value must be positive or zero but " + value);
            }
            // Replacing a key removes its old weight from the total first, so the total equals the
            // map's sum.
            if (this.rouletMap.containsKey(key)) {
                this.totalScore -= rouletMap.get(key);
            }
            totalScore += value;
            return this.rouletMap.put(key, value);
        }

        /**
         * ルーレット得点を返します.ない場合は0を返します.
         */
        public Double get(Object key) {
            // Absent keys read as 0 so callers can add to them with no null check, as
            // createBarabasiModel does.
            if (this.rouletMap.containsKey(key)) {
                return this.rouletMap.get(key);
            } else {
                return 0d;
            }

        }

    }
}
