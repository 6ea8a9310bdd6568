package com.cyvira.assetservice.api;

import com.cyvira.assetservice.api.exception.AssetServiceException;

import java.util.List;

/**
 * <p>Provides a mechanism to read a list of paged
 * results returned from a query. Implementations of this must also provide
 * lazy caching mechanism to optimize reads.</p>
 */
public interface NbIterableResults<T> {

    /**
     * The return value is the resulting offset; seekFrom decides whether offset counts from the
     * start, the current position or the end.
     */
    long seek(long offset, SeekReference seekFrom) throws AssetServiceException;

    boolean hasNext() throws AssetServiceException;

    /**
     * pageSize bounds how many items one call returns; the list may be shorter near the end.
     */
    List<T> getNext(int pageSize) throws AssetServiceException;

    List<T> getPrevious(int pageSize) throws AssetServiceException;

    boolean isOpen();

    /**
     * Releases iterator resources; afterwards isOpen should report false.
     */
    void close();
}
