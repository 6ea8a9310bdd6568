/*
 * Describes the SQL Server asset workload to the asset service. It creates per-request asset
 * managers from the Spring context, lists the named queries the workload answers with their
 * request and response schema locations and the result resource types each may carry, and reports
 * migration warnings. getSchemaDefinitions is built on getSupportedNamedQueries, so a query added
 * to that list also gets schema definitions, filtered by isNamedQueryPublic for external callers.
 * Schema locations are relative URIs into two JSON documents, one public and one private. The
 * class keeps no mutable state of its own; each list and set is rebuilt on every call.
 */
package com.cyvira.assetservice.providers.mssql.service;

import com.cyvira.assetservice.api.AssetManager;
import com.cyvira.assetservice.api.AssetManagerFactory;
import com.cyvira.assetservice.api.AssetManagerParams;
import com.cyvira.assetservice.api.NamedQuery;
import com.cyvira.assetservice.api.WarningMessage;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.enums.SchemaType;
import com.cyvira.assetservice.api.schemas.SchemaDefinition;
import com.cyvira.assetservice.providers.mssql.dto.SqlAssetCleanupDto;
import com.cyvira.assetservice.providers.mssql.dto.SqlAssetCountDto;
import com.cyvira.assetservice.providers.mssql.dto.SqlAvailabilityGroupDto;
import com.cyvira.assetservice.providers.mssql.dto.SqlDatabaseDto;
import com.cyvira.assetservice.providers.mssql.dto.SqlHostDto;
import com.cyvira.assetservice.providers.mssql.dto.SqlInstanceDto;
import com.cyvira.assetservice.providers.mssql.enums.AssetType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * A factory for AssetManager(s).
 */
@Component
public class SqlAssetManagerFactory implements AssetManagerFactory {

    /**
     * Source of SqlAssetManager instances: createAssetManager asks it for a bean on each call and
     * passes the request parameters as the creation argument.
     */
    @Autowired
    private ApplicationContext appContext;

    /**
     * Used only by getWarnings, to reach the query executors for each asset type.
     */
    @Autowired
    QueryExecutionStrategyFactory strategyFactory;

    /**
     * Relative base for public schemas: a JSON document plus a JSON Pointer fragment into its
     * components/schemas section, to which each constant below appends a schema name. For example,
     * MSSQL_ASSET_COUNT_SCHEMA_REQ_URI becomes
     * ./mssql_asset_schema.json#/components/schemas/assetsCountRequest.
     */
    private static final String MSSQL_BASE_SCHEMA_URI =
            "./mssql_asset_schema.json#/components/schemas/";

    /**
     * Same layout as the public base but pointing into the private schema document; only the
     * protection constants are built from it.
     */
    private static final String MSSQL_PRIVATE_BASE_SCHEMA_URI =
            "./private_mssql_asset_schema.json#/components/schemas/";

    /**
     * Schema of a single asset, used both as the ASSET schema definition and as the response
     * schema of related-assets.
     */
    private static final String MSSQL_ASSET_SCHEMA_URI =
            MSSQL_BASE_SCHEMA_URI + "assetDefinition";

    private static final String MSSQL_LIST_ASSET_SCHEMA_REQ_URI =
            MSSQL_BASE_SCHEMA_URI + "assetsRequest";

    private static final String MSSQL_LIST_ASSET_SCHEMA_RESP_URI =
            MSSQL_BASE_SCHEMA_URI + "assetsResponse";

    private static final String MSSQL_ASSET_COUNT_SCHEMA_REQ_URI =
            MSSQL_BASE_SCHEMA_URI + "assetsCountRequest";

    private static final String MSSQL_ASSET_COUNT_SCHEMA_RESP_URI =
            MSSQL_BASE_SCHEMA_URI + "assetsCountResponse";

    private static final String MSSQL_ASSET_BY_ID_SCHEMA_REQ_URI =
            MSSQL_BASE_SCHEMA_URI + "assetByIdRequest";

