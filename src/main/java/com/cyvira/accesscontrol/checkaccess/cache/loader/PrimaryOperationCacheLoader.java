package com.cyvira.accesscontrol.checkaccess.cache.loader;

import com.cyvira.accesscontrol.checkaccess.cache.OperationCache;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

/** Primary implementation of the operation cache loader, and the one that the rest of the stack calls directly. */
@Component
@Primary
public class PrimaryOperationCacheLoader implements OperationCacheLoader {

    @Autowired
    @Qualifier("diskOperationCacheLoader")
    private OperationCacheLoader diskOperationCacheLoader;

    @Autowired
    @Qualifier("daoOperationCacheLoader")
    private OperationCacheLoader daoOperationCacheLoader;

    /**
     * Loads the cache first from disk (if it exists), and then from the database (assuming that any operation missing
     * from the loaded cache in fact didn't exist at cache load , and has now been
     * created). Assumes of course that any operation which exists on the cache *also* exists in the database.
     */
    @Override
    public void loadCache(OperationCache cache) throws IOException {
        // Order matters: the disk load must run first so it restores saved bits, and the database
        // pass only adds the operations still missing.
        diskOperationCacheLoader.loadCache(cache);
        daoOperationCacheLoader.loadCache(cache);
    }

}
