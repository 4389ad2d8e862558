package jp.ne.fenmerix.torix.util.task;

import java.io.Serializable;

/**
 * Result Interface of task.
 * 
 *
 */
public interface Result extends Serializable {
}