    private static final String MSSQL_ASSET_BY_ID_SCHEMA_RESP_URI =
            MSSQL_BASE_SCHEMA_URI + "assetByIdResponse";

    private static final String MSSQL_CREATE_ASSET_SCHEMA_REQ_URI =
            MSSQL_BASE_SCHEMA_URI + "createAssetRequest";

    private static final String MSSQL_CREATE_ASSET_SCHEMA_RESP_URI =
            MSSQL_BASE_SCHEMA_URI + "createAssetResponse";

    private static final String MSSQL_UPDATE_ASSET_SCHEMA_REQ_URI =
            MSSQL_BASE_SCHEMA_URI + "updateAssetRequest";

    private static final String MSSQL_UPDATE_ASSET_SCHEMA_RESP_URI =
            MSSQL_BASE_SCHEMA_URI + "updateAssetResponse";

    private static final String MSSQL_CREATE_UPDATE_ASSET_SCHEMA_REQ_URI =
            MSSQL_BASE_SCHEMA_URI + "createUpdateAssetRequest";

    private static final String MSSQL_CREATE_UPDATE_ASSET_SCHEMA_RESP_URI =
            MSSQL_BASE_SCHEMA_URI + "createUpdateAssetResponse";

    private static final String MSSQL_DELETE_ASSET_SCHEMA_REQ_URI =
            MSSQL_BASE_SCHEMA_URI + "deleteAssetRequest";

    private static final String MSSQL_DELETE_ASSET_SCHEMA_RESP_URI =
            MSSQL_BASE_SCHEMA_URI + "deleteAssetResponse";

    private static final String MSSQL_VALIDATE_ASSET_CREDENTIAL_SCHEMA_REQ_URI =
            MSSQL_BASE_SCHEMA_URI + "validateAssetCredentialRequest";

    private static final String MSSQL_VALIDATE_ASSET_CREDENTIAL_SCHEMA_RESP_URI =
            MSSQL_BASE_SCHEMA_URI + "validateAssetCredentialResponse";

    private static final String MSSQL_DISCOVER_AVAILABILITYGROUPS_SCHEMA_REQ_URI =
            MSSQL_BASE_SCHEMA_URI + "discoverAvailabilityGroupsRequest";

    private static final String MSSQL_DISCOVER_AVAILABILITYGROUPS_SCHEMA_RESP_URI =
            MSSQL_BASE_SCHEMA_URI + "discoverAvailabilityGroupsResponse";

    private static final String MSSQL_DISCOVER_DATABASE_SCHEMA_REQ_URI =
            MSSQL_BASE_SCHEMA_URI + "discoverDatabaseRequest";

    private static final String MSSQL_DISCOVER_DATABASE_SCHEMA_RESP_URI =
            MSSQL_BASE_SCHEMA_URI + "discoverDatabaseResponse";

    private static final String CLEANUP_ASSETS_SCHEMA_REQ_URI =
            MSSQL_BASE_SCHEMA_URI + "cleanupAssetsRequest";

    private static final String CLEANUP_ASSETS_SCHEMA_RESP_URI =
            MSSQL_BASE_SCHEMA_URI + "cleanupAssetsResponse";

    private static final String SUBSCRIBE_ASSET_SCHEMA_REQ_URI =
            MSSQL_PRIVATE_BASE_SCHEMA_URI + "addAssetsProtectionRequest";

    private static final String SUBSCRIBE_ASSET_SCHEMA_RESP_URI =
            MSSQL_PRIVATE_BASE_SCHEMA_URI + "addAssetsProtectionResponse";

    private static final String UNSUBSCRIBE_ASSET_SCHEMA_REQ_URI =
            MSSQL_PRIVATE_BASE_SCHEMA_URI + "removeAssetsProtectionRequest";

