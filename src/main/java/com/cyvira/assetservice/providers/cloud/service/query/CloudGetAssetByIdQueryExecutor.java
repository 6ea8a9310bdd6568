/*
 * Fetches a single asset through the default QueryExecutionStrategy and returns it cast to the
 * requested type. It returns null when the query context has no "id" parameter or the strategy
 * finds nothing, and it logs authorization failures and passes them on.
 */
package com.cyvira.assetservice.providers.cloud.service.query;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.cloud.service.QueryContext;
import com.cyvira.assetservice.providers.cloud.service.QueryExecutionStrategy;
import com.cyvira.assetservice.providers.cloud.service.QueryExecutionStrategyFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CloudGetAssetByIdQueryExecutor implements CloudQueryExecutor {

  private static final ILogger LOGGER =
      LoggerFactory.getLogger(CloudGetAssetByIdQueryExecutor.class);

  @Autowired
  private QueryExecutionStrategyFactory strategyFactory;


  @Override
  public <T> T execute(final QueryContext queryContext, final Class<T> type)
    throws AssetServiceException {

    // Without an "id" parameter no lookup is attempted and the caller gets null.
    if (!queryContext.getParameters().containsKey("id")) {
      return null;
    }
    final AtomicReference<CyviRaResource> resourceRef = new AtomicReference<>();
    // The default strategy is used whatever the asset's type.
    final QueryExecutionStrategy queryExecutionStrategy = strategyFactory.getDefaultExecutionStrategy();

    try {
      resourceRef.set(queryExecutionStrategy.getSingleResult(queryContext));
    } catch (UnauthorizedException unauthorized) {
      LOGGER.error("CloudAsset view operation is not allowed on asset");
      // Rethrown unchanged so the caller still sees the authorization failure.
      throw unauthorized;
    }

    if (Objects.isNull(resourceRef.get())) {
      return null;
    }
    // A result that is not an instance of type makes this cast throw ClassCastException.
    return type.cast(resourceRef.get());

  }

}
