/*
 * Resolves a relationship query for one asset GUID into an iterator of related assets. execute
 * requires an id parameter and supports only the asset-groups relationship. For that relationship
 * it fetches the related assets from the default execution strategy and wraps them in a
 * FullyCachedAssetIterator obtained from the Spring context.
 */
package com.cyvira.assetservice.providers.cloud.service.query;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.providers.cloud.service.FullyCachedAssetIterator;
import com.cyvira.assetservice.providers.cloud.service.QueryContext;
import com.cyvira.assetservice.providers.cloud.service.QueryExecutionStrategy;
import com.cyvira.assetservice.providers.cloud.service.QueryExecutionStrategyFactory;
import com.cyvira.assetservice.providers.cloud.util.CloudLocalizationUtils;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class CloudRelatedAssetQueryExecutor implements CloudQueryExecutor {
    @Autowired
    private ApplicationContext appContext;

    @Autowired
    private CloudLocalizationUtils cloudLocalizationUtils;

    @Autowired
    private QueryExecutionStrategyFactory strategyFactory;

    @Override
    public <T> T execute(QueryContext queryContext, Class<T> type) throws AssetServiceException {
        String guid;
        // containsKey only checks that the key is present, so an id mapped to null passes here; a
        // missing key throws BadArgumentException naming id.
        if(queryContext.getParameters().containsKey("id")) {
            guid = (String)queryContext.getParameters().get("id");
        } else {
            throw new BadArgumentException(
                    Collections.singletonList(cloudLocalizationUtils.localize(
                            "cloud.errorstring.invalid.missing.param",
                            queryContext.getContext().getLocale(),
                            "id")));
        }
        String relationshipType = (String) queryContext.getParameters().get("relationshipName");
        // Only asset-groups is handled; any other relationship name falls to default and throws
        // BadArgumentException naming relationshipName.
        switch (relationshipType) {
            case "asset-groups" -> {
                QueryExecutionStrategy strategy = strategyFactory.getDefaultExecutionStrategy();
                // getBean passes the related-asset result as the creation argument for the
                // iterator bean, and the bean is then cast to the caller's requested type.
                return type.cast(
                        appContext.getBean(FullyCachedAssetIterator.class,
                                strategy.getRelatedAssets(guid, queryContext)));
            }
            default -> throw new BadArgumentException(
                    Collections.singletonList(
                            cloudLocalizationUtils.localize(
                                    "cloud.errorstring.invalid.missing.param",
                                    queryContext.getContext().getLocale(),
                                    "relationshipName")));
        }
    }
}
