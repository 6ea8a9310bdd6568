/*
 * Turns MSSQL provider entities (availability groups, instances and databases) into response DTOs
 * that honour a field selection list, and prepares sort and filter input for queries. modelToDto
 * picks a populate method by runtime type; each copies the selected fields, builds the shared
 * block through getCommonAttributes, which uses the detection, credential and protection helpers,
 * and attaches relationship links with empty related-asset sets. translateCommonSortingField and
 * convertOdataToSQL strip nested prefixes so that paths under commonAssetAttributes and
 * backupDetails reach the query layer as flat names. The only shared state is the static logger,
 * so no call order is needed.
 */
package com.cyvira.assetservice.providers.mssql.util;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.dto.asset.CommonAssetAttributes;
import com.cyvira.assetservice.api.dto.asset.Credential;
import com.cyvira.assetservice.api.dto.namedqueries.StatusDetails;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatusCode;
import com.cyvira.assetservice.providers.mssql.dto.SqlAvailabilityGroupDto;
import com.cyvira.assetservice.providers.mssql.dto.SqlBackupDto;
import com.cyvira.assetservice.providers.mssql.dto.SqlBaseAsset;
import com.cyvira.assetservice.providers.mssql.dto.SqlDatabaseDto;
import com.cyvira.assetservice.providers.mssql.dto.SqlInstanceDto;
import com.cyvira.assetservice.providers.mssql.dto.SqlMetaDto;
import com.cyvira.assetservice.providers.mssql.enums.AssetType;
import com.cyvira.assetservice.providers.mssql.exception.InvalidArgumentException;
import com.cyvira.assetservice.providers.mssql.exception.MssqlAssetException;
import com.cyvira.assetservice.providers.mssql.model.AvailabilityGroup;
import com.cyvira.assetservice.providers.mssql.model.BaseEntity;
import com.cyvira.assetservice.providers.mssql.model.Database;
import com.cyvira.assetservice.providers.mssql.model.DatabaseSubscription;
import com.cyvira.assetservice.providers.mssql.model.Instance;
import com.cyvira.assetservice.providers.mssql.model.SqlCredential;
import com.cyvira.assetservice.providers.mssql.model.Subscription;
import com.cyvira.assetservice.providers.mssql.service.QueryContext;
import com.cyvira.assetservice.providers.mssql.service.QueryExecutionStrategy;
import com.cyvira.assetservicecommon.dto.ActiveProtectionDetailsDto;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesDto;
import com.cyvira.assetservicecommon.dto.CredentialDto;
import com.cyvira.assetservicecommon.dto.DetectionDetailsDto;
import com.cyvira.assetservicecommon.dto.ProtectionDetailsDto;
import com.cyvira.assetservicecommon.dto.ProtectionInheritedFromAssetDto;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.LenientSqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.springframework.context.MessageSource;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component so it can be injected; it holds no per-instance state.
 */
@Component
public class Util {

	private final static ILogger LOGGER = LoggerFactory.getLogger(Util.class);

	/**
	 * Maps a nested sort path to the flat property name, e.g.
	 * "commonAssetAttributes.detectionDetails.lastDiscoveredTime" becomes "lastDiscoveredTime" and
	 * "backupDetails.lastFullBackup" becomes "lastFullBackup". A null sortProperty throws at
	 * startsWith.
	 */
	public String translateCommonSortingField(String sortProperty) {
		// Only the last dotted segment is kept, so every level of nesting under
		// commonAssetAttributes is dropped, not only the first.
		if (sortProperty.startsWith("commonAssetAttributes") && sortProperty.indexOf(".") > 0) {
			sortProperty = sortProperty.substring(sortProperty.lastIndexOf(".") + 1, sortProperty.length());
		}
		// Unlike the step above, this removes "backupDetails." wherever it occurs and keeps the
		// rest, e.g. "a.backupDetails.b" becomes "a.b".
		sortProperty = sortProperty.replace("backupDetails.", "");
		return sortProperty;
	}

