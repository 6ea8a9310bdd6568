/*
 * Pages through one asset type's results for a query, delegating all data access to the strategy
 * it was built with. initialize asks the strategy for the total count and rewinds to zero. getNext
 * and getPrevious obtain a cache handle from the strategy on first use, reuse it on later calls,
 * and move currentOffset by the number of records each page returns. close releases that handle
 * and marks the iterator closed, and a later initialize reopens it. Equality and hashing depend
 * only on the asset type.
 */
package com.cyvira.assetservice.providers.mssql.service;

import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.api.exception.BadStateException;
import com.cyvira.assetservice.providers.mssql.enums.AssetType;
import com.cyvira.assetservice.providers.mssql.exception.DataException;
import com.cyvira.assetservice.providers.mssql.exception.InvalidArgumentException;
import com.cyvira.assetservice.providers.mssql.repository.DataCache;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Encapsulates functionality to return iterable set of resources for a specific typeStrategy
 */
@Component
@Scope("prototype")
public class AssetTypeIterator {

    // Attributes
    private QueryContext queryContext;

    /**
     * Supplies the count, the cache handle and the pages for this iterator's asset type.
     */
    private QueryExecutionStrategy strategy;

    /**
     * Position within this type's results. Each page moves it by its size, and both initialize and
     * reset set it back to zero.
     */
    private long currentOffset = 0;

    private long maxResult = 0;

    /**
     * Empty until the first read, and again after close or a data failure, so the next read asks
     * the strategy for a new handle.
     */
    private Optional<DataCache> cacheHandleOpt = Optional.empty();

    /**
     * Set only by close when a handle was released, and cleared by initialize; both read methods
     * check it first.
     */
    private boolean isClosed = Boolean.FALSE;

    private AssetType type;

    @Autowired
    MessageSource messageSource;

