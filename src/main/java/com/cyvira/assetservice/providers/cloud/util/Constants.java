/*
 * Holds the cloud workload's shared string keys, access-control namespaces, query filters and
 * attribute-mapping tables, and loads the provider schema from the classpath when the class is
 * first initialised. Static initialisers run top to bottom, so the logger, filter prefixes and
 * description map must be declared before the schema-loading block that reads them. The namespace
 * helpers turn an asset or asset-group identity into a namespace path, hashing asset IDs through
 * generateAccessControlId. Two namespace layouts coexist, and feature toggle 1 picks between them
 * in getNamespaceForAsset and getNamespaceForAssetGroup. Shared mutable state is limited to
 * assetsNamespaceArray, set by setAssetsNamespace, and the baseNamespace that getBaseNamespace
 * builds from it on first use.
 */
package com.cyvira.assetservice.providers.cloud.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.checkaccess.RbacQueryHint;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.cloud.dto.CloudFieldDescriptionsDto;
import com.cyvira.assetservice.providers.cloud.dto.CloudProviderDetailsDto;
import com.cyvira.assetservice.providers.cloud.dto.CloudProviderDto;
import com.cyvira.assetservice.providers.cloud.enums.AssetType;
import com.cyvira.assetservice.providers.cloud.model.CloudAsset;
import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang3.tuple.Pair;

public class Constants {
    /**
     * Created once at class load; the two asset and asset-group namespace dispatchers check
     * feature 1 through it on every call, so the layout they return depends on its answer at call
     * time.
     */
    private static FeatureToggle featureToggle =new DefaultFeatureToggle();

    /**
     * Reused as the default workload type and family, so changing it changes all three values
     * together.
     */
    public static final String WORKLOAD_NAME = "cloud";

    //Workload type and family
    public static final String DEFAULT_WORKLOAD_TYPE = WORKLOAD_NAME;
    public static final String DEFAULT_WORKLOAD_FAMILY = WORKLOAD_NAME;
    
    // Namespaces related constants
    private static String[] assetsNamespaceArray;
    
    public static final String MANAGE = "MANAGE";

    /**
     * Upper-case path segments combined into the Namespace constants below; access checks compare
     * paths built from them, so renaming a segment changes every derived namespace.
     */
    public static final String ASSETS = "ASSETS";
    public static final String CLOUD = "CLOUD";
    public static final String HOST = "HOST";
    public static final String DISK = "DISK";
    public static final String CLOUDGROUP = "CLOUDGROUP";
    public static final String APPLICATION = "APPLICATION";
    public static final String VENDOR_NAME = "vendor";
    public static final String ACCOUNT_NAME = "accountId";
    public static final String REGION_NAME = "region";
    public static final String VERSION = "version";
    public static final String SUBNET_NAME = "subnet";
    public static final String PROVIDER_NS = "PROVIDER";
    public static final String ACCOUNT_NS = "ACCOUNT";
    public static final String REGION_NS = "REGION";
    public static final String LOCATION_NS = "LOCATION";
    public static final String SERVICEDOMAIN_NS = "SERVICEDOMAIN";
    /**
     * Same value as APPLICATION, so both constants produce the same namespace segment; the
     * new-layout helpers use APP and the old-layout base namespace uses APPLICATION.
     */
    public static final String APP = "APPLICATION";
    public static final String SMS = "SNAPSHOT-MGMT-SERVER";
    public static final String PLUGINS = "SNAPSHOT-MGMT-SERVER-PLUGINS";
    public static final String OPERATIONS = "OPERATIONS";
    /**
     * Only used to build OBJECT_TYPES_BASE_NAMESPACE, which roots the object-type namespaces under
     * OBJECT_TYPES/ASSETS/CLOUD.
     */
    private static final String OBJECT_TYPES = "OBJECT_TYPES";

    public static final String CLOUD_ASSETS_COUNT = "cloudAssetCount";
    public static final String CLOUD_ASSET = "cloudAsset";
    public static final String CLEANUP_ASSET = "cleanupAsset";
    public static final String MARK_ASSET_FOR_DELETION = "markAssetForDeletion";
    public static final String CLOUD_GROUP_ASSET_RESOURCE_TYPE = "cloudAssetGroup";
    public static final String CLOUD_CONFIG_ATTRIBUTES = "cloudConfigAttributes";
    public static final String EXTENDED_ATTRIBUTES = "extendedAttributes";

    public static final String OPERATION_DISCOVER = "DISCOVER";
    public static final String OPERATION_VIEW_ASSOCIATE_MEDIA_SERVERS = "VIEW_ASSOCIATE_MEDIA_SERVERS";
    public static final String OPERATION_UPDATE_ASSOCIATE_MEDIA_SERVERS = "UPDATE_ASSOCIATE_MEDIA_SERVERS";
    public static final String OPERATION_VIEW_EXTENSIONS = "VIEW_EXTENSIONS";
    public static final String OPERATION_MANAGE_EXTENSIONS = "MANAGE_EXTENSIONS";
    public static final String OPERATION_RESTORE_ALTERNATE = "RESTORE_ALTERNATE";
    public static final String OPERATION_RESTORE_ORIGINAL = "RESTORE_ORIGINAL";
    public static final String OPERATION_RESTORE_OVERWRITE = "RESTORE_OVERWRITE";
    public static final String OPERATION_RESTORE_DESTINATION = "RESTORE_DESTINATION";
    public static final String OPERATION_PROTECT = "PROTECT";
    public static final String OPERATION_CLEANUP_ASSETS = "CLEANUP_ASSETS";
    public static final String OPERATION_GRANULAR_RESTORE = "GRANULAR_RESTORE";
    public static final String OPERATION_UPDATE_CONF = "UPDATE_CONFIGURATION";

