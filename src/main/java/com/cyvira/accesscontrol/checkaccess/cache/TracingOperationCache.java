/*
 * Wraps another OperationCache and passes every call on to it. Lookups and both add variants write
 * debug log lines around the delegated call. The interesting-operation check and disk-cache setup
 * are passed through without logging, and the wrapper holds no state beyond the delegate.
 */
package com.cyvira.accesscontrol.checkaccess.cache;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Optional;

public class TracingOperationCache implements OperationCache {
    private static final ILogger LOGGER = LoggerFactory.getLogger(TracingOperationCache.class);

    private OperationCache delegateCache;

    public TracingOperationCache(OperationCache delegateCache) {
        this.delegateCache = delegateCache;
    }

    @Override
    public Optional<CachedOperation> getOperation(Namespace operationName) {
        // Logs the request first, so a failing delegate lookup still leaves a trace of the name
        // asked for.
        LOGGER.debug("Retrieving operation for " + operationName);
        Optional<CachedOperation> operation = delegateCache.getOperation(operationName);
        // Logs the Optional itself, so a miss shows as an empty Optional rather than being
        // skipped.
        LOGGER.debug("Operation found: " + operation);
        return operation;
    }

    @Override
    public void addOperation(Namespace operationName) {
        LOGGER.debug("Adding " + operationName + " to the cache");
        delegateCache.addOperation(operationName);
    }

    @Override
    public void addOperation(Namespace operationName, int bitValue) {
        LOGGER.debug("Adding " + operationName + " to the cache with value " + bitValue);
        delegateCache.addOperation(operationName, bitValue);
    }


    @Override
    public boolean isInterestingOperation(CachedOperation op) {
        return delegateCache.isInterestingOperation(op);
    }

    @Override
    public void ensureDiskCacheExists() {
        delegateCache.ensureDiskCacheExists();
    }
}
