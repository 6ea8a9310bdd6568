/*
 * Writes audit records for cloud asset restores, choosing the record's shape from the asset's
 * type. cloudAuditOperation reads the assetType extended attribute and routes to one of four
 * private builders. Each builder resolves the destination id, substitutes fallbacks and sends one
 * record through the injected IAuditService. The two public helpers replace a null recovery type
 * or destination with the marker "NONE" before use. Prototype scope gives each Spring lookup a new
 * instance.
 */
package com.cyvira.recovery.audit;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.domain.cloud.AssetRecoveryObject;
import com.cyvira.recovery.domain.cloud.AssetRecoveryOptions;
import com.cyvira.recovery.domain.cloud.CloudAssetInfo;
import com.cyvira.recovery.domain.cloud.DiskAsset;
import com.cyvira.recovery.utils.Constants;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class CloudAssetRestoreAudit {
	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudAssetRestoreAudit.class);

	@Autowired
	protected IAuditService auditService;

	// Audit for Cloud Asset Restore Operations
	public void cloudAuditOperation(AssetRecoveryObject recoveryObject, AssetRecoveryOptions recoveryOptions,
			CloudAssetInfo assetInfo, long jobID) {

		// Requires an assetType entry in the extended attributes; without it, toString on null
		// throws NullPointerException before anything is audited.
		String assetType = assetInfo.getExtendedAttributes().get("assetType").toString();
		String recoveryType = getRecoveryType(recoveryOptions.getRecoveryType());

		// A host restore with a disk list is audited as a disk restore; only a host without a disk
		// list gets the host record. Unknown types are logged and produce no audit.
		if ("host".equals(assetType)) {
			if (recoveryObject.getDisks() != null) {
				diskListAuditOperation(recoveryObject, assetInfo, jobID, recoveryType);
			} else {
				hostAuditOperation(recoveryObject, assetInfo, jobID, recoveryType);
			}
		} else if ("disk".equals(assetType)) {
			singleDiskRAuditOperation(recoveryObject, assetInfo, jobID, recoveryType);
		}
		else if("application".equals(assetType)) {
			applicationAuditOperation(recoveryObject, assetInfo,jobID,recoveryType);
		}else {
			LOGGER.error("Audit  not supported for assetType : " + assetType);
		}
	}
	
	private void applicationAuditOperation(AssetRecoveryObject recoveryObject, CloudAssetInfo assetInfo,
			long jobID, String recoveryType){
		String applicationID = assetInfo.getProviderGeneratedId();
		String destinationID = getDestination(recoveryObject.getDestinationAssetId());
		// getDestination returns the "NONE" literal for a null destination, which becomes "SAME"
		// here; for example, null gives "SAME", while "vm-1" stays "vm-1".
		String machineID = (destinationID == "NONE" ? "SAME" : destinationID);
		auditService.auditOperation(2521, String.valueOf(jobID), applicationID, machineID, recoveryType);		
	}

	private void singleDiskRAuditOperation(AssetRecoveryObject recoveryObject, CloudAssetInfo assetInfo, long jobID,
			String recoveryType) {

		String diskID = assetInfo.getProviderGeneratedId();
		String destinationID = getDestination(recoveryObject.getDestinationAssetId());
		String machineID = (destinationID == "NONE" ? "SAME" : destinationID);

		auditService.auditOperation(2519, String.valueOf(jobID), diskID, machineID, recoveryType);
	}

	private void hostAuditOperation(AssetRecoveryObject recoveryObject, CloudAssetInfo assetInfo, long jobID,
			String recoveryType) {

		String machineID = assetInfo.getProviderGeneratedId();
		String destinationID = getDestination(recoveryObject.getDestinationAssetId());
		// The source host's provider id comes first, followed by the destination id, or "SAME"
		// when there is none.
		String networkId = (destinationID == "NONE" ? "SAME" : destinationID);

		auditService.auditOperation(2520, String.valueOf(jobID), machineID, networkId, recoveryType);
	}

	private void diskListAuditOperation(AssetRecoveryObject recoveryObject, CloudAssetInfo assetInfo, long jobID,
			String recoveryType) {

		// The delimiter starts empty and becomes ", " after the first disk, so sources a and b
		// give "a, b" with no leading separator; an empty disk list yields an empty string.
		String delimiter = "";
		StringBuilder diskList = new StringBuilder();

		List<DiskAsset> disks = recoveryObject.getDisks();

		for (DiskAsset i : disks) {
			diskList.append(delimiter).append(i.getSource());
			delimiter = ", ";
		}
		String auditVM;
		String destinationID = getDestination(recoveryObject.getDestinationAssetId());
		// For any recovery type other than alternate, the source machine's id is recorded; for
		// alternate, the destination id is recorded, which is "NONE" when none was given.
		if (!recoveryType.equals(Constants.CloudRecoveryTypes.ALTERNATE.getValue())) {
			auditVM = assetInfo.getProviderGeneratedId();
		} else {
			auditVM = destinationID;
		}

		// The last placeholder depends on whether a destination exists, not on recoveryType: no
		// destination gives the ORIGINAL key, and any destination gives the ALTERNATE key.
		String restoreOption = (destinationID == "NONE" ? Constants.CloudRecoveryTypes.ORIGINAL.getKey()
				: Constants.CloudRecoveryTypes.ALTERNATE.getKey());

		// Uses the same operation code as the single-disk path; only the placeholders differ.
		auditService.auditOperation(2519, String.valueOf(jobID), diskList.toString(), auditVM, restoreOption);
	}

	public String getRecoveryType(String recoveryType) {
		return recoveryType == null ? "NONE" : recoveryType;
	}

	public String getDestination(String destination) {
		return destination == null ? "NONE" : destination;
	}
}
