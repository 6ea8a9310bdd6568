/*
 * Spring component that describes the VMware asset plugin to the asset service and hands out asset
 * managers. The constructor builds the named-query list and then derives the schema definitions
 * from it, and both cached lists are returned unchanged on every later call. The open flag gates
 * createAssetManager, and close clears it for good. getWarnings asks the migration task whether a
 * migration is running and, if so, returns one localized warning.
 */
package com.cyvira.assetservice.providers.vmware.service;

import com.cyvira.assetservice.api.AssetManager;
import com.cyvira.assetservice.api.AssetManagerFactory;
import com.cyvira.assetservice.api.AssetManagerParams;
import com.cyvira.assetservice.api.NamedQuery;
import com.cyvira.assetservice.api.WarningMessage;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.enums.SchemaType;
import com.cyvira.assetservice.api.schemas.SchemaDefinition;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetGroupDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetsCountDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareNamespaceDto;
import com.cyvira.assetservice.providers.vmware.util.Constants;
import com.cyvira.assetservice.providers.vmware.util.VMwareVMAndVMGroupMigrationTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.vmware.converter.VMwareLocalizationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
public class VMwareAssetManagerFactory implements AssetManagerFactory {

    /**
     * Starts true and is only ever set to false by close, so once a factory is closed it stays
     * closed and every later createAssetManager call throws.
     */
    private boolean open = true;

    /**
     * Set once in the constructor to a fixed-size Arrays.asList list, which
     * getSupportedNamedQueries hands out directly, so callers can replace entries but cannot add
     * or remove them.
     */
    private List<NamedQuery> namedQueries;

    /**
     * Built once in the constructor as an ArrayList and returned as the same instance by
     * getSchemaDefinitions, so any change a caller makes shows up for every other caller.
     */
    private List<SchemaDefinition> schemaDefinitions;

    private static final ILogger LOGGER = LoggerFactory.getLogger(VMwareAssetManagerFactory.class);

    /**
     * Builds VMwareAssetManager beans on demand, passing the connection parameters as construction
     * arguments.
     */
    @Autowired
    private ObjectProvider<VMwareAssetManager> vmwareAssetManagerObjectProvider;

    /**
     * Read only by getWarnings to decide whether to report the migration warning.
     */
    @Autowired
    VMwareVMAndVMGroupMigrationTask vMwareVMAndVMGroupMigrationTask;

    /**
     * Resolves the localized warning text for the locale given to getWarnings.
     */
    @Autowired
    MessageSource messageSource;

    /**
     * Spring fills the autowired fields only after construction, so this setup must not use them;
     * it relies only on constants and DTO classes.
     */
    VMwareAssetManagerFactory() {
        initializeSchemaDefinitions();
    }

