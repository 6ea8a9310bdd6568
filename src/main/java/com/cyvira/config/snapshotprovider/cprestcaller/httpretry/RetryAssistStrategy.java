/*
 * Callback that makes the final retry decision for a failed response or an I/O exception.
 */
package com.cyvira.config.snapshotprovider.cprestcaller.httpretry;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

public interface RetryAssistStrategy {

  /**
   * Only one of response and exception is non-null; privContext is the retrier's stored context.
   */
  public boolean shouldRetry(HttpResponse response, HttpContext context, IOException exception, Object privContext);
}
