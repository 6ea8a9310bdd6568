/*
 * Builds audit records for Nutanix AHV asset group, asset, cluster, container, cleanup and iSCSI
 * credential operations and hands each one to the injected audit portal. Each public method
 * creates a fresh WAuditRecord and sets a message id, either a literal or one looked up from the
 * static event-type map. It then parses the caller's principal into a user identity, which becomes
 * the first placeholder. After that it adds the placeholders for the operation and "__UMI__"-named
 * attribute entries from the auditable's attribute map, then calls auditConfigRecord. Calls share
 * only the portal and the map filled once in the static block. A principal that does not split
 * into three parts throws IllegalArgumentException before anything is sent.
 */
package com.cyvira.assetservice.providers.nutanixahv.audit;

import com.cyvira.auditing.portal.WebAuditPortal;
import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class NtnxAuditorImpl implements NtnxAuditor {

	private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxAuditorImpl.class);

	/**
	 * Message id for each unauthorized group and asset event type, read by both unauthorized
	 * methods; only the seven types below have entries. The container method hard-codes the same
	 * three asset ids (3309, 3307, 3313) rather than reading this map, so a change here has to be
	 * repeated there.
	 */
	private static final EnumMap<NtnxAuditEventTypeEnum, Integer> AUDIT_EVENT_TYPE_UMI_MAPPING =
			new EnumMap<>(NtnxAuditEventTypeEnum.class);

	static {
		AUDIT_EVENT_TYPE_UMI_MAPPING.put(NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_GROUP_CREATE_UNAUTHORIZED_EVENT, 3214);
		AUDIT_EVENT_TYPE_UMI_MAPPING.put(NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_GROUP_UPDATE_UNAUTHORIZED_EVENT, 3204);
		AUDIT_EVENT_TYPE_UMI_MAPPING.put(NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_GROUP_DELETE_UNAUTHORIZED_EVENT, 3205);
		AUDIT_EVENT_TYPE_UMI_MAPPING.put(NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_GROUP_VIEW_UNAUTHORIZED_EVENT, 3206);
		AUDIT_EVENT_TYPE_UMI_MAPPING.put(NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_UPDATE_UNAUTHORIZED_EVENT, 3307);
		AUDIT_EVENT_TYPE_UMI_MAPPING.put(NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_CREATE_UNAUTHORIZED_EVENT, 3309);
		AUDIT_EVENT_TYPE_UMI_MAPPING.put(NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_DELETE_UNAUTHORIZED_EVENT, 3313);
	}
	
	/**
	 * Every public method ends by handing its finished record to this portal; it is
	 * field-injected, so it stays null on an instance built with the constructor outside Spring.
	 */
	@Autowired @Qualifier("NtnxAuditPortal")
	private WebAuditPortal auditPortal;
	
	public NtnxAuditorImpl() {
	}

	/**
	 * After the user come the group id and one created-string entry per attribute, named "__UMI__"
	 * plus its key (key 3210 gives "__UMI__3210"); null values are written as empty strings.
	 */
	@Override
	public void auditNtnxAssetGroupCreateOperation(NtnxAssetGroupAuditable newValue,
			String userPrincipal, Locale locale) {
		WAuditRecord auditRecord = new WAuditRecord();
		auditRecord.setMessageId(3200);
		setAuditUser(getAuditUserIdentity(userPrincipal, locale), auditRecord);
		auditRecord.addPlaceholder(newValue.getNtnxAssetGroupId());
		 
		newValue.getAuditAttributes().entrySet().stream().forEach(attri ->
			auditRecord.nvtCreateString(
							"__UMI__" + attri.getKey(),
							 defaultIfNull(attri.getValue()), true));
		auditPortal.auditConfigRecord(auditRecord);
	}

	/**
	 * Only attributes whose values differ are written, compared with Objects.equals, so two nulls
	 * count as equal. A key in the old map but absent from the new one reads as null, so old "x"
	 * gives an entry from "x" to "". Keys found only in the new map are never recorded.
	 */
	@Override
	public void auditNtnxAssetGroupUpdateOperation(NtnxAssetGroupAuditable oldValue,
			NtnxAssetGroupAuditable newValue, String userPrincipal, Locale locale) {
		final WAuditRecord auditRecord = new WAuditRecord();
		auditRecord.setMessageId(3201);
		setAuditUser(getAuditUserIdentity(userPrincipal, locale), auditRecord);
		auditRecord.addPlaceholder(oldValue.getNtnxAssetGroupId());
		Map<Integer, String> newValueAssetAuditAttrs = newValue.getAuditAttributes();
		// create a record with attributes that changed.
		for (Map.Entry<Integer, String> attr : oldValue.getAuditAttributes().entrySet()) {
			if (!Objects.equals(attr.getValue(), newValueAssetAuditAttrs.get(attr.getKey())))
				auditRecord.nvtUpdateString("__UMI__" + attr.getKey(),
						defaultIfNull(attr.getValue()),
						defaultIfNull(newValueAssetAuditAttrs.get(attr.getKey())));
		}
		auditPortal.auditConfigRecord(auditRecord);
	}

	/**
	 * Every old attribute is written as an update whose new value is the empty string.
	 */
	@Override
	public void auditNtnxAssetGroupDeleteOperation(NtnxAssetGroupAuditable oldValue,
			String userPrincipal, Locale locale) {
		WAuditRecord auditRecord = new WAuditRecord();
		auditRecord.setMessageId(3202);
		setAuditUser(getAuditUserIdentity(userPrincipal, locale), auditRecord);
		auditRecord.addPlaceholder(oldValue.getNtnxAssetGroupId());
		oldValue.getAuditAttributes().entrySet().stream().forEach(attr ->
										auditRecord.nvtUpdateString("__UMI__" + attr.getKey(),
												defaultIfNull(attr.getValue()), ""));
		auditPortal.auditConfigRecord(auditRecord);
	}

	/**
	 * After the user come the group id (not for the create event), the AHV display name,
	 * attributes 3210 and 3213, and the permission; each goes through defaultIfNull, so an absent
	 * value is still added as "" rather than skipped.
	 */
	@Override
	public void auditNtnxAssetGroupUnauthorizedOperation(NtnxAssetGroupAuditable newValue,
			NtnxAuditEventTypeEnum eventType, String permission,  String userPrincipal, Locale locale) {
		Map<Integer, String> newValueAssetAuditAttrs = newValue.getAuditAttributes();

		WAuditRecord auditRecord = new WAuditRecord();
		auditRecord.setMessageId(AUDIT_EVENT_TYPE_UMI_MAPPING.get(eventType));
		setAuditUser(getAuditUserIdentity(userPrincipal, locale), auditRecord);
		
		if (eventType != NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_GROUP_CREATE_UNAUTHORIZED_EVENT)
			auditRecord.addPlaceholder(defaultIfNull(newValue.getNtnxAssetGroupId()));
		
		auditRecord.addPlaceholder(defaultIfNull(WorkloadType.AHV.getDisplayName()));
		auditRecord.addPlaceholder(defaultIfNull(newValueAssetAuditAttrs.get(3210)));
		auditRecord.addPlaceholder(defaultIfNull(newValueAssetAuditAttrs.get(3213)));
		auditRecord.addPlaceholder(defaultIfNull(permission));
		auditPortal.auditConfigRecord(auditRecord);
	}
	
	/**
	 * Same shape as the group create, but identified by the provider-generated id.
	 */
	@Override
	public void auditNtnxAssetCreateOperation(NtnxAssetAuditable newValue, String userPrincipal, Locale locale) {
		WAuditRecord auditRecord = new WAuditRecord();
		auditRecord.setMessageId(3306);
		setAuditUser(getAuditUserIdentity(userPrincipal, locale), auditRecord);
		auditRecord.addPlaceholder(newValue.getProviderGeneratedId());
		 
		newValue.getAuditAttributes().entrySet().stream().forEach(attri ->
			auditRecord.nvtCreateString(
							"__UMI__" + attri.getKey(),
							 defaultIfNull(attri.getValue()), true));
		auditPortal.auditConfigRecord(auditRecord);
	}

	@Override
	public void auditNtnxAssetUpdateOperation(NtnxAssetAuditable oldValue, NtnxAssetAuditable newValue,
			String userPrincipal, Locale locale) {
		// Rejects a null or empty old provider-generated id before the principal is parsed, so
		// nothing reaches the portal.
		if(StringUtils.isEmpty(oldValue.getProviderGeneratedId())) {
			LOGGER.error("providerGeneratedId is empty");
			throw new IllegalArgumentException();
		}
		final WAuditRecord auditRecord = new WAuditRecord();
		auditRecord.setMessageId(3310);
		setAuditUser(getAuditUserIdentity(userPrincipal, locale), auditRecord);
		auditRecord.addPlaceholder(oldValue.getProviderGeneratedId());
		Map<Integer, String> newValueAssetAuditAttrs = newValue.getAuditAttributes();
		// Unlike the group update, every old attribute is written whether or not it changed; keys
		// only in the new map are still ignored.
		for (Map.Entry<Integer, String> attr : oldValue.getAuditAttributes().entrySet()) {
				auditRecord.nvtUpdateString(
						"__UMI__" + attr.getKey(),
						defaultIfNull(attr.getValue()),
						defaultIfNull(newValueAssetAuditAttrs.get(attr.getKey())));
		}
		auditPortal.auditConfigRecord(auditRecord);
	}

	/**
	 * Identified by the Nutanix asset id, not the provider-generated id used by create and update.
	 */
	@Override
	public void auditNtnxAssetDeleteOperation(NtnxAssetAuditable oldValue, String userPrincipal, Locale locale) {
		WAuditRecord auditRecord = new WAuditRecord();
		auditRecord.setMessageId(3300);
		setAuditUser(getAuditUserIdentity(userPrincipal, locale), auditRecord);
		auditRecord.addPlaceholder(oldValue.getNtnxAssetId());
		oldValue.getAuditAttributes().entrySet().stream().forEach(attr ->
										auditRecord.nvtUpdateString("__UMI__" + attr.getKey(),
												defaultIfNull(attr.getValue()), ""));
		auditPortal.auditConfigRecord(auditRecord);
	}

	/**
	 * After the user: asset id (skipped for the create event), attributes 3302 and 3303, AHV
	 * display name, attribute 3305, permission, which is the same tail that addCommonPlaceholders
	 * builds.
	 */
	@Override
	public void auditNtnxAssetUnauthorizedOperation(NtnxAssetAuditable newValue,
			NtnxAuditEventTypeEnum eventType, String permission,  String userPrincipal, Locale locale) {
		Map<Integer, String> newValueAssetAuditAttrs = newValue.getAuditAttributes();

		WAuditRecord auditRecord = new WAuditRecord();
		auditRecord.setMessageId(AUDIT_EVENT_TYPE_UMI_MAPPING.get(eventType));
		setAuditUser(getAuditUserIdentity(userPrincipal, locale), auditRecord);
		
		if (eventType != NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_CREATE_UNAUTHORIZED_EVENT)
			auditRecord.addPlaceholder(defaultIfNull(newValue.getNtnxAssetId()));
		
		auditRecord.addPlaceholder(defaultIfNull(newValueAssetAuditAttrs.get(3302)));
		auditRecord.addPlaceholder(defaultIfNull(newValueAssetAuditAttrs.get(3303)));
		auditRecord.addPlaceholder(defaultIfNull(WorkloadType.AHV.getDisplayName()));
		auditRecord.addPlaceholder(defaultIfNull(newValueAssetAuditAttrs.get(3305)));
		auditRecord.addPlaceholder(defaultIfNull(permission));
		auditPortal.auditConfigRecord(auditRecord);
	}

	/**
	 * Every public method calls this before adding any other placeholder, so "user@domain" always
	 * comes first.
	 */
	private void setAuditUser(AuditUserIdentity auditUserIdentity, WAuditRecord auditRecord) {
		auditRecord.initUserIdentity(auditUserIdentity.getUserName(), auditUserIdentity.getDomainName(),
																auditUserIdentity.getDomainType());
		auditRecord.addPlaceholder(auditUserIdentity.getUserName() + "@" + auditUserIdentity.getDomainName());
	}
	
	// principal is expected as "domainName:userName:domainType"
	private AuditUserIdentity getAuditUserIdentity(String principal, Locale locale){
		// split(":") drops trailing empty parts, so "dom:usr:" yields two parts and is rejected.
		// "dom:usr:ldap" gives user "usr", domain "dom" and type "ldap".
		if(!StringUtils.isEmpty(principal) && (principal.split(":").length == 3)) {
			String[] userIdentity = principal.split(":");
			return new AuditUserIdentity(userIdentity[1], userIdentity[0], userIdentity[2]);
		} else {
			LOGGER.error("User Identity not authenticated, we cannot audit the request");
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Objects.toString maps null to "" and anything else to its toString.
	 */
	private String defaultIfNull(Object obj) {
		return Objects.toString(obj, "");
	}

	/**
	 * The id starts at 709, and the switch replaces it for update (715) and delete (717); any
	 * other type keeps 709. The placeholders are attribute 3303 and the literal "AHV", not the
	 * workload display name.
	 */
	@Override
	public void auditNtnxAssetClusterOperation(NtnxAssetClusterAuditable newValue,
											   NtnxAuditEventTypeEnum eventType, String userPrincipal, Locale locale) {
		Map<Integer, String> newValueAssetAuditAttrs = newValue.getAuditAttributes();
		WAuditRecord auditRecord = new WAuditRecord();
		auditRecord.setMessageId(709);
		setAuditUser(getAuditUserIdentity(userPrincipal, locale), auditRecord);
		switch(eventType) {
			case NUTANIX_AHV_ASSET_CLUSTER_CREATE_EVENT:
				auditRecord.setMessageId(709);
				break;
			case NUTANIX_AHV_ASSET_CLUSTER_UPDATE_EVENT:
				auditRecord.setMessageId(715);
				break;
			case NUTANIX_AHV_ASSET_CLUSTER_DELETE_EVENT:
				auditRecord.setMessageId(717);
				break;
		}
		auditRecord.addPlaceholder(defaultIfNull(newValueAssetAuditAttrs.get(3303)));
		auditRecord.addPlaceholder(defaultIfNull("AHV"));
		auditPortal.auditConfigRecord(auditRecord);
	}

	/**
	 * No id is set before the switch, so an id is set here only for the three cluster unauthorized
	 * types (710, 716, 718).
	 */
	@Override
	public void auditNtnxAssetClusterUnauthorizedOperation(NtnxAssetClusterAuditable newValue,NtnxAuditEventTypeEnum eventType,
														   String userPrincipal, Locale locale) {
		Map<Integer, String> newValueAssetAuditAttrs = newValue.getAuditAttributes();
		WAuditRecord auditRecord = new WAuditRecord();
		setAuditUser(getAuditUserIdentity(userPrincipal, locale), auditRecord);
		switch(eventType) {
			case NUTANIX_AHV_ASSET_CLUSTER_CREATE_UNAUTHORIZED_EVENT:
				auditRecord.setMessageId(710);
				break;
			case NUTANIX_AHV_ASSET_CLUSTER_UPDATE_UNAUTHORIZED_EVENT:
				auditRecord.setMessageId(716);
				break;
			case NUTANIX_AHV_ASSET_CLUSTER_DELETE_UNAUTHORIZED_EVENT:
				auditRecord.setMessageId(718);
				break;
		}
		auditRecord.addPlaceholder(defaultIfNull(newValueAssetAuditAttrs.get(3303)));
		auditRecord.addPlaceholder(defaultIfNull("AHV"));
		auditPortal.auditConfigRecord(auditRecord);
	}

	/**
	 * The record goes out with message id 1895, with the host name as the only placeholder after
	 * the user.
	 */
	@Override
	public void auditISCSICredOperation(String hostName, String userPrincipal, Locale locale) {
		WAuditRecord auditRecord = new WAuditRecord();
		auditRecord.setMessageId(709);
		setAuditUser(getAuditUserIdentity(userPrincipal, locale), auditRecord);
		auditRecord.setMessageId(1895);
		auditRecord.addPlaceholder(hostName);
		auditPortal.auditConfigRecord(auditRecord);
	}

	/**
	 * Only the permission follows the user; null becomes "".
	 */
	@Override
	public void auditUnAuthorizedISCSICredOperation(String permission, String userPrincipal, Locale locale) {
		WAuditRecord auditRecord = new WAuditRecord();
		setAuditUser(getAuditUserIdentity(userPrincipal, locale), auditRecord);
		auditRecord.setMessageId(1896);
		auditRecord.addPlaceholder(defaultIfNull(permission));
		auditPortal.auditConfigRecord(auditRecord);
	}

	/**
	 * Each case reads only what it needs. Create and create-unauthorized use newValue; delete,
	 * delete-unauthorized and update-unauthorized use oldValue; update uses both. The ids are the
	 * asset ones (3306, 3300, 3310, 3309, 3313, 3307). Any other event type sends the record with
	 * only the user placeholder.
	 */
	@Override
	public void auditNtnxAssetContainerOperation(NtnxAssetContainerAuditable oldValue,NtnxAssetContainerAuditable newValue,
												 NtnxAuditEventTypeEnum eventType, String permission, String userPrincipal, Locale locale) {
		WAuditRecord auditRecord = new WAuditRecord();
		setAuditUser(getAuditUserIdentity(userPrincipal, locale), auditRecord);
		switch(eventType) {
			case NUTANIX_AHV_ASSET_CONTAINER_CREATE_EVENT:
				auditRecord.setMessageId(3306);
				auditRecord.addPlaceholder(newValue.getProviderGeneratedId());
				newValue.getAuditAttributes().entrySet().stream().forEach(attri ->
						auditRecord.nvtCreateString(
								"__UMI__" + attri.getKey(),
								defaultIfNull(attri.getValue()), true));
				break;
			case  NUTANIX_AHV_ASSET_CONTAINER_DELETE_EVENT:
				// Delete adds both the container asset id and the provider-generated id, then
				// writes each old attribute with an empty new value.
				auditRecord.addPlaceholder(oldValue.getNtnxContainerAssetId());
				auditRecord.addPlaceholder(oldValue.getProviderGeneratedId());
				auditRecord.setMessageId(3300);
				oldValue.getAuditAttributes().entrySet().stream().forEach(attr ->
						auditRecord.nvtUpdateString("__UMI__" + attr.getKey(),
								defaultIfNull(attr.getValue()), ""));
				break;
			// As in the asset update, every old attribute is written, changed or not.
			case NUTANIX_AHV_ASSET_CONTAINER_UPDATE_EVENT:
				auditRecord.setMessageId(3310);
				auditRecord.addPlaceholder(oldValue.getProviderGeneratedId());
				Map<Integer, String> newValueAssetAuditAttrs = newValue.getAuditAttributes();
				for (Map.Entry<Integer, String> attr : oldValue.getAuditAttributes().entrySet()) {
					auditRecord.nvtUpdateString(
							"__UMI__" + attr.getKey(),
							defaultIfNull(attr.getValue()),
							defaultIfNull(newValueAssetAuditAttrs.get(attr.getKey())));
				}
				break;
			case NUTANIX_AHV_ASSET_CONTAINER_CREATE_UNAUTHORIZED_EVENT:
				auditRecord.setMessageId(3309);
				addCommonPlaceholders(auditRecord, newValue.getAuditAttributes(), permission);
				break;
			case NUTANIX_AHV_ASSET_CONTAINER_DELETE_UNAUTHORIZED_EVENT:
				// Container asset id, provider-generated id, container name, workload type and
				// asset type go in as returned; only the permission passes through defaultIfNull.
				auditRecord.addPlaceholder(oldValue.getNtnxContainerAssetId());
				auditRecord.addPlaceholder(oldValue.getProviderGeneratedId());
				auditRecord.setMessageId(3313);
				auditRecord.addPlaceholder(oldValue.getContainerName());
				auditRecord.addPlaceholder(oldValue.getWorkloadType());
				auditRecord.addPlaceholder(oldValue.getAssetType());
				auditRecord.addPlaceholder(defaultIfNull(permission));
					break;
			case NUTANIX_AHV_ASSET_CONTAINER_UPDATE_UNAUTHORIZED_EVENT:
				auditRecord.setMessageId(3307);
				// The shared unauthorized tail is read from the old attributes here, not the new
				// ones.
				auditRecord.addPlaceholder(defaultIfNull(oldValue.getNtnxContainerAssetId()));
				addCommonPlaceholders(auditRecord, oldValue.getAuditAttributes(), permission);
				break;
		}

		auditPortal.auditConfigRecord(auditRecord);
	}

	@Override
	public void auditNtnxCleanupAssetsOperation(int deletedAssetsCount, NtnxAuditEventTypeEnum eventType,
												 String permission, String userPrincipal, Locale locale) {
		WAuditRecord auditRecord = new WAuditRecord();
		setAuditUser(getAuditUserIdentity(userPrincipal, locale), auditRecord);
		// Added before the switch, so the display name is second for both types: cleanup then adds
		// the deleted count, and the unauthorized case adds the permission.
		auditRecord.addPlaceholder(defaultIfNull(WorkloadType.AHV.getDisplayName()));
		switch(eventType) {
			case NUTANIX_AHV_ASSET_CLEANUP_EVENT:
				auditRecord.setMessageId(3312);
				auditRecord.addPlaceholder(deletedAssetsCount);
				break;
			case NUTANIX_AHV_ASSET_CLEANUP_UNAUTHORIZED_EVENT:
				auditRecord.setMessageId(3315);
				auditRecord.addPlaceholder(defaultIfNull(permission));
				break;
		}
		auditPortal.auditConfigRecord(auditRecord);

	}

	/**
	 * Appends attributes 3302 and 3303, the AHV display name, attribute 3305 and the permission,
	 * with each null turned into "".
	 */
	private void addCommonPlaceholders(WAuditRecord auditRecord,Map<Integer, String> newValueAssetAuditAttrs, String permission) {
		auditRecord.addPlaceholder(defaultIfNull(newValueAssetAuditAttrs.get(3302)));
		auditRecord.addPlaceholder(defaultIfNull(newValueAssetAuditAttrs.get(3303)));
		auditRecord.addPlaceholder(defaultIfNull(WorkloadType.AHV.getDisplayName()));
		auditRecord.addPlaceholder(defaultIfNull(newValueAssetAuditAttrs.get(3305)));
		auditRecord.addPlaceholder(defaultIfNull(permission));
	}
}
