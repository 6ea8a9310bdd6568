/*
 * Unchecked localizable exception holding only the caller's error code, without details or cause.
 */
package com.cyvira.exception;

public class PasswordCryptException extends CyviRaLocalizableRuntimeException {

  public PasswordCryptException(int errorCode){
    super(errorCode);
  }
}
