/*
 * Resolves the named query from the context and returns an iterable result object created by the
 * Spring application context, with the query context passed as its creation argument. Plain asset
 * listing and related asset groups each map to their own result class. Any other query name is
 * rejected as a bad argument with a localized message.
 */
package com.cyvira.assetservice.providers.rhv.query.executor;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.providers.rhv.query.RhvIterableResults;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryName;
import com.cyvira.assetservice.providers.rhv.query.RhvRelatedAssetGroupsIterableResults;
import com.cyvira.assetservice.providers.rhv.util.LocalizableMessageKeys;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

/**
 * Executor class to retrieve a list of assets given a query context.
 *
 */
@Component
public class RhvAssetListQueryExecutor implements RhvQueryExecutor {

    @Autowired
    private ApplicationContext appContext;

    @Autowired
    private MessageSource messageSource;

    /**
     * @param rhvQueryContext  request
     * @param resultType response type
     * @param <T>        the return type of the method
     * @return iterable list of resources
     * @throws AssetServiceException the generic service exception
     */
    @Override
    public <T> T execute(RhvQueryContext<? extends CyviRaResource> rhvQueryContext,
            Class<T> resultType) throws AssetServiceException {
        // The resolved name alone decides which result class is created below.
        RhvQueryName rhvQueryName = RhvQueryName.getByQueryContext(rhvQueryContext, messageSource);
        T iterableResults = null;

        switch (rhvQueryName) {
            case GET_ASSETS:
                // Spring accepts explicit getBean arguments only for prototype-scoped beans, so
                // each call creates a new result object bound to this request's context.
                iterableResults = resultType
                        .cast(appContext.getBean(RhvIterableResults.class, rhvQueryContext));
                break;

            case RELATED_ASSETS_ASSETGROUP:
                iterableResults = resultType.cast(
                        appContext.getBean(RhvRelatedAssetGroupsIterableResults.class, rhvQueryContext));
                break;

            // Any query name besides the two above ends here with a localized invalid-named-query
            // message in a single-element list.
            default:
                throw new BadArgumentException(Collections.singletonList(LocalizableMessageKeys.INVALID_NAMED_QUERY
                        .localize( messageSource, rhvQueryContext.getLocale())));

        }

        return iterableResults;
    }

}
