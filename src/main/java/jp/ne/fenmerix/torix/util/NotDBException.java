/*
 * Unchecked exception for this package, with the usual no-argument, message, cause and
 * message-with-cause constructors.
 */
package jp.ne.fenmerix.torix.util;

class NotDBException extends RuntimeException {

	public NotDBException() {
	}

	public NotDBException(String message, Throwable cause) {
		super(message, cause);
	}

	public NotDBException(String message) {
		super(message);
	}

	public NotDBException(Throwable cause) {
		super(cause);
	}
	private static final long serialVersionUID = 1L;

}