    public static final String RELATIONSHIP_TYPE_WITHIN = "within";
    public static final String RELATIONSHIP_NAME_ASSET_GROUPS = "asset-groups";

    public static final String NO_PERMISSION_MESSAGE = "The user does not have permissions to perform the requested operation ";
    public static final String PLUGIN_ID = "pluginId";
    public static final String CONFIG_ID = "configId";
    public static final String CP_HOST = "cpHost";
    public static final String VENDOR = "vendor";
    public static final String LOCATION = "location";
    public static final String PLUGIN = "plugin";
    public static final String ACTIONS = "actions";
    public static final String PROTECTION_LEVELS = "protectionLevels";
    public static final String REGION = "region";
    public static final String DISPLAY_NAME = "displayName";
    public static final String DISPLAY_NAME_LONG = "displayNameLong";

    public static final String ODATA_QUERY_FILTER_FIELD_NAME = "oDataQueryFilter";

    public static final String DESCRIPTION_FIELD_NAME = "description";

    // Cloud Vendors
    public static final String AWS = "AWS";
    public static final String AZURE = "AZURE";
    public static final String AZURESTACK = "AZURESTACK";
    public static final String GCP = "GCP";

    public static final String DELETED_ATTR_NAME ="deleted";

    public static final String SERVICE_DOMAIN_ATTR_NAME = "serviceDomain";

    public static final String PROVIDER_DISPLAY_NAME_ATTR = "providerDisplayName";

    public static final String NAMED_QUERY_PARAM_ATTRIBUTE = "attribute";
    public static final String NAMED_QUERY_PARAM_VAL_FILTER_CRITERIA_ATTRIBUTES = "filterCriteriaAttributes";
    public static final String NAMED_QUERY_PARAM_VAL_CONFIG_PROVIDERS = "configuredProviders";
    public static final String NAMED_QUERY_PARAM_VAL_SERVICEDOMAINS = "serviceDomains";

    /**
     * The tag attribute prefix uses a colon, while the two filter prefixes below end in a slash,
     * the path separator that GROUP_EXTENDED_FILTER also uses, as in
     * commonAssetAttributes/isDeleted.
     */
    public static final String TAG_ATTRIBUTE_PREFIX = "tag:";
    public static final String TAG_FILTER_PREFIX = "tags/";
    /**
     * The schema-loading block prepends this to each common filter attribute, so displayName
     * becomes the filter path commonAssetAttributes/displayName.
     */
    public static final String COMMONASSETATTRIBUTES_FILTER_PREFIX = "commonAssetAttributes/";

    public static final String PROVIDER_UNKNOWN = "unknown";

    public static final String CONFIGURED_PLUGINS_BASE_URL = "/config/snapshotproviders/configuredplugins/";
    public static final String SKIP_PLUGIN_DETAILS_HEADER = "X-CyviRa-Skip-Plugin-Details";

    //Add "commonAssetAttributes." prefix to each attribute passed in the filter param
    public static final List<String> CLOUDGROUP_COMMON_FILTER_ATTRIBUTES =
            Arrays.asList(DISPLAY_NAME);

    public static final List<String> CLOUDGROUP_EXTENDED_FILTER_ATTRIBUTES =
            Arrays.asList("instanceType", "state");

    /**
     * Declared before the schema-loading static block, which logs through it; moving it below that
     * block would leave it null while the block runs.
     */
    public static final ILogger LOGGER = LoggerFactory.getLogger(Constants.class);

    /**
     * Filled by the schema-loading block with one list per provider, keyed by the provider name
     * exactly as the schema spells it, unlike cloudProviderDetailsMap, which upper-cases its keys.
     */
    public static final Map<String, List<CloudFieldDescriptionsDto>> CLOUD_PROVIDER_FILED_DESCRIPTIONS = new HashMap<>();
    /**
     * A String.format template taking one value; the (?i:...) group makes it case-insensitive and
     * location.? accepts an optional extra character. Formatting with AWS matches a filter such as
     * "(location eq 'AWS')". The value is inserted without regex escaping.
     */
    public static final String LOCATION_REGEX = "(?i:.*location.?\\s+eq\\s+'%s'.*)";

    public static final String GROUP_EXTENDED_FILTER = "(commonAssetAttributes/isDeleted eq false)";
    public static final String APPLICATION_EXTENDED_FILTER = "(extendedAttributes/subType eq 'paas')";

    public static final String[] SUPPORTED_SERVICE_DOMAIN_FIELDS = new String[] {"accountId", "subscriptionId", "project",
            "attachmentInfo.accountId", "attachmentInfo.subscriptionId", "attachmentInfo.project"};

    public static final String SERVICE_DOMAIN_NAME = "serviceDomainName";

    /**
     * Selects only location-type assets that have both a service domain name and a region, the two
     * fields a service-domain lookup needs.
     */
    public static final String SERVICE_DOMAIN_DETAILS_FILTER = "(assetType eq 'location') and (serviceDomainName ne null) and (region ne null)";

