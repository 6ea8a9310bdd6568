/*
 * Presents the results of one query across every asset type as a single pageable sequence. After
 * construction, init builds one AssetTypeIterator per AssetType, each with its own execution
 * strategy. initialize then counts records per type, sums them into maxResult, records telemetry
 * and builds the filter chain that getNext and getPrevious read through. currentOffset is the
 * caller's position in the combined sequence and previousOffset is where the filter chain was last
 * left, so seek only moves currentOffset and the difference becomes a skip on the next read.
 * initialize must run before seek or either read, because the filter chain is only set there.
 */
package com.cyvira.assetservice.providers.mssql.service;

import com.cyvira.assetservice.api.NbIterableResults;
import com.cyvira.assetservice.api.SeekReference;
import com.cyvira.assetservice.api.exception.BadStateException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.providers.mssql.enums.AssetType;
import com.cyvira.assetservice.providers.mssql.exception.AccessControlException;
import com.cyvira.assetservice.providers.mssql.exception.MssqlAssetException;
import com.cyvira.assetservice.providers.mssql.service.filter.AccessControlFilter;
import com.cyvira.assetservice.providers.mssql.service.filter.DefaultFilter;
import com.cyvira.assetservice.providers.mssql.service.filter.ResourceFilter;
import com.cyvira.assetservice.providers.mssql.service.filter.SortingFilter;
import com.cyvira.assetservice.providers.mssql.telemetry.QueryTelemetryData;
import com.cyvira.assetservice.providers.mssql.telemetry.QueryTelemetryDataBuilder;
import com.cyvira.assetservice.providers.mssql.util.Util;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Encapsulates functionality to return iterable set of resources
 */
@Component
@Scope("prototype")
public class AssetIterator implements NbIterableResults {

    /**
     * Holds one sub-iterator per asset type. init fills it, and every filter built in
     * configureFilterChain is given this same map.
     */
    private Map<AssetType, AssetTypeIterator> assetTypeIteratorMap = new HashMap<>();

    private QueryContext queryContext;

    @Autowired
    MessageSource messageSource;

    @Autowired
    QueryExecutionStrategyFactory strategyFactory;

    @Autowired
    ApplicationContext appContext;

    @Autowired
    Util util;

    @Autowired
    QueryTelemetryDataBuilder telemetryDataBuilder;

    private ResourceFilter resourceFilter = null;

    /**
     * Logical position in the combined result. seek keeps it within 0..maxResult, and each read
     * moves it by the size of the page returned.
     */
    private long currentOffset = 0;

    /**
     * Position at which the filter chain stopped after the last read. A backward seek or a refresh
     * sets it to zero, which makes the next read skip from the start.
     */
    private long previousOffset = 0;

