/*
 * Defines what each per-asset-type service supplies to the iterators: paging through a query
 * handle, counts, fetches by a list of ids or by a single id, lookup of authorized ids, and the
 * properties it can sort on.
 */
package com.cyvira.assetservice.providers.nutanixahv.query;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Arrays;
import java.util.List;

public interface NtnxIterableResultsService {
	List<String> getSortableProperties();

	static List<String> getCommonSortableAttributes() {
		// Arrays.asList gives a fixed-size list, so callers can replace entries but adding or
		// removing one throws UnsupportedOperationException.
		return Arrays.asList("assetType", "displayName", "firstDiscoveredTime", "lastDiscoveredTime");
	}

	List<CyviRaResource> getNextResultList(NtnxQueryHandle queryHandle, NtnxQueryContext queryContext, long offset,
			int pageSize) throws AssetServiceException;

	List<CyviRaResource> getPreviousResultList(NtnxQueryHandle queryHandle, NtnxQueryContext queryContext, long offset,
			int pageSize);

	Long getCount(NtnxQueryContext queryContext) throws AssetServiceException;

	NtnxQueryHandle getQueryHandle(NtnxQueryContext queryContext) throws AssetServiceException;

	List<CyviRaResource> getAssetsByAssetIDs(NtnxQueryContext queryContext, List<Integer> assetIds)
			throws AssetServiceException;

	List<Integer> findAuthorizedAssetIdsByQuery(NtnxQueryContext queryContext) throws AssetServiceException;
	
	CyviRaResource getAssetById(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext);
}
