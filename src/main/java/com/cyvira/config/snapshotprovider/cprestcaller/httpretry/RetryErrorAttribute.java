package com.cyvira.config.snapshotprovider.cprestcaller.httpretry;

/**
 * HTTP retry error attribute
 *
 */
public class RetryErrorAttribute {

  private static final int MAX_WAIT_INTERVAL = 5;
  private static final int MAX_FIXED_RETRY = 10;
  private static final int MAX_LINEAR_RETRY = 10;
  private static final int MAX_EXPONENTIAL_RETRY = 8;

  private int waitInterval;

  private final RetryType retryType;
  private final int maxRetries;

  /**
   * Signature to configure custom retry count and interval
   *
   * @param retryType
   * @param maxRetries
   * @param waitInterval
   */
  public RetryErrorAttribute(RetryType retryType, int maxRetries, int waitInterval) {
    this.retryType = retryType;
    this.maxRetries = maxRetries;
    // Custom waits are capped at 5 seconds. maxRetries is not checked, so zero or a negative value
    // stops all retries.
    this.waitInterval = (waitInterval > MAX_WAIT_INTERVAL) ? MAX_WAIT_INTERVAL : waitInterval;
  }

  /**
   * Signature to configure fixed, linear retries
   *
   * <pre>
   * RetryType.FIXED - default number of retries and default wait interval
   * RetryType.LINEAR - sets default number of retries and wait interval
   * duration typically 2 seconds.
   * RetryType.EXPONENTIAL- sets default number of retries and wait interval
   * typically 1 second.
   * </pre>
   *
   * @param retryType
   */
  public RetryErrorAttribute(RetryType retryType) {
    this.retryType = retryType;

    // Default settings are LINEAR 10 retries at 2 s, EXPONENTIAL 8 retries at 1 s, and otherwise
    // 10 retries at 3 s. The 5 second cap is not applied here.
    if (this.retryType == RetryType.LINEAR) {
      maxRetries = MAX_LINEAR_RETRY;
      waitInterval = 2;
    } else if (this.retryType == RetryType.EXPONENTIAL) {
      maxRetries = MAX_EXPONENTIAL_RETRY;
      waitInterval = 1;
    } else { // assume RetryType.FIXED
      maxRetries = MAX_FIXED_RETRY;
      waitInterval = 3;
    }
  }

  public RetryType retryType() {
    return retryType;
  }

  public int maxRetries() {
    return maxRetries;
  }

  public int waitInterval() {
    return waitInterval;
  }
}
