/*
 * Turns a VMware asset audit info object into a WAuditRecord. It copies the message id, sets the
 * acting user and an optional reason, and then lets the id decide which case-specific placeholders
 * or attribute entries are added. Create, update and delete all record the same four asset
 * attributes, taken from the DTOs by one helper. They are keyed by "__UMI__" plus an attribute id
 * and recorded as created values, changed values or values cleared to empty strings. The
 * unauthorized and cleanup cases add only positional placeholders. An unknown id is logged, and
 * the record is still returned with just the user and reason set.
 */
package com.cyvira.assetservice.providers.vmware.audit;

import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetDto;
import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Component;

@Component
public class DefaultVMwareAssetAuditBuilder implements VMwareAssetAuditBuilder {

	private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultVMwareAssetAuditBuilder.class);
	
	/**
	 * The user placeholder is added before the switch, so it comes ahead of every case-specific
	 * placeholder. The default branch only logs, so an unknown id still returns a record instead
	 * of failing.
	 */
	@Override
	public WAuditRecord buildAssetAuditRecord(VMwareAssetAuditInfo vmwareAssetAuditInfo) {
		int auditMessageId = vmwareAssetAuditInfo.getBaseAuditInfo().getMessageId();
		WAuditRecord auditRecord = new WAuditRecord();
		auditRecord.setMessageId(auditMessageId);
		setAuditUser(vmwareAssetAuditInfo.getBaseAuditInfo().getUserIdentity(), auditRecord);
		setAuditReason(vmwareAssetAuditInfo.getBaseAuditInfo().getAuditReason(), auditRecord);
		switch (auditMessageId) {
			case 3306:
				setAuditRecordForCreateVM(vmwareAssetAuditInfo, auditRecord);
				break;
			case 3310:
				setAuditRecordForUpdateVM(vmwareAssetAuditInfo, auditRecord);
				break;
			case 3300:
				setAuditRecordForDeleteVM(vmwareAssetAuditInfo, auditRecord);
				break;
			case 3307:
			case 3309:
			case 3311:
			case 3313:
				setAuditRecordForUnauthorizedOperation(auditMessageId, vmwareAssetAuditInfo, auditRecord);
				break;
			case 3312:
				setAuditRecordForVmAssetCleanup(vmwareAssetAuditInfo, auditRecord);
				break;
			case 3315:
				setAuditRecordForUnauthorizedAssetsCleanupOperation(
						vmwareAssetAuditInfo, auditRecord);
				break;
			default:
				LOGGER.error("Found invalid audit message id: " + auditMessageId);
		}
		return auditRecord;
	}

	/**
	 * Every attribute becomes a created entry, with null values written as empty strings.
	 * getVmAuditAttributes always puts all four keys, so exactly four entries are added.
	 */
	private void setAuditRecordForCreateVM(VMwareAssetAuditInfo vmAuditInfo, WAuditRecord auditRecord) {
		VMwareAssetDto vmDto = vmAuditInfo.getVmDto();
		auditRecord.addPlaceholder(vmDto.getCommonAssetAttributes().getProviderGeneratedId());
		getVmAuditAttributes(vmDto).entrySet().stream().forEach(attr -> auditRecord.nvtCreateString(
				"__UMI__" + attr.getKey(), defaultIfNull(attr.getValue()), true));
	}

	/**
	 * Only attributes whose values differ between the two DTOs are recorded. Objects.equals treats
	 * two nulls as equal, so a field that is null on both sides adds nothing. For example, a
	 * display name changed from "a" to "b" adds an update for __UMI__3303 from "a" to "b". Both
	 * maps always hold the same four keys, so looping over the existing map covers every
	 * attribute.
	 */
	private void setAuditRecordForUpdateVM(VMwareAssetAuditInfo vmAuditInfo, WAuditRecord auditRecord) {
		VMwareAssetDto existingVmDto = vmAuditInfo.getVmDto();
		VMwareAssetDto updatedVmDto = vmAuditInfo.getUpdatedVmDto();
		auditRecord.addPlaceholder(defaultIfNull(existingVmDto.getCommonAssetAttributes().getProviderGeneratedId()));
		Map<Integer, String> existingVmAuditAttrs = getVmAuditAttributes(existingVmDto);
		Map<Integer, String> updatedVmAuditAttrs = getVmAuditAttributes(updatedVmDto);
		for(Map.Entry<Integer, String> attr : existingVmAuditAttrs.entrySet()) {
			if(!Objects.equals(attr.getValue(), updatedVmAuditAttrs.get(attr.getKey()))) {
				auditRecord.nvtUpdateString("__UMI__" + attr.getKey(),
						defaultIfNull(attr.getValue()), defaultIfNull(updatedVmAuditAttrs.get(attr.getKey())));
			}
		}
	}

	/**
	 * Every attribute is recorded as changed from its current value to an empty string, so even a
	 * null field produces an entry, with "" on both sides.
	 */
	private void setAuditRecordForDeleteVM(VMwareAssetAuditInfo vmAuditInfo, WAuditRecord auditRecord) {
		VMwareAssetDto vmDto = vmAuditInfo.getVmDto();
		auditRecord.addPlaceholder(vmDto.getCommonAssetAttributes().getProviderGeneratedId());
		getVmAuditAttributes(vmDto).entrySet().stream().forEach(attr -> auditRecord.nvtUpdateString(
				"__UMI__" + attr.getKey(), defaultIfNull(attr.getValue()), ""));
	}
	
	/**
	 * Adds two placeholders after the user: the VMware workload display name and the deleted-asset
	 * count.
	 */
	private void setAuditRecordForVmAssetCleanup(VMwareAssetAuditInfo vmAuditInfo,
			WAuditRecord auditRecord) {
		auditRecord.addPlaceholder(WorkloadType.VMWARE.getDisplayName());
		auditRecord.addPlaceholder(vmAuditInfo.getDeletedVmAssetsCount());
	}
	
	/**
	 * Adds six placeholders after the user for the ids routed here, or five for 3309. Nulls become
	 * empty strings, so each position is still filled.
	 */
	private void setAuditRecordForUnauthorizedOperation(int auditMessageId, VMwareAssetAuditInfo vmAuditInfo,
			WAuditRecord auditRecord) {
		VMwareAssetDto vmDto = vmAuditInfo.getVmDto();
		// Message 3309 carries no asset id placeholder
		if (auditMessageId != 3309) {
			auditRecord.addPlaceholder(defaultIfNull(vmDto.getAssetId()));
		}
		auditRecord.addPlaceholder(defaultIfNull(vmDto.getCommonAssetAttributes().getProviderGeneratedId()));
		auditRecord.addPlaceholder(defaultIfNull(vmDto.getCommonAssetAttributes().getDisplayName()));
		auditRecord.addPlaceholder(defaultIfNull(vmDto.getCommonAssetAttributes().getWorkloadType()));
		auditRecord.addPlaceholder(defaultIfNull(vmDto.getAssetType()));
		auditRecord.addPlaceholder(defaultIfNull(vmAuditInfo.getApiPermission()));
	}
	
	private void setAuditRecordForUnauthorizedAssetsCleanupOperation(VMwareAssetAuditInfo vmAuditInfo,
			WAuditRecord auditRecord) {
		auditRecord.addPlaceholder(WorkloadType.VMWARE.getDisplayName());
		auditRecord.addPlaceholder(defaultIfNull(vmAuditInfo.getApiPermission()));
	}

	/**
	 * Returns a HashMap, so callers visit entries in no specified order. Null attribute values are
	 * kept as entries rather than skipped.
	 */
	private Map<Integer, String> getVmAuditAttributes(VMwareAssetDto vmDto) {
		Map<Integer, String> vmAuditAttrs = new HashMap<Integer, String>();
		vmAuditAttrs.put(3302, vmDto.getCommonAssetAttributes().getProviderGeneratedId());
		vmAuditAttrs.put(3303, vmDto.getCommonAssetAttributes().getDisplayName());
		vmAuditAttrs.put(3304, vmDto.getCommonAssetAttributes().getWorkloadType());
		vmAuditAttrs.put(3305, vmDto.getAssetType());
		return vmAuditAttrs;
	}
	
	/**
	 * Returns obj.toString(), or "" for null, so the strings passed to the record are never null.
	 */
	private String defaultIfNull(Object obj) {
		return Objects.toString(obj, "");
	}
	
	/**
	 * The identity must be non-null because its getters are called directly. The user@domain
	 * placeholder is added here, before any case-specific one.
	 */
	private void setAuditUser(AuditUserIdentity auditUserIdentity, WAuditRecord auditRecord) {
		auditRecord.initUserIdentity(auditUserIdentity.getUserName(), auditUserIdentity.getDomainName(),
				auditUserIdentity.getDomainType());
		auditRecord.addPlaceholder(auditUserIdentity.getUserName() + '@' + auditUserIdentity.getDomainName());
	}
	
	/**
	 * A null or empty reason leaves the record's reason unset.
	 */
	private void setAuditReason(String auditReason, WAuditRecord auditRecord) {
		if(auditReason != null && !auditReason.isEmpty()) {
			auditRecord.setReason(auditReason);
		}
	}
}
