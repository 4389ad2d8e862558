/*
 * Exception a child process writes as its result when its parent's alive file has gone unrefreshed
 * for too long.
 */
package jp.ne.fenmerix.torix.util.task;

public class ParentProcessDeadException extends ProcessException {
	public ParentProcessDeadException() {super();}
	public ParentProcessDeadException(String message, Throwable cause) {super(message, cause);}
	public ParentProcessDeadException(String message) {super(message);}
	public ParentProcessDeadException(Throwable cause) {super(cause);}
}