    /**
     * Sum of all per-type counts from the last initialize. hasNext and seek use it as the end of
     * the sequence.
     */
    private long maxResult = 0;

    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetIterator.class);

    /**
     * Constructor
     * 
     * @param queryContext query context
     */
    public AssetIterator(QueryContext queryContext) {
        this.queryContext = queryContext;
    }

    /**
     * PostConstruct method to create the required sub iterators
     */
    @PostConstruct
    public synchronized void init() {

        // Each asset type gets its own strategy and its own prototype AssetTypeIterator bean, so
        // the sub-iterators hold separate offsets and cache handles.
        for (AssetType assetType : AssetType.values()) {
            QueryExecutionStrategy queryExecutionStrategy =
                            strategyFactory.getExecutionStrategy(assetType);

            AssetTypeIterator typeIterator =
                            appContext.getBean(AssetTypeIterator.class, assetType, queryContext,
                                            queryExecutionStrategy);
            assetTypeIteratorMap.put(assetType, typeIterator);
        }
    }

    /**
     * Initializes properties of sub iter (for internal usage)
     */
    public synchronized void initialize() {

        QueryTelemetryData telemetryData = new QueryTelemetryData();
        telemetryData.setQueryName(queryContext.getQueryName());
        telemetryData.setFilter(queryContext.getFilter());

        // The lambda cannot assign a local variable, so the running total is carried in an
        // AtomicReference. For example, counts of 10 and 5 give a maxResult of 15.
        final AtomicReference<Long> maxResultRef = new AtomicReference<Long>(0L);

        assetTypeIteratorMap.forEach((k, v) -> {
            // Each sub-iterator recounts through its strategy and restarts at offset zero before
            // its count is read.
            v.initialize();
            long recordCount = v.getTotalRecordCount();
            maxResultRef.set(recordCount + maxResultRef.get());

            telemetryData.setAssetCount(v.getAssetType(), recordCount);
        });

        maxResult = maxResultRef.get();

        // The chain is built after the counts, so the new chain sees freshly initialized
        // sub-iterators; it replaces any earlier chain.
        configureFilterChain();
        telemetryDataBuilder.addTelemetryData(telemetryData);
    }

    /** {@inheritDoc} */
    @Override
    public synchronized long seek(long offset, SeekReference origin) {
        // previousOffset stays where the last read left the filter chain, so a forward seek, or
        // several in a row, becomes a skip of currentOffset - previousOffset on the next read.
        LOGGER.info("Seek with offset " + offset + " requested");

        // Moving behind the current position rewinds the filter chain and previousOffset to the
        // start. For example, at 50, seeking 20 resets the chain and leaves previousOffset at 0,
        // so the next getNext skips 20 records. This runs before the origin is checked, so an
        // unsupported origin with a smaller offset still rewinds the chain.
        if (offset < currentOffset) {
            resourceFilter.reset();
            previousOffset = 0;
        }

        // Only SEEK_SET is handled; any other origin falls through to the BadStateException below.
        if (origin.equals(SeekReference.SEEK_SET)) {

            if (offset < 0) {
                currentOffset = 0;
            } else {
                // Clamped to the total, so seeking 100 with maxResult 15 leaves the offset at 15
                // and hasNext returns false.
                currentOffset = Long.min(offset, maxResult);
            }

            LOGGER.info("Final seek offset of " + currentOffset + " is available for this request");
            return currentOffset;
        }

        LOGGER.error("Invalid seek reference specified");
        throw new BadStateException(
                        Arrays.asList(new LocalizableMessage("assetprovidermssql.error.BadSeek")
                                        .getLocalizedMessage(messageSource, queryContext
                                                        .getLocale())));
    }

    /** {@inheritDoc} */
    @Override
    public synchronized boolean hasNext() {
        return currentOffset < maxResult;
    }

    /** {@inheritDoc} */
    @Override
    public synchronized List<CyviRaResource> getNext(int batchSize) {

        List<CyviRaResource> resourceListIter = new ArrayList<>();

        try {
            // The skip argument is the distance moved by seeks since the last read, which is zero
            // for consecutive reads.
            resourceListIter.addAll(resourceFilter.apply(ResourceFilter.IteratorDirection.NEXT,
                            currentOffset - previousOffset, batchSize, new HashMap<>()));
            currentOffset += resourceListIter.size();
            // Recording the new position lets the next read continue without a skip.
            previousOffset = currentOffset;

            return resourceListIter;
        } catch (AccessControlException ex) {
            // Access-control failures are logged and reach the caller as NoPermissionException
            // with localized details.
            LOGGER.error(ex.getMessage(), ex);
            throw new NoPermissionException(ex.getLocalizedErrorDetails(messageSource,
                            queryContext.getLocale()));
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);

            // Provider exceptions keep their localized details; any other exception is wrapped
            // with its raw message and kept as the cause.
            if (ex instanceof MssqlAssetException)
                throw new BadStateException(((MssqlAssetException) ex).getLocalizedErrorDetails(
                                messageSource, queryContext.getLocale()));
            else
                throw new BadStateException(Arrays.asList(ex.getMessage()), ex);
        }
    }


    @Override
    public synchronized List<CyviRaResource> getPrevious(int batchSize) {
        List<CyviRaResource> resourceListIter = new ArrayList<>();

        // When no valid sort was given, the chain ends in DefaultFilter, and the call fails here
        // before any offset is touched.
        if (resourceFilter instanceof DefaultFilter) {
            /* Not supported in unsorted lists */
            LOGGER.error("getPrevious() is not supported for unsorted requests");
            throw new IllegalStateException(new LocalizableMessage(
                            "assetprovidermssql.error.FilterNoPrevious")
                                            .getLocalizedMessage(messageSource,
                                                            queryContext.getLocale()));
        }

        try {
            resourceListIter.addAll(resourceFilter.apply(ResourceFilter.IteratorDirection.PREVIOUS,
                            currentOffset - previousOffset, batchSize, new HashMap<>()));
            // Moves back by the number of records returned. For example, at 30 with 10 records
            // returned, the offset ends at 20.
            currentOffset -= resourceListIter.size();
            previousOffset = currentOffset;
            return resourceListIter;
        } catch (AccessControlException ex) {
            throw new NoPermissionException(ex.getLocalizedErrorDetails(messageSource,
                            queryContext.getLocale()));
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);

            if (ex instanceof MssqlAssetException)
                throw new BadStateException(((MssqlAssetException) ex).getLocalizedErrorDetails(
                                messageSource, queryContext.getLocale()));
            else
                throw new BadStateException(Arrays.asList(ex.getMessage()), ex);
        }
    }

    @Override
    public boolean isOpen() {
        return true; // Always reported as open; the iterator can be used repeatedly
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void close() {
        // Clean up sub iterator cache where-ever necessary
        assetTypeIteratorMap.forEach((k, v) -> v.close());
    }

    /** {@inheritDoc} */
    public synchronized void refreshCache(boolean preserveOffset) {
        LOGGER.debug("Received request for cache refresh");

        // Closing first releases each sub-iterator's cache handle. initialize then recounts and
        // builds a new filter chain, so the next read works on fresh data.
        close();
        initialize();

        // The old position is saved before both offsets are zeroed, then restored through seek,
        // which clamps it to the new total. For example, at 40 with only 25 records after the
        // refresh, the offset becomes 25 and the next getNext skips 25.
        long offset = currentOffset;
        currentOffset = 0;
        previousOffset = 0;

        if (preserveOffset) {
            seek(offset, SeekReference.SEEK_SET);
        }
    }

    private void configureFilterChain() {

        // The access-control filter has no parent and forms the base of the chain; the sorting or
        // default filter on top reads through it.
        ResourceFilter parentFilter =
                        appContext.getBean(AccessControlFilter.class, null, assetTypeIteratorMap,
                                        queryContext);

        // A sorting filter is used only when a sort is present and util accepts it. Otherwise the
        // default filter is used, which getPrevious rejects.
        if (!Objects.isNull(queryContext.getSort()) && util.isValidSort(queryContext)) {
            resourceFilter =
                            appContext.getBean(SortingFilter.class, parentFilter,
                                            assetTypeIteratorMap, queryContext);
        } else {
            resourceFilter =
                            appContext.getBean(DefaultFilter.class, parentFilter,
                                            assetTypeIteratorMap, queryContext);
        }
    }
}
