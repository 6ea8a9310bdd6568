package com.cyvira.config.snapshotprovider.cprestcaller.httpretry;

/**
 * This sets how the wait grows between retries. CommonHttpRetryImpl works out the delay.
 */
public enum RetryType {
  /** Fixed wait interval in between retries - fixed number of retries */
  FIXED,

  /** Linear wait interval in between retries */
  LINEAR,

  /** Exponential wait interval in between retries */
  EXPONENTIAL
}
