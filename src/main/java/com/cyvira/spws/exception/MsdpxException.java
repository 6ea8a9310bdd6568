/*
 * Pairs an integer error code with the HTTP status to answer with. Every constructor passes the
 * code, and any cause, to the localizable superclass. The constructors that take no status fall
 * back to 500 Internal Server Error. One constructor also attaches a message as an error detail.
 */
package com.cyvira.spws.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

import org.springframework.http.HttpStatus;

/**
 * Checked exception pairing a CyviRa error code with the HTTP status to answer with.
 */
public class MsdpxException extends CyviRaLocalizableException {
   
   /**
    * Final and set by every constructor, so it is never null unless a caller passes null
    * explicitly.
    */
   private final HttpStatus httpStatus;
   private static final long serialVersionUID = 1L;
   
   public HttpStatus getHttpStatus() {
      return httpStatus;
   }
   public MsdpxException(int errorCode) {
      super(errorCode);
      this.httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;
   }

   public MsdpxException(int errorCode, HttpStatus httpStatus, Throwable cause) {
      super(errorCode, cause);
      this.httpStatus = httpStatus;
   }
   
   public MsdpxException(int errorCode, CyviRaMessage message, HttpStatus httpStatus, Throwable cause) {
      super(errorCode, cause);
      // The message is added only after the superclass has been built with the code and cause.
      super.addErrorDetail(message);
      this.httpStatus = httpStatus;
   }
   
   public MsdpxException(int errorCode, Throwable cause) {
      super(errorCode, cause);
      this.httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;
   }

  

}
