package com.cyvira.assetservice.providers.vmware.service.query;

import com.cyvira.assetservice.api.NbIterableResults;
import com.cyvira.assetservice.api.SeekReference;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Collections;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * VMware implementation of NbIterableResults, paging through the results of a VMwareQuery.
 */
@Component
@Scope("prototype")
public class VMwareIterableResults implements NbIterableResults<CyviRaResource> {
    /**
     * Position is kept here as a long but passed to the query as an int.
     */
    private VMwareQuery vmwareQuery;
    private long currentOffset = 0;
    private final VMwareCriteriaQuery vmCriteriaQuery;

    private static final ILogger LOGGER = LoggerFactory.getLogger(VMwareIterableResults.class);

    public VMwareIterableResults(final VMwareQuery vmwareQuery) {
        this.vmwareQuery = vmwareQuery;
        vmCriteriaQuery = vmwareQuery.getVmwareCriteriaQuery();
    }

    /**
     * Positions the iterator relative to the given origin. The resulting offset is never
     * negative.
     *
     * @param offset the specified offset to seek from.
     * @param origin the seek reference origin.
     * @return the current iterator position
     */
    @Override
    public long seek(final long offset, final SeekReference origin) {
        // Every branch clamps at zero, so the position is never negative.
        LOGGER.debug("Entering seek with offset:" + offset + " origin:" + origin.toString());
        if (origin == SeekReference.SEEK_SET) {
            if (offset < 0) {
                currentOffset = 0;
            } else {
                currentOffset = offset;
            }
        } else if (origin == SeekReference.SEEK_CUR) {
            if (offset < 0) {
                currentOffset = Math.max(0, currentOffset + offset);
            } else {
                currentOffset += offset;
            }
        } else if (origin == SeekReference.SEEK_END) {
            // Steps back from the count of results the client may view, and clamps at zero.
            currentOffset = Math.max(0, vmwareQuery.getQueryCount() - offset);
        }
        LOGGER.debug("Exiting seek with current offset: " + currentOffset);
        return currentOffset;
    }

    /**
     * Check if anymore pages need fetching.
     *
     * @return whether any more items after fetching.
     */
    @Override
    public boolean hasNext() {
        // Reflects the shared query context rather than currentOffset, so a seek does not change
        // it.
        return vmCriteriaQuery.getVmQueryContext().getHasNext();
    }

    /**
     * Gets the next batchSize items in the result set for this
     * <code>NbIterableResults</code>.
     *
     * @param batchSize the number of items to fetch.
     * @return the fetched items.
     */
    @Override
    public List<CyviRaResource> getNext(final int batchSize) {
        LOGGER.debug("Entering getNext with batch size:" + batchSize);
        if (batchSize < 0) {
            throw new IllegalArgumentException("Batch size cannot be a negative integer.");
        }
        if (batchSize == 0) {
            return Collections.emptyList();
        }

        // Advances only by the number of items actually returned, so a short last page leaves the
        // position at the true end.
        final List<CyviRaResource> results = vmwareQuery.getResultList((int)currentOffset, batchSize);

        currentOffset += results.size();
        LOGGER.debug("Exiting getNext with current offset: " + currentOffset);
        return results;
    }

    /**
     * Gets the previous batchSize items in the result set for this
     * <code>NbIterableResults</code>, in reverse order.
     *
     * @param batchSize the number of items to fetch.
     * @return the fetched items.
     */
    @Override
    public List<CyviRaResource> getPrevious(final int batchSize) {
        LOGGER.debug("Entering getPrevious with batch size:" + batchSize);
        if (batchSize < 0) {
            throw new IllegalArgumentException("Batch size cannot be a negative integer.");
        }
        if (batchSize == 0) {
            return Collections.emptyList();
        }

        // Step back batchSize number of elements, relative to the current index.
        long seekToOffset = currentOffset - batchSize;
        if (seekToOffset < 0 ) {
            seekToOffset = 0;
        }
        final int fetchCount = (int)(currentOffset - seekToOffset);
        seek(seekToOffset, SeekReference.SEEK_SET);
        if (fetchCount == 0) {
            return Collections.emptyList();
        }

        // Near the start the window is clamped. From offset 5 with a batch of 10, it fetches only
        // items 0 to 4.
        final List<CyviRaResource> results = vmwareQuery.getResultList((int)currentOffset, fetchCount);

        // Return the fetched items in reverse order.
        Collections.reverse(results);

        return results;
    }

    /**
     * Always reports the results as not open.
     * @return false
     */
    public boolean isOpen() {
        return false;
    }

    /**
     * Close the paged data.
     */
    @Override
    public void close() {
        // No-op: no cleanup needed at this time
    }
}
