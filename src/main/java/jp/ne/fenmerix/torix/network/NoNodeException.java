/*
 * Unchecked exception declared by Link.otherNode; its constructors only forward message and cause
 * to RuntimeException, so callers need not catch it.
 */
package jp.ne.fenmerix.torix.network;

public class NoNodeException extends RuntimeException {

    private static final long serialVersionUID = 7565766054386352789L;

    public NoNodeException(String message) {
        super(message);

    }

    public NoNodeException(String message, Throwable cause) {
        super(message, cause);

    }

    public NoNodeException(Throwable cause) {
        super(cause);

    }

    public NoNodeException() {
        super();

    }

}
