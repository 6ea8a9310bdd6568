/*
 * Spring bean that plugs the cloud workload into the asset service: it builds per-call asset
 * managers from the application context, publishes the JSON schema references for the asset
 * resource and for every named query, and says which DTO classes each query's results serialize
 * as. getSchemaDefinitions is built from getSupportedNamedQueries, which in turn takes its
 * serializable-resource sets from the private helper methods below it. getWarnings reads the
 * running state of the migration task bean, so callers learn while an asset migration is still
 * active.
 */
package com.cyvira.assetservice.providers.cloud.service;

import com.cyvira.assetservice.api.AssetManager;
import com.cyvira.assetservice.api.AssetManagerFactory;
import com.cyvira.assetservice.api.AssetManagerParams;
import com.cyvira.assetservice.api.NamedQuery;
import com.cyvira.assetservice.api.WarningMessage;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.enums.SchemaType;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.schemas.SchemaDefinition;
import com.cyvira.assetservice.providers.cloud.dto.CloudAssetCleanupDto;
import com.cyvira.assetservice.providers.cloud.dto.CloudAssetCountDto;
import com.cyvira.assetservice.providers.cloud.dto.CloudAssetGroupDto;
import com.cyvira.assetservice.providers.cloud.dto.CloudAssetMarkForDeletionDto;
import com.cyvira.assetservice.providers.cloud.dto.CloudConfigAttributesDto;
import com.cyvira.assetservice.providers.cloud.dto.CloudDto;
import com.cyvira.assetservice.providers.cloud.migrate.CloudAssetMigrationTask;
import com.cyvira.assetservice.providers.cloud.util.CloudLocalizationUtils;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class CloudAssetManagerFactory implements AssetManagerFactory {

    /**
     * Used to look up a CloudAssetManager on each createAssetManager call, so each call can hand
     * its own params to the bean's construction.
     */
    @Autowired
    private ApplicationContext appContext;
    /**
     * Read by getWarnings for its migration flag; unlike the other injected fields this one is
     * package-private.
     */
    @Autowired
    CloudAssetMigrationTask cloudAssetMigrationTask;

    /**
     * Turns message keys into localized text for the warning returned by getWarnings.
     */
    @Autowired
    private CloudLocalizationUtils cloudLocalizationUtils;

    /**
     * Relative reference into the bundled schema document; every constant below appends one
     * component name, so CLOUD_ASSET_SCHEMA_URI becomes
     * "./cloud_asset_schema.json#/components/schemas/assetDefinition".
     */
    private static final String CLOUD_BASE_SCHEMA_URI =
            "./cloud_asset_schema.json#/components/schemas/";
    private static final String CLOUD_ASSET_SCHEMA_URI =
            CLOUD_BASE_SCHEMA_URI + "assetDefinition";
    private static final String CLOUD_LIST_ASSET_SCHEMA_REQ_URI =
            CLOUD_BASE_SCHEMA_URI + "assetsRequest";
    private static final String CLOUD_LIST_ASSET_SCHEMA_RESP_URI =
            CLOUD_BASE_SCHEMA_URI + "assetsResponse";
    private static final String CLOUD_ASSET_COUNT_SCHEMA_REQ_URI =
            CLOUD_BASE_SCHEMA_URI + "assetsCountRequest";
    private static final String CLOUD_ASSET_COUNT_SCHEMA_RESP_URI =
            CLOUD_BASE_SCHEMA_URI + "assetsCountResponse";
    private static final String CLOUD_ASSET_BY_ID_SCHEMA_REQ_URI =
            CLOUD_BASE_SCHEMA_URI + "assetByIdRequest";
    private static final String CLOUD_ASSET_BY_ID_SCHEMA_RESP_URI =
            CLOUD_BASE_SCHEMA_URI + "assetByIdResponse";
    private static final String CLOUD_ASSET_CLEANUP_SCHEMA_REQ_URI =
            CLOUD_BASE_SCHEMA_URI + "assetsCleanupRequest";
    private static final String CLOUD_ASSET_CLEANUP_SCHEMA_RESP_URI =
            CLOUD_BASE_SCHEMA_URI + "assetsCleanupResponse";
    private static final String CLOUD_ASSET_CREATE_OR_UPDATE_SCHEMA_REQ_URI =
            CLOUD_BASE_SCHEMA_URI + "createOrUpdateAssetRequest";
    private static final String CLOUD_ASSET_CREATE_OR_UPDATE_SCHEMA_RESP_URI =
            CLOUD_BASE_SCHEMA_URI + "createOrUpdateAssetResponse";
    private static final String CLOUD_ASSET_ADD_PROTECTION_REQ_URI =
            CLOUD_BASE_SCHEMA_URI + "addAssetsProtectionRequest";
    private static final String CLOUD_ASSET_ADD_PROTECTION_RESP_URI =
            CLOUD_BASE_SCHEMA_URI + "addAssetsProtectionResponse";
    private static final String CLOUD_ASSET_REMOVE_PROTECTION_REQ_URI =
            CLOUD_BASE_SCHEMA_URI + "removeAssetsProtectionRequest";
    private static final String CLOUD_ASSET_REMOVE_PROTECTION_RESP_URI =
            CLOUD_BASE_SCHEMA_URI + "removeAssetsProtectionResponse";
    /**
     * The delete, mark-for-deletion and config-attributes schema references are public, while the
     * other schema constants stay private to this class.
     */
    public static final String CLOUD_ASSETS_DELETE_REQ_URI =
            CLOUD_BASE_SCHEMA_URI + "deleteAssetsRequest";
    public static final String CLOUD_ASSETS_DELETE_RES_URI =
            CLOUD_BASE_SCHEMA_URI + "deleteAssetsResponse";
    public static final String CLOUD_ASSETS_MARK_FOR_DELETION_REQ_URI =
            CLOUD_BASE_SCHEMA_URI + "markAssetsForDeletionRequest";
    public static final String CLOUD_ASSETS_MARK_FOR_DELETION_RES_URI =
            CLOUD_BASE_SCHEMA_URI + "markAssetsForDeletionResponse";
    public static final String CLOUD_ASSETS_ATTRIBUTES_DETAILS_REQ_URI =
            CLOUD_BASE_SCHEMA_URI + "cloudConfigAttributesRequest";
    public static final String CLOUD_ASSETS_ATTRIBUTES_DETAILS_RES_URI =
            CLOUD_BASE_SCHEMA_URI + "cloudConfigAttributesResponse";
    private static final String CLOUD_ASSETS_UPDATE_SCHEMA_REQ_URI =
            CLOUD_BASE_SCHEMA_URI + "updateAssetRequest";
    private static final String CLOUD_ASSETS_UPDATE_SCHEMA_RESP_URI =
            CLOUD_BASE_SCHEMA_URI + "updateAssetResponse";
    private static final String CLOUD_RELATED_ASSET_SCHEMA_REQ_URI =
            CLOUD_BASE_SCHEMA_URI + "relatedAssetsRequest";
    private static final String CLOUD_RELATED_ASSET_SCHEMA_RESP_URI =
            CLOUD_BASE_SCHEMA_URI + "relatedAssetsResponse";
    /**
     * Name of the config-attributes query, kept in a public constant so the query registration
     * below and other code match on the same string.
     */
    public static final String NAMED_QUERY_CLOUD_CONFIG_ATTRIBUTES = "cloud-config-attributes";

    @Override
    public AssetManager createAssetManager(AssetManagerParams context) throws AssetServiceException {
        // The params object is passed as the explicit constructor argument for the
        // CloudAssetManager bean; Spring applies such arguments when it creates the instance.
        return appContext.getBean(CloudAssetManager.class, context);
    }

    @Override
    public List<SchemaDefinition> getSchemaDefinitions(boolean isInternalCall) throws AssetServiceException {
        // Order of the result: the asset definition first, then for each named query its response
        // definition followed, when present, by its request definition; all twelve queries below
        // carry request URIs, so the list ends up with 25 entries.
        List<SchemaDefinition> schemaDefinitions = new ArrayList<>();
        // add the definition for the asset resources
        schemaDefinitions.add(new SchemaDefinition("asset",
                SchemaType.ASSET, URI.create(CLOUD_ASSET_SCHEMA_URI)));

        // Also provide the definitions for the responses from the supported named queries
        List<NamedQuery> namedQueries = getSupportedNamedQueries();
        // Response and request definitions of one query share the query name and are told apart
        // only by their SchemaType.
        namedQueries.forEach(namedQuery -> {
            schemaDefinitions.add(new SchemaDefinition(namedQuery.getQueryName(),
                    SchemaType.NAMED_QUERY_RESPONSE, namedQuery.getResponseSchemaUri()));
            // The request schema URI is optional; a query without one contributes only its
            // response definition.
            if (namedQuery.getRequestSchemaUri().isPresent()) {
                schemaDefinitions.add(new SchemaDefinition(namedQuery.getQueryName(),
                        SchemaType.NAMED_QUERY_REQUEST, namedQuery.getRequestSchemaUri().get()));
            }
        });

        return schemaDefinitions;
    }

    @Override
    public Set<Pair<String, Class<? extends CyviRaResource>>> getAssetDefinitionSerializableResources() {
        // Pairs serialization names with the DTO types that asset results map to; asset-by-id,
        // assets and related-assets all use this set, and each call builds a new HashSet.
        Set<Pair<String, Class<? extends CyviRaResource>>> assetDtos = new HashSet<>();
        assetDtos.add(new ImmutablePair<>("cloud", CloudDto.class));
        assetDtos.add(new ImmutablePair<>("cloudAssetGroup", CloudAssetGroupDto.class));
        return assetDtos;
    }
    /**
     * Contains all the named queries supported by this provider.
     *
     * @return the supported named queries
     * @throws AssetServiceException
     */
    public List<NamedQuery> getSupportedNamedQueries() throws AssetServiceException {
        // Arrays.asList is fixed-size, so it is copied into an ArrayList to give callers a list
        // they can change; every call rebuilds all the NamedQuery objects and their resource sets.
        // The second argument is true only for "assets" and "related-assets", and related-assets
        // reuses the list-assets request and response schema URIs.
        return new ArrayList<>(
                Arrays.asList(
                        new NamedQuery("assets-count", false,
                                getAssetCountSerializableResources(),
                                URI.create(CLOUD_ASSET_COUNT_SCHEMA_REQ_URI),
                                URI.create(CLOUD_ASSET_COUNT_SCHEMA_RESP_URI)),
                        new NamedQuery("asset-by-id", false,
                                getAssetDefinitionSerializableResources(),
                                URI.create(CLOUD_ASSET_BY_ID_SCHEMA_REQ_URI),
                                URI.create(CLOUD_ASSET_BY_ID_SCHEMA_RESP_URI)),
                        new NamedQuery("assets", true,
                                getAssetDefinitionSerializableResources(),
                                URI.create(CLOUD_LIST_ASSET_SCHEMA_REQ_URI),
                                URI.create(CLOUD_LIST_ASSET_SCHEMA_RESP_URI)),
                        new NamedQuery("cleanup-assets", false,
                                getCleanupAssetSerializableResources(),
                                URI.create(CLOUD_ASSET_CLEANUP_SCHEMA_REQ_URI),
                                URI.create(CLOUD_ASSET_CLEANUP_SCHEMA_RESP_URI)),
                        new NamedQuery("create-or-update-assets", false,
                                getAssetWriteSerializableResources(),
                                URI.create(CLOUD_ASSET_CREATE_OR_UPDATE_SCHEMA_REQ_URI),
                                URI.create(CLOUD_ASSET_CREATE_OR_UPDATE_SCHEMA_RESP_URI)),
                        new NamedQuery("add-assets-protection", false,
                                getAssetWriteSerializableResources(),
                                URI.create(CLOUD_ASSET_ADD_PROTECTION_REQ_URI),
                                URI.create(CLOUD_ASSET_ADD_PROTECTION_RESP_URI)),
                        new NamedQuery("remove-assets-protection", false,
                                getAssetWriteSerializableResources(),
                                URI.create(CLOUD_ASSET_REMOVE_PROTECTION_REQ_URI),
                                URI.create(CLOUD_ASSET_REMOVE_PROTECTION_RESP_URI)),
                        new NamedQuery("delete-assets", false,
                                getAssetWriteSerializableResources(),
                                URI.create(CLOUD_ASSETS_DELETE_REQ_URI),
                                URI.create(CLOUD_ASSETS_DELETE_RES_URI)),
                        new NamedQuery("mark-assets-for-deletion", false,
                                getAssetMarkForDeletionSerializableResources(),
                                URI.create(CLOUD_ASSETS_MARK_FOR_DELETION_REQ_URI),
                                URI.create(CLOUD_ASSETS_MARK_FOR_DELETION_RES_URI)),
                        new NamedQuery(NAMED_QUERY_CLOUD_CONFIG_ATTRIBUTES, false,
                                getCloudConfigAttributesSerializableResources(),
                                URI.create(CLOUD_ASSETS_ATTRIBUTES_DETAILS_REQ_URI),
                                URI.create(CLOUD_ASSETS_ATTRIBUTES_DETAILS_RES_URI)),
                        new NamedQuery("update-assets", false,
                                getAssetWriteSerializableResources(),
                                URI.create(CLOUD_ASSETS_UPDATE_SCHEMA_REQ_URI),
                                URI.create(CLOUD_ASSETS_UPDATE_SCHEMA_RESP_URI)),
                        new NamedQuery("related-assets", true,
                                getAssetDefinitionSerializableResources(),
                                URI.create(CLOUD_LIST_ASSET_SCHEMA_REQ_URI),
                                URI.create(CLOUD_LIST_ASSET_SCHEMA_RESP_URI))
                )
        );
    }

    /**
     * Like the other helpers below, returns a new single-entry set that pairs one resource name
     * with one DTO class.
     */
    private Set<Pair<String, Class<? extends CyviRaResource>>> getAssetMarkForDeletionSerializableResources() {
        Set<Pair<String, Class<? extends CyviRaResource>>> markAssetsForDeletionSerializableResources
                = new HashSet<>();
        markAssetsForDeletionSerializableResources.add(new ImmutablePair<>("markAssetForDeletion",
                CloudAssetMarkForDeletionDto.class));
        return markAssetsForDeletionSerializableResources;
    }

    private Set<Pair<String, Class<? extends CyviRaResource>>> getAssetCountSerializableResources() {
        Set<Pair<String, Class<? extends CyviRaResource>>> assetCountSerializableResources
                = new HashSet<>();
        assetCountSerializableResources.add(new ImmutablePair<>("cloudAssetCount", CloudAssetCountDto.class));
        return assetCountSerializableResources;
    }

    private Set<Pair<String, Class<? extends CyviRaResource>>> getCleanupAssetSerializableResources() {
        Set<Pair<String, Class<? extends CyviRaResource>>> cleanupAssetSerializableResources
                = new HashSet<>();
        cleanupAssetSerializableResources.add(new ImmutablePair<>("cleanupAsset", CloudAssetCleanupDto.class));
        return cleanupAssetSerializableResources;
    }

    /**
     * Shared by create-or-update-assets, add-assets-protection, remove-assets-protection,
     * delete-assets and update-assets, whose results all serialize as OperationResponse under the
     * name "cloudAsset".
     */
    private Set<Pair<String, Class<? extends CyviRaResource>>> getAssetWriteSerializableResources() {
        Set<Pair<String, Class<? extends CyviRaResource>>> assetCountSerializableResources
                = new HashSet<>();
        assetCountSerializableResources.add(new ImmutablePair<>("cloudAsset", OperationResponse.class));
        return assetCountSerializableResources;
    }

    private Set<Pair<String, Class<? extends CyviRaResource>>> getCloudConfigAttributesSerializableResources() {
        Set<Pair<String, Class<? extends CyviRaResource>>> cloudConfigAttributesSerializableResources
                = new HashSet<>();
        cloudConfigAttributesSerializableResources.add(new ImmutablePair<>("cloudConfigAttributes",
                CloudConfigAttributesDto.class));
        return cloudConfigAttributesSerializableResources;
    }

    @Override
    public String getWorkloadName() {
        // Same "cloud" string as the CloudDto serialization name and the warning source used in
        // getWarnings.
        return "cloud";
    }

    @Override
    public boolean isOpen() {
        // Always open, and close holds nothing to release, so an instance stays usable for the
        // life of the bean.
        return true;
    }

    @Override
    public List<WarningMessage> getWarnings(Locale locale) {
        // The migration flag is read on every call: while active the result is a single warning
        // with code 9619 and text localized for the given locale, otherwise an empty list.
        if (cloudAssetMigrationTask.getMigrationActive()) {
            WarningMessage warningMessage = new WarningMessage("cloud", 9619, cloudLocalizationUtils.localize("cloud.warning.asset.migrationPending", locale));
            // Collections.singletonList and Collections.emptyList both return lists that callers
            // cannot modify.
            return Collections.singletonList(warningMessage);
        }
        return Collections.emptyList();
    }

    /**
     * Empty body; this factory opens nothing that would need closing.
     */
    @Override
    public void close() {
    }
}