    /**
     * A hint built from two empty sets, shared by callers that have no narrower RBAC scope to
     * pass.
     */
    public static final RbacQueryHint DEFAULT_RBAC_QUERY_HINT = new RbacQueryHint(Collections.emptySet(),
            Collections.emptySet());

    /**
     * Cached by getBaseNamespace on first call and never rebuilt afterwards.
     */
    private static Namespace baseNamespace;

    public static final Namespace SMS_BASE_NAMESPACE =
            new Namespace(new String[] { Constants.MANAGE, Constants.SMS });

    /**
     * Private because only the snapshot-management-server operation constants below are built on
     * it.
     */
    private static final Namespace OPERATION_SMS_BASE_NAMESPACE =
            new Namespace(new String[] { Constants.OPERATIONS, Constants.MANAGE, Constants.SMS });

    public static final Namespace CLOUD_BASE_NAMESPACE =
            new Namespace(new String[] { Constants.ASSETS, Constants.CLOUD });

    private static final Namespace OBJECT_TYPES_BASE_NAMESPACE =
            new Namespace(new String[] {Constants.OBJECT_TYPES, Constants.ASSETS, Constants.CLOUD});

    public static final Namespace OPERATION_BASE_NAMESPACE =
            new Namespace(new String[] {Constants.OPERATIONS, Constants.ASSETS, Constants.CLOUD});


    /**
     * Each asset kind gets its own namespace under ASSETS/CLOUD; the old-layout helpers combine
     * these bases with a hashed asset ID.
     */
    public static final Namespace HOST_BASE_NAMESPACE =
            new Namespace(CLOUD_BASE_NAMESPACE, Constants.HOST);
    public static final Namespace DISK_BASE_NAMESPACE =
            new Namespace(CLOUD_BASE_NAMESPACE, Constants.DISK);
    public static final Namespace APPLICATION_BASE_NAMESPACE =
            new Namespace(CLOUD_BASE_NAMESPACE, Constants.APPLICATION);
    public static final Namespace CLOUDGROUP_BASE_NAMESPACE =
            new Namespace(CLOUD_BASE_NAMESPACE, Constants.CLOUDGROUP);
    public static final Namespace PROVIDER_BASE_NAMESPACE =
            new Namespace(CLOUD_BASE_NAMESPACE, Constants.PROVIDER_NS);
    /**
     * The provider, account, region and location bases chain one to the next, so each deeper level
     * carries every segment of the level above it.
     */
    public static final Namespace ACCOUNT_BASE_NAMESPACE =
            new Namespace(PROVIDER_BASE_NAMESPACE, Constants.ACCOUNT_NS);
    public static final Namespace REGION_BASE_NAMESPACE =
            new Namespace(ACCOUNT_BASE_NAMESPACE, Constants.REGION_NS);
    public static final Namespace LOCATION_BASE_NAMESPACE =
            new Namespace(REGION_BASE_NAMESPACE, Constants.LOCATION_NS);

    /**
     * Snapshot-management-server operations are rooted under
     * OPERATIONS/MANAGE/SNAPSHOT-MGMT-SERVER, separate from the asset operations under
     * OPERATION_BASE_NAMESPACE.
     */
    public static final Namespace DISCOVER =
            new Namespace(OPERATION_SMS_BASE_NAMESPACE, new String[]{Constants.OPERATION_DISCOVER});
    public static final Namespace VIEW_ASSOC_MEDIA_SERVERS =
            new Namespace(OPERATION_SMS_BASE_NAMESPACE, new String[]{Constants.OPERATION_VIEW_ASSOCIATE_MEDIA_SERVERS});
    public static final Namespace UPDATE_ASSOC_MEDIA_SERVERS =
            new Namespace(OPERATION_SMS_BASE_NAMESPACE, new String[]{Constants.OPERATION_UPDATE_ASSOCIATE_MEDIA_SERVERS});
    public static final Namespace VIEW_EXTENSIONS =
            new Namespace(OPERATION_SMS_BASE_NAMESPACE, new String[]{Constants.OPERATION_VIEW_EXTENSIONS});
    public static final Namespace MANAGE_EXTENSIONS =
            new Namespace(OPERATION_SMS_BASE_NAMESPACE, new String[]{Constants.OPERATION_MANAGE_EXTENSIONS});

    /**
     * Built from the object-types base alone, so it names the cloud workload as a whole, not one
     * asset kind.
     */
    public static final Namespace CLOUD_OBJECT_TYPE_NAMESPACE =
            new Namespace(OBJECT_TYPES_BASE_NAMESPACE);
    public static final Namespace HOST_OBJECT_TYPE_NAMESPACE =
            new Namespace(OBJECT_TYPES_BASE_NAMESPACE, new String[]{Constants.HOST});
    public static final Namespace DISK_OBJECT_TYPE_NAMESPACE =
            new Namespace(OBJECT_TYPES_BASE_NAMESPACE, new String[]{Constants.DISK});
    public static final Namespace APPLICATION_OBJECT_TYPE_NAMESPACE =
            new Namespace(OBJECT_TYPES_BASE_NAMESPACE, new String[]{Constants.APPLICATION});

