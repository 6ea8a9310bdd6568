/*
 * Restricts queries to REGION assets by adding a type clause to a cloned context's filter, and
 * asks the repository for all matching ids in authorization lookups. Registration and
 * unregistration go to RegionAssetRegistration, which is passed this executor so it can call back
 * into the save and delete methods.
 */
package com.cyvira.assetservice.providers.cloud.service;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.assetdbmodel.model.BaseAsset;
import com.cyvira.assetservice.providers.cloud.accesscontrol.RegionAssetRegistration;
import com.cyvira.assetservice.providers.cloud.model.CloudAsset;
import com.cyvira.assetservice.providers.cloud.repository.QueryHandle;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;

import java.util.List;
import java.util.concurrent.Future;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Query executor for the region asset type.
 */
@Component
public class RegionQueryExecutor extends QueryExecutor {

    @Autowired
    private RegionAssetRegistration regionAssetRegistration;
    
    @Override
    public QueryHandle getQueryHandle(QueryContext queryContext) throws AssetServiceException {
        // Cloned so the caller's context keeps its filter while the handle gets the narrowed one.
        QueryContext regionQueryContext = queryContext.clone();
        regionQueryContext.setFilter(getCombinedAssetTypeFilter(regionQueryContext.getFilter(), "REGION"));
        return new QueryHandle<>(regionQueryContext, this);
    }


    @Override
    public Future<List<Integer>> findAuthorizedAssetIdsByQuery(QueryContext queryContext) throws AssetServiceException {
        // Sets includeAll on the caller's own context, not a copy, before submitting, so the
        // change stays visible to the caller.
        queryContext.getRbacQueryHint().setIncludeAll(true);
        return executorService.submit(() -> cloudRepository.findAuthorizedAssetIdsByQuery(queryContext));

    }

    @Override
    public void registerAndSaveCloudAsset(BaseAsset cloudAsset) throws CouldNotExecuteQueryException {
        // Casts to CloudAsset, so only cloud assets can be registered here.
        regionAssetRegistration.registerAndSaveAsset((CloudAsset) cloudAsset,this);
    }


    @Override
    public void unregisterAndDeleteAsset(BaseAsset cloudAsset) throws CouldNotExecuteQueryException {
        regionAssetRegistration.unregisterAndDeleteAsset((CloudAsset) cloudAsset, this);

    }

    @Override
    public String toString() {
        return "RegionQueryExecutor";
    }
}
