package com.cyvira.assetservice.providers.nutanixahv.query.executor;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetCount;
import com.cyvira.assetservice.providers.nutanixahv.query.IterableResultsServiceFactory;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxIterableResultsService;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxAssetResourceType;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.EnumSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NtnxAssetCountQueryExecutor implements NtnxQueryExecutor {
    private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxAssetCountQueryExecutor.class);
    @Autowired
    private NtnxAssetRepository ntnxAssetRepository;
    @Autowired
    private IterableResultsServiceFactory serviceFactory;

    /*
     * (non-Javadoc)
     * 
     * @see NtnxQueryExecutor#execute(NtnxQueryContext, Class)
     */
    @Override
    public <T> T execute(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, Class<T> resultType)
            throws AssetServiceException {
        // Starts at zero; each selected asset type's count is added in turn.
        Long count = 0L;
        String filter = ntnxQueryContext.getNtnxCriteriaQuery().getWhereOdata();
        EnumSet<NtnxAssetResourceType> assetTypes = EnumSet.noneOf(NtnxAssetResourceType.class);
        if (null != filter && !filter.replaceAll("'[^']*'", "").matches("(?s).*\\b(not|or)\\b.*")) {
            for (NtnxAssetResourceType type : NtnxAssetResourceType.values()) {
                // Picks the types named in an assetType eq 'value' clause anywhere in the filter;
                // filters using not or or outside quoted values are left to select all types, since
                // text alone cannot tell which types they select.
                if (filter.matches(".*assetType.?\\s*eq\\s*'" + type.getAssetTypeValue() + "'.*")) {
                    LOGGER.debug("filter: " + type);
                    assetTypes.add(type);
                }
            }
        }
        // No filter, a filter using not or or, or no type clause found, means all asset types are counted.
        if (assetTypes.isEmpty()) {
            assetTypes = EnumSet.allOf(NtnxAssetResourceType.class);
        }
        for (NtnxAssetResourceType assetType : assetTypes) {
            NtnxIterableResultsService iterableResultsService = serviceFactory.getExecutionStrategy(assetType);
            LOGGER.debug("calling get count of type :" + assetType);
            // Counts from each type's service are summed, so the same context filter is run once
            // per selected type.
            count += iterableResultsService.getCount(ntnxQueryContext);
            LOGGER.debug(iterableResultsService + " returned " + count + " assets");
        }
        // The result always carries the name ahvAssetsCount, whatever types were counted.
        NtnxAssetCount ntnxAssetCount = new NtnxAssetCount("ahvAssetsCount", count);
        return resultType.cast(ntnxAssetCount);
    }
}
