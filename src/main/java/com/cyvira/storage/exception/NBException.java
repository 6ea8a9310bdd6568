package com.cyvira.storage.exception;

/**
 * Plain checked exception with no error code or localized details, unlike the other exceptions
 * here.
 */
public class NBException extends Exception {

	private static final long serialVersionUID = -2726144143749452834L;

	/**
	 * Constructor
	 * @param string reason
	 */
	public NBException(String string) {
		super(string);
	}
	
	/**
	 * Constructor 
	 * @param t original exception
	 */
	public NBException(Throwable t) {
		super(t);
	}

	/**
	 * Constructor 
	 * @param string reason
	 * @param t original exception
	 */
	public NBException(String string, Throwable t) {
		super(string, t);
	}
}
