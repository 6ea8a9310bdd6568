/*
 * Signals a busy server by handing only a numeric error code to NBException.
 */
package com.cyvira.config.exception;

import com.cyvira.configclient.exception.NBException;

public class ServerBusyException extends NBException{
	private static final long serialVersionUID = -5354839182344576541L;

	public ServerBusyException(int errorCode){
		super(errorCode);
	}

}
