/*
 * Checked exception for failures reaching or querying a service; besides a message or cause it can
 * carry a separate nbarsMessage, set by the two-argument constructor or setter.
 */
package com.cyvira.nbars.exception;

public class NBConnectionException extends NBException {
	private String nbarsMessage;
    
    public NBConnectionException(String serviceName) {
        super("Could not connect to " + serviceName);
    }

    public NBConnectionException(Throwable t) {
        super(t);
    }
	
	public NBConnectionException(Throwable t, String nbarsMessage) {
        super(t);
		setNbarsMessage(nbarsMessage);
    }

	public String getNbarsMessage() {
		return nbarsMessage;
	}

	public void setNbarsMessage(String nbarsMessage) {
		this.nbarsMessage = nbarsMessage;
	}

}
