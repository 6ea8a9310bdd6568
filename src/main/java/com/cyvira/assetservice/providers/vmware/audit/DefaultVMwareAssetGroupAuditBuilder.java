/*
 * Builds a WAuditRecord for a VMware asset group operation in the same order as the asset builder:
 * copy the message id, set the user and optional reason, then dispatch on the id. Create, update
 * and delete record group attributes keyed by "__UMI__" plus an attribute id, as created values,
 * changed values or values cleared to empty strings. The four unauthorized ids add positional
 * placeholders drawn from the group DTO and the API permission. The workload type attribute is
 * left out of the map when it is null, and the update path adds it back so that changes to it are
 * still compared.
 */
package com.cyvira.assetservice.providers.vmware.audit;

import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetGroupDto;
import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Component;

@Component
public class DefaultVMwareAssetGroupAuditBuilder implements VMwareAssetGroupAuditBuilder {

	private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultVMwareAssetGroupAuditBuilder.class);
	
	/**
	 * The user placeholder always comes first. An unknown id leaves only the user and reason on
	 * the returned record.
	 */
	@Override
	public WAuditRecord buildVMwareAssetGroupAuditRecord(VMwareAssetGroupAuditInfo vmGroupAuditInfo) {
		int auditMessageId = vmGroupAuditInfo.getBaseAuditInfo().getMessageId();
		WAuditRecord auditRecord = new WAuditRecord();
		auditRecord.setMessageId(auditMessageId);
		setAuditUser(vmGroupAuditInfo.getBaseAuditInfo().getUserIdentity(), auditRecord);
		setAuditReason(vmGroupAuditInfo.getBaseAuditInfo().getAuditReason(), auditRecord);
		switch (auditMessageId) {
			case 3200:
				setAuditRecordForVmGroupCreate(vmGroupAuditInfo, auditRecord);
				break;
			case 3201:
				setAuditRecordForVmGroupUpdate(vmGroupAuditInfo, auditRecord);
				break;
			case 3202:
				setAuditRecordForVmGroupDelete(vmGroupAuditInfo, auditRecord);
				break;
			case 3203:
			case 3204:
			case 3205:
			case 3206:
				setAuditRecordForVmGroupUnauthorized(auditMessageId, vmGroupAuditInfo, auditRecord);
				break;
			default:
				LOGGER.error("Found invalid audit message id: " + auditMessageId);
		}
		return auditRecord;
	}

	/**
	 * Records five or six created entries, depending on whether a workload type is set, with nulls
	 * written as empty strings. The group id placeholder is "" when the id is null.
	 */
	private void setAuditRecordForVmGroupCreate(VMwareAssetGroupAuditInfo vmGroupAuditInfo, WAuditRecord auditRecord) {
		VMwareAssetGroupDto vmGroupDto = vmGroupAuditInfo.getVMGroupDto();
		auditRecord.addPlaceholder(defaultIfNull(vmGroupDto.getId()));
		getVmGroupAuditAttributes(vmGroupDto).entrySet().stream().forEach(attr -> auditRecord.nvtCreateString(
				"__UMI__" + attr.getKey(), defaultIfNull(attr.getValue()), true));
	}

	private void setAuditRecordForVmGroupUpdate(VMwareAssetGroupAuditInfo vmGroupAuditInfo, WAuditRecord auditRecord) {
		VMwareAssetGroupDto existingVmGroupDto = vmGroupAuditInfo.getVMGroupDto();
		VMwareAssetGroupDto updatedVmGroupDto = vmGroupAuditInfo.getUpdatedVMGroupDto();
		auditRecord.addPlaceholder(defaultIfNull(existingVmGroupDto.getId()));
		Map<Integer, String> oldVmGroupAuditAttrs = getVmGroupAuditAttributes(existingVmGroupDto);
		Map<Integer, String> updatedVmGroupAuditAttrs = getVmGroupAuditAttributes(updatedVmGroupDto);
		// Only keys present in the old map are compared; 3209 can be absent there, so it is added
		// with a null value to compare a workload type set only on the updated group.
		oldVmGroupAuditAttrs.putIfAbsent(3209, null);
		// Example: an old workload type of null and an updated one of "X" leave the old map with
		// 3209 mapped to null and the updated map with "X", so an update from "" to "X" is added.
		// If both are null, get returns null and nothing is added. Every other key is always put,
		// so none can be missing from the old map.
		for(Map.Entry<Integer, String> attr : oldVmGroupAuditAttrs.entrySet()) {
			if(!Objects.equals(attr.getValue(), updatedVmGroupAuditAttrs.get(attr.getKey()))) {
				auditRecord.nvtUpdateString("__UMI__" + attr.getKey(),
						defaultIfNull(attr.getValue()), defaultIfNull(updatedVmGroupAuditAttrs.get(attr.getKey())));
			}
		}
	}

	/**
	 * Each attribute present in the map is recorded as cleared to "". A null workload type has no
	 * key, so it produces no entry.
	 */
	private void setAuditRecordForVmGroupDelete(VMwareAssetGroupAuditInfo vmGroupAuditInfo, WAuditRecord auditRecord) {
		VMwareAssetGroupDto vmGroupDto = vmGroupAuditInfo.getVMGroupDto();
		auditRecord.addPlaceholder(defaultIfNull(vmGroupDto.getId()));
		getVmGroupAuditAttributes(vmGroupDto).entrySet().stream().forEach(attr -> auditRecord.nvtUpdateString(
				"__UMI__" + attr.getKey(), defaultIfNull(attr.getValue()),
				""));
	}

	/**
	 * Adds four placeholders after the user for 3203 and five for 3204 to 3206, with nulls written
	 * as empty strings.
	 */
	private void setAuditRecordForVmGroupUnauthorized(int auditMessageId, VMwareAssetGroupAuditInfo vmGroupAuditInfo,
			WAuditRecord auditRecord) {
		VMwareAssetGroupDto vmGroupDto = vmGroupAuditInfo.getVMGroupDto();
		// Message 3203 carries no group id placeholder
		if (auditMessageId != 3203) {
			auditRecord.addPlaceholder(defaultIfNull(vmGroupDto.getId()));
		}
		auditRecord.addPlaceholder(defaultIfNull(vmGroupDto.getCommonAssetAttributes().getWorkloadType()));
		auditRecord.addPlaceholder(defaultIfNull(vmGroupDto.getAssetType()));
		auditRecord.addPlaceholder(defaultIfNull(vmGroupDto.getFilterConstraint()));
		auditRecord.addPlaceholder(defaultIfNull(vmGroupAuditInfo.getApiPermission()));
	}
	
	/**
	 * Key 3209 is put only for a non-null workload type, while the other five keys are put even
	 * when their values are null. The result is a HashMap, so iteration order is unspecified.
	 */
	private Map<Integer, String> getVmGroupAuditAttributes(VMwareAssetGroupDto vmGroup) {
		Map<Integer, String> vmGroupAuditAttrs = new HashMap<Integer, String>();
		vmGroupAuditAttrs.put(3207,
				vmGroup.getCommonAssetAttributes().getDisplayName());
		vmGroupAuditAttrs.put(3208,
				vmGroup.getDescription());
		if(vmGroup.getCommonAssetAttributes().getWorkloadType() != null) {
			vmGroupAuditAttrs.put(3209,
					vmGroup.getCommonAssetAttributes().getWorkloadType());
		}
		vmGroupAuditAttrs.put(3210,
				vmGroup.getAssetType());
		vmGroupAuditAttrs.put(3211,
				vmGroup.getoDataQueryFilter());
		vmGroupAuditAttrs.put(3212, 
				vmGroup.getFilterConstraint());
		return vmGroupAuditAttrs;
	}
	
	/**
	 * Returns obj.toString(), or "" for null.
	 */
	private String defaultIfNull(Object obj) {
		return Objects.toString(obj, "");
	}
	
	/**
	 * The identity must be non-null. Its user@domain placeholder is added before any case-specific
	 * one.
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
