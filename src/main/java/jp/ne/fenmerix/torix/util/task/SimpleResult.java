package jp.ne.fenmerix.torix.util.task;

/**
 * Simple implementation of Result Interface.
 * 
 *
 * @param <V> Type of result value
 */
public class SimpleResult<V> implements Result {
	/**
	 * Class version
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Must be serializable for the result to reach the parent through ObjectFile.
	 */
	V value;

	/**
	 * Create instance.
	 * 
	 * @param value Value of result
	 */
	public SimpleResult(V value) {
		this.value = value;
	}
	
	/**
	 * Return value of result.
	 * 
	 * @return Value of result
	 */
	public V getValue() {
		return value;
	}
}
