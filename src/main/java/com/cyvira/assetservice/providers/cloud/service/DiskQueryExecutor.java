/*
 * Executor for the DISK asset type. It narrows every query handle to that type and passes asset
 * registration and removal to DiskAssetRegistration, handing itself along.
 */
package com.cyvira.assetservice.providers.cloud.service;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.assetdbmodel.model.BaseAsset;
import com.cyvira.assetservice.providers.cloud.accesscontrol.DiskAssetRegistration;
import com.cyvira.assetservice.providers.cloud.model.CloudAsset;
import com.cyvira.assetservice.providers.cloud.repository.QueryHandle;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DiskQueryExecutor extends QueryExecutor {

	@Autowired
	private DiskAssetRegistration diskAssetRegistration;

    @Override
	public QueryHandle getQueryHandle(QueryContext queryContext) throws AssetServiceException {
		// Cloning leaves the caller's context unchanged, and the copy gets its own RbacQueryHint
		// from QueryContext.clone.
		QueryContext diskQueryContext = queryContext.clone();
		// The inherited getCombinedAssetTypeFilter builds the new filter from the existing one and
		// the literal "DISK".
		diskQueryContext.setFilter(getCombinedAssetTypeFilter(diskQueryContext.getFilter(), "DISK"));
		return new QueryHandle<>(diskQueryContext, this);
	}

	@Override
	public void registerAndSaveCloudAsset(BaseAsset cloudAsset) {
		// The cast requires a CloudAsset; any other BaseAsset throws ClassCastException.
		diskAssetRegistration.registerAndSaveAsset((CloudAsset) cloudAsset, this);
	}
	
	@Override
	public void unregisterAndDeleteAsset(BaseAsset cloudAsset) {
		diskAssetRegistration.unregisterAndDeleteAsset((CloudAsset) cloudAsset, this);
	}

	@Override
	public String toString() {
		return "DiskQueryExecutor";
	}

}
