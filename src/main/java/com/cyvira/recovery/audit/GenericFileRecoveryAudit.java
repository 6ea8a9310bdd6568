/*
 * Entry point for file-recovery and host-fingerprint audits. Restore jobs are audited only for the
 * AHV workload, which is delegated to NutanixFileRecoveryAudit using this bean's injected audit
 * service; any other workload type writes nothing. Fingerprint changes are sent with the old and
 * new values as one details pair.
 */
package com.cyvira.recovery.audit;

import com.cyvira.recovery.utils.Constants;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class GenericFileRecoveryAudit {

	@Autowired
	protected IAuditService auditService;


	public void genericAuditRestoreJob(String jobId, String sourceClient, String targetHost, String recoveryHost, String overwriteOption, Map<String,String> ndmpParamMap, String workloadType) {
		// The constant comes first, so a null workloadType simply skips auditing.
		if (Constants.Workload.AHV.getValue().equals(workloadType)) {
			NutanixFileRecoveryAudit nutanixRestoreAudit = new NutanixFileRecoveryAudit(auditService);
			nutanixRestoreAudit.agentlessfileRecoveryAudit(jobId, sourceClient, targetHost, recoveryHost,overwriteOption, ndmpParamMap);
		}
	}

	public void auditPersistHostFingerprintOperation(String hostId,String hostName,String oldFingerprint, String newFingerprint,boolean isUpdate) {
		// The pair holds the old and then the new fingerprint under the name fingerprint; isUpdate
		// picks code 4555, otherwise 4554, with hostName before hostId as placeholders.
		Map.Entry<String, String> entry = new AbstractMap.SimpleEntry<>(oldFingerprint,newFingerprint);
		Map<String, Map.Entry<String, String>> details = new HashMap<>();
		details.put("fingerprint", entry);
		if(isUpdate)
			auditService.auditOperationWithDetails( 4555, details, true, hostName, hostId);
		else
			auditService.auditOperationWithDetails( 4554, details, true, hostName, hostId);
	}
}
