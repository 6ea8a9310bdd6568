package com.cyvira.accesscontrol.checkaccess.cache.loader;

import com.cyvira.accesscontrol.checkaccess.cache.disk.AccessCache;

import java.io.IOException;

/** Implementations of this interface load access caches for every single managed object in the repository */
public interface ManagedObjectCacheLoader {

    /** Loads the caches into the access cache for all managed objects in the repository */
    void loadCache(AccessCache cache) throws IOException;

}
