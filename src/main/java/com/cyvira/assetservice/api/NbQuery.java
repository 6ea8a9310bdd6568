package com.cyvira.assetservice.api;

import com.cyvira.assetservice.api.exception.AssetServiceException;

import java.util.Optional;

/**
 * <p>Represents a query to access and manipulate assets within a workload.</p>
 */
public interface NbQuery<T> {

    /**
     * Returns the result of the query as a single instance of T.
     *
     * @return Single value of T.
     * @throws AssetServiceException if the query does not return a single
     *                               instance of T.
     */
    Optional<T> getSingleResult() throws AssetServiceException;

    /**
     * Returns the result of the query as an iterator over instances of T using the specified iterator implementation.
     * Refer to the various options under {@link IteratorHint} to make an explicit choice on which
     * implementation to use.
     *
     * @param hint the hint to be passed to the iterator object about how it is being used.
     *             This parameter will be ignored currently if the implementation
     *             supports only one type of iteration strategy. However, try to adhere to the
     *             usage by using the intended iteration functionality among those listed.
     * @return iterable results of instances of T
     * @throws AssetServiceException if the selection criteria does not match
     *                               any items
     * @see IteratorHint
     */
    NbIterableResults<T> getResultIterator(IteratorHint hint) throws AssetServiceException;

    /**
     * The default does nothing, so a CLEAR_CACHE request has no effect unless the implementation
     * keeps caches.
     */
    default void processCacheControlRequest(CacheControlRequest cacheControlRequest) throws AssetServiceException {
    }

    /**
     * Lets callers ask before closing; the default always allows it.
     */
    default boolean canClose() {
        return true;
    }

    /**
     * Does nothing by default; queries holding no resources need not override it.
     */
    default void close() {
    }
}
