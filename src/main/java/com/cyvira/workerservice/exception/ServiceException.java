/*
 * Unchecked exception carrying a message and an optional cause, thrown by MessageProcessor for a
 * payload with no action attribute.
 */
package com.cyvira.workerservice.exception;

public class ServiceException extends RuntimeException{
	
	public ServiceException() {
		
	}
	
	public ServiceException(String errorMessage, Throwable t) {
		super(errorMessage, t);
	}
	
	public ServiceException(String errorMessage) {
		super(errorMessage);
	}
}
