/*
 * Localizable exception identified by an integer error code, with an optional cause; both
 * constructors pass straight through to the superclass and add no state.
 */
package com.cyvira.spws.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

public class ServiceUnavailableException extends CyviRaLocalizableRuntimeException {

   private static final long serialVersionUID = -7926077263663987338L;

   public ServiceUnavailableException(int errorCode) {
      super(errorCode);
   }

   public ServiceUnavailableException(int errorCode, Throwable cause) {
      super(errorCode, cause);
   }


}
