package com.cyvira.common.exception;

/**
 * <p>
 * This class is the superclass of all checked exceptions in CyviRa.
 * <p>
 * All the checked exceptions should inherit from this.<br/>
 * 
 * 
 */
public class NBException extends Exception {
	
	/**
	 * Checked base class; the subclasses in this package add an int error code.
	 */
	public NBException(String string) {
		super(string);
	}

	public NBException(Throwable t) {
		super(t);
	}

	public NBException(String string, Throwable t) {
		super(string, t);
	}
}
