/*
 * Executor for the HOST asset type. It narrows every query handle to that type and passes asset
 * registration and removal to HostAssetRegistration, handing itself along.
 */
package com.cyvira.assetservice.providers.cloud.service;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.assetdbmodel.model.BaseAsset;
import com.cyvira.assetservice.providers.cloud.accesscontrol.HostAssetRegistration;
import com.cyvira.assetservice.providers.cloud.model.CloudAsset;
import com.cyvira.assetservice.providers.cloud.repository.QueryHandle;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HostQueryExecutor extends QueryExecutor {

	@Autowired
	private HostAssetRegistration hostAssetRegistration;
	
    @Override
	public QueryHandle getQueryHandle(QueryContext queryContext) throws AssetServiceException {
		// Cloning leaves the caller's context unchanged, and the copy gets its own RbacQueryHint
		// from QueryContext.clone.
		QueryContext hostQueryContext = queryContext.clone();
		// The inherited getCombinedAssetTypeFilter builds the new filter from the existing one and
		// the literal "HOST".
		hostQueryContext.setFilter(getCombinedAssetTypeFilter(hostQueryContext.getFilter(), "HOST"));
		return new QueryHandle<>(hostQueryContext, this);
	}

	@Override
	public void registerAndSaveCloudAsset(BaseAsset cloudAsset) {
		// The cast requires a CloudAsset; any other BaseAsset throws ClassCastException.
		hostAssetRegistration.registerAndSaveAsset((CloudAsset) cloudAsset, this);
	}
	
	@Override
	public void unregisterAndDeleteAsset(BaseAsset cloudAsset) {
		hostAssetRegistration.unregisterAndDeleteAsset((CloudAsset) cloudAsset, this);
	}

	@Override
	public String toString() {
		return "HostQueryExecutor";
	}
}
