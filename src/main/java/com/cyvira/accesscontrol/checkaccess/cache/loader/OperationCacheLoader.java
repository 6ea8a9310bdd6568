package com.cyvira.accesscontrol.checkaccess.cache.loader;

import com.cyvira.accesscontrol.checkaccess.cache.OperationCache;

import java.io.IOException;

/** Implementations of this interface load the operation cache.  */
public interface OperationCacheLoader {

    /** Loads the operations into the cache. */
    void loadCache(OperationCache cache) throws IOException;


}
