/*
 * Recorded by TaskManager as a task's failure once it exceeds the time limit with no retries left.
 */
package jp.ne.fenmerix.torix.util.task;

public class ProcessTimeupException extends ProcessException {
	public ProcessTimeupException() {super();}
	public ProcessTimeupException(String message, Throwable cause) {super(message, cause);}
	public ProcessTimeupException(String message) {super(message);}
	public ProcessTimeupException(Throwable cause) {super(cause);}
}