    private static final String UNSUBSCRIBE_ASSET_SCHEMA_RESP_URI =
            MSSQL_PRIVATE_BASE_SCHEMA_URI + "removeAssetsProtectionResponse";

    private static final String MSSQL_LIST_UNIQUE_CLIENT_SCHEMA_REQ_URI =
            MSSQL_BASE_SCHEMA_URI + "listUniqueClientRequest";

    private static final String MSSQL_LIST_UNIQUE_CLIENT_SCHEMA_RESP_URI =
            MSSQL_BASE_SCHEMA_URI + "listUniqueClientResponse";

    /**
     * Spring uses explicit getBean arguments only when it creates a new instance, so
     * SqlAssetManager needs a non-singleton scope for each manager to receive its own context.
     */
    @Override
    public AssetManager createAssetManager(AssetManagerParams context) {
        return appContext.getBean(SqlAssetManager.class, context);
    }

    @Override
    public List<NamedQuery> getSupportedNamedQueries() {
        // Builds a fresh mutable list on each call, with one NamedQuery per operation name. Each
        // entry pairs the query name and a flag with the set of resource type names and classes
        // its results may carry, followed by the request and response schema URIs. related-assets
        // passes null for its request URI, and the two protection queries pass null for both and
        // reuse the cleanup resource set. The batch operations all return OperationResponse
        // resources and differ only in the type name given to
        // getBatchResponseSerializableResources.
        return new ArrayList<>(Arrays.asList(
                new NamedQuery("assets-count", false,
                        getAssetCountSerializableResources(), URI.create(MSSQL_ASSET_COUNT_SCHEMA_REQ_URI),
                        URI.create(MSSQL_ASSET_COUNT_SCHEMA_RESP_URI)),
                new NamedQuery("asset-by-id", false,
                        getAssetDefinitionSerializableResources(), URI.create(MSSQL_ASSET_BY_ID_SCHEMA_REQ_URI),
                        URI.create(MSSQL_ASSET_BY_ID_SCHEMA_RESP_URI)),
                new NamedQuery("assets", true,
                        getAssetDefinitionSerializableResources(), URI.create(MSSQL_LIST_ASSET_SCHEMA_REQ_URI),
                        URI.create(MSSQL_LIST_ASSET_SCHEMA_RESP_URI)),
                new NamedQuery("related-assets", true,
                        getAssetDefinitionSerializableResources(), null, URI.create(MSSQL_ASSET_SCHEMA_URI)),
                new NamedQuery("create-assets", false,
                        getBatchResponseSerializableResources("mssqlCreateAsset"),
                        URI.create(MSSQL_CREATE_ASSET_SCHEMA_REQ_URI),
                        URI.create(MSSQL_CREATE_ASSET_SCHEMA_RESP_URI)),
                new NamedQuery("create-or-update-assets", false,
                        getBatchResponseSerializableResources("mssqlCreateOrUpdateAsset"),
                        URI.create(MSSQL_CREATE_UPDATE_ASSET_SCHEMA_REQ_URI),
                        URI.create(MSSQL_CREATE_UPDATE_ASSET_SCHEMA_RESP_URI)),
                new NamedQuery("update-assets", false,
                        getBatchResponseSerializableResources("mssqlUpdateAsset"),
                        URI.create(MSSQL_UPDATE_ASSET_SCHEMA_REQ_URI),
                        URI.create(MSSQL_UPDATE_ASSET_SCHEMA_RESP_URI)),
                new NamedQuery("delete-assets", false,
                        getBatchResponseSerializableResources("mssqlDeleteAsset"),
                        URI.create(MSSQL_DELETE_ASSET_SCHEMA_REQ_URI),
                        URI.create(MSSQL_DELETE_ASSET_SCHEMA_RESP_URI)),
                new NamedQuery("mssql-discover-availabilitygroups", false,
                        getBatchResponseSerializableResources("mssqlDiscoverAvailabilityGroups"),
                        URI.create(MSSQL_DISCOVER_AVAILABILITYGROUPS_SCHEMA_REQ_URI),
                        URI.create(MSSQL_DISCOVER_AVAILABILITYGROUPS_SCHEMA_RESP_URI)),
                new NamedQuery("mssql-discover-database", false,
                        getBatchResponseSerializableResources("mssqlDiscoverDatabase"),
                        URI.create(MSSQL_DISCOVER_DATABASE_SCHEMA_REQ_URI),
                        URI.create(MSSQL_DISCOVER_DATABASE_SCHEMA_RESP_URI)),
                new NamedQuery("cleanup-assets", false,
                        getAssetCleanupSerializableResources(), URI.create(CLEANUP_ASSETS_SCHEMA_REQ_URI),
                        URI.create(CLEANUP_ASSETS_SCHEMA_RESP_URI)),
                new NamedQuery("add-assets-protection", false,
                        getAssetCleanupSerializableResources(), null, null),
                new NamedQuery("remove-assets-protection", false,
                        getAssetCleanupSerializableResources(), null, null),
                new NamedQuery("mssql-list-unique-clients", true,
                        getUniqueClientSerializableResources(),
                        URI.create(MSSQL_LIST_UNIQUE_CLIENT_SCHEMA_REQ_URI),
                        URI.create(MSSQL_LIST_UNIQUE_CLIENT_SCHEMA_RESP_URI)),
                new NamedQuery("validate-assets-credentials", false,
                        getBatchResponseSerializableResources("mssqlValidateCredential"),
                        URI.create(MSSQL_VALIDATE_ASSET_CREDENTIAL_SCHEMA_REQ_URI),
                        URI.create(MSSQL_VALIDATE_ASSET_CREDENTIAL_SCHEMA_RESP_URI))));
    }

