/*
 * Lists the audit events the host web service records: authorization failures when a caller looks
 * up, lists, updates or posts telemetry for hosts, outcomes of host create, update and reset,
 * dropped or failed connection requests, alias requests and batch updates. All methods return
 * void. Event context arrives either as an AuditHostInfo bundle or as separate user and client
 * name strings, and failure events carry an integer error code.
 */
package com.cyvira.config.hosts.audit;

import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.config.hosts.beans.AuditDataDetails;
import com.cyvira.config.hosts.beans.AuditHostInfo;
import com.cyvira.config.hosts.beans.HostCommentDTO;
import com.cyvira.config.hosts.datatables.EMMHost;
import com.cyvira.config.hosts.datatables.EMMHostAlias;
import com.cyvira.config.hosts.datatables.EMMHostRecord;

import java.util.List;

public interface IHostWebServiceAudit {

	 void auditHostDBAuthorizationFailureGetByName(String userName, String clientName);

	 void auditHostDBAuthorizationFailureGetByUUID(String userName, String clientName);

	 void auditHostDBAuthorizationFailureGetAll(String userName);

	 void auditHostDBAuthorizationFailureUpdateByCert(String userName, String clientName);

	 void auditResetHostSuccess(final AuditHostInfo auditHostInfo, final List<AuditDataDetails> hostWebSvcAuditDataDetailsList);

	 void auditHostDBAuthorizationFailureTelemetryPostByCert(String userName, String clientName);

	 /**
	  * Takes the affected host names and a client identifier, with the boolean marking whether
	  * clientId is a UUID.
	  */
	 void auditHostDBRecord(int errorCode, AuditUserIdentity auditUserIdentity, List<String> hostNames, String clientId,
			boolean isClientIdIsUUID);

	 void auditDropPendingApproval(AuditHostInfo auditHostInfo, int errorCode, String nbAudUser);

	 void auditDropInsecureOrStatusMismatch(String nbAudUser, int errorCode, String clientName, Boolean isSecure);

	 void auditDropConflict(String nbAudUser, int errorCode, String clientName, String conflictingHost,
			Boolean isSecure);

	 void auditFailConnection(AuditHostInfo auditHostInfo, int errorCode, String nbAudUser);

	 void auditHostCreateSuccess(AuditHostInfo auditHostInfo, EMMHost finalHost);

	 void auditHostCreateFail(AuditHostInfo auditHostInfo, int errorCode, String nbAudUser);

	 void auditHostupdateSuccessful(String nbAudUser, EMMHostRecord updatedHostRecord,
			HostCommentDTO hostCommentDTO);

	 /**
	  * Batch variant taking a list of AuditDataDetails entries; a separate method below covers the
	  * delete case.
	  */
	 void auditMultipleHostUpdate(List<AuditDataDetails> details);

	 void auditAliasRequest(AuditHostInfo auditHostInfo, EMMHostAlias mapping, int nbAudAction);

	 void auditMultipleHostUpdateForDelete(List<AuditDataDetails> details);

	 void auditHostupdateSuccess(AuditHostInfo auditHostInfo, EMMHost existingHost, EMMHost updatedHost);

	 void auditHostupdatefailure(String nbAudUser, String exceptionMsg);
}