    /**
     * Initialize the set of supported namedqueries.
     */
    private void initializeNamedQueries() {
        // Builds thirteen queries, and each helper call returns a fresh set. Four queries pass
        // null for both schema URIs, the last one uses the shorter constructor with no URIs, and
        // cleanup-assets reuses the assets-count resource set.
        namedQueries = Arrays.asList(
                new NamedQuery("assets",
                        true,
                        getAssetDefinitionSerializableResources(),
                        Constants.VMWARE_ASSETS_REQUEST_SCHEMA_URI,
                        Constants.VMWARE_ASSETS_RESPONSE_SCHEMA_URI),
                new NamedQuery("asset-by-id",
                        false,
                        getAssetDefinitionSerializableResources(),
                        Constants.VMWARE_ASSET_BY_ID_REQUEST_SCHEMA_URI,
                        Constants.VMWARE_ASSET_BY_ID_RESPONSE_SCHEMA_URI),
                new NamedQuery("related-assets",
                        true,
                        getAssetDefinitionSerializableResources(),
                        Constants.VMWARE_RELATED_ASSETS_REQUEST_SCHEMA_URI,
                        Constants.VMWARE_RELATED_ASSETS_RESPONSE_SCHEMA_URI),
                new NamedQuery("assets-count",
                        false,
                        getAssetsCountDefinitionSerializableResources(),
                        Constants.VMWARE_ASSETS_COUNT_REQUEST_SCHEMA_URI,
                        Constants.VMWARE_ASSETS_COUNT_RESPONSE_SCHEMA_URI),
                new NamedQuery("create-or-update-assets",
                        false,
                        getOperationResponseSerializableResources(),
                        Constants.VMWARE_CREATE_OR_UPDATE_ASSETS_REQUEST_SCHEMA_URI,
                        Constants.VMWARE_CREATE_OR_UPDATE_ASSETS_RESPONSE_SCHEMA_URI),
                new NamedQuery("update-assets",
                        false,
                        getOperationResponseSerializableResources(),
                        Constants.VMWARE_UPDATE_ASSETS_REQUEST_SCHEMA_URI,
                        Constants.VMWARE_UPDATE_ASSETS_RESPONSE_SCHEMA_URI),
                new NamedQuery("delete-assets",
                        false,
                        getOperationResponseSerializableResources(),
                        Constants.VMWARE_DELETE_ASSETS_REQUEST_SCHEMA_URI,
                        Constants.VMWARE_DELETE_ASSETS_RESPONSE_SCHEMA_URI),
                new NamedQuery("register-servers",
                        false,
                        getOperationResponseSerializableResources(),
                        null, null),
                new NamedQuery("unregister-servers",
                        false,
                        getOperationResponseSerializableResources(),
                        null, null),
                new NamedQuery("add-assets-protection",
                        false,
                        getOperationResponseSerializableResources(),
                        null, null),
                new NamedQuery("remove-assets-protection",
                        false,
                        getOperationResponseSerializableResources(),
                        null, null),
                new NamedQuery("cleanup-assets",
                        false,
                        getAssetsCountDefinitionSerializableResources(),
                        Constants.VMWARE_CLEANUP_ASSETS_REQUEST_SCHEMA_URI,
                        Constants.VMWARE_CLEANUP_ASSETS_RESPONSE_SCHEMA_URI),
                new NamedQuery("vmware-get-asset-namespace",
                        false,
                        getAssetNamespaceDefinitionSerializableResources()));
    }

    /**
     * Initialize supported schema definitions.
     */
    private void initializeSchemaDefinitions() {
        // Must run first because the loop below reads namedQueries through
        // getSupportedNamedQueries, which would still be null otherwise and throw a
        // NullPointerException.
        initializeNamedQueries();

        schemaDefinitions = new ArrayList<>();

        // The plain asset schema shares its URI with the assets query response, so that URI
        // appears twice in the list under different names and types.
        schemaDefinitions.add(new SchemaDefinition("asset", SchemaType.ASSET, Constants.VMWARE_ASSETS_RESPONSE_SCHEMA_URI));

        // Queries whose isInternal is true add no schema entries. For example, assets is not
        // flagged internal, so it adds a request entry and a response entry under the name
        // "assets".
        getSupportedNamedQueries().forEach((query) -> {
            if (!query.isInternal()) {
                // A request entry is added only when the Optional holds a URI, while the response
                // entry below is added for every non-internal query.
                query.getRequestSchemaUri().ifPresent((requestUri) -> {
                    schemaDefinitions.add(new SchemaDefinition(query.getQueryName(),
                                                               SchemaType.NAMED_QUERY_REQUEST,
                                                               requestUri));
                });
                schemaDefinitions.add(new SchemaDefinition(query.getQueryName(),
                                                           SchemaType.NAMED_QUERY_RESPONSE,
                                                           query.getResponseSchemaUri()));
            }
        });

    }

    /**
     * Create an AssetManager object for the given parameters.
     *
     * @param params
     *            the connection parameters
     * @return an object that allows discovering and managing VMware assets.
     */
    @Override
    public AssetManager createAssetManager(AssetManagerParams params) {
        // The closed check comes before the provider call, so a closed factory never builds a
        // manager.
        if (!open) {
            LOGGER.error("VMwareAssetManagerFactory is closed.");
            throw new IllegalStateException("VMwareAssetManagerFactory is closed.");
        }

        // The params become the construction arguments of the VMwareAssetManager bean that the
        // provider returns.
        return vmwareAssetManagerObjectProvider.getObject(params);
    }

    /**
     * Get the schema definitions used by the queries performed with created AssetManagers.
     *
     * @param isInternalCall
     *            whether the call is internal; not used for filtering
     *
     * @return the cached list with schema definitions.
     */
    @Override
    public List<SchemaDefinition> getSchemaDefinitions(boolean isInternalCall) {
        // Ignores isInternalCall and returns the same cached list whatever the flag, including the
        // internal entries already left out at construction.
        return schemaDefinitions;
    }