    /**
     * A single-entry set mapping mssqlAssetCount to SqlAssetCountDto. Each call makes a new set,
     * so no two NamedQuery instances share one.
     */
    private Set<Pair<String, Class<? extends CyviRaResource>>> getAssetCountSerializableResources() {
        Set<Pair<String, Class<? extends CyviRaResource>>> assetCountSerializableResources = new HashSet<>();
        assetCountSerializableResources.add(new ImmutablePair<>(
                "mssqlAssetCount", SqlAssetCountDto.class));
        return assetCountSerializableResources;
    }

    /**
     * Maps mssqlInstanceCleanup to SqlAssetCleanupDto; cleanup-assets and both protection queries
     * each get their own copy of this content.
     */
    private Set<Pair<String, Class<? extends CyviRaResource>>> getAssetCleanupSerializableResources() {
        Set<Pair<String, Class<? extends CyviRaResource>>> assetCleanupSerializableResources = new HashSet<>();
         assetCleanupSerializableResources.add(new ImmutablePair<>(
                "mssqlInstanceCleanup", SqlAssetCleanupDto.class));
        return assetCleanupSerializableResources;
    }

    /**
     * Maps mssqlUniqueClients to SqlHostDto, so unique clients come back as host resources.
     */
    private Set<Pair<String, Class<? extends CyviRaResource>>> getUniqueClientSerializableResources() {
        Set<Pair<String, Class<? extends CyviRaResource>>> uniqueClientSerializableResources = new HashSet<>();
        uniqueClientSerializableResources.add(new ImmutablePair<>(
                "mssqlUniqueClients", SqlHostDto.class));
        return uniqueClientSerializableResources;
    }

