package com.cyvira.assetservice.api;

import com.cyvira.assetservice.api.exception.AssetServiceException;

import java.util.List;

/**
 * <p>Abstraction for an object which contains a view of all assets of specific
 * workload type, allows to query & manage assets within that view. This isn't
 * thread-safe and should be used in a one-thread-per-request model basis.</p>
 */
public interface AssetManager {

    /**
     * Unlike the manager itself, a builder taken from here only produces criteria objects; queries
     * are still created through createQuery.
     */
    NbCriteriaBuilder getCriteriaBuilder();

    <T> NbQuery<T> createQuery(NbCriteriaQuery<T> criteriaQuery) throws AssetServiceException;

    /**
     * Close is idempotent, so callers may check this but are not required to before closing.
     */
    boolean isOpen();

    /**
     * <p>Closes this asset manager & releases the associated system resources.
     * If the asset manager is already closed then invoking this method has no
     * effect.</p>
     *
     * @throws AssetServiceException If close operation failed.
     */
    void close() throws AssetServiceException;

    String getWorkloadType() throws AssetServiceException;

    /**
     * Namespace parts are returned as a list rather than a joined string, so their order matters
     * to callers.
     */
    List<String> getWorkloadNamespaceParts();
}
