/*
 * Unchecked exception that carries an integer error code and optionally wraps a cause; it sets no
 * message text, so the code is the identifying detail.
 */
package com.cyvira.spws.exception;

public class IntraApiException extends RuntimeException {
   private static final long serialVersionUID = -2230247616263150788L;

   public int getErrorCode() {
      return errorCode;
   }

   int errorCode;

   public IntraApiException(int errorCode) {
      this.errorCode = errorCode;
   }

   public IntraApiException(int errorCode, Throwable cause) {
      super(cause);
      this.errorCode = errorCode;
   }
}
