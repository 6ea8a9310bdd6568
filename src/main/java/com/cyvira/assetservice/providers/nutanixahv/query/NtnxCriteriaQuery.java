/*
 * Turns the raw arguments of a named asset query for Nutanix AHV into checked Java values, and
 * records the query's name, selections, filter, sort, meta fields and caller context for a later
 * executor to read back through the getters. The main path is parameters(): it deserializes the
 * JSON argument string, either into a list of typed write DTOs that are validated one by one, or
 * into a plain map. It then runs checks that depend on the query name, adding typed DTO lists
 * under extra keys. Every rejected input ends in a BadArgumentException whose text is localized
 * with the locale taken from the context.
 */
package com.cyvira.assetservice.providers.nutanixahv.query;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.cyvira.assetservice.api.NbCriteriaQuery;
import com.cyvira.assetservice.api.NbCriteriaQueryContext;
import com.cyvira.assetservice.api.dto.asset.Credential;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetDeleteContextDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetWriteContextDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxValidateCredentialDto;
import com.cyvira.assetservice.providers.nutanixahv.util.Constants;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxAssetResourceType;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.assetservicecommon.dto.DetectionDetailsDto;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestContextDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.hibernate.validator.internal.engine.path.PathImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each injection point a fresh instance, which matters because the builder
 * methods store per-query state in fields.
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class NtnxCriteriaQuery<T> implements NbCriteriaQuery<T> {
    @Autowired
    ObjectMapper objectMapper;

    @Autowired
    private MessageSource messageSource;

    private String queryName;
    private List<String> selections;
    private String odataFilter;
    private Sort sort;
    /**
     * For write queries this holds only "objectList" with typed write DTOs; otherwise it holds the
     * raw JSON map, plus "NTNXAssetProtectionContext" or "NTNXAssetDeleteContext" lists for
     * protection and delete queries.
     */
    private Map<String, Object> parameters;
    private NbCriteriaQueryContext context;
    /**
     * Stays null unless metaFields() is given a non-null set whose values all appear in
     * Constants.GET_META_ARGS.
     */
    private Set<String> metaFields;
    /**
     * Used for every localized error message; context() overwrites it with the context's locale,
     * which may itself be null.
     */
    private Locale locale = Locale.US; // default to US
    /**
     * Copied from the context's role ids when a context is set, and writable through the public
     * setter.
     */
    private List<String> initialOwnerRoleIds;
    private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxCriteriaQuery.class);

    /**
     * Upper length limits for attribute values in write requests; the lower limit is 1, because
     * empty values are rejected separately.
     */
    private static final int DISPLAY_NAME_MAX_LENGTH = 1024;
    private static final int CLUSTER_NAME_MAX_LENGTH = 2048;
    private static final int CONTAINER_NAME_MAX_LENGTH = 2048;

    private static final int CLUSTER_NAME_MAX_LENGTH_CLUSTER_TABLE = 2048;
    private static final int VM_UUID_MAX_LENGTH = 64;
    private static final int CLUSTER_UUID_MAX_LENGTH = 64;
    private static final int CONTAINER_UUID_MAX_LENGTH = 64;
    private static final int GROUP_DISPLAY_NAME_MAX_LENGTH = 256;

    /**
     * Attribute names placed into the localized error messages so the caller sees which field
     * failed.
     */
    private static final String DISPLAYNAME = "displayName";
    private static final String CLUSTER = "cluster";
    private static final String CLUSTERNAME = "clusterName";
    private static final String CONTAINERNAME = "containerName";
    private static final String VMUUID = "vmUUID";

    private static final String CLUSTERUUID = "clusterUUID";

    private static final String CONTAINERUUID = "containerUUID";
    private static final String PORT = "port";
    private static final String ISCSIPORT = "iSCSIPort";
    /**
     * Ports in a cluster write must equal these exact values, not merely lie in a range.
     */
    private static final int PORT_NUMBER = 9440;
    private static final int ISCSIPORT_NUMBER = 3260;

    private static final String BACKUP_HOST = "backupHost";
    private static final String CREDENTIAL_NAME = "credentialName";

    private static final String COMMON_ASSET_ATTRIBUTES = "commonAssetAttributes";

    private static final String LAST_DISCOVERED_TIME = "lastDiscoveredTime";

    private static final String MAX_CAPACITY = "maxCapacity";
    private static final String SERVERS = "servers";

    private static final String ASSETGROUP="assetGroup";

    /**
     * asset-by-id accepts only one parameter, which must be "id".
     */
    private static final int ASSET_BY_ID_PARAMETERS_MAX_LENGTH = 1;

    /**
     * Messages built by later calls use the locale stored here, so calling this before
     * parameters() or metaFields() sets their language; a null context leaves the US default and
     * the role ids unchanged.
     */
    @Override
    public NbCriteriaQuery context(NbCriteriaQueryContext context) {
            this.context = context;
            if (this.context != null) {
                    initialOwnerRoleIds = context.getRoleIds();
                    locale = this.context.getLocale();
            }
            return this;
    }

    public NbCriteriaQueryContext getContext() {
            return context;
    }

    public List<String> getInitialOwnerRoleIds() {
            return initialOwnerRoleIds;
    }

    public void setInitialOwnerRoleIds(List<String> initialOwnerRoleIds) {
            this.initialOwnerRoleIds = initialOwnerRoleIds;
    }

	public String getQueryName() {
	return queryName;
	}
	
	public List<String> getSelections() {
	return selections;
	}
	
	public String getWhereOdata() {
	return odataFilter;
	}
	
	public Sort getOrderBy() {
	return sort;
	}
	
	public Map<String, Object> getParameters() {
	return parameters;
	}
	
	public Set<String> getMetaFields() {
	return metaFields;
	}

	@Override
	public NbCriteriaQuery<T> name(String queryName) {
	this.queryName = queryName;
	return this;
	}
	
	@Override
	public NbCriteriaQuery<T> select(List<String> selections) {
	this.selections = selections;
	return this;
	}
	
	@Override
	public NbCriteriaQuery<T> whereOdata(String odataFilter) {
	this.odataFilter = odataFilter;
	return this;
	}
	
	@Override
	public NbCriteriaQuery<T> orderBy(Sort sort) {
	this.sort = sort;
	return this;
	}

	/**
	 * Deserializes the arguments first, so each branch below can read this.parameters; exact name
	 * matches pick the protection and credential branches, while delete, related and by-id names
	 * match case-insensitively. Names with no branch keep the map unchecked.
	 */
	@Override
	public NbCriteriaQuery<T> parameters(String parameters, String queryName) {
		this.parameters = deserializeParamMap(parameters, queryName);
		// The protection list must be converted and stored before correlation ids are checked; an
		// empty or unconvertible list is reported as an unspecified object list.
		if("add-assets-protection".equals(queryName) || "remove-assets-protection".equals(queryName)) {
			if (!updateProtectionObjectListFromParameters()) {
				throw new BadArgumentException(Collections.singletonList(
						NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_OBJECT_LIST_NOT_SPECIFIED.localize(this.messageSource, locale)));
			}
			validateCorrelationIdForProtection();
		} else if ("validate-assets-credentials".equals(queryName)) {
			List<NtnxValidateCredentialDto> credDtos = getObjectListDto(NtnxValidateCredentialDto.class, locale);
			if (credDtos.isEmpty()) {
				throw new BadArgumentException(Collections.singletonList(
						NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_OBJECT_LIST_NOT_SPECIFIED.localize(this.messageSource, locale)));
			}
		} else if("delete-assets".equalsIgnoreCase(queryName)) {
			if (!updateDeleteObjectListFromParameters()) {
				throw new BadArgumentException(Collections.singletonList(
						NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_OBJECT_LIST_NOT_SPECIFIED.localize(this.messageSource, locale)));
			}
			validateCorrelationIdForDelete();
		} else if("related-assets".equalsIgnoreCase(queryName)) {
			validateParametersForRelatedAssets();
		} else if("asset-by-id".equalsIgnoreCase(queryName)) {
			validateParametersForAssetById();
		}
		return this;
	}
	
	/**
	 * A null argument string yields an empty map, not null. Write queries go through typed
	 * per-item deserialization, and all other names become a generic map.
	 */
	private Map<String, Object> deserializeParamMap(String stringifiedParamMap, String queryName) {
		String who = ":NtnxCriteriaQuery::deserializeParamMap() - ";
		Map deserializedParamMap = new HashMap<String, Object>();
		if (stringifiedParamMap!= null) {
			try {
				if("create-or-update-assets".equals(queryName)
						|| "update-assets".equals(queryName)) {
					deserializedParamMap = deserializeWriteObjectList(stringifiedParamMap);
				} else {
					JsonNode objectMapJsonNode = objectMapper.readTree(stringifiedParamMap);
					deserializedParamMap = objectMapper.convertValue(objectMapJsonNode, Map.class);
				}
			} catch (UnrecognizedPropertyException ex) {
				LOGGER.error(who + "Unrecognized argument provided: " + ex.getMessage());
				handleUnrecognizedPropertyException(ex);
			} catch (JsonMappingException ex) {
				LOGGER.error(who + "Invalid value provided: " + ex.getMessage());
				throw new BadArgumentException(Collections.singletonList(
						NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_DESERIALIZATION_FAILED.localize(this.messageSource, locale)),
						getAttributeErrors("", getInvalidFieldPath(ex)));
			} catch (IOException ex) {
				LOGGER.error(who + "Exception occured: " + ex.getMessage());
				throw new BadArgumentException(Collections.singletonList(
						NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_DESERIALIZATION_FAILED.localize(this.messageSource, locale)));
			}
		}

		return deserializedParamMap;
	}

	private Map<String, Object> deserializeWriteObjectList(String stringifiedParamMap) throws IOException {
		return deserializeObjectList(stringifiedParamMap, NtnxAssetWriteContextDto.class);
	}

	/**
	 * Declares its own type parameter T, separate from the class's. Each element of "objectList"
	 * is converted to contextDtoClass and checked in order, so the first bad element aborts the
	 * whole request. The result map holds only "objectList".
	 */
	private<T> Map<String, Object> deserializeObjectList(String stringifiedParamMap, Class<T> contextDtoClass) throws IOException {
		String who = ":NtnxCriteriaQuery::deserializeObjectList() - ";
		Map<String, Object> deserializedParamMap = new HashMap<String, Object>();
		JsonNode paramNode = objectMapper.readTree(stringifiedParamMap);
		// path() returns a missing node rather than null when the key is absent, so the isArray()
		// test covers both an absent key and a non-array value.
		JsonNode objectListJsonNode = paramNode.path("objectList");
		if (objectListJsonNode.isArray()) {
			ArrayNode objectListArrayNode = (ArrayNode) objectListJsonNode;
			Iterator<JsonNode> objectListIterator = objectListArrayNode.elements();
			List<T> deserializedObjectList = new ArrayList<>();
			Set<String> correlationIds = new HashSet<>();
			Set<NtnxAssetResourceType> resourceTypes = new HashSet<>();
			// Starts at -1 and is increased before use, so the first element reports as
			// objectList[0] in attribute errors.
			int indexObjectList = -1;
			while (objectListIterator.hasNext()) {
				JsonNode listNode = objectListIterator.next();
				indexObjectList++;
				T requestContextDto = null;
				try {
					requestContextDto = objectMapper.treeToValue(listNode, contextDtoClass);
				} catch (UnrecognizedPropertyException ex) {
					LOGGER.error(who + "Unrecognized argument provided: " + ex.getMessage());
					handleUnrecognizedPropertyException(ex);
				} catch (JsonMappingException ex) {
					LOGGER.error(who + "Invalid value provided: " + ex.getMessage());
					throw new BadArgumentException(Collections.singletonList(
							NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_DESERIALIZATION_FAILED.localize(this.messageSource, locale)),
							getAttributeErrors("objectList[" + indexObjectList + "].", getInvalidFieldPath(ex)));
				}
				// Write DTOs give the correlation id and resource type, and their attributes are
				// checked right away, before the id checks that follow.
				String correlationId = null;
				if(requestContextDto instanceof NtnxAssetWriteContextDto) {
					correlationId = ((NtnxAssetWriteContextDto) requestContextDto).getCorrelationId();
					resourceTypes.add(((NtnxAssetWriteContextDto) requestContextDto).getType());
					validateAttributeConstraints((NtnxAssetWriteContextDto) requestContextDto);
				}
				if (correlationId == null || correlationId.isEmpty()) {
					LOGGER.error("Provide value for correlationId ");
					throw new BadArgumentException(Collections.singletonList(
							NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_MISSING_CORRELATION_ID.localize(this.messageSource, locale)));
				}
				// Set.add returns false for an id already seen, so ids "a","b","a" fail on the
				// third element and report "a".
				if (!correlationIds.add(correlationId)) {
					LOGGER.error("CorrelationId " + correlationId + " is used more than once in a request.");
					throw new BadArgumentException(Collections.singletonList(
							NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_DUPLICATE_CORRELATION_ID.localize(this.messageSource, locale, correlationId)),
							Collections.singletonMap("correlationId", correlationId));
				}
				deserializedObjectList.add(requestContextDto);
			}

			// Requires exactly one non-null type across all elements: a VM plus a cluster gives
			// size 2 and is rejected, and an empty array gives size 0 and is rejected too.
			if (resourceTypes.size() == 1 && !resourceTypes.contains(null)) {
				deserializedParamMap.put("objectList", deserializedObjectList);
			} else {
				throw new BadArgumentException(Collections.singletonList(
						NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_TYPE_INVALID.localize(this.messageSource, locale)));
			}
		} else {
			throw new IOException();
		}
		return deserializedParamMap;
	}

	/**
	 * Runs type-specific checks on one write DTO and throws at the first failing attribute. A DTO
	 * whose type has no matching branch, or whose branch condition is not met, passes unchanged.
	 */
	private void validateAttributeConstraints(NtnxAssetWriteContextDto ntnxAssetWriteContextDto) {
		// VM checks apply only when both the asset and its common attributes are present; unlike
		// clusters and containers, VMs have no error for missing common attributes.
		if (NtnxAssetResourceType.NTNX_ASSET_VM.equals(ntnxAssetWriteContextDto.getType()) &&
				!Objects.isNull(ntnxAssetWriteContextDto.getAsset()) &&
				!Objects.isNull(ntnxAssetWriteContextDto.getAsset().getCommonAssetAttributes())) {

			validateAssetType(ntnxAssetWriteContextDto, ntnxAssetWriteContextDto.getAsset().getAssetType());

			String displayName = ntnxAssetWriteContextDto.getAsset().getCommonAssetAttributes().getDisplayName();
			// Length limits are inclusive: a 1024-character display name passes, and 1025 fails.
			if (Objects.isNull(displayName) || displayName.isEmpty() || displayName.length() > DISPLAY_NAME_MAX_LENGTH) {
				throw new BadArgumentException(Collections.singletonList(
						NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_MISSING_OR_INVALID
								.localize(this.messageSource, locale, DISPLAYNAME, DISPLAY_NAME_MAX_LENGTH)));
			}

			String clusterName = ntnxAssetWriteContextDto.getAsset().getCluster();
			if (Objects.isNull(clusterName) || clusterName.isEmpty() || clusterName.length() > CLUSTER_NAME_MAX_LENGTH) {
				throw new BadArgumentException(Collections.singletonList(
						NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_MISSING_OR_INVALID
								.localize(this.messageSource, locale, CLUSTER, CLUSTER_NAME_MAX_LENGTH)));
			}

			// A UUID must be 1 to 64 characters, so a 65-character vmUUID is rejected.
			String vmUUID = ntnxAssetWriteContextDto.getAsset().getVmUUID();
			if (Objects.isNull(vmUUID) || vmUUID.isEmpty() || vmUUID.length() > VM_UUID_MAX_LENGTH) {
				throw new BadArgumentException(Collections.singletonList(
						NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_MISSING_OR_INVALID
								.localize(this.messageSource, locale, VMUUID, VM_UUID_MAX_LENGTH)));
			}
		}

		// A cluster payload without common attributes is rejected here, so the next block only
		// ever sees DTOs that have them.
		if (NtnxAssetResourceType.NTNX_ASSET_CLUSTER.equals(ntnxAssetWriteContextDto.getType()) &&
				!Objects.isNull(ntnxAssetWriteContextDto.getNtnxAssetClusterWrite()) &&
				Objects.isNull(ntnxAssetWriteContextDto.getNtnxAssetClusterWrite().getCommonAssetAttributes())) {
			throw new BadArgumentException(Collections.singletonList(NutanixAhvLocalizableMessageKeys
					.BAD_NAMED_QUERY_ARGUMENT_MISSING.localize(this.messageSource, locale, COMMON_ASSET_ATTRIBUTES)));
		}
		
		if (NtnxAssetResourceType.NTNX_ASSET_CLUSTER.equals(ntnxAssetWriteContextDto.getType()) &&
				!Objects.isNull(ntnxAssetWriteContextDto.getNtnxAssetClusterWrite()) &&
				!Objects.isNull(ntnxAssetWriteContextDto.getNtnxAssetClusterWrite().getCommonAssetAttributes())) {

			validateAssetType(ntnxAssetWriteContextDto, ntnxAssetWriteContextDto.getNtnxAssetClusterWrite().getAssetType());

			String clusterName = ntnxAssetWriteContextDto.getNtnxAssetClusterWrite().getClusterName();
			if (Objects.isNull(clusterName) || clusterName.isEmpty() || clusterName.length() > CLUSTER_NAME_MAX_LENGTH) {
				throw new BadArgumentException(Collections.singletonList(
						NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_MISSING_OR_INVALID
								.localize(this.messageSource, locale, CLUSTERNAME, CLUSTER_NAME_MAX_LENGTH)));
			}			
			
			// A backup host is required only when the validate flag is set; otherwise it may be
			// empty.
			boolean isValidateFlag = ntnxAssetWriteContextDto.getNtnxAssetClusterWrite().getValidate();	
			String backupHost = ntnxAssetWriteContextDto.getNtnxAssetClusterWrite().getBackupHost();	
			if (isValidateFlag && (Objects.isNull(backupHost) || backupHost.isEmpty())) {
				throw new BadArgumentException(Collections.singletonList(
						NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_MISSING.localize(this.messageSource, locale, BACKUP_HOST)));
			}

			// A null port and any port other than 9440 get the same message, which states the
			// required value.
			Integer port = ntnxAssetWriteContextDto.getNtnxAssetClusterWrite().getPort();
			if (Objects.isNull(port) || PORT_NUMBER != port) {
				throw new BadArgumentException(Collections.singletonList(
						NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_MISSING_VALUE.localize(this.messageSource, locale, PORT, Integer.toString(PORT_NUMBER))));
			}

			Integer iSCSIPort = ntnxAssetWriteContextDto.getNtnxAssetClusterWrite().getISCSIPort();
			if (Objects.isNull(iSCSIPort) || ISCSIPORT_NUMBER != iSCSIPort) {
				throw new BadArgumentException(Collections.singletonList(
						NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_MISSING_VALUE.localize(this.messageSource, locale, ISCSIPORT, Integer.toString(ISCSIPORT_NUMBER))));
			}
			
			// Only the first credential in the collection's iteration order is checked, and it
			// must have a non-empty credential name.
			Optional<Credential> creds = ntnxAssetWriteContextDto.getNtnxAssetClusterWrite().getCommonAssetAttributes().getCredentials().stream().findFirst();	
			String credsName = null;
			if (creds.isPresent()) {
				credsName = creds.get().getCredentialName();
			}
			if (!creds.isPresent() || Objects.isNull(credsName) || credsName.isEmpty()) {
				throw new BadArgumentException(Collections.singletonList(
						NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_MISSING.localize(this.messageSource, locale, CREDENTIAL_NAME)));
			}
		}
		
		// Same split as for clusters: a missing common-attributes object is rejected first, and
		// the full checks follow only when it is present.
		if (NtnxAssetResourceType.NTNX_ASSET_CONTAINER.equals(ntnxAssetWriteContextDto.getType()) &&
				!Objects.isNull(ntnxAssetWriteContextDto.getNtnxAssetContainerWrite()) &&
				Objects.isNull(ntnxAssetWriteContextDto.getNtnxAssetContainerWrite().getCommonAssetAttributes())) {
			throw new BadArgumentException(Collections.singletonList(NutanixAhvLocalizableMessageKeys
					.BAD_NAMED_QUERY_ARGUMENT_MISSING.localize(this.messageSource, locale, COMMON_ASSET_ATTRIBUTES)));
		}
		
		if (NtnxAssetResourceType.NTNX_ASSET_CONTAINER.equals(ntnxAssetWriteContextDto.getType()) &&
				!Objects.isNull(ntnxAssetWriteContextDto.getNtnxAssetContainerWrite()) &&
				!Objects.isNull(ntnxAssetWriteContextDto.getNtnxAssetContainerWrite().getCommonAssetAttributes())) {
		
			validateAssetType(ntnxAssetWriteContextDto, ntnxAssetWriteContextDto.getNtnxAssetContainerWrite().getAssetType());
			
			String clusterName = ntnxAssetWriteContextDto.getNtnxAssetContainerWrite().getClusterName();
			if (Objects.isNull(clusterName) || clusterName.isEmpty() || clusterName.length() > CLUSTER_NAME_MAX_LENGTH) {
				throw new BadArgumentException(Collections.singletonList(
						NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_MISSING_OR_INVALID
								.localize(this.messageSource, locale, CLUSTERNAME, CLUSTER_NAME_MAX_LENGTH)));
			}
			
			String clusterUUID = ntnxAssetWriteContextDto.getNtnxAssetContainerWrite().getClusterUUID();
			if (Objects.isNull(clusterUUID) || clusterUUID.isEmpty() || clusterUUID.length() > CLUSTER_UUID_MAX_LENGTH) {
				throw new BadArgumentException(Collections.singletonList(
						NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_MISSING_OR_INVALID
								.localize(this.messageSource, locale, CLUSTERUUID, CLUSTER_UUID_MAX_LENGTH)));
			}

			String containerName = ntnxAssetWriteContextDto.getNtnxAssetContainerWrite().getContainerName();
			if (Objects.isNull(containerName) || containerName.isEmpty() || containerName.length() > CONTAINER_NAME_MAX_LENGTH) {
				throw new BadArgumentException(Collections.singletonList(
						NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_MISSING_OR_INVALID
								.localize(this.messageSource, locale, CONTAINERNAME, CONTAINER_NAME_MAX_LENGTH)));
			}
			
			String containerUUID = ntnxAssetWriteContextDto.getNtnxAssetContainerWrite().getContainerUUID();
			if (Objects.isNull(containerUUID) || containerUUID.isEmpty() || containerUUID.length() > CONTAINER_UUID_MAX_LENGTH) {
				throw new BadArgumentException(Collections.singletonList(
						NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_MISSING_OR_INVALID
								.localize(this.messageSource, locale, CONTAINERUUID, CONTAINER_UUID_MAX_LENGTH)));
			}

			// A missing detection object and a missing last-discovered time are both reported as
			// the missing lastDiscoveredTime attribute.
			DetectionDetailsDto detection = ntnxAssetWriteContextDto.getNtnxAssetContainerWrite().getCommonAssetAttributes().getDetection();
			Date lastDiscoveredTime = null;
			if (detection != null) {
				lastDiscoveredTime = detection.getLastDiscoveredTime();
			}

			if (Objects.isNull(detection) || Objects.isNull(lastDiscoveredTime)) {
				throw new BadArgumentException(Collections.singletonList(
						NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_MISSING.localize(this.messageSource, locale, LAST_DISCOVERED_TIME)));
			}
			
			// Only presence is checked; any Long value, zero or negative included, passes.
			Long maxCapacity = ntnxAssetWriteContextDto.getNtnxAssetContainerWrite().getMaxCapacity();
			if (Objects.isNull(maxCapacity)) {
				throw new BadArgumentException(Collections.singletonList(
						NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_MISSING.localize(this.messageSource, locale, MAX_CAPACITY)));
			}
		}	
	
		// Unlike the other types, a group fails even when its write payload is missing, and it is
		// then reported as the assetGroup attribute.
		if (NtnxAssetResourceType.NTNX_ASSET_GROUP.equals(ntnxAssetWriteContextDto.getType())) {
		if (Objects.isNull(ntnxAssetWriteContextDto.getNtnxAssetVMGroupWrite())) {
			throw new BadArgumentException(Collections.singletonList(NutanixAhvLocalizableMessageKeys
					.BAD_NAMED_QUERY_ARGUMENT_MISSING.localize(this.messageSource, locale, ASSETGROUP)));
		}
				
		if (Objects.isNull(ntnxAssetWriteContextDto.getNtnxAssetVMGroupWrite().getCommonAssetAttributes())) {
		throw new BadArgumentException(Collections.singletonList(NutanixAhvLocalizableMessageKeys
				.BAD_NAMED_QUERY_ARGUMENT_MISSING.localize(this.messageSource, locale, COMMON_ASSET_ATTRIBUTES)));
		}
		
		validateAssetType(ntnxAssetWriteContextDto, ntnxAssetWriteContextDto.getNtnxAssetVMGroupWrite().getAssetType());
		
		// At least one server is required; the set's contents are not checked further.
		Set<String> clusters = ntnxAssetWriteContextDto.getNtnxAssetVMGroupWrite().getServers();
		if (Objects.isNull(clusters) || clusters.isEmpty()) {				
			throw new BadArgumentException(Collections.singletonList(NutanixAhvLocalizableMessageKeys
					.BAD_NAMED_QUERY_ARGUMENT_MISSING.localize(this.messageSource, locale, SERVERS)));
		}
				
		String displayName = ntnxAssetWriteContextDto.getNtnxAssetVMGroupWrite().getCommonAssetAttributes().getDisplayName();		
		// Group display names have a shorter limit (256) than VM display names (1024).
		if (Objects.isNull(displayName) || displayName.isEmpty() || displayName.length() > GROUP_DISPLAY_NAME_MAX_LENGTH) {				
			throw new BadArgumentException(Collections.singletonList(NutanixAhvLocalizableMessageKeys
					.BAD_NAMED_QUERY_ARGUMENT_MISSING_OR_INVALID.localize(this.messageSource, locale, DISPLAYNAME, GROUP_DISPLAY_NAME_MAX_LENGTH)));
			}
		}
	}
	
	/**
	 * Builds a single-entry map from the full attribute path to the localized invalid-value
	 * message, for example "objectList[2].port".
	 */
	private Map<String, String> getAttributeErrors(String prefix, String fieldPath) {
		Map<String, String> attributeErrors = new HashMap<String, String>();
		attributeErrors.put(
				prefix + fieldPath,
				NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_INVALID_VALUE_SPECIFIED.localize(this.messageSource, locale));
		return attributeErrors;
	}

	/**
	 * Joins Jackson's reference path into dotted form: field refs are joined with dots and index
	 * refs become "[n]", so fields credentials, index 0 and credentialName give
	 * "credentials[0].credentialName".
	 */
	private String getInvalidFieldPath(JsonMappingException jme) {
		StringBuilder invalidFieldPath = new StringBuilder();
		for (int index = 0; jme.getPath() != null && index < jme.getPath().size(); index++) {
			if (jme.getPath().get(index).getFieldName() != null) {
				if (invalidFieldPath.length() != 0) {
					invalidFieldPath.append(".");
				}
				invalidFieldPath.append(jme.getPath().get(index).getFieldName());
			} else {
				// An index ref gets no leading dot, so it attaches directly to the preceding field
				// name.
				invalidFieldPath.append("[").append(jme.getPath().get(index).getIndex()).append("]");
			}
		}
		return invalidFieldPath.toString();
	}

	/**
	 * retainAll returns true exactly when it removed at least one value. That is what makes the
	 * check work, and it also means the caller's set is changed before the exception is thrown.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public NbCriteriaQuery<T> metaFields(Set<String> metaFields) throws AssetServiceException {
	if (metaFields != null) {
	// reject the request if metaFields holds any value outside Constants.GET_META_ARGS
	if (metaFields.retainAll(Constants.GET_META_ARGS)) {
	throw new BadArgumentException(Collections.singletonList(
	NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_INVALID_META_FIELDS.localize(this.messageSource, locale, Constants.GET_META_ARGS.toString())));
	}
	else {
	this.metaFields = metaFields;
	}
	}
	// if metaFields is null then do nothing
	return this;
	}

	/**
	 * Converts and bean-validates "objectList" as protection DTOs; false tells parameters() that
	 * the list was absent, empty or unconvertible.
	 */
	private boolean updateProtectionObjectListFromParameters() {
		List<ProtectionModificationRequestContextDto> writeDtos = getObjectListDto(ProtectionModificationRequestContextDto.class, locale);
		if (writeDtos.isEmpty()) {
			return false;
		}
		// Stores the typed list beside the raw "objectList", which stays in the map.
		parameters.put("NTNXAssetProtectionContext", writeDtos);
		return true;
	}

	/**
	 * Same pattern as the protection variant, storing delete DTOs under "NTNXAssetDeleteContext";
	 * it is public, so it can be called outside parameters().
	 */
	public boolean updateDeleteObjectListFromParameters() {
		List<NtnxAssetDeleteContextDto> deleteDtos = getObjectListDto(NtnxAssetDeleteContextDto.class, locale);
		if (deleteDtos.isEmpty()) {
			return false;
		}
		   parameters.put("NTNXAssetDeleteContext", deleteDtos);
		   return true;
	   }

	/**
	 * Converts "objectList" again rather than reading the stored protection list, then requires
	 * every correlation id to be non-null and unique.
	 */
	private void validateCorrelationIdForProtection() {
		List<ProtectionModificationRequestContextDto> protectionDtos = getObjectListDto(
				ProtectionModificationRequestContextDto.class, locale);
		Set<String> correlationIds = new HashSet<String>();
		String correlationId = null;
		for (ProtectionModificationRequestContextDto dto : protectionDtos) {
			correlationId = dto.getCorrelationId();
			// Only null is rejected here; an empty string counts as an id and takes part in the
			// duplicate check.
			if (correlationId == null) {
				LOGGER.error("correlationId is null.");
				throw new BadArgumentException(Collections.singletonList(
						NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_MISSING_CORRELATION_ID.localize(this.messageSource, locale)));
			} else {
				if (!correlationIds.add(correlationId)) {
					LOGGER.error("correlationId " + correlationId + " is used more than once in a request.");
					throw new BadArgumentException(Collections.singletonList(
							NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_DUPLICATE_CORRELATION_ID.localize(this.messageSource, locale, correlationId)));
				}
			}
		}
	}

	/**
	 * Reads the list stored by updateDeleteObjectListFromParameters; it must run after that method
	 * has returned true.
	 */
	private void validateCorrelationIdForDelete() {
		List<NtnxAssetDeleteContextDto> deleteDtos = (List<NtnxAssetDeleteContextDto>) parameters
				.get("NTNXAssetDeleteContext");
		Set<String> correlationIds = new HashSet<String>();
		String correlationId = null;
		for (NtnxAssetDeleteContextDto dto : deleteDtos) {
			correlationId = dto.getCorrelationId();
			// Delete items may omit the correlation id; only non-null ids must be unique, so two
			// items without ids both pass.
			if (correlationId != null) {
				if (!correlationIds.add(correlationId)) {
					LOGGER.error("correlationId " + correlationId + " is used more than once in a request.");
					throw new BadArgumentException(Collections.singletonList(
							NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_DUPLICATE_CORRELATION_ID.localize(this.messageSource, locale, correlationId)));
				}
			}
		}
	}

    /**
     * Converts parameters["objectList"] to a list of clazz and applies Bean Validation to each
     * element. The locale argument shadows the field and is used only for the violation message.
     * An empty result tells callers that no usable list was given.
     */
    public <T> List<T> getObjectListDto(Class<T> clazz, Locale locale) {
		List<T> dtos = Collections.emptyList();
		try {
			// A collection JavaType is needed because a bare class would lose the element type,
			// and elements would stay maps.
			JavaType type = objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, clazz);
			dtos = objectMapper.convertValue(getParameters().get("objectList"), type);
			// convertValue returns null when "objectList" is absent from the map.
			if (dtos == null) {
				return Collections.emptyList();
			}
		} catch (IllegalArgumentException e) {
			LOGGER.error("Failed to convert input objects into list. " + e.getMessage());
			if (e.getCause() instanceof UnrecognizedPropertyException) {
				handleUnrecognizedPropertyException((UnrecognizedPropertyException) e.getCause());
			}
			return dtos;
		}
		// A new factory is built on each call, so constraint annotations on clazz are read at this
		// point.
		ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
		Validator validator = factory.getValidator();
		dtos.stream().forEach(dto -> {
			Set<ConstraintViolation<T>> violations = validator.validate(dto);
			// Throwing inside forEach stops at the first violation of the first invalid element,
			// and the message names only the leaf property, such as "correlationId".
			violations.stream().forEach(violation -> {
				throw new BadArgumentException(Collections.singletonList(
						NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_INVALID_MISSING_ARGUMENT.localize(this.messageSource, locale, ((PathImpl) violation.getPropertyPath()).getLeafNode().getName())));
			});
		});
		return dtos;
	}

	/**
	 * Both values are cast from the raw map, so they must be JSON strings. A non-empty id is
	 * checked first, then relationshipName must equal "asset-groups", ignoring case.
	 */
	private void validateParametersForRelatedAssets() {
		String id = (String) parameters.get("id");
		String relationshipName = (String) parameters.get("relationshipName");
		
		if (Objects.isNull(id) || id.isEmpty()) {
			throw new BadArgumentException(Collections.singletonList(NutanixAhvLocalizableMessageKeys
					.BAD_NAMED_QUERY_ARGUMENT_MISSING.localize(this.messageSource, locale, "id")));
		} else if (Objects.isNull(relationshipName) || relationshipName.isEmpty() ||
				!"asset-groups".equalsIgnoreCase(relationshipName)) {
			throw new BadArgumentException(Collections.singletonList(NutanixAhvLocalizableMessageKeys
					.BAD_NAMED_QUERY_ARGUMENT_MISSING_VALUE.localize(this.messageSource, locale, "relationshipName", "asset-groups")));
		}
	}

	/**
	 * Passes when either side is null; it fails only when a given assetType differs from the value
	 * tied to the DTO's declared resource type.
	 */
	private void validateAssetType(NtnxAssetWriteContextDto ntnxAssetWriteContextDto, String assetType) {
		if (!Objects.isNull(assetType) && !Objects.isNull(ntnxAssetWriteContextDto.getType())
				&& !assetType.equals(ntnxAssetWriteContextDto.getType().getAssetTypeValue())) {
			throw new BadArgumentException(Collections.singletonList(
					NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_INVALID_ATTR_VALUE.localize(this.messageSource, locale, "assetType")));
		}
	}

	/**
	 * Always throws. The unrecognized property name becomes the attribute error key, and the
	 * general message reports a deserialization failure.
	 */
	private void handleUnrecognizedPropertyException(UnrecognizedPropertyException upe) {
		Map<String, String> attributeErrors = new HashMap<String, String>();
		attributeErrors.put(
				upe.getPropertyName(),
				NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_UNRECOGNIZED_PROPERTY_SPECIFIED.localize(this.messageSource, locale));
		throw new BadArgumentException(Collections.singletonList(
				NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_DESERIALIZATION_FAILED.localize(this.messageSource, locale)),
				attributeErrors);
	}

	/**
	 * A non-empty id is checked before the size limit, so {"id":""} reports a missing id, while
	 * {"id":"a","x":1} has size 2 and is rejected as unsupported.
	 */
	private void validateParametersForAssetById() {
		String id = (String) parameters.get("id");

		if (Objects.isNull(id) || id.isEmpty()) {
			throw new BadArgumentException(Collections.singletonList(NutanixAhvLocalizableMessageKeys
					.BAD_NAMED_QUERY_ARGUMENT_MISSING.localize(this.messageSource, locale, "id")));
		} else if (parameters.size() > ASSET_BY_ID_PARAMETERS_MAX_LENGTH) {
			throw new BadArgumentException(Collections.singletonList(NutanixAhvLocalizableMessageKeys
					.BAD_NAMED_QUERY_ARGUMENT_UNSUPPORTED_ATTR.localize(this.messageSource, locale, "id")));
		}
	}
}
