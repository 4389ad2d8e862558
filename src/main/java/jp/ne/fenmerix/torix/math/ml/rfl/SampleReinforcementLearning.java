/*
 * Grid demo on a 10 by 10 board. The agent starts at (0,0), and the goal is the centre cell. Cells
 * in column 2 outside the bottom row give reward -10. main trains for ten million steps with
 * roulette selection. It then prints each cell's greedy action, or * for the goal.
 */
package jp.ne.fenmerix.torix.math.ml.rfl;

import java.util.Arrays;

public class SampleReinforcementLearning extends ReinforcementLearning<SampleState, SampleAction>{

	int width = 10;
	int height = 10;
	
	public static void main(String[] args) {
		SampleReinforcementLearning srfl = new SampleReinforcementLearning();
		// The selector and action list must both be set before the first next call.
		srfl.setActionSelector(new RouletActionSelector<SampleState, SampleAction>());
		srfl.setActionList(Arrays.asList(SampleAction.values()));
		for(int i = 0; i < 10000000; i++)
			srfl.next();
		for(int y = 0; y < srfl.height; y++) {
			for(int x = 0; x < srfl.width; x++) {
				SampleState s = new SampleState(x, y);
				if(srfl.isGoal(s))
					System.out.print("*");
				else
					System.out.print(srfl.getMaxAction(s));
			}
			System.out.println();
		}
	}
	
	
	@Override
	public void restart() {
		this.state = new SampleState(0, 0);
	}

	@Override
	public boolean isGoal(SampleState state) {
		// Integer division puts the goal at (5,5) on the 10 by 10 board.
		if(state.x == this.width / 2 && state.y == this.height / 2)
			return true;
		return false;
	}

	@Override
	protected SampleState getNextState(SampleState state, SampleAction action) {
		int x = state.x;
		int y = state.y;
		switch (action) {
		case U:
			// y grows downward: U lowers y, matching main printing row 0 first.
			return new SampleState(x, y - 1);
		case D:
			return new SampleState(x, y + 1);
		case L:
			return new SampleState(x - 1, y);
		case R:
			return new SampleState(x + 1, y);
		default : 
			return new SampleState(x, y);
		}
	}
	

	@Override
	public boolean isEnable(SampleState state) {
		// x runs 0 to width - 1 and y runs 0 to height - 1, the cells main prints.
		if(state.x >= 0 && state.x < width && 
				state.y >= 0 && state.y < height)
			return true;
		return false;
	}

	@Override
	public double getReward(SampleState s) {
		// Entering the goal gives 10; next then restarts at (0,0).
		if(this.isGoal(s))
			return 10.0;
		else if(s.x == 2 && s.y != this.height - 1)
			return -10.0;
		else 
			return 0.0;
	}

}
