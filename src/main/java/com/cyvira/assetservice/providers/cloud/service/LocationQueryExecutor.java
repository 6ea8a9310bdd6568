/*
 * Executor for the LOCATION asset type. It narrows query handles to that type and passes
 * registration and removal to LocationAssetRegistration. It also overrides the authorized-id
 * lookup so that the lookup runs with includeAll set on the context's RBAC hint.
 */
package com.cyvira.assetservice.providers.cloud.service;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.assetdbmodel.model.BaseAsset;
import com.cyvira.assetservice.providers.cloud.accesscontrol.LocationAssetRegistration;
import com.cyvira.assetservice.providers.cloud.model.CloudAsset;
import com.cyvira.assetservice.providers.cloud.repository.QueryHandle;

import java.util.List;
import java.util.concurrent.Future;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LocationQueryExecutor extends QueryExecutor {

	@Autowired
	private LocationAssetRegistration locationAssetRegistration;
	
	@Override
	public QueryHandle getQueryHandle(QueryContext queryContext) throws AssetServiceException {
		// Cloning leaves the caller's context unchanged while its filter is replaced for LOCATION.
		QueryContext locationQueryContext = queryContext.clone();
		locationQueryContext.setFilter(getCombinedAssetTypeFilter(locationQueryContext.getFilter(), "LOCATION"));
		return new QueryHandle<>(locationQueryContext, this);
	}

	@Override
	public Future<List<Integer>> findAuthorizedAssetIdsByQuery(QueryContext queryContext) throws AssetServiceException {
		// This changes the hint object held by the given context, not a copy. With includeAll
		// true, CloudQueryFilter.addRBACQueryHint appends no RBAC clause.
		queryContext.getRbacQueryHint().setIncludeAll(true);
		// The repository lookup runs on the inherited executorService, and the caller receives a
		// Future; the hint is already changed before submission.
		return executorService.submit(() -> cloudRepository.findAuthorizedAssetIdsByQuery(queryContext));
	}
	
	@Override
	public void registerAndSaveCloudAsset(BaseAsset cloudAsset) {
		// The cast requires a CloudAsset; any other BaseAsset throws ClassCastException.
		locationAssetRegistration.registerAndSaveAsset((CloudAsset) cloudAsset, this);
	}
	
	@Override
	public void unregisterAndDeleteAsset(BaseAsset cloudAsset) {
		locationAssetRegistration.unregisterAndDeleteAsset((CloudAsset) cloudAsset, this);
	}

	@Override
	public String toString() {
		return "LocationQueryExecutor";
	}
}
