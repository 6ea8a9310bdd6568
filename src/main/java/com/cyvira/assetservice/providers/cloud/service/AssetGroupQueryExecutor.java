/*
 * Query executor for cloud asset groups. It narrows queries to CLOUDGROUP, loads groups by id
 * through the inherited asset group repository, and turns them into resources with GroupUtil.
 * Registration and deletion go to CloudAssetGroupRegistration. Authorized ids are fetched
 * asynchronously on the inherited executor service, and getCount blocks on that same future to
 * count them.
 */
package com.cyvira.assetservice.providers.cloud.service;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.DataAccessException;
import com.cyvira.assetservice.assetdbmodel.model.BaseAsset;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.cloud.accesscontrol.CloudAssetGroupRegistration;
import com.cyvira.assetservice.providers.cloud.repository.QueryHandle;
import com.cyvira.assetservice.providers.cloud.util.GroupUtil;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AssetGroupQueryExecutor extends QueryExecutor {

	@PersistenceContext
	private EntityManager entityManager;
	
	@Autowired
	private CloudAssetGroupRegistration cloudAssetGroupRegistration;

	@Override
	public QueryHandle getQueryHandle(QueryContext queryContext) throws AssetServiceException {
		// Duplicate queryContext
		QueryContext assetgroupQueryContext = queryContext.clone();

		// Add asset type filter to filter object
		assetgroupQueryContext.setFilter(
				getCombinedAssetTypeFilter(assetgroupQueryContext.getFilter(), "CLOUDGROUP"));
		return new QueryHandle<>(assetgroupQueryContext, this);
	}

	@Override
	public void registerAndSaveCloudAsset(BaseAsset asset) throws CouldNotExecuteQueryException {
		cloudAssetGroupRegistration.registerAndSaveAsset((AssetGroup) asset, this);
	}
	

	@Override
	public void unregisterAndDeleteAsset(BaseAsset asset) throws CouldNotExecuteQueryException {
		cloudAssetGroupRegistration.unregisterAndDeleteAssetGroup((AssetGroup) asset, this);
	}

	@Override
	public List<CyviRaResource> getAssetsByAssetIDs(QueryContext queryContext, List<Integer> assetIds)
			throws AssetServiceException {
		try {
			// findAllById gives no ordering guarantee and skips ids it cannot find, so the result
			// may be shorter than assetIds and is re-sorted below.
			List<AssetGroup> assetGroups = assetGroupRepository.findAllById(assetIds);

			if(assetGroups.size() > 1) {
				// Make sure the result is sorted in the asset list order
				Map<Integer, Integer> assetOrderMap = IntStream.range(0, assetIds.size())
						.boxed()
						.collect(Collectors.toMap(assetIds::get, Function.identity()));
				
				Collections.sort(assetGroups, Comparator.comparing((assetGroup) -> assetOrderMap.get(assetGroup.getAssetGroupId())));
			}
			
			List<CyviRaResource> resources = new ArrayList<>();
			
			CyviRaResource resource = null;

			for (AssetGroup assetGroup : assetGroups) {
				resource = null;

				resource = GroupUtil.modelToAssetGroupDto(assetGroup,
						queryContext.getSelections(), queryContext.getMetaFields());

				// Groups that GroupUtil converts to null are dropped, so the list can be shorter
				// than the groups found.
				if (resource != null) {
					resources.add(resource);
				}
			}

			LOGGER.debug("Found " + resources.size() + " Cloud asset groups");
			return resources;
		} catch (RuntimeException e) {
			LOGGER.error("Exception while getting asset group list: " + e.getMessage());
			// Any RuntimeException from the lookup, the sort or the conversion reaches callers
			// only as a DataAccessException carrying its localized message.
			throw new DataAccessException(Collections.singletonList(e.getLocalizedMessage()));
		}
	}


	@Override
	public String toString() {
		return "AssetGroupQueryExecutor";
	}

	@Override
	public Future<List<Integer>> findAuthorizedAssetIdsByQuery(QueryContext queryContext) throws AssetServiceException {
		// The lookup runs on the executor service; callers get a Future and must call get() to
		// wait for the ids.
		return executorService.submit(() -> cloudRepository.findAuthorizedAssetGroupIdsByQuery(queryContext));
	}

	@Override
	public boolean saveAsset(BaseAsset asset) throws CouldNotExecuteQueryException {
		try {
			LOGGER.debug("Persisting asset group: " + ((AssetGroup) asset).getDisplayName());
			assetGroupRepository.save((AssetGroup) asset);
			// Returns true only when save succeeds; a failure is logged with its root cause and
			// rethrown, never reported as false.
			return true;
		} catch (Exception e) {
			LOGGER.error("Failed to save asset group: " + e.getMessage(), ExceptionUtils.getRootCause(e));
			throw e;
		}
	}

	@Override
	public Long getCount(QueryContext queryContext) throws AssetServiceException {
		try {
			// Count is the size of the authorized id list and blocks until the async lookup
			// finishes.
			return (Long) (long) findAuthorizedAssetIdsByQuery(queryContext).get().size();
		} catch (AssetServiceException ex) {
			LOGGER.error("Exception while getting count of asset groups: " + ex.getMessage());
			throw ex;
		} catch (InterruptedException | ExecutionException e) {
			LOGGER.error("Exception while getting count of asset groups: " + e.getMessage());
		}
		// Reached only after an interrupt or a failure of the async lookup; that error is logged
		// and the count falls back to 0.
		return 0l;
	}

	@Override
	public void unregisterAsset(AssetGroup assetGroup) {
		// Unregisters only; unlike unregisterAndDeleteAsset, nothing is deleted here.
		cloudAssetGroupRegistration.unregisterAssetGroup(assetGroup);
	}
}
