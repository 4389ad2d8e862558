/*
 * Callbacks TaskManager makes as each task succeeds, fails or times out.
 */
package jp.ne.fenmerix.torix.util.task;

public interface TaskListener <T extends Task<R>, R extends Result >{
	public void taskFinished(T task, R result);
	public void taskFailed(T task, Throwable e);
	public void taskTimeup(T task);
}
