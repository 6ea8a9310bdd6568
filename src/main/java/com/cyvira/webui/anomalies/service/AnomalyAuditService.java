package com.cyvira.webui.anomalies.service;

import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.util.WebAuditRecordBuilder;
import com.cyvira.common.security.PrincipalType;
import com.cyvira.config.servers.dao.HostDbDao;
import com.cyvira.config.servers.dto.EmmHostDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.webui.anomalies.audit.AnomalyAuditPortal;
import com.cyvira.webui.anomalies.audit.IAnomalyAuditService;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * AnomalyAuditService class.
 * Provides functionalities for audit entry into the audit portal.
 *
 */
@Service
public class AnomalyAuditService implements IAnomalyAuditService {

	private static final ILogger LOGGER = LoggerFactory.getLogger(AnomalyAuditService.class);

	@Autowired
	private AnomalyAuditPortal auditPortal;

	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;

	@Autowired
	private HostDbDao hostDbDao;

	private static final WebAuditRecordBuilder WAR_RECORD_BUILDER = new WebAuditRecordBuilder();

	/**
	 * Audits the anomaly feedback update success
	 * @param anomalyId id of the anomaly
	 */
	@Override
	public void auditUpdateAnomalyFeedbackSuccess(String anomalyId) {
		// 4565 and 4566 are the audit message codes for success and failure; the anomaly id is the
		// only placeholder value either one uses.
		auditAnomalyFeedbackOperation(4565, anomalyId, null);
	}

	/**
	 * Audits the anomaly feedback update failure with the failure reason
	 * @param anomalyId id of the anomaly
	 * @param reason failure reason
	 */
	@Override
	public void auditUpdateAnomalyFeedbackFailure(String anomalyId, String reason) {
		auditAnomalyFeedbackOperation(4566, anomalyId, reason);
	}

	/**
	 * Records anomaly feedback update operation audit in the audit logs
	 * @param msgId audit message code
	 * @param anomalyId id of the anomaly
	 * @param reason failure reason, set on the record only if not blank
	 */
	private void auditAnomalyFeedbackOperation(int msgId, String anomalyId, String reason) {
		String who = ":auditAnomalyFeedbackOperation - ";
		String principal = authorizationSubjectManager.getPrincipal();
		PrincipalType principalType = authorizationSubjectManager.getPrincipalType();

		WAuditRecord war = buildAuditRecord(principal, msgId, principalType, anomalyId);
		// A null or blank reason leaves the record's reason unset, which is how a success record
		// is told apart.
		if(!StringUtils.isBlank(reason))
			war.setReason(reason);

		LOGGER.debug(who + "Auditing anomaly feedback update for anomaly id: " + anomalyId
				+ " by user: " + principal);
		auditPortal.auditConfigRecord(war);
	}

	/**
	 * Builds the WAR audit record
	 * @param principal
	 * @param messageCode
	 * @param principalType
	 * @param placeholderValues
	 * @return the audit record
	 */
	private WAuditRecord buildAuditRecord(String principal, int messageCode, PrincipalType principalType,
			String... placeholderValues) {
		String who = ":buildAuditRecord - ";
		LOGGER.debug(who + "Building an Audit Record based on principal type user or certificate.");

		// A certificate principal holds a host uuid rather than a user name, so the host name is
		// looked up and recorded as well.
		if (principalType == PrincipalType.CERTIFICATE) {
			return WAR_RECORD_BUILDER.buildAuditRecordWithCert(principal, messageCode, getHostName(principal),
					placeholderValues);
		}

		return WAR_RECORD_BUILDER.buildWebAuditRecordWithUserPlaceholder(principal, principalType, messageCode,
				placeholderValues);

	}

	/**
	 * Gets the hostname corresponding to host uuid
	 * @param principal
	 * @return the host name
	 */
	private String getHostName(String principal) {
		String who = ":getHostName - ";
		LOGGER.debug(who + "Get Host name from principal");

		// The lookup authenticates with the "IntraWebappJwt" system property; hostDto is
		// dereferenced without a null check, so an unknown uuid fails the audit call.
		EmmHostDto hostDto = hostDbDao.getHostDtoFromUuid(principal, System.getProperty("IntraWebappJwt"));
		return hostDto.getHostName();
	}
}
