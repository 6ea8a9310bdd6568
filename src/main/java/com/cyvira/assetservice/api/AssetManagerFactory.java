package com.cyvira.assetservice.api;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.schemas.SchemaDefinition;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;

/**
 * <p>Abstraction for an object factory which creates an {@link
 * AssetManager}. The factory contains additional information about supported
 * named queries, schemas and entities in the asset manager.</p>
 */
public interface AssetManagerFactory {

    /**
     * The name of named query definitions associated with workload assets.
     */
    String NAMED_QUERY_ASSETS = "assets";

    /**
     * The name of named query definitions associated with the aggregate count value of workload assets.
     */
    String NAMED_QUERY_ASSETS_COUNT = "assets-count";

    /**
     * The name of named query definitions associated with a single asset by asset ID.
     */
    String NAMED_QUERY_ASSET_BY_ID = "asset-by-id";

    /**
     * The name of named query definitions associated with related assets.
     */
    String NAMED_QUERY_RELATED_ASSETS = "related-assets";

    /**
     * The name of named query definitions for creating new assets in asset store.
     */
    String NAMED_QUERY_CREATE_ASSETS = "create-assets";
    
    /**
     * The name of named query definitions for creating or updating existing assets in asset store.
     */
    String NAMED_QUERY_CREATE_OR_UPDATE_ASSETS = "create-or-update-assets";

    /**
     * The name of named query definitions for updating assets in asset store.
     */
    String NAMED_QUERY_UPDATE_ASSETS = "update-assets";

    /**
     * The name of named query definitions for deleting assets in asset store.
     */
    String NAMED_QUERY_DELETE_ASSETS = "delete-assets";

    /**
     * The name of named query definitions for cleaning up assets in asset store.
     */
    String NAMED_QUERY_ASSETS_CLEANUP = "cleanup-assets";

    /**
     * The name of named query definitions for validating credentials of assets in asset store.
     */
    String NAMED_QUERY_VALIDATE_ASSETS_CREDENTIALS = "validate-assets-credentials";

    /**
     * The name of named query definitions for registering servers.
     */
    String NAMED_QUERY_REGISTER_SERVERS_WITH_RBAC = "register-servers";

    /**
     * The name of named query definitions for unregistering servers.
     */
    String NAMED_QUERY_UNREGISTER_SERVERS_WITH_RBAC = "unregister-servers";

    /**
     * The name of named query definitions for adding protection to assets in asset store.
     */
    String NAMED_QUERY_ADD_ASSETS_PROTECTION = "add-assets-protection";

    /**
     * The name of named query definitions for removing protection to assets in asset store.
     */
    String NAMED_QUERY_REMOVE_ASSETS_PROTECTION = "remove-assets-protection";

    /**
     * The name of named query definitions for marking assets in asset store for deletion.
     */
    String NAMED_QUERY_MARK_ASSETS_FOR_DELETION = "mark-assets-for-deletion";

    /**
     * The name of named query definitions for retrieving the topology of assets in asset store.
     */
    String NAMED_QUERY_TOPOLOGY = "topology";

    /**
     * The name of named query definitions for updating iSCSI credentials for assets in asset store.
     */
    String NAMED_QUERY_ADD_ISCSI_CRED = "iscsi-credential";

    /**
     * The name of named query parameter which takes asset ID value.
     */
    String NAMED_QUERY_PARAM_NAME_ASSET_ID = "id";

    /**
     * The name of named query parameter which takes list of asset IDs value.
     */
    String NAMED_QUERY_PARAM_NAME_ASSET_IDS = "ids";

    /**
     * The name of named query parameter which takes relationship name as value.
     */
    String NAMED_QUERY_PARAM_NAME_RELATIONSHIP_NAME = "relationshipName";

    /**
     * The name of named query parameter which takes list of objects as payload for creating/updating assets.
     */
    String NAMED_QUERY_PARAM_NAME_OBJECT_LIST = "objectList";

