/*
 * Unchecked localizable exception pairing an error code with one message detail and an optional
 * cause; constructors without an explicit code use 130.
 */
package com.cyvira.exception;

import com.cyvira.i18n.message.CyviRaMessage;

/**
 * @deprecated For the concrete subclasses of {@link CyviRaLocalizableRuntimeException} different specific exceptions
 *             which contain proper details should be created.
 */
@Deprecated
public class NBStatusCodeRuntimeException extends CyviRaLocalizableRuntimeException {

  public NBStatusCodeRuntimeException(CyviRaMessage nbMessage) {
    super(130);
    addErrorDetail(nbMessage);
  }

  public NBStatusCodeRuntimeException(int nbStatusCode, CyviRaMessage nbMessage) {
    super(nbStatusCode);
    addErrorDetail(nbMessage);
  }

  public NBStatusCodeRuntimeException(CyviRaMessage nbMessage, Throwable cause) {
    super(130, cause);
    addErrorDetail(nbMessage);
  }

  public NBStatusCodeRuntimeException(int nbStatusCode, CyviRaMessage nbMessage, Throwable cause) {
    super(nbStatusCode, cause);
    addErrorDetail(nbMessage);
  }

  /**
   * The only constructor that adds no error detail, so getErrorDetails stays empty; the cause's
   * own details are not copied.
   */
  public NBStatusCodeRuntimeException(Throwable cause) {
    super(130, cause);
  }
}