    /**
     * Wraps one caller-chosen type name with OperationResponse. For example, create-assets gets
     * {(mssqlCreateAsset, OperationResponse)}, and that type name is what tells the batch
     * operations apart.
     */
    private Set<Pair<String, Class<? extends CyviRaResource>>> getBatchResponseSerializableResources(String type) {
        Set<Pair<String, Class<? extends CyviRaResource>>> createAssetSerializableResources = new HashSet<>();
        createAssetSerializableResources.add(new ImmutablePair<>(
                type, OperationResponse.class));
        return createAssetSerializableResources;
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public void close() {

    }

    /**
     * Starts with the asset schema, then walks getSupportedNamedQueries in list order. For each
     * visible query it adds a response definition and then, when present, a request definition.
     * Internal callers see all queries. Other callers skip the ones isNamedQueryPublic rejects, so
     * an external call covers 13 of the 15 queries.
     */
    @Override
    public List<SchemaDefinition> getSchemaDefinitions(boolean isInternalCall) {
        List<SchemaDefinition> schemaDefinitions = new ArrayList<>();
        schemaDefinitions.add(new SchemaDefinition("asset", SchemaType.ASSET, URI.create(MSSQL_ASSET_SCHEMA_URI)));
        getSupportedNamedQueries().forEach(namedQuery -> {
            if (isInternalCall || isNamedQueryPublic(namedQuery.getQueryName())) {
                schemaDefinitions.add(new SchemaDefinition(namedQuery.getQueryName(), SchemaType.NAMED_QUERY_RESPONSE,
                        namedQuery.getResponseSchemaUri()));
                if (namedQuery.getRequestSchemaUri().isPresent()) {
                    schemaDefinitions.add(new SchemaDefinition(namedQuery.getQueryName(),SchemaType.NAMED_QUERY_REQUEST,
                        namedQuery.getRequestSchemaUri().get()));
                }
            }

        });
        return schemaDefinitions;
    }

    /**
     * A deny-list of query names: only add-assets-protection and remove-assets-protection are
     * hidden from non-internal schema listings, and any other name counts as public.
     */
    private boolean isNamedQueryPublic(String queryName) {
        switch (queryName) {
            case "add-assets-protection":
            case "remove-assets-protection":
                return false;
            default:
                return true;
        }
    }
    /**
     * Maps each AssetType name to its DTO class for instances, databases and availability groups.
     * asset-by-id, assets and related-assets all build their NamedQuery with this set, and it is
     * also exposed through the factory interface.
     */
    @Override
    public Set<Pair<String, Class<? extends CyviRaResource>>> getAssetDefinitionSerializableResources() {
        Set<Pair<String, Class<? extends CyviRaResource>>> assetDtos = new HashSet<>();
        assetDtos.add(new ImmutablePair<>(
                AssetType.INSTANCE.getName(), SqlInstanceDto.class));
        assetDtos.add(new ImmutablePair<>(
                AssetType.DATABASE.getName(), SqlDatabaseDto.class));
        assetDtos.add(new ImmutablePair<>(
                AssetType.AVAILABILITY_GROUP.getName(), SqlAvailabilityGroupDto.class));
        return assetDtos;
    }

    public String getWorkloadName() {
        return "mssql";
    }

    /**
     * Collects migration status messages, from the instance executor first and then from the
     * availability-group executor. The casts require strategyFactory to return an
     * InstanceQueryExecutor for INSTANCE and an AvailabilityGroupQueryExecutor for
     * AVAILABILITY_GROUP; any other type makes the call fail with ClassCastException. Database
     * assets contribute no warnings here.
     */
    @Override
    public List<WarningMessage> getWarnings(Locale locale) {
        List<WarningMessage> messages = new ArrayList<>();
        InstanceQueryExecutor instExecutor = (InstanceQueryExecutor)strategyFactory
                .getExecutionStrategy(AssetType.INSTANCE);
        messages.addAll(instExecutor.getMigrationStatus(locale));

        AvailabilityGroupQueryExecutor agExecutor = (AvailabilityGroupQueryExecutor)strategyFactory
                .getExecutionStrategy(AssetType.AVAILABILITY_GROUP);
        messages.addAll(agExecutor.getMigrationStatus(locale));

        return messages;
    }
}
