/*
 * Grid coordinates held as a value; equals and hashCode both use x and y, so equal cells share a
 * bucket, e.g. (1, 2) hashes to 33.
 */
package jp.ne.fenmerix.torix.math.ml.rfl;

/**
 * A cell of the sample grid; equal cells are the same state in the Q table.
 */
class SampleState implements State {
	final int x;
	final int y;

	SampleState(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SampleState)) {
			return false;
		}
		SampleState s = (SampleState) obj;
		return x == s.x && y == s.y;
	}

	@Override
	public int hashCode() {
		return 31 * x + y;
	}
}
