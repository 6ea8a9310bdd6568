/*
 * Unchecked exception carrying an integer error code and, optionally, a Spring BindingResult for
 * callers to read back; the two constructors without a code parameter fix it at 8961.
 */
package com.cyvira.exception;

import org.springframework.validation.BindingResult;

/**
 * This Exception is meant to be used with a custom validator that populates a BindingResult internally.
 */
public class CyviRaValidationException extends RuntimeException {

  private static final long serialVersionUID = 1L;
  /**
   * Stays null when either constructor without a BindingResult is used, so getBindingResult
   * callers must handle null.
   */
  private BindingResult bindingResult;
  private final int errorCode;

  public CyviRaValidationException() {
    super();
    errorCode = 8961;
  }

  public CyviRaValidationException(int errorCode) {
    super();
    this.errorCode = errorCode;
  }

  public CyviRaValidationException(String msg, BindingResult bindingResult) {
    super(msg);
    errorCode = 8961;
    this.bindingResult = bindingResult;
  }

  public CyviRaValidationException(int errorCode, BindingResult bindingResult) {
    super();
    this.errorCode = errorCode;
    this.bindingResult = bindingResult;
  }

  public BindingResult getBindingResult() {
    return bindingResult;
  }

  public int getErrorCode() {
    return errorCode;
  }

}
