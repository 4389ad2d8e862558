/*
 * Epsilon-greedy choice: with probability epsilon it picks a uniformly random action from the
 * learner's list, otherwise the learner's highest-Q action.
 */
package jp.ne.fenmerix.torix.math.ml.rfl;

import java.util.List;
import java.util.Random;

public class EpsilonGreedyActionSelector<S extends State, A extends Action> implements ActionSelector<S, A> {

	ReinforcementLearning<S, A> reinforcementLearning;
	
	double epsilon;

	final Random rand;
	
	public EpsilonGreedyActionSelector(double epsilon) {
		this.epsilon = epsilon;
		this.rand = new Random();
	}
	
	public EpsilonGreedyActionSelector(double epsilon, Random rand) {
		this.epsilon = epsilon;
		this.rand = rand;
	}
	
	
	@Override
	public A getNextAction(S state) {
		// nextDouble lies in [0,1), so epsilon 0 always goes greedy; epsilon 0.1 explores about
		// one call in ten.
		if(rand.nextDouble() < epsilon) {
			List<A> actionList = reinforcementLearning.getActionList();
			// The action list must be set and non-empty, because nextInt(0) throws.
			return actionList.get(rand.nextInt(actionList.size()));
		} else {
			return reinforcementLearning.getMaxAction(state);
		}
	}
	
	@Override
	public void setReinforcementLearning(ReinforcementLearning<S, A> rfl) {
		this.reinforcementLearning = rfl;
	}
	

}
