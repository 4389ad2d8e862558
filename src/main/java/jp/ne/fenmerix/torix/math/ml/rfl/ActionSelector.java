/*
 * Strategy that picks the next action for a state from a learner's Q values.
 */
package jp.ne.fenmerix.torix.math.ml.rfl;

public interface ActionSelector<S extends State, A extends Action> {
	void setReinforcementLearning(ReinforcementLearning<S, A> reinforcementLearning);
	A getNextAction(S state);
}
