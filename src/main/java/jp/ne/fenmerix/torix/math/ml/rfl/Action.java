/*
 * Marker type for actions; it declares no members.
 */
package jp.ne.fenmerix.torix.math.ml.rfl;

public interface Action {
}
