/*
 * Lists the two feedback values an anomaly can be marked with.
 */
package com.cyvira.webui.anomalies.util;

public enum AnomalyFeedbackEnum {
    FALSE_POSITIVE,
    FALSE_NEGATIVE
}
