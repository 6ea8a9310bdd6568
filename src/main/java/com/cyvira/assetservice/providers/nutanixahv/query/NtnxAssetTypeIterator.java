package com.cyvira.assetservice.providers.nutanixahv.query;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadStateException;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxAssetResourceType;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import org.springframework.context.MessageSource;

/**
 * Pages through the authorized asset IDs of one asset type using an offset. The ID list and its
 * size are fixed at construction and change only when getTotalRecordCount is called with refresh
 * set to true.
 */
public class NtnxAssetTypeIterator {

    private NtnxQueryContext queryContext;
    private NtnxIterableResultsService iterableResultsService;
    private long currentOffset = 0;
    private long maxResult = 0;
    private Optional<NtnxQueryHandle> queryHandleOpt = Optional.empty();
    private boolean isClosed = Boolean.FALSE;
    private NtnxAssetResourceType assetType;

    private MessageSource messageSource;

    private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxAssetTypeIterator.class);

    /**
     * Create an iterator for a resource type and gives details about the query.
     *
     * @param type
     *            asset type
     * @param queryContext
     *            query context
     * @param iterableResultsService
     *            Object of NtnxIterableResultsService to have access to repository
     */
    public NtnxAssetTypeIterator(NtnxAssetResourceType type, NtnxQueryContext queryContext,
            NtnxIterableResultsService iterableResultsService, MessageSource messageSource) throws AssetServiceException {
        this.assetType = type;
        this.iterableResultsService = iterableResultsService;
        // The handle is created before the ID lookup because the context used from here on is the
        // handle's own copy, not the caller's queryContext argument.
        this.queryHandleOpt = Optional.of(this.iterableResultsService.getQueryHandle(queryContext));
        this.queryContext = this.queryHandleOpt.get().getQueryContext();
        // Only IDs that pass the access check are kept, so maxResult counts what this caller may
        // see rather than every match.
        this.queryContext.setAssetIds(this.iterableResultsService.findAuthorizedAssetIdsByQuery(this.queryContext));
        this.maxResult = this.queryContext.getAssetIds().size();
        this.messageSource = messageSource;
    }

    /**
     * Get the total number of records that matched the query.
     *
     * @param refresh
     *            true to refresh the count/asset IDs
     * @return the number of records matched.
     * @throws AssetServiceException
     *             if an error occurred during the count
     */
    public long getTotalRecordCount(final boolean refresh) throws AssetServiceException {
        // Without a refresh the cached count is returned, even if assets were added or removed
        // since construction.
        if (refresh) {
            this.queryContext.setAssetIds(
                this.iterableResultsService.findAuthorizedAssetIdsByQuery(this.queryContext));
            this.maxResult = this.queryContext.getAssetIds().size();
        }

        return this.maxResult;
    }

    /**
     * Check if there's another record.
     *
     * @return true if there is a record at the next offset
     */
    public boolean hasNext() {
        // The offset only grows by the size of each returned page, so this stays accurate even
        // when a page comes back shorter than pageSize.
        return this.currentOffset < this.maxResult;
    }

    /**
     * Check if there's a previous record.
     *
     * @return true if there is a record before the current offset
     */
    public boolean hasPrevious() {
        return this.currentOffset > 0;
    }

    /**
     * Returns a list of assets size matching page size.
     *
     * @param finalOffset
     *            final offset of previous page
     * @param pageSize
     *            number of records to be retrieved in a batch
     * @return List of resource of asset
     */
    public List<CyviRaResource> getNext(final AtomicReference<Long> finalOffset, final int pageSize) {
        // A positive finalOffset overrides the stored offset, so the caller can resume from the
        // end of a previous page. A value of zero or less keeps the current offset; for example, 0
        // after a reset starts from the beginning.
        if (finalOffset.get() > 0) {
            this.currentOffset = finalOffset.get();
        }

        // The handle is cleared before throwing. The check comes after the offset update, so a
        // call on a closed iterator still moves currentOffset.
        if (this.isClosed) {
            this.queryHandleOpt = Optional.empty();
            LOGGER.error("Error occurred while calling getNext() as iterator is in closed state.");
            throw new BadStateException(Collections.singletonList(
                NutanixAhvLocalizableMessageKeys.GET_ASSETS_LIST_ERROR.localize(this.messageSource, queryContext.getLocale())));
        }

        NtnxQueryHandle queryHandle;
        // A handle dropped by an earlier getPrevious failure is rebuilt here from the stored
        // context.
        if (this.queryHandleOpt.isPresent()) {
            queryHandle = this.queryHandleOpt.get();
        } else {
            queryHandle = this.iterableResultsService.getQueryHandle(this.queryContext);
            this.queryHandleOpt = Optional.ofNullable(queryHandle);
        }

        final List<CyviRaResource> assetList = this.iterableResultsService.getNextResultList(queryHandle, this.queryContext, this.currentOffset, pageSize);
        // Example: with offset 20, pageSize 10 and 7 results returned, the offset becomes 27,
        // which can equal maxResult and end hasNext.
        this.currentOffset += assetList.size();
        return assetList;
    }

    /**
     * Returns a list of records from offset-limit to offset (decreasing).
     *
     * @param pageSize
     *            number of records to be retrieved in a batch
     * @return list of resources of asset
     */
    public List<CyviRaResource> getPrevious(final int pageSize) {
        // Every exception, including the closed-state check, is rethrown as IllegalStateException
        // with the handle cleared. The next call rebuilds the handle unless the iterator is
        // closed.
        try {
            if (this.isClosed) {
                throw new IllegalStateException(this.iterableResultsService + " associated iterator is already closed");
            }
            NtnxQueryHandle queryHandle;
            if (this.queryHandleOpt.isPresent()) {
                queryHandle = this.queryHandleOpt.get();
            } else {
                queryHandle = this.iterableResultsService.getQueryHandle(this.queryContext);
                this.queryHandleOpt = Optional.ofNullable(queryHandle);
            }
            final List<CyviRaResource> assetList = this.iterableResultsService.getPreviousResultList(queryHandle, this.queryContext,
                    this.currentOffset, pageSize);
            // If the service returns an empty list, the offset is left unchanged.
            this.currentOffset -= assetList.size();
            return assetList;
        } catch (Exception ex) {
            this.queryHandleOpt = Optional.empty();
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    /**
     * Close the iterator. The iterator will not be usable after closing.
     */
    public void close() {
        // Only an open handle is closed. If the handle was already cleared by an error, isClosed
        // stays false and the iterator can still be used.
        if (this.queryHandleOpt.isPresent()) {
            this.queryHandleOpt.get().close();
            this.queryHandleOpt = Optional.empty();
            this.isClosed = Boolean.TRUE;
        }
    }

    /**
     * Reset the offset to 0 (start from the beginning).
     */
    public void reset() {
        // Only the offset is reset; the handle and the cached ID list are kept.
        this.currentOffset = 0;
    }

    /**
     * Retrieve the asset type managed by this iterator.
     *
     * @return the asset type
     */
    public NtnxAssetResourceType getAssetType() {
        return this.assetType;
    }

    @Override
    public String toString() {
        return "NtnxAssetTypeIterator [strategy=" + iterableResultsService + ", currentOffset=" + currentOffset + ", maxResult=" + maxResult + "]";
    }

    /**
     * Equality and hashCode depend only on the asset type, so two iterators for the same type at
     * different offsets are equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        // Check for self-comparison
        if (o == this) {
            equals = true;
        } else if (o instanceof NtnxAssetTypeIterator) {
            final NtnxAssetTypeIterator other = (NtnxAssetTypeIterator)o;
            if (this.getAssetType().equals(other.getAssetType())) {
                equals = true;
            }
        }

        return equals;
    }

    @Override
    public final int hashCode() {
        return this.getAssetType().hashCode();
    }
}
