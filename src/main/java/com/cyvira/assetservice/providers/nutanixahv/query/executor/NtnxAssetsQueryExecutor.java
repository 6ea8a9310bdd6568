package com.cyvira.assetservice.providers.nutanixahv.query.executor;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxIterableResults;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryName;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxRelatedAssetGroupsIterableResults;
import com.cyvira.nbserialize.resource.CyviRaResource;

import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Class for GetAssets Iterable Query.
 */

@Component
public class NtnxAssetsQueryExecutor implements NtnxQueryExecutor {

    @Autowired
    private ApplicationContext appContext;

    /**
     * Executor method for GetAssets query.
     *
     * @param ntnxQueryContext {@link NtnxQueryContext}
     * @param resultType       the result type
     * @return the asset service response
     * @throws AssetServiceException the asset service exception
     * @see NtnxQueryExecutor#execute(NtnxQueryContext, Class)
     */
    @Override
    public <T> T execute(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, Class<T> resultType) {
        // The query name picks which iterable result bean is built from this context.
        NtnxQueryName ntnxQueryName = NtnxQueryName.getByName(ntnxQueryContext);
        T iterableResults = null;
        try {
            switch (ntnxQueryName) {
            case GET_ASSETS:
                // The bean is looked up per call with the context as a constructor argument, so
                // each request gets its own results object.
                iterableResults = resultType.cast(appContext.getBean(NtnxIterableResults.class, ntnxQueryContext));
                break;
            case RELATED_ASSETS_ASSETGROUP:
                iterableResults = resultType.cast(appContext.getBean(NtnxRelatedAssetGroupsIterableResults.class, ntnxQueryContext));
                break;
            default:
                // Only the two listed query names are supported; any other name is rejected.
                throw new IllegalArgumentException("Invalid Query Name passed.");
            }
        } catch (BeanCreationException ex) {
            // An AssetServiceException thrown while building the bean is passed on as itself; any
            // other failure is rethrown unchanged.
            if (ex.getCause() instanceof AssetServiceException) {
                throw (AssetServiceException) ex.getCause();
            }
            throw ex;
        }
        return iterableResults;
    }
}