    /* Logger */
    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetTypeIterator.class);

    /**
     * Constructor
     * 
     * @param type asset type
     * @param queryContext query context
     * @param strategy strategy type
     */
    public AssetTypeIterator(final AssetType type, final QueryContext queryContext,
                    final QueryExecutionStrategy strategy) {
        this.type = type;
        this.queryContext = queryContext;
        this.strategy = strategy;
    }

    /**
     * Initialize the bean (for internal use only)
     */
    public void initialize() {

        try {
            // If getCount throws, the count, offset and closed flag keep their previous values.
            maxResult = strategy.getCount(this.queryContext);
            // Clearing the flag lets an iterator closed during AssetIterator.refreshCache be read
            // again once it is reinitialized.
            isClosed = Boolean.FALSE;
            currentOffset = 0;

        } catch (InvalidArgumentException e) {
            LOGGER.error("Error initializaing bean AssetTypeIterator");
            throw new BadArgumentException(e.getLocalizedErrorDetails(messageSource,
                            queryContext.getLocale()));
        } catch (DataException e) {
            LOGGER.error("Error initializaing bean AssetTypeIterator");
            throw new BadStateException(e.getLocalizedErrorDetails(messageSource,
                            queryContext.getLocale()));
        }
    }

    /**
     * Return count of records in the iterator
     * 
     * @return count of record
     */
    public long getTotalRecordCount() {
        return maxResult;
    }
    
    /**
     * @return whether more records follow the current offset
     */
    public boolean hasNext() {
        return currentOffset < maxResult;
    }

    /**
     * @return whether records precede the current offset
     */
    public boolean hasPrevious() {
        return currentOffset > 0;
    }

    /**
     * 
     * Returns forward iered records
     * 
     * @param batchSize to return
     * @return resource objs
     */
    public List<CyviRaResource> getNext(int batchSize) {

        DataCache cacheHandle;

        try {
            // Checked before any handle is obtained, so a closed iterator fails without calling
            // the strategy.
            if (isClosed) {
                throw new BadStateException(Collections
                                .singletonList(new LocalizableMessage(
                                                "assetprovidermssql.error.ClosedIterator",
                                                ArrayUtils.toArray(strategy.toString()))
                                                                .getLocalizedMessage(messageSource,
                                                                                queryContext
                                                                                                .getLocale())));
            }

            if (cacheHandleOpt.isPresent()) {
                cacheHandle = cacheHandleOpt.get();
            } else {
                try {
                    cacheHandle = strategy.getCacheHandle(queryContext);
                    // ofNullable keeps the Optional empty if the strategy returns null. In that
                    // case null is passed to the strategy below, and a handle is requested again
                    // on the next call.
                    cacheHandleOpt = Optional.ofNullable(cacheHandle);
                } catch (InvalidArgumentException e) {
                    throw new BadArgumentException(e.getLocalizedErrorDetails(messageSource,
                                    queryContext.getLocale()));
                }
            }

            List<CyviRaResource> assetList = strategy.getNextResultList(cacheHandle,
                            queryContext, currentOffset, batchSize);
            // Advances by the records actually returned, not by batchSize. For example, offset 90
            // with batch 20 and 10 records returned leaves the offset at 100.
            currentOffset += assetList.size();

            return assetList;
        } catch (DataException ex) {
            LOGGER.error("Error getting next asset");
            LOGGER.error(ex.getMessage(), ex);
            // On a data failure the handle is closed and dropped, so the next read starts from a
            // new handle. The closed flag is not set, so the iterator stays usable.
            cacheHandleOpt.ifPresent(DataCache::close);
            cacheHandleOpt = Optional.empty();
            throw new BadStateException(
                            ex.getLocalizedErrorDetails(messageSource, queryContext.getLocale()));
        }
    }

    /**
     * 
     * Returns backwards iered records
     * 
     * @param batchSize to return
     * @return resource objs
     */

    public List<CyviRaResource> getPrevious(int batchSize) {

        DataCache cacheHandle;

        try {
            if (isClosed) {
                throw new BadStateException(Collections
                                .singletonList(new LocalizableMessage(
                                                "assetprovidermssql.error.ClosedIterator",
                                                ArrayUtils.toArray(strategy.toString()))
                                                                .getLocalizedMessage(messageSource,
                                                                                queryContext
                                                                                                .getLocale())));
            }

            if (cacheHandleOpt.isPresent()) {
                cacheHandle = cacheHandleOpt.get();
            } else {
                try {
                    cacheHandle = strategy.getCacheHandle(queryContext);
                    cacheHandleOpt = Optional.ofNullable(cacheHandle);
                } catch (InvalidArgumentException e) {
                    throw new BadArgumentException(e.getLocalizedErrorDetails(messageSource,
                                    queryContext.getLocale()));
                }
            }

            List<CyviRaResource> assetList = strategy.getPreviousResultList(cacheHandle,
                            queryContext, currentOffset, batchSize);
            // Moves back by the number of records returned. For example, offset 50 with 20 records
            // returned leaves the offset at 30.
            currentOffset -= assetList.size();

            return assetList;
        } catch (DataException ex) {
            // Same recovery as getNext: the failed handle is dropped but the iterator stays open.
            // Unlike getNext, nothing is logged here.
            cacheHandleOpt.ifPresent(DataCache::close);
            cacheHandleOpt = Optional.empty();
            throw new BadStateException(
                            ex.getLocalizedErrorDetails(messageSource, queryContext.getLocale()));
        }
    }

    /**
     * Without a held handle this does nothing and isClosed stays false, so an iterator that was
     * never read remains readable after close.
     */
    public void close() {
        if (cacheHandleOpt.isPresent()) {
            cacheHandleOpt.get().close();
            cacheHandleOpt = Optional.empty();
            isClosed = Boolean.TRUE;
        }
    }

    /**
     * Resets offset to the beginning (0)
     */
    public void reset() {
        // Rewinds only the offset; the cache handle, the count and the closed flag are kept.
        currentOffset = 0;
    }

    public AssetType getAssetType() {
        return type;
    }

    @Override
    public String toString() {
        return "AssetTypeIterator [strategy=" + strategy + ", currentOffset=" + currentOffset
                        + ", maxResult=" + maxResult + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AssetTypeIterator)) {
            return false;
        }

        AssetTypeIterator other = (AssetTypeIterator) o;

        // Two iterators are equal whenever their asset types match, even if their queries or
        // strategies differ. hashCode follows the same rule and is final, so subclasses cannot
        // change it.
        return this.getAssetType().equals(other.getAssetType());
    }

    @Override
    public final int hashCode() {
        return this.getAssetType().hashCode();
    }
}
