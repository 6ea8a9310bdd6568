package com.cyvira.accesscontrol.checkaccess.cache.disk;

import com.cyvira.accesscontrol.checkaccess.cache.CachedOperation;
import com.cyvira.accesscontrolclient.checkaccess.AccessChecker;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Answers access questions for a fixed set of roles and one operation, reading a shared disk cache
 * under a read lock, and denies access whenever it cannot decide.
 */
public class DiskAccessChecker implements AccessChecker {

    private static final ILogger LOGGER =
            LoggerFactory.getLogger(DiskAccessChecker.class);

    /**
     * The roles that we are evaluating.
     */
    private final Set<Integer> roleIds;

    /**
     * The operation that we are evaluating on the cache.
     */
    private final CachedOperation operation;

    /**
     * Supplier for the cache that contains the access data.
     */
    private final Supplier<AccessCache> cacheSupplier;

    /**
     * The cached value of the access cache.
     */
    private AccessCache cache;

    /**
     * Used to discard the cache if an illegal state is detected.
     */
    private final Consumer<Namespace> discardInvalidCache;

    public DiskAccessChecker(List<Integer> roleIds, CachedOperation operation,
            Supplier<AccessCache> cacheSupplier,
            Consumer<Namespace> discardInvalidCache) {
        // Copied into a set so duplicate role ids are ignored and later changes to the caller's
        // list have no effect.
        this.roleIds = new HashSet<>(roleIds);
        this.operation = operation;
        this.cacheSupplier = cacheSupplier;
        this.discardInvalidCache = discardInvalidCache;
    }

    @Override
    public boolean checkAccess(Namespace absoluteNamespace) {
        // At most two passes: the second runs only after an error, with a fresh cache from the
        // supplier if the first one was discarded.
        int tryCount = 2;
        while (tryCount-- > 0) {
            try (ReadableAccessCache reader = getCache().lockForReading()) {
                // An exact match is tested with getOperation, while ancestors further down are
                // tested with getChildOperation, so a grant on a parent applies to its descendants
                // without covering the parent itself.
                ManagedObject object = reader.lookup(absoluteNamespace);
                if (object != null) {
                    // First priority is the exact namespace.

                    // If this role has the operation on the object itself, then it gets access.
                    if (roleIds.stream().anyMatch(roleId -> object.getOperation(roleId, operation))) {
                        return true;
                    }

                    // If the object does not inherit, then don't keep looking at ancestors.
                    if (!object.getInherit()) {
                        return false;
                    }
                }

                // Second priority is ancestor namespaces.
                Namespace namespace = (absoluteNamespace.size() == 0) ? null : absoluteNamespace.getParent();
                while (namespace != null) {
                    ManagedObject parentObject = reader.lookup(namespace);
                    if (parentObject != null) {
                        // If this role has the childOperation operation on the object itself, allow access.
                        if (roleIds.stream().anyMatch(roleId -> parentObject.getChildOperation(roleId, operation))) {
                            return true;
                        }

                        // If the object does not inherit, then don't keep looking at ancestors.
                        if (!parentObject.getInherit()) {
                            return false;
                        }
                    }

                    namespace = (namespace.size() == 0) ? null : namespace.getParent();
                }

                // We did not find any access; the outer loop tries again while tries remain.
            }
            catch (IOException ex) {
                // An I/O error is logged and the loop runs again against the same cache, because
                // this.cache is kept.
                LOGGER.error("Failed checking access for " + absoluteNamespace.toString(), ex);
            }
            catch (IllegalStateException ex) {
                // An exception is raised when an operation is performed on the cache but the cache is in a bad state.
                // Discard the cache and, if we have tries remaining, try to get another cache.
                discardInvalidCache.accept(this.cache.getNamespace());
                // Clearing the field makes the next getCache() call ask the supplier for a
                // replacement.
                this.cache = null;

                if (tryCount > 0) {
                    LOGGER.warn(String.format(
                            "Illegal state while locking cache. %d tries remaining.", tryCount));
                } else {
                    LOGGER.error("Illegal state while locking cache. No tries remaining.");
                }
            }
        }

        // No access was found or an error occurred, so deny access.
        return false;
    }

    @Override
    public boolean checkAccess(Authorizable auth) {
        return checkAccess(auth.getNamespace());
    }

    public Set<Integer> getRoleIds() {
        return roleIds;
    }

    public CachedOperation getOperation() {
        return operation;
    }

    /**
     * Gets the cache to use to check for access.
     * @return The cache to use to check for access. This method will return the same cache until it is discarded.
     */
    public AccessCache getCache() {
        // Lazily fetched and then reused for every call until an illegal state discards it; no
        // synchronization guards this field.
        if (this.cache == null) {
            this.cache = cacheSupplier.get();
        }
        return this.cache;
    }
}
