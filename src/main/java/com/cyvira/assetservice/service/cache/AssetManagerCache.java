package com.cyvira.assetservice.service.cache;

import com.cyvira.assetservice.api.AssetManager;
import com.cyvira.assetservice.api.AssetManagerFactory;
import com.cyvira.assetservice.api.AssetManagerParams;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.resolver.AssetManagerFactoryResolver;
import com.cyvira.assetservice.service.AssetManagerContext;
import com.cyvira.exception.service.BadConfigurationException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A cache for assetManager entries, keyed by the jwt session string and the workload type name.
 *  AssetManager has session and workload level granularity.
 *
 */
@Component
public class AssetManagerCache
{

    /**
     * An abstraction of logger.
     */
    private final static ILogger LOGGER =
            LoggerFactory.getLogger(AssetManagerCache.class);

    /**
     * The asset service asset manager context cache instance.
     */
    @Autowired private IAssetServiceCache<AssetManagerContext> assetManagerContextCache;

    @Autowired private AssetManagerFactoryResolver assetManagerFactoryResolver;

    @Autowired private WorkloadAccessRegulator workloadAccessRegulator;


    /**
     * Use session token, principal and workload type name combination to get a preferred asset manager from the cache.
     *
     * @param authContext the NBUAuthorizationContext which includes the Session token.
     * @param principal the principal instance.
     * @param workload the workload type name.
     * @return An asset manager instance.
     * @throws AssetServiceException if asset manager instance cannot be fetched from cache.
     */
    public AssetManager getAssetManager(final NBUAuthorizationContext authContext, final String principal,
                                         final String workload) throws AssetServiceException
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug(":getAssetManager() - Looking for an asset manager context in asset manager context cache for "
                    + workload + ".");
        }
        // Entries are per session and workload, so the same user in another session gets a
        // separate manager.
        AssetManagerContext context = assetManagerContextCache.get(authContext.getSessionJwtString(), workload);

        if (context != null)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Asset manager context: " + context
                        + " is found in cache. Getting an asset manager from context for " + workload  + ".");
            }
            return context.getAssetManager();
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Asset manager context not found in cache. Creating an asset manager for " + workload + ".");
        }

        final AssetManager assetManager = createAssetManager(authContext, principal, workload);

        final AssetManagerContext assetManagerContext = new AssetManagerContext(assetManager);

        final AssetManagerContext existingContext = assetManagerContextCache.
                putIfAbsent(authContext.getSessionJwtString(), workload, assetManagerContext);

        if (existingContext != null)
        {
            // Closing the context also closes the manager just created, which never reached the
            // cache.
            assetManagerContext.close();
            return existingContext.getAssetManager();
        }
        else
        {
            return assetManager;
        }
    }

    private AssetManager createAssetManager(final NBUAuthorizationContext authContext, final String principal,
                                            final String workload) throws AssetServiceException
    {
        final AssetManagerFactory assetManagerFactory = getAssetManagerFactory(workload);

        AssetManager assetManager = null;

        // Any factory failure, checked or not, is reported as a configuration error; the cause is
        // not kept.
        try
        {
            assetManager = assetManagerFactory.createAssetManager(
                    buildAssetManagerParams(authContext, principal, workload));
        }
        catch(Exception e)
        {
            LOGGER.error(":createAssetManager() - Asset Manager factory failure. assetManagerFactory: " +
                    assetManagerFactory);
            throw new BadConfigurationException(
                    new LocalizableMessage("assetservice.provider.error.AssetManagerFactoryFailure"));
        }

        return assetManager;
    }

    private AssetManagerFactory getAssetManagerFactory(final String workload) throws AssetServiceException
    {
        // An unknown workload type fails the same way as a factory error.
        return assetManagerFactoryResolver.findAssetManagerFactory(workload).
                orElseThrow(
                        () -> new BadConfigurationException(
                                new LocalizableMessage(
                                        "assetservice.provider.error.AssetManagerFactoryFailure")));
    }

    /**
     * Decrease its cache instance's reference count - that is - release the ownership instance.
     *
     * @param jwt the session jwt string.
     * @param workload the workload type name string.
     */
    public void releaseAssetManager(final String jwt, final String workload)
    {
        assetManagerContextCache.decrementRefCount(jwt, workload);
    }

    private AssetManagerParams buildAssetManagerParams(final NBUAuthorizationContext authContext,
                                                       final String principal, final String workloadType)
    {
        final AssetManagerParams params = new AssetManagerParams();
        params.setAuthContext(authContext);
        params.setPrincipal(principal);
        // For example workload "vmware" gives "/asset-service/workloads/vmware/assets".
        params.setLinkPrefix("/asset-service/workloads/" + workloadType + "/assets");
        return params;
    }

    /**
     * Get the reference count of the cached asset manager context, or 0 if none is cached.
     */
    public int getAssetManagerRefCount(final String jwt, final String workload)
    {
        // Reads the count without changing it; a missing entry reads as zero.
        AssetManagerContext context = assetManagerContextCache.get(jwt, workload);
        if(null == context)
        {
            return 0;
        }
        else
        {
            return context.getReferenceCount();
        }

    }

}
