/*
 * Singleton Spring component that describes the RHV workload to the asset service and hands out
 * RhvAssetManager instances. Named queries and schema definitions are built once, during field
 * initialization, and the getters return those same lists afterwards. The schema definitions are
 * derived from the named-query list, so the two fields must keep their declaration order. While
 * the factory is open, createAssetManager requests a new prototype manager for each call.
 * getWarnings reports a localized warning while the migration task says RHV asset migration is
 * pending.
 */
package com.cyvira.assetservice.providers.rhv.manager;

import com.cyvira.assetservice.api.AssetManager;
import com.cyvira.assetservice.api.AssetManagerFactory;
import com.cyvira.assetservice.api.AssetManagerParams;
import com.cyvira.assetservice.api.NamedQuery;
import com.cyvira.assetservice.api.WarningMessage;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.enums.SchemaType;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadStateException;
import com.cyvira.assetservice.api.schemas.SchemaDefinition;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetCleanupDto;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetCount;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetDto;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetGroupDto;
import com.cyvira.assetservice.providers.rhv.dto.RhvNamespaceDto;
import com.cyvira.assetservice.providers.rhv.migrate.RhvAssetMigrationTask;
import com.cyvira.assetservice.providers.rhv.util.Constants;
import com.cyvira.assetservice.providers.rhv.util.LocalizableMessageKeys;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

@Component
public class RhvAssetManagerFactory implements AssetManagerFactory {
    /**
     * Starts true and only close sets it false. After that createAssetManager throws, while the
     * query, schema and warning methods keep answering.
     */
    private boolean open = true;

    @Override
    public AssetManager createAssetManager(AssetManagerParams params) throws AssetServiceException {
        if (!isOpen()) {
            throw new BadStateException();
        }
        // Each call yields a separate RhvAssetManager built with these params, because the manager
        // bean is prototype-scoped.
        return this.rhvAssetManagerObjectProvider.getObject(params);
    }

    private List<NamedQuery> rhvNamedQueries = createNamedQueries();
    /**
     * Must stay declared after rhvNamedQueries. Field initializers run in textual order, and
     * createSchemaDefinitions iterates rhvNamedQueries, which would still be null here and throw
     * NullPointerException.
     */
    private List<SchemaDefinition> rhvSchemaDefinitions = createSchemaDefinitions();

    @Autowired
    private ObjectProvider<RhvAssetManager> rhvAssetManagerObjectProvider;

    @Autowired
    private RhvAssetMigrationTask rhvMigrationTask;

    @Autowired
    private MessageSource messageSource;

    /**
     * Create schema definitions for request and response of each named query and asset.
     *
     * @return list of the {@link SchemaDefinition} created for the supported named queries and asset
     */
    private List<SchemaDefinition> createSchemaDefinitions() {
        // The asset response schema goes in first. Then, for each named query in list order, a
        // request entry is added when its request URI Optional is present, and a response entry
        // when its response URI is non-null. A query with both URIs therefore adds two entries
        // after the asset one.
        final List<SchemaDefinition> schemaDefinitions = new ArrayList<>();
        schemaDefinitions.add(
                new SchemaDefinition("asset", SchemaType.ASSET, Constants.RHV_ASSETS_RESPONSE_SCHEMA_URI));

        rhvNamedQueries.forEach(namedQuery -> {
            if (namedQuery.getRequestSchemaUri().isPresent()) {
                schemaDefinitions
                        .add(new SchemaDefinition(namedQuery.getQueryName(), SchemaType.NAMED_QUERY_REQUEST,
                                namedQuery.getRequestSchemaUri().get()));
            }

            if (namedQuery.getResponseSchemaUri() != null) {
                schemaDefinitions
                        .add(new SchemaDefinition(namedQuery.getQueryName(), SchemaType.NAMED_QUERY_RESPONSE,
                                namedQuery.getResponseSchemaUri()));
            }
        });

        return schemaDefinitions;
    }

    @Override
    public List<SchemaDefinition> getSchemaDefinitions(final boolean isInternalCall) throws AssetServiceException {
        // isInternalCall is not consulted; every caller gets the same list instance built at
        // construction.
        return rhvSchemaDefinitions;
    }

