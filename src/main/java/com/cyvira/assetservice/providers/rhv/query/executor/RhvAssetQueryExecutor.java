/*
 * Returns one RHV resource for the "id" parameter of the criteria query. It tries an individual
 * asset first and falls back to an asset group only when the asset lookup throws NoDataException.
 * Either result passes the inherited view-permission check and is converted to a DTO limited to
 * the query's selections and meta fields. When neither exists, a NoDataException carrying the
 * asset lookup's message is thrown.
 */
package com.cyvira.assetservice.providers.rhv.query.executor;

import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.rhv.converter.RhvAssetGroupObjectConverter;
import com.cyvira.assetservice.providers.rhv.converter.RhvAssetObjectConverter;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetDto;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetGroupDto;
import com.cyvira.assetservice.providers.rhv.model.RhvAsset;
import com.cyvira.assetservice.providers.rhv.query.RhvCriteriaQuery;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Executor class to retrieve asset given a query context.
 *
 */
@Component
public class RhvAssetQueryExecutor extends RhvAssetQueryBase implements RhvQueryExecutor {

    private final static ILogger LOGGER = LoggerFactory.getLogger(RhvAssetQueryExecutor.class);

    @Autowired
    private RhvAssetObjectConverter objConverter;

    @Autowired
    private RhvAssetGroupObjectConverter assetGroupConverter;

    /**
     * @param rhvQueryContext  request
     * @param resultType response type
     * @param <T>        the return type of the method
     * @return one resource
     */
    @Override
    public <T> T execute(RhvQueryContext<? extends CyviRaResource> rhvQueryContext,
            Class<T> resultType) {
        RhvCriteriaQuery<CyviRaResource> criteriaQuery = (RhvCriteriaQuery<CyviRaResource>) rhvQueryContext
                .getRhvCriteriaQuery();
        // The id arrives as an untyped parameter; a non-String value makes this cast throw
        // ClassCastException.
        String id = (String) criteriaQuery.getParameters().get("id");
        RhvAsset rhvAsset = null;
        try {
            // Only NoDataException triggers the fallback; a NoPermissionException for an existing
            // asset propagates, so a denied asset is never retried as a group.
            rhvAsset = getRhvAsset(id, rhvQueryContext);
        } catch (NoDataException e) {
            LOGGER.debug("No asset found for ID : " + id + " Fetching asset group now...");
            AssetGroup assetGroup = getRhvGroupAsset(id, rhvQueryContext);
            if (assetGroup != null) {
                RhvAssetGroupDto rhvAssetGroupDto = assetGroupConverter.convertAssetGroupToAssetGroupDto(assetGroup,
                        criteriaQuery.getSelections(), criteriaQuery.getMetaFields());
                return resultType.cast(rhvAssetGroupDto);
            } else {
                LOGGER.error("No data exists for id : " + id);
                // Reuses the asset lookup's message instead of a group-specific one.
                throw new NoDataException(Collections.singletonList(e.getMessage()));
            }
        }
        LOGGER.debug("Returning the asset for id :" + id);
        RhvAssetDto assetDto = objConverter.convertRhvAssetToRhvAssetDto(rhvAsset, criteriaQuery.getSelections(),
                criteriaQuery.getMetaFields());
        // The fallback path casts to RhvAssetGroupDto, so one resultType has to be compatible with
        // both DTO types.
        return resultType.cast(assetDto);
    }

}
