package com.cyvira.assetservice.providers.cloud.service;

import com.cyvira.assetservice.providers.cloud.enums.AssetType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * the factory returns query execution strategy mapped with the asset type
 */
@Component
public class QueryExecutionStrategyFactory {

    /**
     * Each executor is injected once and handed out as a shared instance, so executors must not
     * keep per-query state in fields.
     */
    private final HostQueryExecutor hostQueryExecutor;
    private final DiskQueryExecutor diskQueryExecutor;
    private final LocationQueryExecutor locationQueryExecutor;
    private final ApplicationQueryExecutor applicationQueryExecutor;
    private final RegionQueryExecutor regionQueryExecutor;
    private final AssetGroupQueryExecutor assetGroupQueryExecutor;

    /**
     * Creates the factory with the query executor of each asset type
     * 
     * @param hostQueryExecutor
     *            HostQueryExecutor
     * @param diskQueryExecutor
     *            DiskQueryExecutor
     * @param locationQueryExecutor
     *            LocationQueryExecutor
     * @param applicationQueryExecutor
     *            ApplicationQueryExecutor
     * @param regionQueryExecutor
     *            RegionQueryExecutor
     * @param assetgroupQueryExecutor
     *            AssetGroupQueryExecutor
     */
    @Autowired
    public QueryExecutionStrategyFactory(
            final HostQueryExecutor hostQueryExecutor,
            final DiskQueryExecutor diskQueryExecutor,
            final LocationQueryExecutor locationQueryExecutor,
            final ApplicationQueryExecutor applicationQueryExecutor,
            final RegionQueryExecutor regionQueryExecutor,
            final AssetGroupQueryExecutor assetgroupQueryExecutor) {

        this.hostQueryExecutor = hostQueryExecutor;
        this.diskQueryExecutor = diskQueryExecutor;
        this.locationQueryExecutor = locationQueryExecutor;
        this.applicationQueryExecutor = applicationQueryExecutor;
        this.regionQueryExecutor = regionQueryExecutor;
        this.assetGroupQueryExecutor = assetgroupQueryExecutor;

    }

    /**
     * returns query execution strategy for asset type
     * 
     * @param assetType
     *            AssetType
     * @return the QueryExecutionStrategy
     */
    public QueryExecutionStrategy getExecutionStrategy(final AssetType assetType) {
        // A null assetType throws NullPointerException here, before any case is reached.
        switch (assetType) {
        case HOST:
            return this.hostQueryExecutor;
        case DISK:
            return this.diskQueryExecutor;
        case LOCATION:
            return this.locationQueryExecutor;
        case APPLICATION:
            return this.applicationQueryExecutor;
        case REGION:
            return this.regionQueryExecutor;
        // CLOUDGROUP maps to the asset group executor, not to a type named after the enum
        // constant.
        case CLOUDGROUP:
            return this.assetGroupQueryExecutor;
        // A new AssetType constant fails here at run time until a case and an executor are added
        // for it.
        default:
            throw new IllegalStateException("Invalid asset type specified");
        }
    }

    /**
     * the default query execution strategy
     * 
     * @return the QueryExecutionStrategy
     */
    public QueryExecutionStrategy getDefaultExecutionStrategy() {
        // Host is the fallback when no asset type is given.
        return this.hostQueryExecutor;
    }
}
