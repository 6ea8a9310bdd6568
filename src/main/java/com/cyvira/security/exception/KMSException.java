package com.cyvira.security.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.CyviRaMessage;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
  * Exception thrown by security services when the request to be handled by the server was ill-formed.
  */
 @ResponseStatus(HttpStatus.BAD_REQUEST)
 public class KMSException extends CyviRaLocalizableRuntimeException {

     private static final long serialVersionUID = 1L;

     public KMSException(int errorcode)
     {
         super(errorcode);
     }

    public KMSException(int errorcode, CyviRaMessage message)
     {
         super(errorcode);
         this.addErrorDetail(message);
     }
}
