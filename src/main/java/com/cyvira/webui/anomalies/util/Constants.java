package com.cyvira.webui.anomalies.util;

/**
 * Class used to store all the constants in anomalies.
 *
 */
public interface Constants {

  /**
   * Messages returned to callers; payload keys below must match the JSON attribute names sent by
   * the UI.
   */
  String ANOMALIES_FEEDBACK_POST_SUCCESS = "Anomalies feedback posted successfully.";
  String ANOMALIES_CACHE_SIZE_LIMIT_REACHED = "Maximum anomalies feedback cache size limit reached.";
  /**
   * Format template; the %s takes the name of the offending attribute.
   */
  String ANOMALIES_FEEDBACK_INVALID_ATTRIBUTE = "Invalid or missing anomaly attribute %s";
  /**
   * Upper bound on entries held in the anomalies feedback cache.
   */
  int MAX_ANOMALIES = 10_000;  // Max entries limit in anomalies feedback cache

  //Constants used in anomalies feedback payload
  String ANOMALY_ID = "id";
  String ANOMALY_FEEDBACK = "feedback";
  String ANOMALY_TIMESTAMP = "timestamp";
  String ANOMALY_AUDIT_EVENT_NAME = "ANOMALY";
}
