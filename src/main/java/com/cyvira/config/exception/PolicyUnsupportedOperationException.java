/*
 * UnsupportedOperationException that also implements CyviRaLocalizableThrowable. It carries an
 * integer error code and a list of localizable details while remaining an unchecked standard Java
 * exception.
 */
package com.cyvira.config.exception;

import com.cyvira.exception.CyviRaLocalizableThrowable;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.ArrayList;
import java.util.List;

public class PolicyUnsupportedOperationException extends UnsupportedOperationException implements CyviRaLocalizableThrowable {
  private static final long serialVersionUID = 1L;
  private final int errorCode;
  private List<CyviRaMessage> errorDetails = new ArrayList<>();

  public PolicyUnsupportedOperationException(int errorKey) {
    // The plain message is empty; the code and the detail list hold the content.
    super("");
    this.errorCode = errorKey;
  }

  public PolicyUnsupportedOperationException(int errorKey, CyviRaMessage errorDetails) {
    super("");
    this.errorCode = errorKey;
    this.errorDetails.add(errorDetails);
  }

  @Override
  public int getErrorCode() {
    return this.errorCode;
  }

  public List<CyviRaMessage> getErrorDetails() {
    return this.errorDetails;
  }
}