    /**
     * Lists provider, account, region and location in the same order as the chained base
     * namespaces above, so the object type for a location mirrors its asset namespace.
     */
    public static final Namespace LOCATION_OBJECT_TYPE_NAMESPACE =
            new Namespace(OBJECT_TYPES_BASE_NAMESPACE, new String[]{Constants.PROVIDER_NS,Constants.ACCOUNT_NS,Constants.REGION_NS,Constants.LOCATION_NS});

    public static final Namespace CLOUDGROUP_OBJECT_TYPE_NAMESPACE =
            new Namespace(OBJECT_TYPES_BASE_NAMESPACE, new String[]{Constants.CLOUDGROUP});

    public static final Namespace PLUGINS_BASE_NAMESPACE =
            new Namespace(new String[] { Constants.MANAGE, Constants.PLUGINS });

    /**
     * One namespace per known vendor; getNamespaceForPlugin returns these constants and falls back
     * to PLUGINS_BASE_NAMESPACE for anything else.
     */
    public static final Namespace PLUGINS_AWS_BASE_NAMESPACE =
            new Namespace(new String[] { Constants.MANAGE, Constants.PLUGINS, Constants.AWS });
    public static final Namespace PLUGINS_GCP_BASE_NAMESPACE =
            new Namespace(new String[] { Constants.MANAGE, Constants.PLUGINS, Constants.GCP });
    public static final Namespace PLUGINS_AZURE_BASE_NAMESPACE =
            new Namespace(new String[] { Constants.MANAGE, Constants.PLUGINS, Constants.AZURE });
    public static final Namespace PLUGINS_AZURESTACK_BASE_NAMESPACE =
            new Namespace(new String[] { Constants.MANAGE, Constants.PLUGINS, Constants.AZURESTACK });


    /**
     * Fixed operation namespaces with the same shape that getOperationNamespace builds for any
     * operation other than view.
     */
    public static final Namespace CLOUD_PROTECT_OPERATION_NAMESPACE =
            new Namespace(OPERATION_BASE_NAMESPACE, new String[]{Constants.OPERATION_PROTECT});
    public static final Namespace CLOUD_UPDATE_CONF_OPERATION_NAMESPACE =
            new Namespace(OPERATION_BASE_NAMESPACE, new String[]{Constants.OPERATION_UPDATE_CONF});
    public static final Namespace CLOUD_RESTORE_ORIGINAL_OPERATION_NAMESPACE =
            new Namespace(OPERATION_BASE_NAMESPACE, new String[]{Constants.OPERATION_RESTORE_ORIGINAL});
    public static final Namespace CLOUD_RESTORE_OVERWRITE_OPERATION_NAMESPACE =
            new Namespace(OPERATION_BASE_NAMESPACE, new String[]{Constants.OPERATION_RESTORE_OVERWRITE});
    public static final Namespace CLOUD_RESTORE_ALTERNATE_OPERATION_NAMESPACE =
            new Namespace(OPERATION_BASE_NAMESPACE, new String[]{Constants.OPERATION_RESTORE_ALTERNATE});
    public static final Namespace CLOUD_RESTORE_DESTINATION_OPERATION_NAMESPACE =
            new Namespace(OPERATION_BASE_NAMESPACE, new String[]{Constants.OPERATION_RESTORE_DESTINATION});
    public static final Namespace CLOUD_CLEANUP_OPERATION_NAMESPACE =
            new Namespace(OPERATION_BASE_NAMESPACE, new String[]{Constants.OPERATION_CLEANUP_ASSETS});
    public static final Namespace CLOUD_RESTORE_GRANULAR_OPERATION_NAMESPACE =
            new Namespace(OPERATION_BASE_NAMESPACE, new String[]{Constants.OPERATION_GRANULAR_RESTORE});

    /**
     * An immutable one-element set holding the argument name accessControlId.
     */
    public static final Set<String> GET_META_ARGS = Collections.singleton("accessControlId");

    /**
     * Maps an asset field path to a pair of relationship name and the fields it exposes; the name
     * allActiveProtectionDetails matches the prefix used in FILTERABLE_ASSET_ATTRIBUTES and
     * SORTABLE_ASSET_ATTRIBUTES_MAPPER.
     */
    private static final Map<String, Pair<String, List<String>>> ASSET_RELATIONSHIP_FIELDS = new HashMap<>();
    static {
        ASSET_RELATIONSHIP_FIELDS.put("activeProtection.protectionDetailsList",
                Pair.of("allActiveProtectionDetails", Arrays.asList(new String[]{"protectionPlanName", "policyName", "sloId", "subscriptionId", "isProtectionPlanCustomized",
                        "groupId", "groupName"})));
    }

    /**
     * Same key as the asset map, but named activeProtections to match the asset-group mapping
     * tables, and without the groupId and groupName fields the asset version carries.
     */
    private static final Map<String, Pair<String, List<String>>> ASSET_GROUP_RELATIONSHIP_FIELDS = new HashMap<>();
    static {
        ASSET_GROUP_RELATIONSHIP_FIELDS.put("activeProtection.protectionDetailsList",
                Pair.of("activeProtections", Arrays.asList(new String[]{"protectionPlanName", "policyName", "sloId", "subscriptionId", "isProtectionPlanCustomized"})));

    }

    /**
     * Returns the static HashMap itself, so every caller shares it and any change a caller makes
     * is seen by all.
     */
    public static Map<String, Pair<String, List<String>>> getCloudAssetRelationshipFields() {
        return ASSET_RELATIONSHIP_FIELDS;
    }

