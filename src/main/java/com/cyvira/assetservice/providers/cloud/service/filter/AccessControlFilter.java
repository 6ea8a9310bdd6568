/*
 * Pages through assets of several asset types as if they were one list, using one iterator per
 * type held in a map. apply picks forward or backward paging. Both paths share one offset counter
 * across all types and stop adding once batchSize resources are collected. reset calls reset on
 * every per-type iterator.
 */
package com.cyvira.assetservice.providers.cloud.service.filter;

import com.cyvira.assetservice.providers.cloud.enums.AssetType;
import com.cyvira.assetservice.providers.cloud.service.AssetTypeIterator;
import com.cyvira.assetservice.providers.cloud.service.QueryContext;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class AccessControlFilter implements ResourceFilter {
	private QueryContext queryContext = null;
	private Map<AssetType, AssetTypeIterator> assetTypeIteratorMap = null;
	private static final ILogger LOGGER = LoggerFactory.getLogger(AccessControlFilter.class);

	public AccessControlFilter(ResourceFilter parentFilter, Map<AssetType, AssetTypeIterator> assetTypeIteratorMap,
			QueryContext qc) {
		this.assetTypeIteratorMap = assetTypeIteratorMap;
		this.queryContext = qc;
	}

	@Override
	public List<CyviRaResource> apply(IteratorDirection direction, long offset, int batchSize,
			Map<String, Object> params) throws Exception {
		
		List<CyviRaResource> resources = new ArrayList<>();
		switch (direction) {
		case NEXT:
			resources = applyForward(offset, batchSize, params);
			break;
		case PREVIOUS:
			resources = applyBackward(offset, batchSize, params);
			break;
		default:
			LOGGER.error("Invalid iterator direction provided");
			break;
		}
		return resources;
	}

	// For forward iteration
	public List<CyviRaResource> applyForward(long offset, int batchSize, Map<String, Object> params) {
		List<CyviRaResource> resources = new ArrayList<>();
		// The offset sits in an AtomicReference so this method, the per-type helper and each
		// iterator's getNext all work on one shared value as the walk moves from type to type.
		AtomicReference<Long> finalOffset = new AtomicReference<>(offset);

		for (Map.Entry<AssetType, AssetTypeIterator> assetTypeEntry : assetTypeIteratorMap.entrySet()) {
			getNextTypeData(assetTypeEntry.getValue(), batchSize, finalOffset, resources);
		}
		LOGGER.info("Returned " + resources.size() + " assets for default filter");
		return resources;
	}

	private void getNextTypeData(AssetTypeIterator typeIterator, int batchSize, AtomicReference<Long> finalOffset,
			List<CyviRaResource> resources) {

		// Each call asks only for the room left in the batch, e.g. batchSize 50 with 30 already
		// collected requests 20.
		while (typeIterator.hasNext() && resources.size() < batchSize) {
			resources.addAll(typeIterator.getNext(finalOffset, batchSize - resources.size()));
		}
		// When this type ran out before the batch filled, its total record count is taken off the
		// shared offset. The next type then reads the offset relative to its own records, e.g. an
		// offset of 120 after a type of 100 records becomes 20.
		if (!typeIterator.hasNext() && resources.size() < batchSize) {
			long lastCount = typeIterator.getTotalRecordCount();
			finalOffset.set(finalOffset.get() - lastCount);
		}
	}

	// For backward iteration
	public List<CyviRaResource> applyBackward(long offset, int batchSize, Map<String, Object> params) {

		List<CyviRaResource> resources = new ArrayList<>();
		AtomicReference<Long> finalOffset = new AtomicReference<>(offset);

		// Walks types in enum declaration order; a type with no entry in the map is skipped.
		for (AssetType assetType : AssetType.values()) {
			AssetTypeIterator typeIterator = assetTypeIteratorMap.get(assetType);
			if (typeIterator != null) {
				getPreviousTypeData(typeIterator, batchSize, finalOffset, resources);
			}
		}

		LOGGER.info("Returned " + resources.size() + " assets for default filter");
		return resources;
	}

	private void getPreviousTypeData(AssetTypeIterator typeIterator, int batchSize, AtomicReference<Long> finalOffset,
			List<CyviRaResource> resources) {

		// Steps back one record at a time. The shared counter drops by one per record, and a
		// record is kept only once the counter is at zero or below, so the first offset records
		// walked are skipped, even across types. Example: offset 2, batchSize 3 skips two records
		// (2→1→0) and keeps the next three (0→-1→-2→-3).
		while (typeIterator.hasPrevious() && resources.size() < batchSize) {
			CyviRaResource tempResource = typeIterator.getPrevious(1).get(0);
			if (finalOffset.get() <= 0) {
				resources.add(tempResource);
			}
			long currOffset = finalOffset.get();
			finalOffset.set(--currOffset);
		}
	}
	
	@Override
	public void reset() {
		assetTypeIteratorMap.forEach((k,v)->v.reset());
	}
}
