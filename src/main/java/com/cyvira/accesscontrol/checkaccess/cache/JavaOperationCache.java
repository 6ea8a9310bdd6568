/*
 * Keeps operation namespaces mapped to their cached bits in memory and mirrors the map to a file
 * through OperationCacheWriter. Spring calls load after injection; while it runs, inTransaction
 * holds back per-insert saves so the loader's entries are written once at the end, and any later
 * new entry is saved at once. Bits are either taken as the next free one or supplied by the caller
 * and checked against existing names and bits.
 */
package com.cyvira.accesscontrol.checkaccess.cache;

import com.cyvira.accesscontrol.checkaccess.cache.loader.OperationCacheLoader;
import com.cyvira.accesscontrol.checkaccess.cache.loader.OperationCacheWriter;
import com.cyvira.accesscontrol.kernel.service.AccessCacheService;
import com.cyvira.accesscontrol.util.Retry;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.common.util.LazyInitializer;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathConfig;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

public class JavaOperationCache implements OperationCache {
    private static final ILogger LOGGER = LoggerFactory.getLogger(JavaOperationCache.class);
    /**
     * Location of the operation cache file on disk.
     */
    private static final File NB_OPERATION_CACHE_FILE = new File(PathConfig.NB_OPERATION_CACHE);

    @Autowired
    private AccessCacheService         accessCacheService;
    @Autowired
    private OperationCacheLoader       operationCacheLoader;
    @Autowired
    private OperationCacheWriter       operationCacheWriter;

    private boolean inTransaction;
    private Map<Namespace, CachedOperation> operationMap;

    @PostConstruct
    synchronized void load() throws IOException {
        inTransaction = true;
        try {
            // A save follows only if loading changed the entry count, for example from 0 to 5
            // after a first load.
            int originalSize = operationMap.size();
            operationCacheLoader.loadCache(this);
            if (operationMap.size() != originalSize) {
                save();
            }
        } finally {
            // Reset in finally so inserts save again even if the loader throws.
            inTransaction = false;
        }
    }

    private synchronized void save() {

        // Retry gets the write, a count of 3, a one-second sleep, a description, and a handler
        // that takes the Throwable and invalidates all caches through AccessCacheService.
        Retry.retryIo(() -> {
            // Synchronizing on this keeps the write from interleaving with the synchronized insert
            // methods; monitors are reentrant, so this is harmless on the thread already inside
            // save.
            synchronized (this) {
                operationCacheWriter.write(operationMap);
            }
        }, 3, Retry.doSleep(1000L), "updating operation cache", throwable -> accessCacheService.invalidateAllCaches());
    }

    public JavaOperationCache() {
        operationMap = new ConcurrentHashMap<>();
        inTransaction = false;
    }

    @Override
    public synchronized Optional<CachedOperation> getOperation(Namespace operationName) {
        return Optional.ofNullable(operationMap.get(operationName));
    }

    private synchronized void insertWithValue(Namespace operationName, CachedOperation op) {
        operationMap.put(operationName, op);
        if (!inTransaction) {
            save();
        }
    }

    @Override
    public synchronized void addOperation(Namespace operationName) {
        if (!getOperation(operationName).isPresent()) {
            // Bits are assigned from the map size, for example the fourth operation gets bit 3. If
            // that bit is already in use, the next free bit is taken.
            int bit = operationMap.size(); // the new operation's bit

            CachedOperation candidate = new CachedOperation(bit);
            // containsValue compares by bit through CachedOperation.equals, so with bits 0, 1 and
            // 3 taken the size of 3 collides and bit 4 is chosen.
            while (operationMap.containsValue(candidate)) {
                bit++;
                candidate = new CachedOperation(bit);
            }
            insertWithValue(operationName, candidate);
        }
    }

    @Override
    public synchronized void addOperation(Namespace operationName, int bitValue) {
        // A negative bitValue fails here with IllegalArgumentException before the map is
        // consulted.
        CachedOperation candidate = new CachedOperation(bitValue);
        CachedOperation op = operationMap.get(operationName);

        // Adding a known name with its existing bit does nothing; a known name with another bit,
        // or a new name with a used bit, throws.
        if (op == null) {
            if (operationMap.containsValue(candidate)) {
                throw new DuplicateOperationCacheEntryException("Value is already associated with another operation name");
            }
            insertWithValue(operationName, candidate);
        } else if (!op.equals(candidate)) {
            throw new DuplicateOperationCacheEntryException("Operation name already has a different value");
        }
    }

    /**
     * Bit of the VIEW operation, resolved on first use.
     */
    private final LazyInitializer<Integer> viewOperationBit = new LazyInitializer<Integer>() {

        @Override
        protected Integer initialize() {
            // Throws IllegalStateException when VIEW has not been added yet at first use.
            return getOperation(RootNamespaces.VIEW)
                    .map(CachedOperation::getAbsoluteBit)
                    .orElseThrow(() -> new IllegalStateException("VIEW operation not available"));
        }
    };

    @Override
    public boolean isInterestingOperation(CachedOperation op) {
        // The Integer is unboxed, so the bits compare by value; only the operation holding VIEW's
        // bit matches.
        return viewOperationBit.get() == op.getAbsoluteBit();
    }

    /**
     *
     * Check if the disk cache exists. If not re-create it from the in memory cache.
     */
    @Override
    public void ensureDiskCacheExists() {
        if (!NB_OPERATION_CACHE_FILE.exists()) {
            LOGGER.warn("Operation cache not present on disk; re-creating.");
            save();
        }
    }
}
