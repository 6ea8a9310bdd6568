package com.cyvira.webui.anomalies.audit;

/**
 * Interface for to store anomaly feedback audit information
 */
public interface IAnomalyAuditService {

	/**
	 * Audits the anomaly feedback update success
	 * @param anomalyId id of the anomaly
	 */
	void auditUpdateAnomalyFeedbackSuccess(String anomalyId);

	/**
	 * Audits the anomaly feedback update failure with the failure reason
	 * @param anomalyId id of the anomaly
	 * @param reason failure reason
	 */
	void auditUpdateAnomalyFeedbackFailure(String anomalyId, String reason);

}
