package com.cyvira.assetservice.providers.rhv.query.executor;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.rhv.dto.RhvNamespaceDto;
import com.cyvira.assetservice.providers.rhv.model.RhvAsset;
import com.cyvira.assetservice.providers.rhv.query.RhvCriteriaQuery;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.assetservice.providers.rhv.util.Constants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This is used for getting a rhv assets namespace
 * using the arbitrary named query
 */
@Component
public class RhvGetAssetNamespaceQueryExecutor extends RhvAssetQueryBase implements RhvQueryExecutor {

    /**
     * This is a shared map of asset id to namespace. Entries are only ever added or kept; this
     * class never removes them.
     */
    @Autowired
    private Map<String, Namespace> assetNamespaceCache;

    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvGetAssetNamespaceQueryExecutor.class);

    /**
     * Method to execute RHV getAssetNamespace {@code OData} query
     * @param resultType to denote RHV namespace Dto POJO
     * @return RHV namespace  from cache
     */
    @Override
    @SuppressWarnings({"unchecked"})
    public <T> T execute(final RhvQueryContext<? extends CyviRaResource> rhvQueryContext,
                         final Class<T> resultType) throws AssetServiceException {
        // If the query has no "id" parameter, the DTO keeps the base RHV assets namespace.
        RhvNamespaceDto namespaceDto = new RhvNamespaceDto(Constants.RHV_ASSETS_BASE_NAMESPACE);
        RhvCriteriaQuery<CyviRaResource> criteriaQuery =
                (RhvCriteriaQuery<CyviRaResource>) rhvQueryContext.getRhvCriteriaQuery();
        // The id value is cast to String; a value of any other type throws ClassCastException.
        criteriaQuery.getParameters().computeIfPresent("id", (k, v) -> {
            // The cache is filled first; after a failed lookup it holds no value for this id, and
            // the DTO keeps the base namespace.
            updateCacheIfRequired((String) v, rhvQueryContext);
            // compute returns the existing value unchanged. It is used here only to read the
            // cached namespace into the DTO.
            assetNamespaceCache.compute((String) v, (t, u) -> {
                if (u != null) {
                    namespaceDto.setNamespace(u);
                }
                return u;
            });
            return v;
        });
        return resultType.cast(namespaceDto);
    }

    private void updateCacheIfRequired(String assetId, RhvQueryContext<? extends CyviRaResource> rhvQueryContext) {
        // A lookup that fails is not cached (computeIfAbsent stores no null), so a later call for
        // the same id looks the asset up again.
        assetNamespaceCache.computeIfAbsent(assetId, k -> {
            Namespace namespace = Constants.RHV_ASSETS_BASE_NAMESPACE;
            try {
                RhvAsset dto = getRhvAsset(k, rhvQueryContext);
                namespace = dto.getNamespace();
            } catch (Exception e) {
                LOGGER.info("Asset " + assetId + " not found, namespace will be set to " + namespace);
                return null;
            }
            return namespace;
        });
    }
}
