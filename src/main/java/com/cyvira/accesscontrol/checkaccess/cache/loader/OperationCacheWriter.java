package com.cyvira.accesscontrol.checkaccess.cache.loader;

import com.cyvira.accesscontrol.checkaccess.cache.CachedOperation;
import com.cyvira.accesscontrolclient.domain.Namespace;

import java.io.IOException;
import java.util.Map;

/** Interface responsible for ensuring cache persistence */
public interface OperationCacheWriter {

    /** writes the operations in their current cache state out to persistent storage.
     * @param cache the cache to be persisted. */
    void write(Map<Namespace, CachedOperation> cache) throws IOException;


}
