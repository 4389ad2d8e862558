/*
 * The four grid moves: U and D change y by -1 and +1, while L and R change x.
 */
package jp.ne.fenmerix.torix.math.ml.rfl;

enum SampleAction implements Action {
	U,D,L,R
}
