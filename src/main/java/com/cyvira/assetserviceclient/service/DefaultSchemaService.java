/*
 * Returns the schema text for a workload and schema id through the asset service captured by init,
 * turning an absent schema into NotInRepositoryException. init must run before getInstance, and
 * the asset service reference is static, shared across the class.
 */
package com.cyvira.assetserviceclient.service;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetserviceclient.AssetServiceClient;
import com.cyvira.assetservicecommon.dto.SchemaResource;
import com.cyvira.assetservicecommon.service.AssetService;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;

import java.util.List;
import java.util.Optional;

/**
 * SchemaService interface implementation
 *
 */
public class DefaultSchemaService implements SchemaService {

    private static volatile DefaultSchemaService instance;
    private static AssetService assetService;

    public static DefaultSchemaService getInstance() {

        if (instance == null) {
            throw new IllegalStateException(DefaultSchemaService.class.getSimpleName() + " must be initialized.");
        }

        return instance;
    }

    public static DefaultSchemaService init(AssetServiceClient assetServiceClient) {

        if (instance == null) {
            // A repeat call after initialization returns the existing instance without entering
            // this block.
            synchronized (DefaultNamedQueryService.class) {
                // Check again in case of a race condition
                if (instance != null) {
                    throw new IllegalStateException(DefaultSchemaService.class.getSimpleName() + " already initialized. Call getInstance().");
                }
                instance = new DefaultSchemaService(assetServiceClient);
            }
        }
        return instance;
    }
    
    /**
     * Fetches the service once; later calls to getSchema reuse it without another lookup.
     */
    private DefaultSchemaService(AssetServiceClient assetServiceClient) {
        assetService = assetServiceClient.getAssetService();
    }
    
    @Override
    public String getSchema(String workloadName, String id, List<String> fields)
            throws InvalidInputException, NotInRepositoryException, AssetServiceException {
        // The fourth argument is always true here, and the fields list is passed on unchanged.
        Optional<SchemaResource> schemaResource = assetService.getSchema(workloadName, id, fields, true);
        if (schemaResource.isPresent()) {
            return schemaResource.get().getSchema();
        } else {
            // An empty result is reported as a missing schema, with the requested id as the
            // message argument under the key assetservice.error.SchemaNotDefined.
            throw new NotInRepositoryException(new LocalizableMessage("assetservice.error.SchemaNotDefined", new String[] {id}));
        }
    }
}
