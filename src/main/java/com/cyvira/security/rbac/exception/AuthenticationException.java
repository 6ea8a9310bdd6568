package com.cyvira.security.rbac.exception;

/**
 * The exception due to authentication failure.
 */

public class AuthenticationException extends Exception {

	private static final long serialVersionUID = 1L;

/**
 * Stays 0 unless the three-argument constructor is used, so callers must treat 0 as "not set".
 */
private int httpResponseCode = 0;

  private int nbErrorCode = 0;

  /**
   * Empty rather than null when not set; getNbErrorMsg never returns null unless null was passed
   * in.
   */
  private String nbErrorMsg = "";
  
  /**
   * Constructs an AuthenticationException with the specified original exception.
   *
   * @param t - the original exception
   */
  public AuthenticationException(Throwable t) {
	  super(t);
  }
  
  /**
   * Constructs a new AuthenticationException with the specified detail message.
   *
   * @param message - the detail message.
   */
  public AuthenticationException(String message) {
    super(message);
  }

  /**
   * Constructs a new AuthenticationException with the specified detail message and
   * root cause.
   *
   * @param  message - the detail message
   * @param  cause - root cause
   */
  public AuthenticationException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * The CyviRa message also becomes the exception message, so getMessage equals getNbErrorMsg
   * here.
   */
  public AuthenticationException(int httpResponseCode, int nbErrorCode, String nbErrorMsg) {
    super(nbErrorMsg);
    this.httpResponseCode = httpResponseCode;
    this.nbErrorCode = nbErrorCode;
    this.nbErrorMsg = nbErrorMsg;
  }

  public int getHttpResponseCode() {
    return httpResponseCode;
  }

  public int getNbErrorCode() {
    return nbErrorCode;
  }

  public String getNbErrorMsg() {
    return nbErrorMsg;
  }

}
