/*
 * Tabular Q-learning over states S and actions A. next() asks the selector for an action and
 * computes the resulting state. It then updates Q with learning rate alpha and discount gamma,
 * moving only onto enabled states and restarting when the goal is reached. Q values sit in a map
 * keyed by state and action pairs, filled lazily by getQ. The action list and selector must be set
 * before next; restart runs inside this constructor, before any subclass field initializers.
 */
package jp.ne.fenmerix.torix.math.ml.rfl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.ne.fenmerix.torix.util.Pair;

public abstract class ReinforcementLearning<S extends State, A extends Action> {

	S state;

	double alpha = 0.1;
	double gamma = 0.9;

	Map<Pair<S, A>, Double> Q = new HashMap<Pair<S, A>, Double>();

	List<A> actionList;
	
	ActionSelector<S, A> actionSelector;

	A lastAction;
	
	public ReinforcementLearning() {
		restart();
	}
	
	public abstract void restart();
	
	public void next() {
		A action = getNextAction(state);
		S next = getNextState(state, action);
		// Q is updated even when next is disabled, so a move off the valid region is learned while
		// the state stays put.
		update(state, action, next);
		if(isEnable(next)) {
			state = next;
			if(isGoal(state))
				restart();
		}
		lastAction = action;
	}
	
	public abstract boolean isGoal(S state);

	protected abstract S getNextState(S state, A action);
	
	protected void update(S stateNow, A action, S nextState) {
		double q = getQ(stateNow, action);
		// With q 1, reward 0, next max Q 1 and the defaults alpha 0.1, gamma 0.9: 0.9 * 1 + 0.1 *
		// (0 + 0.9 * 1) = 0.99.
		double nextQ = (1 - alpha) * q + alpha * (getReward(nextState) + gamma * getMaxQ(nextState));
		Q.put(new Pair<S, A>(stateNow, action), nextQ);
	}

	public double getMaxQ(S state) {
		// With an empty action list the result stays at -Double.MAX_VALUE.
		double max = - Double.MAX_VALUE;
		for(A action : actionList)
			max = Math.max(getQ(state, action), max);
		return max;
	}

	public A getMaxAction(S state) {
		double max = - Double.MAX_VALUE;
		A nextAction = null;
		for(A action : actionList) {
			double q = getQ(state, action);
			// Strict greater-than keeps the earliest action in list order on ties; an empty list
			// gives null.
			if(q > max) {
				nextAction = action;
				max = q;
			}
		}
		return nextAction;
	}

	public A getNextAction(S state) {
		// The selector is attached again on every call, so it always reads this learner's Q
		// values.
		actionSelector.setReinforcementLearning(this);
		return actionSelector.getNextAction(state);
	}
	
	
	
	
	
	public double getQ(S state, A action) {
		Pair<S, A> pair = new Pair<S, A>(state, action);
		if(!Q.containsKey(pair)) {
			// An unseen pair is stored as 1 if the move lands on an enabled state and -100
			// otherwise, so reading Q also fills the table.
			if(isEnable(getNextState(state, action)))
				Q.put(pair, 1d);
			else
				Q.put(pair, -100d);
		}
		return Q.get(pair);
	}
	
	public abstract boolean isEnable(S state);

	public abstract double getReward(S state);
	
	
	

	public double getAlpha() {
		return alpha;
	}
	
	public void setAlpha(double alpha) {
		this.alpha = alpha;
	}

	public double getGamma() {
		return gamma;
	}
	
	public void setGamma(double gamma) {
		this.gamma = gamma;
	}

	public List<A> getActionList() {
		return actionList;
	}
	
	public void setActionList(List<A> actionList) {
		this.actionList = actionList;
	}
	
	public ActionSelector<S, A> getActionSelector() {
		return actionSelector;
	}

	public void setActionSelector(ActionSelector<S, A> actionSelector) {
		this.actionSelector = actionSelector;
		// Attaching here lets the selector read the action list and Q table straight away.
		this.actionSelector.setReinforcementLearning(this);
	}

	public A getLastAction() {
		return lastAction;
	}


}
