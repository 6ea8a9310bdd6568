/*
 * Creates one AssetManagerFactory per workload type on first request and caches it. On a cache
 * miss it asks AssetProviderResolver for the provider registered for that workload and has the
 * provider create a factory. It then registers the factory's serializable DTO types through
 * AssetManagerFactoryResourceRegistration, and only after that caches the factory. All cache
 * access is synchronized on the map, so concurrent first requests for a workload create just one
 * factory. On shutdown every cached factory is closed.
 */
package com.cyvira.assetservice.resolver;

import com.cyvira.assetservice.api.AssetManagerFactory;
import com.cyvira.assetservice.api.AssetProvider;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.exception.service.BadConfigurationException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.exception.SerializationConfigurationException;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AssetManagerFactoryResolver
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetManagerFactoryResolver.class);
    /**
     * Guarded by its own monitor. It holds only factories whose DTO registration succeeded.
     */
    private Map<String, AssetManagerFactory> assetManagerFactoryMap = new HashMap<String, AssetManagerFactory>();

    @Autowired
    private AssetProviderResolver assetProviderResolver;

    @Autowired
    private AssetManagerFactoryResourceRegistration assetManagerFactoryResourceRegistration;

    /**
     * Returns empty when no provider handles the workload type or the provider returned null.
     * Empty results are not cached, so every later call tries again.
     */
    public Optional<AssetManagerFactory> findAssetManagerFactory(final String workloadType) throws AssetServiceException
    {
        synchronized (assetManagerFactoryMap)
        {
            Optional<AssetManagerFactory> assetManagerFactory;
            if (assetManagerFactoryMap.containsKey(workloadType))
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("Getting an asset manager factory from map for " + workloadType);
                }
                return Optional.of(assetManagerFactoryMap.get(workloadType));
            }
            // Creation runs while the lock is held. A slow provider setup therefore also delays
            // cache hits for other workloads.
            assetManagerFactory = setupAssetManagerFactory(workloadType);
            if (assetManagerFactory.isPresent())
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug(":findAssetManagerFactory() - Putting asset manager factory to map for "
                            + workloadType);
                }
                assetManagerFactoryMap.put(workloadType, assetManagerFactory.get());
            }
            return assetManagerFactory;
        }
    }

    /**
     * If DTO registration fails, the new factory is closed when still open and a
     * BadConfigurationException is thrown instead. This means a half-configured factory never
     * reaches the cache.
     */
    private Optional<AssetManagerFactory> setupAssetManagerFactory(String workloadType) throws AssetServiceException
    {
        Optional<AssetManagerFactory> assetManagerFactory = createAssetManagerFactory(workloadType);
        if (assetManagerFactory.isPresent())
        {
            try
            {
                assetManagerFactoryResourceRegistration.registerDtosWithNbserialize(assetManagerFactory.get());
            }
            catch (SerializationConfigurationException e)
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug(
                            ":registerDtosWithNbserialize() - Unable to register Dtos With Nbserialize, closing asset manager factory.");
                }
                if (assetManagerFactory.get().isOpen())
                {
                    assetManagerFactory.get().close();
                }
                throw new BadConfigurationException(
                        new LocalizableMessage("assetservice.provider.error.InvalidResourceConfiguration"));
            }
        }
        return assetManagerFactory;
    }

    private Optional<AssetManagerFactory> createAssetManagerFactory(final String workloadType)
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Preparing to create asset manager for workloadType: " + workloadType);
        }

        // A null provider means no loaded provider listed this workload type among its supported
        // types.
        final AssetProvider selectedProvider = getAssetProvider(workloadType);

        if (null == selectedProvider)
        {
            LOGGER.warn("Unable to find the provider to handle workloadType: " + workloadType);
            return Optional.empty();
        }

        LOGGER.info("Instantiating AssetManagerFactory for workload: " + workloadType);
        AssetManagerFactory assetManagerFactory = null;
        try
        {
            assetManagerFactory = selectedProvider.createAssetManagerFactory(workloadType);
        }
        catch (Exception e)
        {
            LOGGER.error("Unable to setup asset manager factory for workloadType: " + workloadType);
            // Any exception from the provider, checked or unchecked, is reported as
            // BadConfigurationException with a fixed message key.
            throw new BadConfigurationException(
                    new LocalizableMessage("assetservice.provider.error.AssetManagerFactoryFailure"));
        }

        // A provider may return null, which callers receive as an empty Optional.
        return Optional.ofNullable(assetManagerFactory);
    }

    private AssetProvider getAssetProvider(String workloadType)
    {
        // Reads the live map that AssetProviderResolver fills at startup, keyed by workload type.
        return assetProviderResolver.getAssetProviders().get(workloadType);
    }

    /**
     * On container shutdown, closes every cached factory while holding the same lock. The map
     * itself is not cleared.
     */
    @PreDestroy
    public void destroy()
    {
        synchronized (assetManagerFactoryMap)
        {
            assetManagerFactoryMap.forEach((workloadType, assetManagerFactory) -> assetManagerFactory.close());
        }
    }
}