    /**
     * The name of named query parameter which takes assets type as value.
     */
    String NAMED_QUERY_PARAM_NAME_ASSET_TYPE = "assetType";

    /**
     * The name of named query parameter which takes type as value.
     */
    String NAMED_QUERY_PARAM_NAME_TYPE = "type";

    /**
     * The parameter definitions applicable to named query definitions
     * associated with workload assets.
     */
    String[] NAMED_QUERY_PARAMS_ASSETS = {};

    /**
     * The parameter definitions applicable to named query definitions
     * associated with the aggregate count value of workload assets.
     */
    String[] NAMED_QUERY_PARAMS_ASSETS_COUNT = {};

    /**
     * The parameter definitions applicable to named query definitions
     * associated with a single asset by asset ID.
     */
    String[] NAMED_QUERY_PARAMS_ASSET_BY_ID = { NAMED_QUERY_PARAM_NAME_ASSET_ID };

    /**
     * The parameter definitions applicable to named query definitions
     * associated with related assets.
     */
    String[] NAMED_QUERY_PARAMS_RELATED_ASSETS = { NAMED_QUERY_PARAM_NAME_ASSET_ID,
            NAMED_QUERY_PARAM_NAME_RELATIONSHIP_NAME };

    /**
     * The parameter definitions applicable to named query definitions
     * associated with creating new assets in asset store.
     */
    String[] NAMED_QUERY_PARAMS_CREATE_ASSETS = { NAMED_QUERY_PARAM_NAME_OBJECT_LIST };

    /**
     * The parameter definitions applicable to named query definitions
     * associated with updating assets in asset store.
     */
    String[] NAMED_QUERY_PARAMS_UPDATE_ASSETS = { NAMED_QUERY_PARAM_NAME_OBJECT_LIST };

    /**
     * Creates the {@link AssetManager} which can be used to access assets
     * within a namespace.
     *
     * @param params Input parameters for creating the <code>AssetManager</code>.
     * @return a {@link AssetManager} instance.
     * @see AssetProvider#createAssetManagerFactory(String)
     */
    AssetManager createAssetManager(AssetManagerParams params) throws AssetServiceException;

    /**
     * <p>Gets the list of schema definitions that are used by the
     * <code>AssetManager</code>.</p>
     *
     * <p>The schemas are returned in a canonical order.</p>
     *
     * @param includePublicSchemas Whether to include public or internal schemas.
     * @return List of {@link SchemaDefinition} instances or an empty list.
     * @throws AssetServiceException Thrown if retrieving schema resources from
     *                               backend source fails.
     */
    List<SchemaDefinition> getSchemaDefinitions(boolean includePublicSchemas) throws AssetServiceException;

    /**
     * Gets the mapping of schemas and supported asset definition classes.
     *
     * @return Set of Tuples containing schema URI and supported resources.
     */
    Set<Pair<String, Class<? extends CyviRaResource>>> getAssetDefinitionSerializableResources();

    /**
     * Gets the list of supported {@link NamedQuery} definitions.
     *
     * @return List of supported {@link NamedQuery} definitions.
     * @throws AssetServiceException Thrown if retrieving list of supported named queries fails.
     */
    List<NamedQuery> getSupportedNamedQueries() throws AssetServiceException;

    /**
     * The workload name is separate from the workload type that an individual asset manager
     * reports.
     */
    String getWorkloadName();

    /**
     * Gets the list of {@link WarningMessage} definitions.
     *
     * @param locale The locale for which the warning messages are preferred.
     * @return List of supported {@link WarningMessage} definitions.
     */
    default List<WarningMessage> getWarnings(Locale locale) {
        // Providers that never warn need not override this; the empty list means no warnings for
        // any locale, never null.
        return Collections.emptyList();
    }

    /**
     * A closed factory should not be asked to create further asset managers.
     */
    boolean isOpen();

    /**
     * Unlike AssetManager.close, this declares no checked exception, so implementations must
     * handle their own failures.
     */
    void close();
}
