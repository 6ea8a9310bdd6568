/*
 * Spring configuration for the asset service: scans the service's own packages and the client
 * service package, then defines the client and cache beans. The asset service client is built from
 * a wrapper around the application context and then handed to three default client services. Two
 * caches, one for asset manager contexts and one for aggregated query contexts, are sized and
 * timed from AssetServiceProperties, and each gets a telemetry collector holding the same limits.
 */
package com.cyvira.assetservice.config;

import com.cyvira.assetservice.service.AssetManagerContext;
import com.cyvira.assetservice.service.cache.AssetServiceAQCCache;
import com.cyvira.assetservice.service.cache.AssetServiceCache;
import com.cyvira.assetservice.service.cache.IAssetServiceCache;
import com.cyvira.assetservice.service.queryexecution.AggregatedQueryContext;
import com.cyvira.assetservice.telemetry.AssetServiceTelemetryDataCollector;
import com.cyvira.assetserviceclient.AssetServiceClient;
import com.cyvira.assetserviceclient.AssetServiceClientContextWrapper;
import com.cyvira.assetserviceclient.AssetServiceClientFacade;
import com.cyvira.assetserviceclient.service.DefaultAssetServiceClientService;
import com.cyvira.assetserviceclient.service.DefaultNamedQueryService;
import com.cyvira.assetserviceclient.service.DefaultSchemaService;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan(basePackages = { "com.cyvira.assetservice.config",
        "com.cyvira.assetservice.converter", "com.cyvira.assetservice.resolver", "com.cyvira.assetservice.service",
        "com.cyvira.assetservice.task", "com.cyvira.assetserviceclient.service" })
public class AssetServiceContext implements ApplicationContextAware
{
    // Set by Spring through ApplicationContextAware before the bean methods below need it for the
    // client wrapper.
    private ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Bean
    public AssetServiceClientContextWrapper assetServiceClientContextWrapper() {
        return new AssetServiceClientContextWrapper(applicationContext);
    }

    @Bean
    public AssetServiceClient assetServiceClient() {
        // Inside a configuration class this call returns the wrapper singleton bean rather than a
        // new wrapper. The facade is initialised first, and the three default services are then
        // initialised with the client it returns.
        AssetServiceClient assetServiceClient = AssetServiceClientFacade.init(assetServiceClientContextWrapper());
        DefaultNamedQueryService.init(assetServiceClient);
        DefaultSchemaService.init(assetServiceClient);
        DefaultAssetServiceClientService.init(assetServiceClient);
        return assetServiceClient;
    }

    @Bean
    public AssetServiceProperties assetServiceProperties()
    {
        return new AssetServiceProperties();
    }

    // Each of the three settings falls back to its default when the property is missing or not an
    // integer: 1000 entries, 1800000 and 3600000. The same values go to the cache and its
    // telemetry collector.
    @Bean
    public IAssetServiceCache<AssetManagerContext> assetManagerContextCache(AssetServiceProperties assetProperties)
    {
        // Cache configuration values from properties, falling back to defaults
        int maxCacheEntries = assetProperties.getCacheProp(AssetServiceProperties.PROPERTY_ASSET_MANAGER_LIMIT, 
                AssetServiceProperties.DEFAULT_MAX_ENTRIES_IN_CACHE);
        int defaultMaxTimeInCache = assetProperties.getCacheProp(AssetServiceProperties.PROPERTY_ASSET_MANAGER_EXPIRATION, 
                AssetServiceProperties.DEFAULT_MAX_TIME_IN_CACHE);
        int defaultAbsoluteMaxTimeInCache = assetProperties.getCacheProp(AssetServiceProperties.PROPERTY_ASSET_MANAGER_ABSOLUTE_EXPIRATION, 
                AssetServiceProperties.DEFAULT_ABSOLUTE_MAX_TIME_IN_CACHE);

        // The telemetry collector is labelled "AssetManager" to tell its data apart from the
        // aggregated-query cache below.
        return new AssetServiceCache<>(AssetManagerContext.class, maxCacheEntries, defaultMaxTimeInCache, defaultAbsoluteMaxTimeInCache,
                new AssetServiceTelemetryDataCollector("AssetManager", maxCacheEntries,
                        defaultMaxTimeInCache, defaultAbsoluteMaxTimeInCache));
    }
    
    // Mirrors the asset manager cache but reads the aqc properties and builds an
    // AssetServiceAQCCache, with telemetry labelled "AggregatedQuery".
    @Bean
    public IAssetServiceCache<AggregatedQueryContext> assetServiceAggregatedQueryContextCache(AssetServiceProperties assetProperties)
    {
        // Cache configuration values from properties, falling back to defaults
        int maxCacheEntries = assetProperties.getCacheProp(AssetServiceProperties.PROPERTY_AQC_LIMIT, 
                AssetServiceProperties.DEFAULT_MAX_ENTRIES_IN_CACHE);
        int defaultMaxTimeInCache = assetProperties.getCacheProp(AssetServiceProperties.PROPERTY_AQC_EXPIRATION, 
                AssetServiceProperties.DEFAULT_MAX_TIME_IN_CACHE);
        int defaultAbsoluteMaxTimeInCache = assetProperties.getCacheProp(AssetServiceProperties.PROPERTY_AQC_ABSOLUTE_EXPIRATION, 
                AssetServiceProperties.DEFAULT_ABSOLUTE_MAX_TIME_IN_CACHE);

        return new AssetServiceAQCCache<>(AggregatedQueryContext.class, maxCacheEntries, defaultMaxTimeInCache, defaultAbsoluteMaxTimeInCache,
                new AssetServiceTelemetryDataCollector("AggregatedQuery", maxCacheEntries,
                        defaultMaxTimeInCache, defaultAbsoluteMaxTimeInCache));
    }
 
}
