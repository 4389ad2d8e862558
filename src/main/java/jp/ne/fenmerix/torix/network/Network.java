/*
 * Graph contract giving its node set, its link set and a size.
 */
package jp.ne.fenmerix.torix.network;

import java.util.Set;

public interface Network {

    Set<? extends Node> getNodeSet();

    Set<? extends Link> getLinkSet();

    int size();

}
