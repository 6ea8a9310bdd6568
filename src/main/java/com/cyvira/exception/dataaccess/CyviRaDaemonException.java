/*
 * Unchecked localizable exception taking a caller-given code, with an optional message detail and
 * an optional cause.
 */
package com.cyvira.exception.dataaccess;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.exception.CyviRaLocalizableThrowable;
import com.cyvira.i18n.message.CyviRaMessage;

public class CyviRaDaemonException extends CyviRaLocalizableRuntimeException {

  public CyviRaDaemonException(int nbStatusCode, CyviRaMessage nbMessage) {
    super(nbStatusCode);
    addErrorDetail(nbMessage);
  }

  public CyviRaDaemonException(int nbStatusCode) {
    super(nbStatusCode);
  }

  public CyviRaDaemonException(int nbStatusCode, Throwable cause) {
    super(nbStatusCode, cause);
  }

  public CyviRaDaemonException(int nbStatusCode, CyviRaMessage nbMessage, Throwable cause) {
    super(nbStatusCode, cause);
    addErrorDetail(nbMessage);
  }

  /**
   * Copies another localizable throwable's code and error details and keeps it as cause; the cast
   * needs the argument to also be an Exception, and its attribute and file upload errors are not
   * carried over.
   */
  public CyviRaDaemonException (CyviRaLocalizableThrowable cause){
    super(cause.getErrorCode(), (Exception) cause);
    addErrorDetails(cause.getErrorDetails());
  }

}
