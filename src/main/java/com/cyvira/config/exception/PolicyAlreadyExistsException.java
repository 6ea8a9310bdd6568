/*
 * Localizable exception that always uses code 226 and attaches the given message as its error
 * detail.
 */
package com.cyvira.config.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.CyviRaMessage;

public class PolicyAlreadyExistsException extends CyviRaLocalizableRuntimeException {
  private static final long serialVersionUID = 1L;

  public PolicyAlreadyExistsException(CyviRaMessage errorDetails) {
    super(226);
    addErrorDetail(errorDetails);
  }
}
