/*
 * Builds audit records for agentless and plain file recoveries, each with an overwrite-option
 * detail and the placeholders job id, source client, cluster UUID and target host, in that order.
 * The audit service comes in through the constructor rather than by injection. Both records are
 * built without the user placeholder.
 */
package com.cyvira.recovery.audit;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class NutanixFileRecoveryAudit {

	private IAuditService auditService ;
	public NutanixFileRecoveryAudit(IAuditService auditService) {
		this.auditService = auditService;
	}
	public void agentlessfileRecoveryAudit(String jobId, String sourceClient, String targetHost, String recoveryHost, String overwriteOption, Map<String, String> ndmpParamMap) {
		// Only the second element of each pair carries a value; agentless records add the recovery
		// host as a second detail.
		Map.Entry<String, String> entry = new AbstractMap.SimpleEntry<>("", overwriteOption);
		Map<String, Map.Entry<String, String>> details = new HashMap<>();
		details.put("OVERWRITE_OPTION", entry);
		entry = new AbstractMap.SimpleEntry<>("", recoveryHost);
		details.put("recoveryHost", entry);
		// The cluster UUID is read from the NDMP parameter map under /CLUSTER_UUID; a null map
		// throws here, before the audit service is called, and a missing key passes null as that
		// placeholder.
		String clusterUUID = ndmpParamMap.get("/CLUSTER_UUID");
		auditService.auditOperationWithDetails(4557, details, false, jobId, sourceClient, clusterUUID, targetHost);
	}
	public void  fileRecoveryAudit(String jobId, String sourceClient, String targetHost, String overwriteOption, String clusterUUID) {
		Map.Entry<String, String> entry = new AbstractMap.SimpleEntry<>("", overwriteOption);
		Map<String, Map.Entry<String, String>> details = new HashMap<>();
		details.put("OVERWRITE_OPTION",entry);
		auditService.auditOperationWithDetails(4556,details, false, jobId,sourceClient,clusterUUID,targetHost);
	}

}
