/*
 * Localizable exception fixed at code 130, created bare or with a message and an underlying cause.
 */
package com.cyvira.config.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

public class PolicyServiceException extends CyviRaLocalizableRuntimeException {
  private static final long serialVersionUID = 1L;

  public PolicyServiceException() {
    super(130);
  }

  public PolicyServiceException(String exceptionMessage, Throwable cause) {
    super(130, exceptionMessage, cause);
  }
}
