/*
 * NB exception whose message quotes both generations. For example, requested 3 with expected 4
 * reads "The provided policy generation (3) did not match what the server was expecting (4).
 * Update unsuccessful."
 */
package com.cyvira.config.exception;

import com.cyvira.configclient.exception.NBException;

public class PolicyGenerationMismatchException extends NBException {
  private static final long serialVersionUID = -1888836774278057482L;

  public PolicyGenerationMismatchException(int errorCode, int requestedGeneration, int nextGeneration) {
    super(errorCode, "The provided policy generation (" + requestedGeneration + ") did not match what the server was expecting (" + nextGeneration + "). Update unsuccessful.");
  }
}
