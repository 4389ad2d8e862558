/*
 * Picks an action through a RouletSelector, putting every action in with its Q value for the state
 * as its weight.
 */
package jp.ne.fenmerix.torix.math.ml.rfl;

import java.util.Random;

import jp.ne.fenmerix.torix.util.RouletSelector;

public class RouletActionSelector<S extends State, A extends Action> implements ActionSelector<S, A> {

	ReinforcementLearning<S, A> reinforcementLearning;
	
	double epsilon;

	final Random rand;
	
	public RouletActionSelector() {
		this.rand = new Random();
	}
	
	public RouletActionSelector(Random rand) {
		this.rand = rand;
	}
	
	
	
	@Override
	public A getNextAction(S state) {
		// A new selector is made on each call, seeded from rand, so a seeded Random repeats the
		// same choices.
		RouletSelector<A> selector = new RouletSelector<A>(rand.nextLong());
		for(A action : reinforcementLearning.getActionList()) {
			double value = reinforcementLearning.getQ(state, action);
			// Q values of 0 or below, such as the -100 start for moves off the board, become
			// 0.0001 so every weight stays positive.
			if(value <= 0)
				value = 0.0001;
			selector.put(action, value);
		}
		
		return selector.getSelectedKey();
	}
	
	@Override
	public void setReinforcementLearning(ReinforcementLearning<S, A> rfl) {
		this.reinforcementLearning = rfl;
	}
	

}
