/*
 * Checked exception signalling that discovery failed; it can carry a message, an underlying cause,
 * or both, and callers must catch or declare it.
 */
package com.cyvira.discovery.service.exception;

/**
 * Indicates that discovery failed exception has occurred
 */
public class DiscoveryFailedException extends Exception {
	
	private static final long serialVersionUID = -999987279595815889L;

	public DiscoveryFailedException(String message) {
		super(message);
	}
	
	public DiscoveryFailedException(Throwable th) {
		super(th);
	}
	
	public DiscoveryFailedException (String message, Throwable th) {
		super (message,th);
	}
}
