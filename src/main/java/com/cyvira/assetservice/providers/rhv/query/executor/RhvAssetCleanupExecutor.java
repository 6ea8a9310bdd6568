/*
 * Runs RHV asset cleanup only when the caller has cleanup permission on the RHV assets base
 * namespace, then reports how many assets were cleaned as a named count. Without permission the
 * code only logs an error and throws nothing, so the caller receives a count of zero.
 */
package com.cyvira.assetservice.providers.rhv.query.executor;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.rhv.accesscontrol.RhvAccessChecker;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetCleanupDto;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.assetservice.providers.rhv.service.RhvAssetCleanupManager;
import com.cyvira.assetservice.providers.rhv.util.Constants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Executor class to trigger RHV asset cleanup.
 * This class performs RBAC validation before triggering asset cleanup.
 */
@Component
public class RhvAssetCleanupExecutor implements RhvQueryExecutor {

    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvAssetCleanupExecutor.class);

    @Autowired
    private RhvAssetCleanupManager rhvAssetCleanupManager;

    @Autowired
    private RhvAccessChecker<Authorizable> rhvAccessChecker;

    @Override
    public <T> T execute(RhvQueryContext<? extends CyviRaResource> rhvQueryContext, Class<T> resultType) throws AssetServiceException {
        // Stays 0 when access is denied, and the returned DTO then reports that 0.
        long totalAssetClean  = 0;

        if(!rhvAccessChecker.checkAccess(Constants.RHV_ASSETS_BASE_NAMESPACE,rhvQueryContext.getAuthContext(),
                Constants.RHV_OPERATION_CLEANUP)) {
            LOGGER.error("User does not have permissions to run this cleanup operation.");
        }
        else
        {
            // The manager's return value becomes the reported total, for example 12 when it
            // cleaned 12 assets.
            totalAssetClean = rhvAssetCleanupManager.start(rhvQueryContext);
        }
        // resultType must accept RhvAssetCleanupDto, or the cast throws ClassCastException.
        return resultType.cast(new RhvAssetCleanupDto("TotalCount",totalAssetClean));
    }
}