    /**
     * Returns a new HashSet on each call that maps the serialization names to the single-asset and
     * group-asset DTO classes. The raw ImmutablePair means the compiler does not check the pair
     * types.
     */
    public Set<Pair<String, Class<? extends CyviRaResource>>> getAssetDefinitionSerializableResources() {
        Set<Pair<String, Class<? extends CyviRaResource>>> assetDefinitions = new HashSet<>();
        assetDefinitions.add(new ImmutablePair("vmwareAsset", VMwareAssetDto.class));
        assetDefinitions.add(new ImmutablePair("vmwareGroupAsset", VMwareAssetGroupDto.class));
        return assetDefinitions;
    }

    /**
     * Holds one pair for the count DTO and is shared by the assets-count and cleanup-assets
     * queries.
     */
    private Set<Pair<String, Class<? extends CyviRaResource>>> getAssetsCountDefinitionSerializableResources() {
        Set<Pair<String,Class<? extends CyviRaResource>>> assetsCountResources = new HashSet<>();
        assetsCountResources.add(new ImmutablePair("vmwareAssetsCount", VMwareAssetsCountDto.class));
        return assetsCountResources;
    }

    /**
     * Holds one pair for the namespace DTO and is used only by vmware-get-asset-namespace.
     */
    private Set<Pair<String, Class<? extends CyviRaResource>>> getAssetNamespaceDefinitionSerializableResources() {
        Set<Pair<String, Class<? extends CyviRaResource>>> assetNamespaceResources = new HashSet<>();
        assetNamespaceResources.add(new ImmutablePair("vmwareAssetNamespace", VMwareNamespaceDto.class));
        return assetNamespaceResources;
    }

    /**
     * Holds one pair for OperationResponse and is used by the create, update, delete, register,
     * unregister and protection queries.
     */
    private Set<Pair<String,Class<? extends CyviRaResource>>> getOperationResponseSerializableResources() {
        Set<Pair<String,Class<? extends CyviRaResource>>> operationResponseResources = new HashSet<>();
        operationResponseResources.add(new ImmutablePair("operationResponse", OperationResponse.class));
        return operationResponseResources;
    }

    /**
     * Get the list of named queries supported by this factory implementation.
     *
     * @return factory list of supported named queries.
     */
    @Override
    public List<NamedQuery> getSupportedNamedQueries() {
        // Returns the list built in the constructor, which is why initializeSchemaDefinitions
        // calls initializeNamedQueries before it calls this method.
        return namedQueries;
    }

    /**
     * Get the name of the workload that their assets are managed by this factory.
     *
     * @return the name of the managed workload
     */
    @Override
    public String getWorkloadName() {
        // Uses the display name of the VMWARE workload type rather than its enum name.
        return WorkloadType.VMWARE.getDisplayName();
    }

    /**
     * Returns whether this factory is open.
     *
     * @return {@code true} if this factory is open; {@code false} if this factory is closed.
     */
    @Override
    public boolean isOpen() {
        // Reports the flag that createAssetManager checks before building a manager.
        return open;
    }

    /**
     * Close this AssetManagerFactory.
     * <br>
     * If this AssetManagerFactory is already closed then invoking this method has no effect.
     */
    @Override
    public void close() {
        // Calling this again just sets the same value, and no method sets the flag back to true.
        open = false;
    }

   /**
    * Get a list of warnings for the plugin for getWarnings API
    *
    * @param locale locale used to get warning message string
    * @return a list of warnings, can be empty
    */
    @Override
    public List<WarningMessage> getWarnings(Locale locale) {
        // Checking for plugin migration process running state
        if(vMwareVMAndVMGroupMigrationTask.getMigrationActive()){
           // Tags the warning with the source "VMware" and the code 9619, and resolves its text
           // through messageSource for the caller's locale.
           WarningMessage warningMessage = new WarningMessage("VMware",9619,VMwareLocalizationUtils.MIGRATION_STATUS_WARNING.localize(messageSource, locale));
           // The single warning goes into a fixed-size list.
           return Arrays.asList(warningMessage);
        }
        // When no migration is active, returns an immutable empty list rather than null, so
        // callers can iterate over the result without a null check.
        return Collections.emptyList();
    }
}