    @Override
    public Set<Pair<String, Class<? extends CyviRaResource>>> getAssetDefinitionSerializableResources() {
        // A fresh set on each call. createNamedQueries calls this three times (assets,
        // asset-by-id, related-assets), so each of those queries holds its own set with the same
        // two pairs.
        Set<Pair<String, Class<? extends CyviRaResource>>> assetDefinitions = new HashSet<>();
        assetDefinitions.add(new ImmutablePair<>("rhvAssetVM", RhvAssetDto.class));
        assetDefinitions.add(new ImmutablePair<>("rhvAssetVMGroup", RhvAssetGroupDto.class));
        return assetDefinitions;
    }

    /**
     * Single-pair set used only by assets-count; like the other helpers it returns a new HashSet
     * per call.
     */
    private Set<Pair<String, Class<? extends CyviRaResource>>> getAssetCountSerializableResources() {
        Set<Pair<String, Class<? extends CyviRaResource>>> assetCountSerializableResources = new HashSet<>();
        assetCountSerializableResources.add(new ImmutablePair<>("rhvAssetsCount", RhvAssetCount.class));
        return assetCountSerializableResources;
    }

    private Set<Pair<String, Class<? extends CyviRaResource>>> getAssetCleanupSerializableResources() {
        Set<Pair<String, Class<? extends CyviRaResource>>> assetCountSerializableResources = new HashSet<>();
        assetCountSerializableResources.add(new ImmutablePair<>("rhvAssetsCleanupCount", RhvAssetCleanupDto.class));
        return assetCountSerializableResources;
    }

    /**
     * The register and unregister helpers hold the same single pair but build separate sets, so
     * each named query gets its own.
     */
    private Set<Pair<String, Class<? extends CyviRaResource>>> registerServerDefinitionSerializableResource() {
        Set<Pair<String, Class<? extends CyviRaResource>>> registerServerResource = new HashSet<>();
        registerServerResource.add(new ImmutablePair<>("operationResponse", OperationResponse.class));
        return registerServerResource;
    }

    private Set<Pair<String, Class<? extends CyviRaResource>>> unregisterServerDefinitionSerializableResource() {
        Set<Pair<String, Class<? extends CyviRaResource>>> unregisterServerResource = new HashSet<>();
        unregisterServerResource.add(new ImmutablePair<>("operationResponse", OperationResponse.class));
        return unregisterServerResource;
    }

    @Override
    public List<NamedQuery> getSupportedNamedQueries() throws AssetServiceException {
        return rhvNamedQueries;
    }

    @Override
    public String getWorkloadName() {
        // Returns the display name, unlike RhvAssetManager.getWorkloadType, which returns the enum
        // constant's name().
        return WorkloadType.RHV.getDisplayName();
    }

