/*
 * Spring singleton that describes the AHV workload to users of AssetManagerFactory: it hands out
 * NtnxAssetManager instances and publishes the supported named queries, their schema definitions
 * and the mapping from resource names to serializable classes. The named-query list and the schema
 * list are built once, by field initializers that run in declaration order while the object is
 * constructed, and later calls return those same lists. createAssetManager passes the caller's
 * parameters to the prototype NtnxAssetManager through an ObjectProvider and refuses to do so
 * after close.
 */
package com.cyvira.assetservice.providers.nutanixahv.manager;

import com.cyvira.assetservice.api.AssetManager;
import com.cyvira.assetservice.api.AssetManagerFactory;
import com.cyvira.assetservice.api.AssetManagerParams;
import com.cyvira.assetservice.api.NamedQuery;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.enums.SchemaType;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadStateException;
import com.cyvira.assetservice.api.schemas.SchemaDefinition;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetClusterDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetContainerDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetGroupDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxNamespaceDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxTopologyDto;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetCount;
import com.cyvira.assetservice.providers.nutanixahv.util.Constants;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NtnxAssetManagerFactory implements AssetManagerFactory {

    /**
     * Only close changes this; once it is false, createAssetManager throws, while managers created
     * earlier keep their own open flag.
     */
    private boolean open = true;

    @Override
    public AssetManager createAssetManager(AssetManagerParams param) throws AssetServiceException {

        if (!isOpen()) {
            throw new BadStateException(Collections.singletonList("NtnxAssetManagerFactory is closed."));
        }

        // The array becomes the NtnxAssetManager constructor argument, and that bean is
        // prototype-scoped, so each call yields a new manager bound to param.
        return (AssetManager) ntnxAssetManagerObjectProvider.getObject(new Object[] { param });
    }

    /**
     * Runs during construction, before Spring injects ntnxAssetManagerObjectProvider, so
     * createNamedQueries must not use injected fields. This field must stay above
     * ntnxSchemaDefinitions, whose initializer reads it; swapping the two would leave it null
     * there and throw NullPointerException.
     */
    private List<NamedQuery> ntnxNamedQueries = createNamedQueries();

    /**
     * Derived from ntnxNamedQueries, so a named query added there gets its schema entries here
     * without further code.
     */
    private List<SchemaDefinition> ntnxSchemaDefinitions = createSchemaDefinitions();

    @Autowired
    private ObjectProvider<NtnxAssetManager> ntnxAssetManagerObjectProvider;

    @Override
    public List<SchemaDefinition> getSchemaDefinitions(boolean isInternalCall) throws AssetServiceException {
        // Returns the list built at construction, not a copy; isInternalCall does not change the
        // result.
        return ntnxSchemaDefinitions;
    }

    @Override
    public Set<Pair<String, Class<? extends CyviRaResource>>> getAssetDefinitionSerializableResources() {
        // A new set is built on every call, and createNamedQueries calls this four times, so
        // asset-by-id, assets, assets-count and related-assets each hold their own set with the
        // same five entries.
        Set<Pair<String, Class<? extends CyviRaResource>>> assetDefinitions = new HashSet<>();
        assetDefinitions.add(new ImmutablePair<>("ahvAssetVM", NtnxAssetDto.class));
        assetDefinitions.add(new ImmutablePair<>("ahvAssetCluster", NtnxAssetClusterDto.class));
        assetDefinitions.add(new ImmutablePair<>("ahvAssetsCount", NtnxAssetCount.class));
        assetDefinitions.add(new ImmutablePair<>("ahvAssetContainer", NtnxAssetContainerDto.class));
        assetDefinitions.add(new ImmutablePair<>("ahvAssetVMGroup", NtnxAssetGroupDto.class));

        return assetDefinitions;
    }

    @Override
    public List<NamedQuery> getSupportedNamedQueries() throws AssetServiceException {
        // The list comes from Arrays.asList, so its size is fixed: callers that add or remove
        // entries get UnsupportedOperationException.
        return ntnxNamedQueries;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void close() {
        open = false;
    }

    @Override
    public String getWorkloadName() {
        return WorkloadType.AHV.getDisplayName();
    }

    /**
     * Helper method to create the list of named queries.
     * 
     * @return List of named queries.
     */
    private List<NamedQuery> createNamedQueries() {
        // Each query name becomes the name of its schema entries, and the order here sets their
        // order in the schema list, after the leading asset entry. The second argument is true
        // only for assets and related-assets. Every query gets its own resource set, because the
        // helper methods build a new one on each call.
        return Arrays.asList(
                new NamedQuery("asset-by-id", false, getAssetDefinitionSerializableResources(),
                        Constants.NUTANIX_ASSET_BY_ID_REQUEST_SCHEMA_URI,
                        Constants.NUTANIX_ASSET_BY_ID_RESPONSE_SCHEMA_URI),
               new NamedQuery("assets", true, getAssetDefinitionSerializableResources(),
                        Constants.NUTANIX_ASSETS_REQUEST_SCHEMA_URI, Constants.NUTANIX_ASSETS_RESPONSE_SCHEMA_URI),

                new NamedQuery("assets-count", false, getAssetDefinitionSerializableResources(), null,
                        Constants.NUTANIX_ASSET_COUNT_SCHEMA_RESP_URI),
                new NamedQuery("create-or-update-assets", false,
                        getPostAssetSerializableResources(),
                        Constants.NUTANIX_CREATE_OR_UPDATE_ASSETS_REQUEST_SCHEMA_URI,
                        Constants.NUTANIX_CREATE_OR_UPDATE_ASSETS_RESPONSE_SCHEMA_URI),

               new NamedQuery("update-assets", false,
                        getUpdateAssetSerializableResources(), null,
                        Constants.NUTANIX_UPDATE_ASSET_SCHEMA_URI),
                new NamedQuery("delete-assets", false,
                        getDeleteAssetSerializableResources(),
                        Constants.NUTANIX_DELETE_ASSET_SCHEMA_REQUEST_URI,
                        Constants.NUTANIX_DELETE_ASSET_SCHEMA_RESPONSE_URI),
                 new NamedQuery("validate-assets-credentials", false,
                        getValidateCredsAssetSerializableResources(),
                        Constants.NUTANIX_VALIDATE_ASSETS_CREDS_REQUEST_SCHEMA_URI,
                        Constants.NUTANIX_VALIDATE_ASSETS_CREDS_RESPONSE_SCHEMA_URI),
                new NamedQuery("add-assets-protection", false,
                        getOperationResponseSerializableResources(), null, null),
                new NamedQuery("remove-assets-protection", false,
                        getOperationResponseSerializableResources(), null, null),
                new NamedQuery("topology", false, getTopologySerializableResources(),
                        Constants.NUTANIX_TOPOLOGY_REQUEST_SCHEMA_URI, Constants.NUTANIX_TOPOLOGY_RESPONSE_SCHEMA_URI),
                new NamedQuery("iscsi-credential", false,
                        getOperationResponseSerializableResources(), null, null),
                new NamedQuery("cleanup-assets", false,
                        getAssetCleanupSerializableResources(),
                        Constants.NUTANIX_ASSET_CLEANUP_REQUEST_SCHEMA_URI,
                        Constants.NUTANIX_ASSET_CLEANUP_RESPONSE_SCHEMA_URI),
                new NamedQuery("related-assets", true, getAssetDefinitionSerializableResources(),
                        Constants.NUTANIX_RELATED_ASSETS_REQUEST_SCHEMA_URI, Constants.NUTANIX_RELATED_ASSETS_RESPONSE_SCHEMA_URI),
                new NamedQuery("ahv-get-asset-namespace", false, getAssetNamespaceSerializableResources())

        );
    }

    /**
     * Helper method to create the list of schema definitions.
     * 
     * @return List of schema definitions.
     */
    private List<SchemaDefinition> createSchemaDefinitions() {
        // The generic asset entry always comes first and uses the same URI constant as the assets
        // query response, which is added again below under the name assets.
        List<SchemaDefinition> schemaDefinitions = new ArrayList<>();
        schemaDefinitions.add(new SchemaDefinition("asset", SchemaType.ASSET, Constants.NUTANIX_ASSETS_RESPONSE_SCHEMA_URI));
        // Relies on ntnxNamedQueries having been set by its field initializer, which runs just
        // before this one.
        ntnxNamedQueries.forEach((namedQuery) -> {
            // Request URIs are read as an Optional and response URIs are compared with null, so a
            // query adds zero, one or two entries. For example, delete-assets is given both
            // constants and can add a NAMED_QUERY_REQUEST and a NAMED_QUERY_RESPONSE entry, both
            // named delete-assets.
            if (namedQuery.getRequestSchemaUri().isPresent()) {
                schemaDefinitions.add(new SchemaDefinition(namedQuery.getQueryName(),
                        SchemaType.NAMED_QUERY_REQUEST, namedQuery.getRequestSchemaUri().get()));
            }
            // add-assets-protection, remove-assets-protection and iscsi-credential pass null here,
            // so this check skips their response entry.
            if (namedQuery.getResponseSchemaUri() != null) {
                schemaDefinitions.add(new SchemaDefinition(namedQuery.getQueryName(), SchemaType.NAMED_QUERY_RESPONSE,
                        namedQuery.getResponseSchemaUri()));
            }
        });

        return schemaDefinitions;
    }

    /**
     * Resource set for create-or-update-assets, with a single entry whose class is
     * OperationResponse.
     */
    private Set<Pair<String, Class<? extends CyviRaResource>>> getPostAssetSerializableResources() {
        Set<Pair<String, Class<? extends CyviRaResource>>> postAssetsSerializableResources = new HashSet<>();
        postAssetsSerializableResources.add(new ImmutablePair<>("ntnxAssetcreate-or-update-assets", OperationResponse.class));
        return postAssetsSerializableResources;
    }

    /**
     * Resource set for update-assets, again a single OperationResponse entry under its own key.
     */
    private Set<Pair<String, Class<? extends CyviRaResource>>> getUpdateAssetSerializableResources() {
        Set<Pair<String, Class<? extends CyviRaResource>>> updateAssetsSerializableResources = new HashSet<>();
        updateAssetsSerializableResources.add(new ImmutablePair<>("ntnxAssetupdate-assets", OperationResponse.class));
        return updateAssetsSerializableResources;
    }

    /**
     * Resource set for delete-assets, a single OperationResponse entry.
     */
    private Set<Pair<String, Class<? extends CyviRaResource>>> getDeleteAssetSerializableResources() {
        Set<Pair<String, Class<? extends CyviRaResource>>> deleteAssetsSerializableResources = new HashSet<>();
        deleteAssetsSerializableResources.add(new ImmutablePair<>("ntnxAssetdelete-assets", OperationResponse.class));
        return deleteAssetsSerializableResources;
    }

    /**
     * Resource set for validate-assets-credentials; its key is the query name itself, with no
     * prefix.
     */
    private Set<Pair<String, Class<? extends CyviRaResource>>> getValidateCredsAssetSerializableResources() {
        Set<Pair<String, Class<? extends CyviRaResource>>> getValidateCredsAssetSerializableResources = new HashSet<>();
        getValidateCredsAssetSerializableResources.add(new ImmutablePair<>
                ("validate-assets-credentials", OperationResponse.class));
        return getValidateCredsAssetSerializableResources;
    }

    /**
     * topology is the only named query whose resource class is NtnxTopologyDto.
     */
    private Set<Pair<String, Class<? extends CyviRaResource>>> getTopologySerializableResources() {
        Set<Pair<String, Class<? extends CyviRaResource>>> getTopologySerializableResources = new HashSet<>();
        getTopologySerializableResources.add(new ImmutablePair<>("topology", NtnxTopologyDto.class));
        return getTopologySerializableResources;
    }

    /**
     * Shared by add-assets-protection, remove-assets-protection and iscsi-credential; each call
     * returns a separate set holding the same operationResponse entry.
     */
    private Set<Pair<String, Class<? extends CyviRaResource>>> getOperationResponseSerializableResources() {
        Set<Pair<String, Class<? extends CyviRaResource>>> operationResponseSerializableResources = new HashSet<>();
        operationResponseSerializableResources.add(new ImmutablePair<>("operationResponse", OperationResponse.class));
        return operationResponseSerializableResources;
    }

    /**
     * Resource set for cleanup-assets, a single OperationResponse entry.
     */
    private Set<Pair<String, Class<? extends CyviRaResource>>> getAssetCleanupSerializableResources() {
        Set<Pair<String, Class<? extends CyviRaResource>>> assetCleanupSerializableResources = new HashSet<>();
        assetCleanupSerializableResources.add(new ImmutablePair<>("ntnxAssetsCleanup", OperationResponse.class));
        return assetCleanupSerializableResources;
    }
    /**
     * Used only by ahv-get-asset-namespace, which maps its single key to NtnxNamespaceDto.
     */
    private Set<Pair<String, Class<? extends CyviRaResource>>> getAssetNamespaceSerializableResources() {
        Set<Pair<String, Class<? extends CyviRaResource>>> getAssetNamespaceSerializableResources = new HashSet<>();
        getAssetNamespaceSerializableResources.add(new ImmutablePair<>("ahvAssetVMahv-get-asset-namespace", NtnxNamespaceDto.class));
        return getAssetNamespaceSerializableResources;
    }

}
