/*
 * Query executor for the APPLICATION asset type. It narrows each incoming query to application
 * assets, and it hands saving and deleting of single cloud assets to AppAssetRegistration, passing
 * itself along with the asset.
 */
package com.cyvira.assetservice.providers.cloud.service;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.assetdbmodel.model.BaseAsset;
import com.cyvira.assetservice.providers.cloud.accesscontrol.AppAssetRegistration;
import com.cyvira.assetservice.providers.cloud.model.CloudAsset;
import com.cyvira.assetservice.providers.cloud.repository.QueryHandle;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApplicationQueryExecutor extends QueryExecutor {
	@Autowired
	private AppAssetRegistration appAssetRegistration;

	@Override
	public QueryHandle getQueryHandle(QueryContext queryContext) throws AssetServiceException {

		// Add a asset type filter to query context

		QueryContext applicationQueryContext = queryContext.clone();
		QueryHandle queryHandle = new QueryHandle<>(applicationQueryContext, this);
		// The existing filter is combined with an APPLICATION clause by the inherited helper.
		applicationQueryContext.setFilter(
				getCombinedAssetTypeFilter(applicationQueryContext.getFilter(), "APPLICATION"));

		return queryHandle;
	}

	@Override
	public void registerAndSaveCloudAsset(BaseAsset cloudAsset) {
		// The cast requires a CloudAsset; any other BaseAsset subtype fails here with
		// ClassCastException, and the same holds for delete.
		appAssetRegistration.registerAndSaveAsset((CloudAsset) cloudAsset, this);
	}

	@Override
	public void unregisterAndDeleteAsset(BaseAsset cloudAsset) {
		appAssetRegistration.unregisterAndDeleteAsset((CloudAsset) cloudAsset, this);
	}

	@Override
	public String toString() {
		return "ApplicationQueryExecutor";
	}
}