    @Override
    public List<WarningMessage> getWarnings(Locale locale) {
        // Returns an empty list when no migration is pending, never null. Otherwise it holds
        // exactly one warning tagged with the workload display name and a fixed numeric code.
        final List<WarningMessage> rhvMigrationActive = new ArrayList<>();
        // The migration task is asked on every call, so the warning goes away as soon as it
        // reports nothing pending.
        if (rhvMigrationTask.isRhvAssetsMigrationPending()) {
            WarningMessage warningMessage = new WarningMessage(getWorkloadName(),
                    9619, LocalizableMessageKeys.MIGRATION_STATUS_WARNING.localize(messageSource,
                    locale));
            rhvMigrationActive.add(warningMessage);
        }
        return rhvMigrationActive;
    }

    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws
     * UnsupportedOperationException. The order of this list also sets the order of the schema
     * definitions built from it.
     */
    private List<NamedQuery> createNamedQueries() {
        return Arrays.asList(
                new NamedQuery("assets", true, getAssetDefinitionSerializableResources(),
                        Constants.RHV_ASSETS_REQUEST_SCHEMA_URI, Constants.RHV_ASSETS_RESPONSE_SCHEMA_URI),
                new NamedQuery("asset-by-id", false, getAssetDefinitionSerializableResources(),
                        Constants.RHV_ASSET_BY_ID_REQUEST_SCHEMA_URI, Constants.RHV_ASSET_BY_ID_RESPONSE_SCHEMA_URI),
                new NamedQuery("related-assets", true, getAssetDefinitionSerializableResources(),
                        Constants.RHV_RELATED_ASSETS_REQUEST_SCHEMA_URI,
                        Constants.RHV_RELATED_ASSETS_RESPONSE_SCHEMA_URI),
                new NamedQuery("assets-count", false, getAssetCountSerializableResources(),
                        Constants.RHV_ASSET_COUNT_REQUEST_SCHEMA_URI, Constants.RHV_ASSET_COUNT_RESPONSE_SCHEMA_URI),
                new NamedQuery("create-assets", false, getPostAssetSerializableResources(),
                        Constants.RHV_CREATE_ASSET_SCHEMA_REQUEST_URI, Constants.RHV_CREATE_ASSET_SCHEMA_RESPONSE_URI),
                new NamedQuery("update-assets", false, getUpdateAssetSerializableResources(),
                        Constants.RHV_UPDATE_ASSET_SCHEMA_REQUEST_URI, Constants.RHV_UPDATE_ASSET_SCHEMA_RESPONSE_URI),
                new NamedQuery("delete-assets", false, getDeleteAssetSerializableResources(),
                        Constants.RHV_DELETE_ASSET_SCHEMA_REQUEST_URI, Constants.RHV_DELETE_ASSET_SCHEMA_RESPONSE_URI),
                new NamedQuery("register-servers", false, registerServerDefinitionSerializableResource(), null, null),
                new NamedQuery("unregister-servers", false, unregisterServerDefinitionSerializableResource(), null,
                        null),
                new NamedQuery("cleanup-assets", false, getAssetCleanupSerializableResources(),
                        Constants.RHV_ASSET_CLEANUP_SCHEMA_REQUEST_URI, Constants.RHV_ASSET_CLEANUP_SCHEMA_RESPONSE_URI),
                new NamedQuery("add-assets-protection", false, getDeleteAssetSerializableResources(), null, null),
                new NamedQuery("remove-assets-protection", false, getDeleteAssetSerializableResources(), null, null),
                new NamedQuery("rhv-get-asset-namespace", false, getAssetNamespaceSerializableResources())
        );
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void close() {
        // Affects only createAssetManager; managers already handed out stay open until they are
        // closed themselves.
        open = false;
    }

    /**
     * The pair key joins the asset type name with the query name. For example, "rhvAssetVM" +
     * "create-assets" becomes "rhvAssetVMcreate-assets", paired with OperationResponse.
     */
    private Set<Pair<String, Class<? extends CyviRaResource>>> getPostAssetSerializableResources() {
        Set<Pair<String, Class<? extends CyviRaResource>>> postAssetsSerializableResources = new HashSet<>();
        postAssetsSerializableResources
                .add(new ImmutablePair<>("rhvAssetVM" + "create-assets", OperationResponse.class));
        return postAssetsSerializableResources;
    }

    private Set<Pair<String, Class<? extends CyviRaResource>>> getUpdateAssetSerializableResources() {
        Set<Pair<String, Class<? extends CyviRaResource>>> updateAssetsSerializableResources = new HashSet<>();
        updateAssetsSerializableResources
                .add(new ImmutablePair<>("rhvAssetVM" + "update-assets", OperationResponse.class));
        return updateAssetsSerializableResources;
    }

    /**
     * Called separately for delete-assets, add-assets-protection and remove-assets-protection, so
     * all three register the key "rhvAssetVMdelete-assets".
     */
    private Set<Pair<String, Class<? extends CyviRaResource>>> getDeleteAssetSerializableResources() {
        Set<Pair<String, Class<? extends CyviRaResource>>> deleteAssetsSerializableResources = new HashSet<>();
        deleteAssetsSerializableResources
                .add(new ImmutablePair<>("rhvAssetVM" + "delete-assets", OperationResponse.class));
        return deleteAssetsSerializableResources;
    }

    /**
     * The key "rhvAssetVMrhv-get-asset-namespace" maps to RhvNamespaceDto rather than
     * OperationResponse.
     */
    private Set<Pair<String, Class<? extends CyviRaResource>>> getAssetNamespaceSerializableResources() {
        Set<Pair<String, Class<? extends CyviRaResource>>> getAssetNamespaceSerializableResources = new HashSet<>();
        getAssetNamespaceSerializableResources
                .add(new ImmutablePair<>("rhvAssetVM" + "rhv-get-asset-namespace", RhvNamespaceDto.class));
        return getAssetNamespaceSerializableResources;
    }
}
