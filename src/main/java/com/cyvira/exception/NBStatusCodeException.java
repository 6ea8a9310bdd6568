package com.cyvira.exception;

import com.cyvira.i18n.message.CyviRaMessage;

/**
 * @deprecated For the concrete subclasses of {@link CyviRaLocalizableException} different specific exceptions
 *             which contain proper details should be created.
 */
@Deprecated
public class NBStatusCodeException extends CyviRaLocalizableException {

  /**
   * Copies the code and the current details of the cause; attribute and file upload errors are not
   * carried over.
   */
  public NBStatusCodeException(CyviRaLocalizableException cause) {
      super(cause.getErrorCode(), cause);
      addErrorDetails(cause.getErrorDetails());
  }

  public NBStatusCodeException(int nbStatusCode) {
      super(nbStatusCode);
  }

  /**
   * The message becomes an error detail, not the Throwable message, which stays "errorCode:
   * <code>".
   */
  public NBStatusCodeException(int nbStatusCode, CyviRaMessage nbMessage) {
      super(nbStatusCode);
      addErrorDetail(nbMessage);
  }

  public NBStatusCodeException(int nbStatusCode, CyviRaMessage nbMessage, Throwable cause) {
    super(nbStatusCode, cause);
    addErrorDetail(nbMessage);
  }
}
