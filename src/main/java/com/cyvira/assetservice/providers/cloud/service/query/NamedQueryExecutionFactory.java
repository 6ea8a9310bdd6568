/*
 * Maps a query name carried in the query context to the Spring bean that executes it, so callers
 * get a CloudQueryExecutor without knowing the concrete class. Each name is matched exactly, two
 * protection names share one executor, and any other name fails.
 */
package com.cyvira.assetservice.providers.cloud.service.query;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadStateException;
import com.cyvira.assetservice.providers.cloud.service.QueryContext;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class NamedQueryExecutionFactory {
    
    /**
     * The application context is used as a lookup by type, so each executor class must be
     * registered as a bean or getBean fails.
     */
    @Autowired
    private ApplicationContext appContext;

    private static final ILogger LOGGER = LoggerFactory.getLogger(NamedQueryExecutionFactory.class);

    /**
     * The name is logged before matching, so an unknown name still leaves a log entry. The switch
     * is case-sensitive on the exact string, and a null name makes the switch throw
     * NullPointerException rather than reach the default branch.
     */
    public CloudQueryExecutor getNamedQueryExecutor(QueryContext queryContext) throws AssetServiceException {
        
        LOGGER.info("Received request for executing query "+queryContext.getQueryName());

        CloudQueryExecutor namedQueryExecutor=null;
        switch (queryContext.getQueryName()){
            case "assets-count":
                namedQueryExecutor=appContext.getBean(CloudAssetCountQueryExecutor.class);
                break;
            case "assets":
                namedQueryExecutor=appContext.getBean(CloudListAssetQueryExecutor.class);
                break;
            case "asset-by-id":
                namedQueryExecutor=appContext.getBean(CloudGetAssetByIdQueryExecutor.class);
                break;
            case "create-or-update-assets":
                namedQueryExecutor=appContext.getBean(CloudCreateAssetQueryExecutor.class);
                break;
            case "cleanup-assets":
                namedQueryExecutor=appContext.getBean(CloudCleanupAssetQueryExecutor.class);
                break;
            // Adding and removing protection both resolve to the same executor, so that class must
            // tell the two apart itself, presumably from the query name in the context.
            case "add-assets-protection":
            case "remove-assets-protection":
                namedQueryExecutor=appContext.getBean(CloudProtectionQueryExecutor.class);
                break;
            case "delete-assets":
                namedQueryExecutor=appContext.getBean(CloudDeleteAssetQueryExecutor.class);
                break;
            case "mark-assets-for-deletion":
                namedQueryExecutor=appContext.getBean(CloudAssetMarkForDeletionQueryExecutor.class);
                break;
            case "cloud-config-attributes":
                namedQueryExecutor=appContext.getBean(CloudConfigAttributesQueryExecutor.class);
                break;
            case "update-assets":
                namedQueryExecutor=appContext.getBean(CloudUpdateAssetsQueryExecutor.class);
                break;
            case "related-assets":
                namedQueryExecutor=appContext.getBean(CloudRelatedAssetQueryExecutor.class);
                break;
            // Any name not listed above ends here, so a new query name needs a case added before
            // it can be served.
            default:
                throw new BadStateException();
        }

        // The null initialiser is never returned, because every matched case assigns a bean and
        // the default case throws.
        return namedQueryExecutor;
    }

}
