package com.cyvira.config.exception;

import com.cyvira.configclient.exception.NBException;

/**
 * Custom Exception for handling of client not found error
 */
public class ClientNotFoundException extends NBException {
	
   private static final long serialVersionUID = -691966954191740673L;

   public ClientNotFoundException(int errorCode) {
       super(errorCode);
   }
}