    public static Map<String, Pair<String, List<String>>> getCloudAssetGroupRelationshipFields() {
        return ASSET_GROUP_RELATIONSHIP_FIELDS;
    }

    /**
     * Keyed by upper-cased provider name; stays null if the schema file cannot be read, so callers
     * get null rather than an empty map in that case.
     */
    public static Map<String, CloudProviderDto> cloudProviderDetailsMap;

    static {
        try {
            // Reads schema/CloudProviderSchema.json through the class's own class loader, so the
            // file must be on the same classpath as this class.
            ObjectMapper objectMapper = new ObjectMapper();
            ClassLoader classLoader = Constants.class.getClassLoader();
            CloudProviderDetailsDto cloudProviderDetailsDto = objectMapper.readValue(classLoader.getResourceAsStream("schema/CloudProviderSchema.json"), CloudProviderDetailsDto.class);
            LOGGER.info("cloudProviderDetailsDto:" + cloudProviderDetailsDto);
            // Sized to the provider count up front because each provider adds exactly one entry.
            cloudProviderDetailsMap = new HashMap<>(cloudProviderDetailsDto.getCloudProviderDetails().size());
            for (CloudProviderDto dto : cloudProviderDetailsDto.getCloudProviderDetails()) {
                // Upper-casing the key lets lookups use constants such as AWS or AZURE whatever
                // case the schema file uses.
                cloudProviderDetailsMap.put(dto.getProvider().toUpperCase(), dto);
                List<CloudFieldDescriptionsDto> fieldDescriptions = new ArrayList<>();
                // Every provider's list starts with the common attributes, each given its plain
                // name as both labels and the prefixed path as the filter field.
                fieldDescriptions.addAll(CLOUDGROUP_COMMON_FILTER_ATTRIBUTES.stream()
                        .map(attribute -> new CloudFieldDescriptionsDto(attribute, attribute, COMMONASSETATTRIBUTES_FILTER_PREFIX+attribute))
                        .collect(Collectors.toList()));

                // Each extended attribute must hold at least one slash: the segment after the
                // first slash becomes both labels, so extendedAttributes/state yields state, while
                // the full path stays the filter field.
                fieldDescriptions.addAll(dto.getCipExtendedFilterAttributes().stream()
                        .map(attribute -> {
                            String displayName = attribute.split("/")[1];
                            return new CloudFieldDescriptionsDto(displayName, displayName, attribute);
                        })
                        .collect(Collectors.toList()));

                CLOUD_PROVIDER_FILED_DESCRIPTIONS.put(dto.getProvider(), fieldDescriptions);
            }
        } catch (IOException e) {
            LOGGER.error("Failed to map Cloud provider properties json file to request object.");
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Maps API attribute paths to query field names; toMap throws IllegalStateException on a
     * duplicate key, so every key must stay unique or class initialisation fails.
     */
    public static final Map<String, String> FILTERABLE_ASSET_ATTRIBUTES = Stream.of(new String[][] {
            { "commonAssetAttributes.workloadType", "asset.workloadType" },
            { "commonAssetAttributes.workloadFamily", "asset.workloadFamily" },
            { "commonAssetAttributes.displayName", "asset.displayName" },
            { "commonAssetAttributes.providerGeneratedId", "asset.providerGeneratedId" },
            { "commonAssetAttributes.isDeleted", "asset.isDeleted" },
            { "commonAssetAttributes.accessControlId", "ast.asset.accessControlId" },
            { "commonAssetAttributes.activeProtection.protectionDetailsList.protectionPlanName", "allActiveProtectionDetails.protectionPlanName" },
            { "commonAssetAttributes.activeProtection.protectionDetailsList.policyName", "allActiveProtectionDetails.policyName" },
            { "commonAssetAttributes.activeProtection.protectionDetailsList.sloId", "allActiveProtectionDetails.sloId" },
            { "commonAssetAttributes.activeProtection.protectionDetailsList.subscriptionId", "allActiveProtectionDetails.subscriptionId" },
            { "commonAssetAttributes.activeProtection.protectionDetailsList.isProtectionPlanCustomized", "allActiveProtectionDetails.isProtectionPlanCustomized"},
            { "commonAssetAttributes.activeProtection.protectionDetailsList.protectionInheritedFromAsset.assetId", "allActiveProtectionDetails.groupId"},
            { "commonAssetAttributes.activeProtection.protectionDetailsList.protectionInheritedFromAsset.displayName", "allActiveProtectionDetails.groupName"},
            { "commonAssetAttributes.detection.firstDiscoveredTime", "asset.firstDiscoveredTime"},
            { "commonAssetAttributes.detection.lastDiscoveredTime", "asset.lastDiscoveredTime"},
            { "commonAssetAttributes.detection.detectionMethod", "asset.createdBy"},
            {"assetType","ast.assetType"},
            {"version","ast.asset.version"},
            {"description","ast.asset.description"},
            {"provider ","ast.location "}
    }).collect(Collectors.toMap(data -> data[0], data -> data[1]));

    /**
     * Sort keys map to the same query aliases as the filter table, with lastSuccessfulBackupTime
     * added for sorting and version mapped to ast.cpVersion.
     */
    public static final Map<String, String> SORTABLE_ASSET_ATTRIBUTES_MAPPER = Stream.of(new String[][] {
            { "commonAssetAttributes.workloadType", "asset.workloadType" },
            { "commonAssetAttributes.displayName", "asset.displayName" },
            { "commonAssetAttributes.providerGeneratedId", "asset.providerGeneratedId" },
            { "commonAssetAttributes.detection.firstDiscoveredTime", "asset.firstDiscoveredTime"},
            { "commonAssetAttributes.detection.lastDiscoveredTime", "asset.lastDiscoveredTime"},
            { "commonAssetAttributes.detection.detectionMethod", "asset.createdBy"},
            { "commonAssetAttributes.workloadFamily", "asset.workloadFamily" },
            { "commonAssetAttributes.accessControlId", "asset.accessControlId" },
            { "commonAssetAttributes.activeProtection.protectionDetailsList.protectionPlanName", "allActiveProtectionDetails.protectionPlanName" },
            { "commonAssetAttributes.activeProtection.protectionDetailsList.policyName", "allActiveProtectionDetails.policyName" },
            { "commonAssetAttributes.activeProtection.protectionDetailsList.lastSuccessfulBackupTime", "allActiveProtectionDetails.lastSuccessfulBackupTime" },
            {"version","ast.cpVersion"},
    }).collect(Collectors.toMap(data -> data[0], data -> data[1]));

    /**
     * Group attributes map to assetgroup query fields; provider, service domain and region map to
     * filterConstraint, filterConstraint1 and filterConstraint2, the same group fields
     * getNamespaceForAssetGroup reads. Keys written with \\( are escaped regular-expression
     * patterns matching a literal "(" and the name, while their values keep a plain "(".
     */
    public static final Map<String, String> FILTERABLE_ASSET_GROUP_ATTRIBUTES = Stream.of(new String[][] {
            { "commonAssetAttributes.displayName", "assetgroup.displayName" },
            { "description", "assetgroup.description" },
            { "commonAssetAttributes.providerGeneratedId", "assetgroup.providerGeneratedId" },
            { "\\(assetType", "(assetgroup.assetType"},
            {"\\(assetTypeFilter","(assetgroup.appServerType"},
            {"\\(provider" ,"(assetgroup.filterConstraint"},
            {Constants.SERVICE_DOMAIN_ATTR_NAME ,"assetgroup.filterConstraint1"},
            {REGION, "assetgroup.filterConstraint2"},
            { "commonAssetAttributes.workloadType", "assetgroup.workloadType" },
            { "commonAssetAttributes.activeProtection.protectionDetailsList.protectionPlanName", "activeProtections.protectionPlanName" },
            { "commonAssetAttributes.activeProtection.protectionDetailsList.policyName", "activeProtections.policyName" },
            { "commonAssetAttributes.activeProtection.protectionDetailsList.sloId", "activeProtections.sloId" },
            { "commonAssetAttributes.activeProtection.protectionDetailsList.subscriptionId", "activeProtections.subscriptionId" },
            { "commonAssetAttributes.activeProtection.protectionDetailsList.isProtectionPlanCustomized", "activeProtections.isProtectionPlanCustomized"}
    }).collect(Collectors.toMap(data -> data[0], data -> data[1]));

    //Maps sort fields to the unprefixed asset group field names
    public static final Map<String, String> SORTABLE_ASSET_GROUP_ATTRIBUTES_MAPPER = Stream.of(new String[][] {
            { "commonAssetAttributes.displayName", "displayName" },
            { "commonAssetAttributes.providerGeneratedId", "providerGeneratedId" },
            { "description", "description" },
            {"assetTypeFilter","appServerType"},
            {"provider" ,"filterConstraint"},
            {Constants.SERVICE_DOMAIN_ATTR_NAME ,"filterConstraint1"},
            {REGION, "filterConstraint2"},
            { "commonAssetAttributes.activeProtection.protectionDetailsList.protectionPlanName", "activeProtections.protectionPlanName" },
            { "commonAssetAttributes.activeProtection.protectionDetailsList.policyName", "activeProtections.policyName" },
            { "commonAssetAttributes.activeProtection.protectionDetailsList.sloId", "activeProtections.sloId" },
            { "commonAssetAttributes.activeProtection.protectionDetailsList.subscriptionId", "activeProtections.subscriptionId" },
            { "commonAssetAttributes.activeProtection.protectionDetailsList.isProtectionPlanCustomized", "activeProtections.isProtectionPlanCustomized"}
    }).collect(Collectors.toMap(data -> data[0], data -> data[1]));

    /**
     * Copies the parts into an array that getBaseNamespace reads on its first call; calling this
     * after that first call does not change the cached namespace.
     */
    public static void setAssetsNamespace(List<String> assetsNamespaceParts) {
        assetsNamespaceArray = assetsNamespaceParts.toArray(new String[assetsNamespaceParts.size()]);
    }

    //Methods to return namespace when feature is disabled
    public static Namespace getNamespaceForHost(String assetId) {
        // Old layout: the namespace combines the flat host base with the hashed asset ID, so the
        // raw provider ID never appears in the path.
        return  new Namespace(HOST_BASE_NAMESPACE, generateAccessControlId(assetId));
    }

    public static Namespace getNamespaceForApp(String assetId) {
        return  new Namespace(APPLICATION_BASE_NAMESPACE, generateAccessControlId(assetId));
    }

    public static Namespace getNamespaceForDisk(String assetId) {
        return new Namespace(DISK_BASE_NAMESPACE, generateAccessControlId(assetId));
    }

    public static Namespace getNamespaceForRegion(String assetId) {
        // Old-layout regions sit under the chained provider/account/region base, still keyed by
        // the hashed ID.
        return new Namespace(REGION_BASE_NAMESPACE, generateAccessControlId(assetId));
    }

    public static Namespace getNamespaceForLocation(String assetId) {
        return new Namespace(LOCATION_BASE_NAMESPACE, generateAccessControlId(assetId));
    }

    public static Namespace getNamespaceForAssetGroup(String assetGroupId) {
        // Unlike the asset helpers, the group ID is used as given and not hashed.
        return new Namespace(CLOUDGROUP_BASE_NAMESPACE, assetGroupId);
    }

    //Methods with new namespace structure
    public static Namespace getNamespaceForHost(String provider, String serviceDomain, String assetId) {
        // New layout: combines the provider base with the upper-cased provider, the SERVICEDOMAIN
        // marker, the service domain as given, the asset kind and the hashed ID. For example,
        // provider aws, domain d1 and asset i-1 give PROVIDER, AWS, SERVICEDOMAIN, d1, HOST and
        // the 64-character hash.
        return new Namespace(PROVIDER_BASE_NAMESPACE, provider.toUpperCase(), SERVICEDOMAIN_NS, serviceDomain, HOST, generateAccessControlId(assetId));
    }

    public static Namespace getNamespaceForApp(String provider, String serviceDomain, String assetId) {
        return new Namespace(PROVIDER_BASE_NAMESPACE, provider.toUpperCase(), SERVICEDOMAIN_NS, serviceDomain, APP, generateAccessControlId(assetId));
    }

    public static Namespace getNamespaceForDisk(String provider, String serviceDomain, String assetId) {
        return new Namespace(PROVIDER_BASE_NAMESPACE, provider.toUpperCase(), SERVICEDOMAIN_NS, serviceDomain, DISK, generateAccessControlId(assetId));
    }

    public static Namespace getNamespaceForLocation(String provider, String serviceDomain, String assetId) {
        return new Namespace(PROVIDER_BASE_NAMESPACE, provider.toUpperCase(), SERVICEDOMAIN_NS, serviceDomain, LOCATION_NS, generateAccessControlId(assetId));
    }

    public static Namespace getNamespaceForRegion(String provider, String serviceDomain, String assetId) {
        return new Namespace(PROVIDER_BASE_NAMESPACE, provider.toUpperCase(), SERVICEDOMAIN_NS, serviceDomain, REGION_NS, generateAccessControlId(assetId));
    }

    public static Namespace getNamespaceForAssetGroup(String provider, String serviceDomain, String assetType, String assetGroupId) {
        // Groups also put their upper-cased asset type before CLOUDGROUP, so groups of different
        // types in one service domain get separate namespaces; the group ID is not hashed.
        return new Namespace(PROVIDER_BASE_NAMESPACE, provider.toUpperCase(), SERVICEDOMAIN_NS, serviceDomain, assetType.toUpperCase(), CLOUDGROUP, assetGroupId);
    }

    public static Namespace getNamespaceForServiceDomain(String provider, String serviceDomain) {
        // The shared service-domain namespace under which the new-layout asset and group
        // namespaces are built.
        return new Namespace(PROVIDER_BASE_NAMESPACE, provider.toUpperCase(), SERVICEDOMAIN_NS, serviceDomain);
    }

    public static Namespace getNamespaceForAssetType(Namespace baseNamespace, String type) {
        // Upper-cases only the type; the base namespace is used as passed in.
        return new Namespace(baseNamespace, type.toUpperCase());
    }

    public static Namespace getNamespaceForPlugin(String pluginType) {
        // Upper-cases first, so aws and AWS both select the AWS namespace; a null plugin type
        // throws from toUpperCase.
        switch(pluginType.toUpperCase()) {
            case AWS:
                return PLUGINS_AWS_BASE_NAMESPACE;
            case GCP:
                return PLUGINS_GCP_BASE_NAMESPACE;
            case AZURE:
                return PLUGINS_AZURE_BASE_NAMESPACE;
            case AZURESTACK:
                return PLUGINS_AZURESTACK_BASE_NAMESPACE;
            // Any unrecognised vendor falls back to the generic plugins namespace rather than
            // failing.
            default:
                return PLUGINS_BASE_NAMESPACE;
        }
    }

    public static Namespace getBaseNamespace() {
        // Built lazily, so setAssetsNamespace has to run before the first call; after that the
        // same instance is returned every time.
        if (baseNamespace == null) {
            baseNamespace =
                    new Namespace((String[]) ArrayUtils.add(assetsNamespaceArray, Constants.CLOUD));
        }
        return baseNamespace;
    }

    public static Namespace getOperationNamespace(Operations operation) {
        // Identity comparison is enough for enum constants; view maps to the shared root VIEW
        // namespace instead of one under the cloud operations base.
        if (operation == Operations.OPERATION_VIEW) {
            return RootNamespaces.VIEW;
        }
        // Every other operation gets a new namespace under OPERATIONS/ASSETS/CLOUD named by its
        // string form.
        return new Namespace(OPERATION_BASE_NAMESPACE, new String[]{operation.getString()});
    }

    public static String getNamespaceForAsset(CloudAsset cloudAsset) {
        // The type is compared with equals against each enum's filter value, so the match is
        // case-sensitive and a null type falls through to the error branch.
        String aType = cloudAsset.getAssetType();
        // Feature 1 selects the provider/service-domain namespace layout
        if(featureToggle.isFeatureEnabled(1)){
            // The asset's location is what gets passed as the provider argument, and it is
            // upper-cased inside the helper.
            if(AssetType.HOST.getFilterValue().equals(aType)) {
                return getNamespaceForHost(cloudAsset.getLocation(),cloudAsset.getServiceDomain(),cloudAsset.getAsset().getProviderGeneratedId()).toString();
            } else if(AssetType.DISK.getFilterValue().equals(aType)) {
                return getNamespaceForDisk(cloudAsset.getLocation(), cloudAsset.getServiceDomain(),cloudAsset.getAsset().getProviderGeneratedId()).toString();
            } else if(AssetType.APPLICATION.getFilterValue().equals(aType)) {
                return getNamespaceForApp(cloudAsset.getLocation(),cloudAsset.getServiceDomain(),cloudAsset.getAsset().getProviderGeneratedId()).toString();
            } else if(AssetType.LOCATION.getFilterValue().equals(aType)) {
                return getNamespaceForLocation(cloudAsset.getLocation(), cloudAsset.getServiceDomain(), cloudAsset.getAsset().getProviderGeneratedId()).toString();
            } else if(AssetType.REGION.getFilterValue().equals(aType)) {
                return getNamespaceForRegion(cloudAsset.getLocation(),cloudAsset.getServiceDomain(),cloudAsset.getAsset().getProviderGeneratedId()).toString();
            }else{
                // Types outside host, disk, application, location and region are logged and yield
                // null, so callers must handle a null namespace.
                Constants.LOGGER.error("Not a valid asset type:"+aType);
                return null;
            }
        }else{
            // The old layout uses only the provider-generated ID, hashed by the helper, and
            // ignores location and service domain.
            if(AssetType.HOST.getFilterValue().equals(aType)) {
                return getNamespaceForHost(cloudAsset.getAsset().getProviderGeneratedId()).toString();
            } else if(AssetType.DISK.getFilterValue().equals(aType)) {
                return getNamespaceForDisk(cloudAsset.getAsset().getProviderGeneratedId()).toString();
            } else if(AssetType.APPLICATION.getFilterValue().equals(aType)) {
                return getNamespaceForApp(cloudAsset.getAsset().getProviderGeneratedId()).toString();
            } else if(AssetType.LOCATION.getFilterValue().equals(aType)) {
                return getNamespaceForLocation(cloudAsset.getAsset().getProviderGeneratedId()).toString();
            } else if(AssetType.REGION.getFilterValue().equals(aType)) {
                return getNamespaceForRegion(cloudAsset.getAsset().getProviderGeneratedId()).toString();
            }else{
                Constants.LOGGER.error("Not a valid asset type:"+aType);
                return null;
            }
        }

    }
    
    /**
     * Hashes the asset ID's decimal length followed by the ID with SHA-256 and returns lower-case
     * hex. For example, i-123 has length 5, so the bytes of 5i-123 are hashed into a 64-character
     * ID.
     */
    private static String generateAccessControlId(String assetId) {

        final String who = ":generateAccessControlId():";

        MessageDigest md;
        try {
            // Every Java platform must provide SHA-256, so the fallback below does not run on a
            // standard runtime.
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            Constants.LOGGER.error(who + "Failed to generate AccessControlId :" + e);
            // On this path the raw asset ID becomes the access-control ID, so it would differ from
            // the hashed IDs stored elsewhere.
            return assetId;
        }
        
        // Putting the length first makes the hashed input depend on both the length and the
        // content, and a null asset ID throws here.
        String data = String.valueOf(assetId.length());
        data += assetId;
        
        // UTF-8 is fixed so the same ID hashes the same way on any platform default charset;
        // printHexBinary emits upper case, hence the later lower-casing.
        String hash = DatatypeConverter.printHexBinary(md.digest(data.getBytes(StandardCharsets.UTF_8)));
        Constants.LOGGER.debug(who + "AccessControlId is :" + hash.toLowerCase());

        return hash.toLowerCase();

    }
    
    /**
     * Converts a group to its namespace string under whichever layout feature 1 selects, matching
     * how getNamespaceForAsset handles assets.
     */
    public static String getNamespaceForAssetGroup(AssetGroup assetGroup) {
        if(featureToggle.isFeatureEnabled(1)){
            // Reads provider, service domain and asset type from filterConstraint,
            // filterConstraint1 and appServerType, the fields the group mapping tables expose as
            // provider, serviceDomain and assetTypeFilter.
            return getNamespaceForAssetGroup(assetGroup.getFilterConstraint(),assetGroup.getFilterConstraint1(),
                    assetGroup.getAppServerType(),assetGroup.getId()).toString();
        }else{
            // The old layout needs only the group ID, so assets and groups created under one
            // layout cannot be found by paths built under the other.
            return getNamespaceForAssetGroup(assetGroup.getId()).toString();
        }


    }


}
