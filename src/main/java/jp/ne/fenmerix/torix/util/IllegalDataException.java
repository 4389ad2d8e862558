/*
 * Offers one constructor for a message and one that keeps the original cause for its stack trace.
 */
package jp.ne.fenmerix.torix.util;

/**
 * Unchecked; raised when stored bytes can not be turned back into an object.
 */
class IllegalDataException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public IllegalDataException(String message) {
		super(message);
	}

	public IllegalDataException(Throwable cause) {
		super(cause);
	}
}