	/**
	 * Returns true when at least one requested order, after translation, names an attribute in the
	 * common sortable list; a null sort gives false. Orders on other properties do not change the
	 * answer as long as one order matches.
	 */
	public boolean isValidSort(QueryContext queryContext) {
		boolean requireSorting = false;

		List<String> sortableAttributes = QueryExecutionStrategy.getCommonSortableAttributes();
		if (!Objects.isNull(queryContext.getSort())) {
			List<Sort.Order> orders = queryContext.getSort().stream().filter(order -> sortableAttributes.contains(translateCommonSortingField(order.getProperty()))).collect(Collectors.toList());
			requireSorting = !orders.isEmpty();
		}
		return requireSorting;
	}

	/**
	 * Returns null for a null entity or for any BaseEntity that is not one of the three handled
	 * types, because instanceof is false in both cases, so callers must handle a null DTO.
	 */
	public SqlBaseAsset modelToDto(BaseEntity entity, String linkPrefixOpt, List<String> selections) {
		SqlBaseAsset sqlBaseAsset = null;
		if (entity instanceof AvailabilityGroup) {
			sqlBaseAsset = populateAvailabilityGroupAttributes((AvailabilityGroup) entity, linkPrefixOpt, selections);
		} else if (entity instanceof Instance) {
			sqlBaseAsset = populateInstanceAttributes((Instance) entity, linkPrefixOpt, selections);
		} else if (entity instanceof Database) {
			sqlBaseAsset = populateDatabaseAttributes((Database) entity, linkPrefixOpt, selections);
		}
		return sqlBaseAsset;
	}

	/**
	 * Parses an OData filter into an SQL expression against objectClass and the given complex
	 * classes. The parser is built before the null check, so a constructor failure for these
	 * classes raises InvalidArgumentException even when no filter is given; a null filter
	 * otherwise yields an empty Optional.
	 */
	public Optional<SqlExpression> convertOdataToSQL(String filterCriteria, Class objectClass, Class... complexClasses) throws InvalidArgumentException {
		Optional<SqlExpression> sqlExprOpt = Optional.empty();
		try {
			LenientSqlQueryFilter sqlQueryFilter = new LenientSqlQueryFilter(objectClass, complexClasses);
			if (!Objects.isNull(filterCriteria)) {
				LOGGER.debug(String.format("Odata filter: [%s]", filterCriteria));
				// Prefix stripping mirrors the sort translation, e.g.
				// "commonAssetAttributes/displayName eq 'x'" becomes "displayName eq 'x'", so
				// filter fields match the flat entity properties.
				filterCriteria = filterCriteria.replace("commonAssetAttributes/", "");
				filterCriteria = filterCriteria.replace("backupDetails/", "");
				// ofNullable turns a null result from the parser into an empty Optional instead of
				// an exception.
				sqlExprOpt = Optional.ofNullable(sqlQueryFilter.getFilterFor(filterCriteria));
				sqlExprOpt.ifPresent(sqlExpression -> LOGGER.debug("OData filter converted to where clause:" + sqlExpression.getWhereClause()));
			}
		} catch (Exception e) {
			LOGGER.error(String.format("Bad OData filter: [%s]", filterCriteria));
			LOGGER.error(e.getMessage(), e);
			throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.BadFilter"));
		}
		return sqlExprOpt;
	}

