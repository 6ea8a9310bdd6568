/*
 * Answers a list query by asking Spring for an AssetIterator bean built with the query context and
 * returning it as the requested type.
 */
package com.cyvira.assetservice.providers.cloud.service.query;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.cloud.service.AssetIterator;
import com.cyvira.assetservice.providers.cloud.service.QueryContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

/**
 * This is a cloud list operation of query executor implementation.
 * Returns an AssetIterator bean created for the given query context.
 */
@Service
public class CloudListAssetQueryExecutor implements CloudQueryExecutor {

  @Autowired
  private ApplicationContext appContext;

  @Override
  public <T> T execute(final QueryContext queryContext, final Class<T> type)
    throws AssetServiceException {
    try {
      // The query context is passed to getBean as a creation argument, so the iterator is built
      // for this query.
      return type.cast(appContext.getBean(AssetIterator.class, queryContext));
    } catch (Exception ex) {
      // Bean creation wraps errors, so the cause chain is walked and the first
      // AssetServiceException in it is rethrown; if there is none, the original exception
      // propagates.
      for (Throwable cause = ex.getCause(); cause != null; cause = cause.getCause()) {
        if (cause instanceof AssetServiceException) {
          throw (AssetServiceException) cause;
        }
      }
      throw ex;
    }
  }
}
