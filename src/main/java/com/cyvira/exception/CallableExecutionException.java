package com.cyvira.exception;

/**
 * Exception thrown when the callable cannot be executed
 */
public class CallableExecutionException extends Exception {

  /**
   * Keeps the cause as given, so the message comes from cause.toString() when the cause is
   * non-null.
   */
  public CallableExecutionException(Throwable cause) {
    super(cause);
  }
}
