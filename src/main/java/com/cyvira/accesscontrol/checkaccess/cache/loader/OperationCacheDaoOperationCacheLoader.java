/*
 * Fills the operation cache from the database by adding every operation the DAO returns, keyed by
 * its parsed namespace; the class-level @Transactional runs each load inside a transaction.
 */
package com.cyvira.accesscontrol.checkaccess.cache.loader;

import com.cyvira.accesscontrol.checkaccess.cache.OperationCache;
import com.cyvira.accesscontrol.dao.OperationDao;
import com.cyvira.accesscontrolclient.domain.Namespace;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/** Implementation which loads the cache from the database. */
@Component
@Transactional
@Qualifier("daoOperationCacheLoader")
public class OperationCacheDaoOperationCacheLoader implements OperationCacheLoader{

    @Autowired
    private OperationDao operationDao;

    @Override
    public void loadCache(OperationCache cache) {
        // Uses the single-argument addOperation with no absolute bit, unlike the disk loader,
        // which passes the stored bit.
        operationDao.getOperations().forEach(op -> cache.addOperation(Namespace.fromString(op.getNamespace())));
    }

}