	/**
	 * Selection rule used by all three populate methods: null or empty selections return every
	 * default field, otherwise only the named ones. protectionDirective is opt-in, so it appears
	 * only when named explicitly. The meta map with the namespace is set regardless of selections.
	 */
	private SqlAvailabilityGroupDto populateAvailabilityGroupAttributes(AvailabilityGroup entity, String linkPrefix, List<String> selections) {
		SqlAvailabilityGroupDto dto = new SqlAvailabilityGroupDto();
		dto.setId(entity.getProviderGeneratedId());
		Namespace namespace = entity.getNamespace();
		Map<String, Object> metaAttributes = new HashMap<>();
		metaAttributes.put("accessControlId", namespace);
		dto.setMeta(metaAttributes);
		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("assetType")) {
			dto.setAssetType(entity.getAssetType());
		}
		// The cluster name is copied only when non-null and non-empty, so an empty string leaves
		// the DTO field unset instead of empty.
		if ((Objects.isNull(selections) || selections.isEmpty() || selections.contains("clusterName")) && Objects.nonNull(entity.getClusterName()) && !entity.getClusterName().isEmpty()) {
			dto.setClusterName(entity.getClusterName());
		}
		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("replicaCount")) {
			// The replica count is derived from the loaded instances collection, e.g. an entity
			// with three linked instances reports 3.
			dto.setReplicaCount(entity.getInstances().size());
		}
		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("groupId")) {
			dto.setGroupId(entity.getGroupId());
		}
		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("agState")) {
			dto.setAgState(entity.getAgState());
		}
		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("managedBy")) {
			dto.setManagedBy(entity.getManagedBy());
		}
		// Unlike the other fields, a null or empty selection list omits protectionDirective.
		if (Objects.nonNull(selections) && selections.contains("protectionDirective")) {
			dto.setProtectionDirective(entity.getProtectionDirective());
		}
		dto.setCommonAssetAttributes(getCommonAttributes(entity, selections, namespace));

		// With prefix "assets" and id "ag1" the link is "assets/ag1/databases". The related sets
		// are left empty, so the DTO carries links, not member data.
		String relationshipLink = createRelationshipLink(linkPrefix, entity.getProviderGeneratedId(), "databases");
		dto.configureDBRelationship(relationshipLink, new SqlMetaDto("contains"));
		dto.setDatabases(new HashSet<>());

		relationshipLink = createRelationshipLink(linkPrefix, entity.getProviderGeneratedId(), "instances");
		dto.configureInstanceRelationship(relationshipLink, new SqlMetaDto("contains"));
		dto.setInstances(new HashSet<>());

		return dto;
	}

	/**
	 * Builds an instance DTO with the same selection rule; most string fields are copied only when
	 * non-null and non-empty. It links to databases as "children" and to availability groups as
	 * "within".
	 */
	private SqlInstanceDto populateInstanceAttributes(Instance entity, String linkPrefix, List<String> selections) {
		SqlInstanceDto dto = new SqlInstanceDto();
		dto.setId(entity.getProviderGeneratedId());
		Namespace namespace = entity.getNamespace();
		Map<String, Object> metaAttributes = new HashMap<>();
		metaAttributes.put("accessControlId", namespace);
		dto.setMeta(metaAttributes);
		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("assetType")) {
			dto.setAssetType(entity.getAssetType());
		}
		if ((Objects.isNull(selections) || selections.isEmpty() || selections.contains("sqlRelease")) && Objects.nonNull(entity.getSqlRelease()) && !entity.getSqlRelease().isEmpty()) {
			dto.setSqlRelease(entity.getSqlRelease());
		}
		if ((Objects.isNull(selections) || selections.isEmpty() || selections.contains("sqlVersion")) && Objects.nonNull(entity.getSqlVersion()) && !entity.getSqlVersion().isEmpty()) {
			dto.setSqlVersion(entity.getSqlVersion());
		}
		if ((Objects.isNull(selections) || selections.isEmpty() || selections.contains("sqlServicePack")) && Objects.nonNull(entity.getSqlServicePack()) && !entity.getSqlServicePack().isEmpty()) {
			dto.setSqlServicePack(entity.getSqlServicePack());
		}
		if ((Objects.isNull(selections) || selections.isEmpty() || selections.contains("sqlEdition")) && Objects.nonNull(entity.getSqlEdition()) && !entity.getSqlEdition().isEmpty()) {
			dto.setSqlEdition(entity.getSqlEdition());
		}
		if ((Objects.isNull(selections) || selections.isEmpty() || selections.contains("sqlHostName")) && Objects.nonNull(entity.getSqlHostName()) && !entity.getSqlHostName().isEmpty()) {
			dto.setSqlHostName(entity.getSqlHostName());
		}
		if ((Objects.isNull(selections) || selections.isEmpty() || selections.contains("sqlClusterName")) && Objects.nonNull(entity.getSqlClusterName()) && !entity.getSqlClusterName().isEmpty()) {
			dto.setSqlClusterName(entity.getSqlClusterName());
		}
		if ((Objects.isNull(selections) || selections.isEmpty() || selections.contains("operatingSystem")) && Objects.nonNull(entity.getOperatingSystem()) && !entity.getOperatingSystem().isEmpty()) {
			dto.setOperatingSystem(entity.getOperatingSystem());
		}
		if ((Objects.isNull(selections) || selections.isEmpty() || selections.contains("clusterType")) && Objects.nonNull(entity.getClusterType()) && !entity.getClusterType().isEmpty()) {
			dto.setClusterType(entity.getClusterType());
		}
		if ((Objects.isNull(selections) || selections.isEmpty() || selections.contains("clientName")) && Objects.nonNull(entity.getClientName()) && !entity.getClientName().isEmpty()) {
			dto.setClientName(entity.getClientName());
		}
		if ((Objects.isNull(selections) || selections.isEmpty() || selections.contains("clusterName")) && Objects.nonNull(entity.getClusterName()) && !entity.getClusterName().isEmpty()) {
			dto.setClusterName(entity.getClusterName());
		}
		if ((Objects.isNull(selections) || selections.isEmpty() || selections.contains("nbuVersion")) && Objects.nonNull(entity.getNbuVersion()) && !entity.getNbuVersion().isEmpty()) {
			dto.setNbuVersion(entity.getNbuVersion());
		}
		// The state, registration time and managedBy fields have no emptiness check and are copied
		// even when null.
		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("instanceState")) {
			dto.setInstanceState(entity.getInstanceState());
		}
		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("registeredDateTime")) {
			dto.setRegisteredDateTime(entity.getRegisteredDateTime());
		}
		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("managedBy")) {
			dto.setManagedBy(entity.getManagedBy());
		}
		if (Objects.nonNull(selections) && selections.contains("protectionDirective")) {
			dto.setProtectionDirective(entity.getProtectionDirective());
		}
		dto.setCommonAssetAttributes(getCommonAttributes(entity, selections, namespace));

		String relationshipLink = createRelationshipLink(linkPrefix, entity.getProviderGeneratedId(), "databases");
		dto.configureDBRelationship(relationshipLink, new SqlMetaDto("children"));
		dto.setDatabases(new HashSet<>());

		relationshipLink = createRelationshipLink(linkPrefix, entity.getProviderGeneratedId(), "availabilityGroups");
		dto.configureAGRelationship(relationshipLink, new SqlMetaDto("within"));
		dto.setAvailabilityGroups(new HashSet<>());

		return dto;
	}

	/**
	 * Builds a database DTO. Apart from clusterName, the selected fields are copied as they are,
	 * nulls included. It links to its instance as "parent" and to availability groups as "within".
	 */
	private SqlDatabaseDto populateDatabaseAttributes(Database entity, String linkPrefix, List<String> selections) {
		SqlDatabaseDto dto = new SqlDatabaseDto();
		dto.setId(entity.getProviderGeneratedId());
		Namespace namespace = entity.getNamespace();
		Map<String, Object> metaAttributes = new HashMap<>();
		metaAttributes.put("accessControlId", namespace);
		dto.setMeta(metaAttributes);
		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("assetType")) {
			dto.setAssetType(entity.getAssetType());
		}

		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("instanceName")) {
			dto.setInstanceName(entity.getInstanceName());
		}

		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("instanceId")) {
			dto.setInstanceId(entity.getInstanceId());
		}

		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("clientName")) {
			dto.setClientName(entity.getClientName());
		}

		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("dbState")) {
			dto.setDbState(entity.getDbState());
		}
		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("dbSize")) {
			dto.setDbSize(entity.getDbSize());
		}
		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("dbRecoveryModel")) {
			dto.setDbRecoveryModel(entity.getDbRecoveryModel());
		}
		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("agGroupId")) {
			dto.setAgGroupId(entity.getAgGroupId());
		}
		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("agId")) {
			dto.setAgId(entity.getAgId());
		}
		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("agName")) {
			dto.setAgName(entity.getAgName());
		}
		if ((Objects.isNull(selections) || selections.isEmpty() || selections.contains("clusterName")) && Objects.nonNull(entity.getClusterName()) && !entity.getClusterName().isEmpty()) {
			dto.setClusterName(entity.getClusterName());
		}
		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("dbGuid")) {
			dto.setDbGuid(entity.getDbGuid());
		}
		if (Objects.nonNull(selections) && selections.contains("protectionDirective")) {
			dto.setProtectionDirective(entity.getProtectionDirective());
		}
		dto.setCommonAssetAttributes(getCommonAttributes(entity, selections, namespace));

		// The "backup" selection key creates a SqlBackupDto only when at least one of the three
		// last-backup values exists; all three are then copied, so missing ones stay null inside
		// it, and with none present backupDetails stays unset.
		if ((Objects.isNull(selections) || selections.isEmpty() || selections.contains("backup")) && (Objects.nonNull(entity.getLastFullBackup()) || Objects.nonNull(entity.getLastDifferentialBackup()) || Objects
			.nonNull(entity.getLastTransactionLogBackup()))) {
			dto.setBackupDetails(new SqlBackupDto());
			dto.getBackupDetails().setLastFullBackup(entity.getLastFullBackup());
			dto.getBackupDetails().setLastDifferentialBackup(entity.getLastDifferentialBackup());
			dto.getBackupDetails().setLastTransactionLogBackup(entity.getLastTransactionLogBackup());
		}

		String relationshipLink = createRelationshipLink(linkPrefix, entity.getProviderGeneratedId(), "instances");
		dto.configureInstanceRelationshipLink(relationshipLink, new SqlMetaDto("parent"));
		dto.setInstances(new HashSet<>());

		relationshipLink = createRelationshipLink(linkPrefix, entity.getProviderGeneratedId(), "availabilityGroups");
		dto.configureAGRelationshipLink(relationshipLink, new SqlMetaDto("within"));
		dto.setAvailabilityGroups(new HashSet<>());

		return dto;
	}

	/**
	 * Fills the shared attribute block, selected by full dotted keys such as
	 * "commonAssetAttributes.displayName". It returns null when nothing was set, e.g. selections
	 * ["assetType"] give no common block at all.
	 */
	private CommonAssetAttributes getCommonAttributes(BaseEntity entity, List<String> selections, Namespace namespace) {
		CommonAssetAttributesDto commonAttributes = new CommonAssetAttributesDto();
		boolean returnCommonAttributes = false;
		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("commonAssetAttributes.providerGeneratedId")) {
			commonAttributes.setProviderGeneratedId(entity.getProviderGeneratedId());
			returnCommonAttributes = true;
		}
		// The selection key "assetNamespace" controls the accessControlId field, which holds the
		// namespace's string form.
		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("commonAssetAttributes.assetNamespace")) {
			commonAttributes.setAccessControlId(namespace.toString());
			returnCommonAttributes = true;
		}

		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("commonAssetAttributes.displayName")) {
			commonAttributes.setDisplayName(entity.getDisplayName());
			returnCommonAttributes = true;
		}
		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("commonAssetAttributes.detectionDetails")) {
			commonAttributes.setDetection(getDetectionDetails(entity));
			returnCommonAttributes = true;
		}
		// Workload type and family are fixed values for every entity this class converts.
		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("commonAssetAttributes.workloadType")) {
			commonAttributes.setWorkloadType("MSSQL");
			returnCommonAttributes = true;
		}
		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("commonAssetAttributes.workloadFamily")) {
			commonAttributes.setWorkloadFamily("Database");
			returnCommonAttributes = true;
		}
		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("commonAssetAttributes.credentials")) {
			commonAttributes.setCredentials(getCredentials(entity));
			returnCommonAttributes = true;
		}
		// Active protection counts only when at least one protection detail exists, so an
		// unprotected asset selected with only this key gets a null common block.
		if (Objects.isNull(selections) || selections.isEmpty() || selections.contains("commonAssetAttributes.activeProtectionDetails")) {
			List<ProtectionDetailsDto> protectionDetails = getProtectionDetails(entity);
			if (protectionDetails.size() > 0) {
				ActiveProtectionDetailsDto dto = new ActiveProtectionDetailsDto();
				dto.setProtectionDetailsList(protectionDetails);
				commonAttributes.setActiveProtection(dto);
				returnCommonAttributes = true;
			}
		}
		return returnCommonAttributes ? commonAttributes : null;
	}

	/**
	 * Only instances carry credentials. The result is null, not an empty set, for other entity
	 * types or when the credential is absent or has an empty name; otherwise it is a one-element
	 * set holding just the name.
	 */
	private static Set<Credential> getCredentials(BaseEntity entity) {
		Set<Credential> credentialDtoSet = null;
		if (entity instanceof Instance) {
			Instance instance = (Instance) entity;
			CredentialDto credentialDto = new CredentialDto();
			SqlCredential sqlCredential = instance.getCredential();
			if (!Objects.isNull(sqlCredential) && !sqlCredential.getCredentialName().isEmpty()) {
				credentialDtoSet = new HashSet<>();
				credentialDto.setCredentialName(sqlCredential.getCredentialName());
				credentialDtoSet.add(credentialDto);
			}
		}
		return credentialDtoSet;
	}

	/**
	 * Always returns a DTO, possibly with no fields set. The discovery times are converted through
	 * toInstant into java.util.Date values for the common DTO.
	 */
	private static DetectionDetailsDto getDetectionDetails(BaseEntity entity) {
		DetectionDetailsDto detectionDetails = new DetectionDetailsDto();
		if (!Objects.isNull(entity.getFirstDiscoveredTime())) {
			detectionDetails.setFirstDiscoveredTime(Date.from(entity.getFirstDiscoveredTime().toInstant()));
		}
		if (!Objects.isNull(entity.getLastDiscoveredTime())) {
			detectionDetails.setLastDiscoveredTime(Date.from(entity.getLastDiscoveredTime().toInstant()));
		}
		if (!Objects.isNull(entity.getDetectionMethod())) {
			detectionDetails.setDetectionMethod(entity.getDetectionMethod());
		}
		return detectionDetails;
	}

	/**
	 * Produces one ProtectionDetailsDto per subscribed entity, or an empty list when there are
	 * none. For databases it adds job and inheritance details through setDbSubscriptionDetails.
	 */
	private List<ProtectionDetailsDto> getProtectionDetails(BaseEntity entity) {
		List<ProtectionDetailsDto> protectionDetails = new ArrayList<>();
		if (!Objects.isNull(entity.getSubscribedEntities())) {
			entity.getSubscribedEntities().forEach(subscribedEntity -> {
				ProtectionDetailsDto dto = new ProtectionDetailsDto();
				Subscription subscription = subscribedEntity.getSubscription();

				// A "ClassicPolicy" plan name is left unset on the DTO, while the policy name
				// below is still copied.
				if (!Objects.isNull(subscription.getProtectionPlanName()) && !subscription.getProtectionPlanName().equals("ClassicPolicy")) {
					dto.setProtectionPlanName(subscription.getProtectionPlanName());
				}
				if (!Objects.isNull(subscription.getSubscriptionId())) {
					dto.setSubscriptionId(subscription.getSubscriptionId());
				}
				if (!Objects.isNull(subscription.getProtectionPlanId())) {
					// The protection plan id goes into the DTO's sloId field.
					dto.setSloId(subscription.getProtectionPlanId());
				}
				dto.setPolicyName(subscription.getPolicyName());
				dto.setIsProtectionPlanCustomized(subscription.getIsProtectionPlanCustomized());
				if (entity instanceof Database) {
					// The cast requires every subscribed entity of a Database to be a
					// DatabaseSubscription.
					setDbSubscriptionDetails((DatabaseSubscription) subscribedEntity, dto);
				}
				protectionDetails.add(dto);
			});
		}
		return protectionDetails;
	}

	/**
	 * Adds the last backup job and time, then looks for the same subscription id on the parent
	 * instance and then on the availability group. A match marks the protection as inherited from
	 * that asset, e.g. database subscription "s1" also present on the instance reports the
	 * instance as source.
	 */
	private void setDbSubscriptionDetails(DatabaseSubscription subscribedEntity, ProtectionDetailsDto dto) {
		if (!Objects.isNull(subscribedEntity.getLastBackupJobId())) {
			dto.setJobId((int) subscribedEntity.getLastBackupJobId());
		}
		if (!Objects.isNull(subscribedEntity.getLastBackupTime())) {
			dto.setLastSuccessfulBackupTime(subscribedEntity.getLastBackupTime());
		}

		String subscriptionId = subscribedEntity.getSubscription().getSubscriptionId();

		// Requires the database's instance to be loaded, since getInstance is dereferenced without
		// a null check.
		if (!Objects.isNull(subscribedEntity.getDatabase().getInstance().getSubscriptions())) {
			subscribedEntity.getDatabase().getInstance().getSubscriptions().forEach((instanceSubscription) -> {
				if (instanceSubscription.getSubscription().getSubscriptionId().equals(subscriptionId)) {
					ProtectionInheritedFromAssetDto parentSubscription = new ProtectionInheritedFromAssetDto();
					parentSubscription.setAssetId(instanceSubscription.getInstance().getProviderGeneratedId());
					parentSubscription.setDisplayName(instanceSubscription.getInstance().getDisplayName());
					parentSubscription.setWorkloadType(AssetType.INSTANCE.getName());
					dto.setProtectionInheritedFromAsset(parentSubscription);
				}
			});
		}

		// This runs after the instance search, so when both parents hold the subscription the
		// availability group replaces the instance as the inherited source; within one collection
		// the last match wins.
		if (!Objects.isNull(subscribedEntity.getDatabase().getAvailabilityGroup()) && !Objects.isNull(subscribedEntity.getDatabase().getAvailabilityGroup().getSubscriptions())) {
			subscribedEntity.getDatabase().getAvailabilityGroup().getSubscriptions().forEach((agSubscription) -> {
				if (agSubscription.getSubscription().getSubscriptionId().equals(subscriptionId)) {
					ProtectionInheritedFromAssetDto parentSubscription = new ProtectionInheritedFromAssetDto();
					parentSubscription.setAssetId(agSubscription.getAvailabilityGroup().getProviderGeneratedId());
					parentSubscription.setDisplayName(agSubscription.getAvailabilityGroup().getDisplayName());
					parentSubscription.setWorkloadType(AssetType.AVAILABILITY_GROUP.getName());
					dto.setProtectionInheritedFromAsset(parentSubscription);
				}
			});
		}
	}

	/**
	 * A null prefix gives "ag1/databases" and prefix "p" gives "p/ag1/databases"; an empty prefix
	 * is not treated as null and yields "/ag1/databases".
	 */
	private String createRelationshipLink(String linkPrefix, String assetId, String relationship) {
		if (linkPrefix == null) {
			return String.format("%s/%s", assetId, relationship);
		}
		return String.format("%s/%s/%s", linkPrefix, assetId, relationship);
	}

	/**
	 * Bean copier that skips null values and the empty string, so such source values leave the
	 * destination property as it was instead of overwriting it.
	 */
	public static class NonNullBeanUtilsBean extends BeanUtilsBean {
		@Override
		public void copyProperty(Object dest, String name, Object value) throws IllegalAccessException, InvocationTargetException {
			if (Objects.isNull(value) || value.equals("")) {
				return;
			}
			super.copyProperty(dest, name, value);
		}
	}

	/**
	 * For MssqlAssetException the first localized detail becomes the status message, falling back
	 * to the raw message, and the exception's error code sets the status code. Any other exception
	 * sets only the message, so the status code already in details stays as it was.
	 */
	public void processLocalizedException(Exception e, MessageSource source, Locale locale, StatusDetails details) {
		if (e instanceof MssqlAssetException) {
			MssqlAssetException ex = (MssqlAssetException) e;
			List<String> localizedErrorDetails = ex.getLocalizedErrorDetails(source, locale);
			if (!localizedErrorDetails.isEmpty()) {
				details.setMessage(localizedErrorDetails.get(0));
				// The localized path logs just the message; the other branches log the stack trace
				// too.
				LOGGER.error(localizedErrorDetails.get(0));
			} else {
				details.setMessage(e.getMessage());
				LOGGER.error(e.getMessage(), e);
			}
			details.setStatusCode(new WorkItemStatusCode(ex.getErrorCode()));
		} else {
			details.setMessage(e.getMessage());
			LOGGER.error(e.getMessage(), e);
		}
	}
}
