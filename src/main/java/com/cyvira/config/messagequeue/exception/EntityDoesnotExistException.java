package com.cyvira.config.messagequeue.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.CyviRaMessage;

/**
 * Signals a missing entity with a CyviRa error code; code 5963 is used when no code is given.
 */
public class EntityDoesnotExistException extends CyviRaLocalizableRuntimeException {
	private static final long serialVersionUID = 2768202322492085637L;
	
	public EntityDoesnotExistException() {
		super(5963);
	}

	public EntityDoesnotExistException(int nbuCode) {
		super(nbuCode);
	}

	/**
	 * The message is attached as an error detail, not as the exception message.
	 */
	public EntityDoesnotExistException(int nbuCode, CyviRaMessage message) {
		super(nbuCode);
		this.addErrorDetail(message);
	}
	
	public EntityDoesnotExistException(int nbuCode, Throwable cause)  {
		super(nbuCode, cause);
	}
	
	/**
	 * Uses the same default code 5963 while keeping the cause.
	 */
	public EntityDoesnotExistException(CyviRaMessage message,Throwable cause)  {
		super(5963, cause);
		this.addErrorDetail(message);
	}
}
