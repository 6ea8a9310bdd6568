package com.cyvira.assetservice.service;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.service.cache.QueueEntry;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A cached context that counts the callers using it; the cache evicts it only when the count is
 * zero, and then closes it. It also keeps its node in the cache's access-order queue.
 */
public abstract class ReferenceCountedContext
{
    /**
     * Starts at 0, and decrements are not clamped at zero.
     */
    private final AtomicInteger referenceCount = new AtomicInteger();

    /**
     * Null until the cache sets it.
     */
    private QueueEntry nodeReference;

    public int getReferenceCount()
    {
        return referenceCount.get();
    }

    /**
     * Each increment must be paired with one decrement. Otherwise the count never returns to zero
     * and the context is never evicted or closed.
     */
    public void incrementReferenceCount()
    {
        referenceCount.incrementAndGet();
    }

    public void decrementReferenceCount()
    {
        referenceCount.decrementAndGet();
    }

    public QueueEntry getNodeReference()
    {
        return nodeReference;
    }

    public void setNodeReference(QueueEntry nodeReference)
    {
        this.nodeReference = nodeReference;
    }

    /**
     * Releases what the context holds; called when the cache discards it.
     */
    public abstract void close() throws AssetServiceException;
}
