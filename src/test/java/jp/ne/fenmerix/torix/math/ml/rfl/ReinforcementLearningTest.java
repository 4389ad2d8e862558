/*
 * Trains the sample grid learner with each action selector and checks that following the best
 * learned action from (0, 0) reaches the goal. A second test reads the policy grid printed by
 * main.
 */
package jp.ne.fenmerix.torix.math.ml.rfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;

import jp.ne.fenmerix.torix.Out;

import org.junit.Test;

public class ReinforcementLearningTest {

	static SampleReinforcementLearning learn(ActionSelector<SampleState, SampleAction> selector, int steps) {
		SampleReinforcementLearning rl = new SampleReinforcementLearning();
		rl.setActionSelector(selector);
		rl.setActionList(Arrays.asList(SampleAction.values()));
		for (int i = 0; i < steps; i++) {
			rl.next();
		}
		return rl;
	}

	static void assertReachesGoal(SampleReinforcementLearning rl) {
		SampleState s = new SampleState(0, 0);
		// At most 100 moves, so a looping policy fails the assertion rather than hanging.
		for (int i = 0; i < 100 && !rl.isGoal(s); i++) {
			s = rl.getNextState(s, rl.getMaxAction(s));
		}
		assertTrue(rl.isGoal(s));
	}

	@Test
	public void bothSelectorsLearnThePathToTheGoal() {
		assertReachesGoal(learn(new EpsilonGreedyActionSelector<SampleState, SampleAction>(0.2, new Random(1)), 300000));
		assertReachesGoal(learn(new RouletActionSelector<SampleState, SampleAction>(new Random(1)), 300000));
	}

	@Test
	public void mainPrintsAPolicyThatLeadsToTheGoal() throws Exception {
		String[] rows = Out.capture(() -> SampleReinforcementLearning.main(new String[0])).trim().split("\n");
		assertEquals(10, rows.length);
		// Ten printed rows, with the goal marked '*' at row 5, column 5.
		assertEquals('*', rows[5].charAt(5));
		int x = 0, y = 0;
		for (int i = 0; i < 100 && rows[y].charAt(x) != '*'; i++) {
			// U, D and L move up, down and left; any other letter moves right, and 100 steps bound
			// the walk.
			switch (rows[y].charAt(x)) {
			case 'U': y--; break;
			case 'D': y++; break;
			case 'L': x--; break;
			default: x++;
			}
		}
		assertEquals('*', rows[y].charAt(x));
	}
}
