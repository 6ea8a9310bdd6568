package com.cyvira.webui.anomalies.exception;

/**
 * MaxAnomalyCacheSizeLimitReached class.
 * Exception thrown when anomalies feedback cache max limit is reached
 *
 */
public class MaxAnomalyCacheSizeLimitReached extends Exception {
	/**
	 * Checked exception, so every caller up to the controller must declare or handle the cache
	 * limit.
	 */
	private static final long serialVersionUID = 1L;

	public MaxAnomalyCacheSizeLimitReached(String msg) {
        super(msg);
    }

    public MaxAnomalyCacheSizeLimitReached(String msg, Throwable cause) {
        super(msg, cause);
    }
}
