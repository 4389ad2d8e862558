/*
 * Marker type for states; it declares no members.
 */
package jp.ne.fenmerix.torix.math.ml.rfl;

public interface State {
}
