/*
 * Unchecked exception with the four usual constructors, so it can wrap a checked cause and pass
 * through methods that do not declare it.
 */
package jp.ne.fenmerix.torix.util.task;

/**
 * Unchecked failure of a task or of the process running it.
 */
public class ProcessException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	public ProcessException() {super();}
	public ProcessException(String message, Throwable cause) {super(message, cause);}
	public ProcessException(String message) {super(message);}
	public ProcessException(Throwable cause) {super(cause);}
}
