/*
 * Logout failure exception that reuses GenericException, built from a code with or without a
 * detailed text.
 */
package com.cyvira.security.exception;

public class LogoutException extends GenericException {

  private static final long serialVersionUID = 4533955725380841097L;

  public LogoutException(int code) {
    super(code);
  }

  public LogoutException(int code, String detailedMessage) {
    super(code, detailedMessage);
  }

}
