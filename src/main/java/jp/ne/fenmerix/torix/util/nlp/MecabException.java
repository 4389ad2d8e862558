/*
 * Unchecked exception raised by MecabRunner when text exceeds its length limit or when writing to
 * or reading from the MeCab process fails.
 */
package jp.ne.fenmerix.torix.util.nlp;

public class MecabException extends RuntimeException{

	private static final long serialVersionUID = 1L;

	public MecabException(){
		super();
	}
	
	public MecabException(String message){
		super(message);
	}
	
	public MecabException(Throwable cause){
		super(cause);
	}

	public MecabException(String message, Throwable cause){
		super(message, cause);
	}
	
	public MecabException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace){
		super(message, cause, enableSuppression, writableStackTrace);
	}
	
	
}
