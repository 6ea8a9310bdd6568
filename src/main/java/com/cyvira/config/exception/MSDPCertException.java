/*
 * NB exception that stores an error code, a string details map and an optional default message,
 * and overrides getErrorCode to return the stored code. Besides the message and map constructors,
 * one varargs constructor builds the details map from a flat list of alternating keys and values.
 */
package com.cyvira.config.exception;

import com.cyvira.configclient.exception.NBException;

import java.util.HashMap;
import java.util.Map;

import org.springframework.util.Assert;

public class MSDPCertException extends NBException {

  private static final long serialVersionUID = 6054795742801833320L;
  private final int         errCode;
  private final Map<String, String> details;
  private String            defaultErrorMessage;


  public MSDPCertException(int errCode, String errorMessage) {
    super(errorMessage);
    this.errCode = errCode;
    this.details = new HashMap<String, String>();
  }

  public MSDPCertException(int errCode, String errorMessage, String defaultErrorMessage) {
    super(errorMessage);
    this.errCode = errCode;
    this.details = new HashMap<String, String>();
    this.defaultErrorMessage = defaultErrorMessage;
  }

  public MSDPCertException(int errCode, String errorMessage, String defaultErrorMessage,
      Map<String, String> details) {
    super(errorMessage);
    this.errCode = errCode;
    this.details = details;
    this.defaultErrorMessage = defaultErrorMessage;
  }

  public MSDPCertException(int errCode, String defaultErrorMessage, String... detailsKeyValuePairs) {
        super(defaultErrorMessage);
        this.errCode = errCode;
        this.defaultErrorMessage = defaultErrorMessage;
        // Number of key/value pairs. With five strings this is 2, and the next check rejects that
        // count because 2 * 2 is not 5.
        int keyVallen = detailsKeyValuePairs.length / 2;
        // Spring Assert.isTrue throws IllegalArgumentException on an odd count, before any detail
        // is stored.
        Assert.isTrue(2 * keyVallen == detailsKeyValuePairs.length);
        this.details = new HashMap<String, String>();
        for (int i = 0; i < keyVallen; i++) {
            // Even positions become keys and the following odd positions their values, so ("host",
            // "h1", "port", "22") yields {host=h1, port=22}. A repeated key keeps its last value.
            this.details.put(detailsKeyValuePairs[2*i], detailsKeyValuePairs[2*i + 1]);
        }
    }
  @Override
  public int getErrorCode() {
    return this.errCode;
  }

  public Map<String, String> getDetails() {
    return details;
  }

  public String getDefaultErrorMessage() {
    return defaultErrorMessage;
  }
}
