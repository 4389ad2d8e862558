/*
 * Wraps a Throwable reported by a task's child process, or a failure reading its result.
 */
package jp.ne.fenmerix.torix.util.task;

public class TaskFailException extends ProcessException {
	public TaskFailException() {super();}
	public TaskFailException(String message, Throwable cause) {super(message, cause);}
	public TaskFailException(String message) {super(message);}
	public TaskFailException(Throwable cause) {super(cause);}
}
