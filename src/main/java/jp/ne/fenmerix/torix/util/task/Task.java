package jp.ne.fenmerix.torix.util.task;

import java.io.Serializable;

/**
 * Interface of task.
 * 
 *
 * @param <R> Type of result
 */
public interface Task<R extends Result> extends Serializable {
	
	/**
	 * Execute task.
	 * 
	 * @return Result
	 */
	R invokeTask();
}
