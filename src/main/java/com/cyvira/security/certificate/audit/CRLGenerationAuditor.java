package com.cyvira.security.certificate.audit;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Logs CRL generations operation for the server. If needed.
 *
 */
@Component
public class CRLGenerationAuditor {
	private static final ILogger LOGGER = LoggerFactory.getLogger(CRLGenerationAuditor.class);
	// Record the CRL operation result for the last CRL operation.
	private AtomicBoolean lastCrlGenerationResult = new AtomicBoolean(true);
	// This flag will be used to force crl operation when javaweb service starts.
	private AtomicBoolean auditCrlWhenWbSvcStarts = new AtomicBoolean(true);
	@Autowired
	private CertificateAudit certificateAudit;

	/**
	 * Each state carries the message id passed to CertificateAudit, so FAILURE audits with 1041
	 * and SUCCESS with 1042.
	 */
	public enum CRLGenerationState {
		SUCCESS(1042), FAILURE(1041);

		private int messageId;

		CRLGenerationState(int msgId) {
			this.messageId = msgId;
		}

		public int getMessageId() {
			return messageId;
		}
	}

	boolean lastCrlGenerationResult() {
		return lastCrlGenerationResult.get();
	}

	void setLastCrlGenerationResult(boolean crlAuditFlag) {
		lastCrlGenerationResult.set(crlAuditFlag);
	}

	boolean getAuditCrlWhenWbSvcStart() {
		return auditCrlWhenWbSvcStarts.get();
	}

	void setAuditCrlWhenWbSvcStart(boolean auditCrlWhenWbSvcStart) {
		auditCrlWhenWbSvcStarts.set(auditCrlWhenWbSvcStart);
	}

	/**
	 * Records an audit entry only on the first call after startup or when the outcome flips from
	 * the last recorded one, so repeated successes or repeated failures are logged once.
	 */
	public void auditCRLGenerationOperation(CRLGenerationState value) {
		boolean currentCRLGenerationState = false;

		if (value == CRLGenerationState.SUCCESS) {
			currentCRLGenerationState = true;
		}

		if (isAuditStateChanged(currentCRLGenerationState)) {
			LOGGER.debug("CRL operation needs auditing");
			certificateAudit.auditCrlGenerationOperation(value.getMessageId());
		}
	}

	/**
	 * Has a side effect: it updates the stored last result whenever it returns true, so calling it
	 * twice with the same value returns false the second time.
	 */
	boolean isAuditStateChanged(boolean currentCRLGenerationState) {
		// For the first time after web service startup we always audit the CRL
		// generation state.
		if (isFirstTimeAuditAfterWebSvcStarted()) {
			setLastCrlGenerationResult(currentCRLGenerationState);
			LOGGER.debug("CRL operation audited for the first time after webservice started up");
			return true;
		}

		// Example: last result true, current false, so audit and store false; a following false is
		// skipped.
		if (lastCrlGenerationResult() != currentCRLGenerationState) {
			setLastCrlGenerationResult(currentCRLGenerationState);
			return true;
		}

		LOGGER.debug("CRL Operation do not need auditing");
		return false;
	}

	/**
	 * Clears the startup flag on its first call, so only one call per instance ever returns true.
	 */
	private boolean isFirstTimeAuditAfterWebSvcStarted() {
		// Once audited, we just want to skip it.
		if (getAuditCrlWhenWbSvcStart()) {
			setAuditCrlWhenWbSvcStart(false);
			return true;
		}
		return false;
	}

}
