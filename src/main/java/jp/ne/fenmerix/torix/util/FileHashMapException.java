/*
 * Unchecked exception that FileMap's Map methods throw when file I/O fails, with the usual four
 * constructors.
 */
package jp.ne.fenmerix.torix.util;

class FileHashMapException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FileHashMapException() {
		super();
	}

	public FileHashMapException(String message, Throwable cause) {
		super(message, cause);
	}

	public FileHashMapException(String message) {
		super(message);
	}

	public FileHashMapException(Throwable cause) {
		super(cause);
	}
}
