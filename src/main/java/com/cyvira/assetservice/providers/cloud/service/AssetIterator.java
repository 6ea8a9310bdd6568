/*
 * Prototype-scoped cursor that pages resources across several asset types. reset builds one
 * AssetTypeIterator per asset type named in the filter text, sums their authorized id counts into
 * maxResult, and installs a DefaultFilter wrapped around an AccessControlFilter. getNext and
 * getPrevious read batches through that chain and move currentOffset. seek, getNext and
 * getPrevious mark the state dirty, and reset rebuilds only when it is dirty; initialize calls
 * reset after injection, so the chain exists before the first read.
 */
package com.cyvira.assetservice.providers.cloud.service;

import com.cyvira.assetservice.api.NbIterableResults;
import com.cyvira.assetservice.api.SeekReference;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.cloud.enums.AssetType;
import com.cyvira.assetservice.providers.cloud.service.filter.AccessControlFilter;
import com.cyvira.assetservice.providers.cloud.service.filter.DefaultFilter;
import com.cyvira.assetservice.providers.cloud.service.filter.ResourceFilter;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This class facilitates retrieving the assets of the asset types selected by the query filter. Uses a ResourceFilter
 * chain to apply provided filters and return the final merged CyviRaResource list. - The filter chain initially
 * inserts AccessControlFilter which does access control filtering - It also contains methods of reading results and
 * getting the total record count.
 */

@Component
@Scope("prototype")
public class AssetIterator implements NbIterableResults {

	/**
	 * EnumMap iterates in the enum's declaration order, so the per-type iterators are visited in a
	 * fixed order.
	 */
	private Map<AssetType, AssetTypeIterator> assetTypeIteratorMap = new EnumMap<>(AssetType.class);
	private QueryContext queryContext;
	/**
	 * Starts true so that the reset from initialize performs the full build.
	 */
	private boolean isDirty = true;

	@Autowired
	QueryExecutionStrategyFactory strategyFactory;

	@Autowired
	ApplicationContext appContext;

	@Autowired
	CloudQueryFilter queryFilter;

	private ResourceFilter resourceFilter = null;
	/**
	 * currentOffset is the position in the merged result; previousOffset holds the position before
	 * the last seek and sets the offset getPrevious passes to the filter.
	 */
	private long currentOffset = 0;
	private long previousOffset = 0;

	/**
	 * Sum of the per-type authorized id counts; it bounds seek and decides hasNext.
	 */
	private long maxResult = 0;

	private static final ILogger LOGGER = LoggerFactory.getLogger(AssetIterator.class);

	public AssetIterator(QueryContext queryContext) {
		this.queryContext = queryContext;
	}

	@PostConstruct
	public void initialize() throws AssetServiceException {
		reset();
	}

	@Override
	public synchronized long seek(long offset, SeekReference origin) {
		isDirty = true;
		previousOffset = currentOffset;
		LOGGER.info("Seek with offset " + offset + " requested");
		// A backward target resets the filter chain and zeroes previousOffset; this runs before
		// the origin check, so an unsupported origin still resets the chain.
		if (offset < currentOffset) {
			resourceFilter.reset();
			previousOffset = 0L;
		}
		if (origin.equals(SeekReference.SEEK_SET)) {
			if (offset < 0) {
				currentOffset = 0;
			} else {
				// Clamped to [0, maxResult]; e.g. with maxResult 120, offset 500 gives 120 and
				// offset -5 gives 0.
				currentOffset = Math.min(offset, maxResult);
			}
			LOGGER.info("Final seek offset of " + currentOffset + " is available for this request");
			return currentOffset;
		} else {
			LOGGER.error("Invalid seek reference specified");
			// Only SEEK_SET is accepted; a null origin fails earlier with NullPointerException
			// from equals.
			throw new IllegalStateException("Invalid seek reference specified");
		}
	}

	@Override
	public synchronized boolean hasNext() {
		return currentOffset < maxResult;
	}

	@Override
	public synchronized List<CyviRaResource> getNext(int batchSize) {
		isDirty = true;
		List<CyviRaResource> resourceListIter = new ArrayList<>();
		try {
			resourceListIter.addAll(
					resourceFilter.apply(ResourceFilter.IteratorDirection.NEXT, currentOffset, batchSize, Collections.emptyMap()));
			// Advances by the number of resources actually returned, not by batchSize, so a short
			// final batch ends exactly at the real end.
			currentOffset += resourceListIter.size();
			previousOffset = currentOffset;
			return resourceListIter;
		} catch (Exception ex) {
			// Any failure in the chain surfaces as this IllegalStateException without the original
			// exception attached.
			throw new IllegalStateException("Filter failed to return any data");
		}
	}

	@Override
	public synchronized List<CyviRaResource> getPrevious(int batchSize) {
		isDirty = true;
		List<CyviRaResource> resourceListIter = new ArrayList<>();
		// configureFilterChain requests a DefaultFilter bean, and any chain that is a
		// DefaultFilter is treated as unsorted and refused here.
		if (resourceFilter instanceof DefaultFilter) {
			LOGGER.error("getPrevious() is not supported for unsorted requests");
			throw new IllegalStateException("getPrevious() is not supported for unsorted requests");
		}
		try {
			resourceListIter
					.addAll(resourceFilter.apply(ResourceFilter.IteratorDirection.PREVIOUS, currentOffset - previousOffset, batchSize, Collections.emptyMap()));
			currentOffset -= resourceListIter.size();
			previousOffset = currentOffset;
			return resourceListIter;
		} catch (Exception ex) {
			throw new IllegalStateException("Filter failed to return any data");
		}
	}

	@Override
	public boolean isOpen() {
		// Reports open even after close.
		return true;
	}

	@Override
	public synchronized void close() {
		// Closes every per-type handle but keeps the map entries, so a closed type iterator stays
		// in the map until the next rebuild.
		assetTypeIteratorMap.forEach((k, v) -> {
			v.close();
		});
	}

	public synchronized void reset() throws AssetServiceException {

		// Rebuild is skipped when nothing has moved since the last build; each seek or read sets
		// isDirty so the next call rebuilds.
		if (!isDirty) {
			return;
		}
		queryFilter.setQueryHintContext(queryContext);

		assetTypeIteratorMap.clear();

		// A null filter becomes an empty string, which matches no type and so leads to the default
		// set below.
		String filter = null == queryContext.getFilter() ? "" : queryContext.getFilter();

		EnumSet<AssetType> assetTypes = EnumSet.noneOf(AssetType.class);
		// Case-insensitive match of "assetType", one optional character, whitespace, "eq",
		// whitespace and the quoted filter value anywhere in the text. When CLOUDGROUP is named,
		// only groups are iterated, even if other types are named too.
		if (filter.matches(String.format("(?i:.*assetType.?\\s+eq\\s+'%s'.*)", AssetType.CLOUDGROUP.getFilterValue()))) {
			assetTypes.add(AssetType.CLOUDGROUP);
		} else {
			for (AssetType type : AssetType.values()) {
				if (filter.matches(String.format("(?i:.*assetType.?\\s+eq\\s+'%s'.*)", type.getFilterValue()))) {
					assetTypes.add(type);
				}
			}
		}

		// With no type named, every type except CLOUDGROUP is used, so groups come back only when
		// asked for explicitly.
		if (assetTypes.isEmpty()) {
			assetTypes = EnumSet.allOf(AssetType.class);
			assetTypes.remove(AssetType.CLOUDGROUP);
		}

		for (AssetType assetType : assetTypes) {
			QueryExecutionStrategy queryExecutionStrategy = strategyFactory.getExecutionStrategy(assetType);
			// The constructor already fetches the handle and authorized ids, so each selected type
			// costs one authorization lookup per rebuild.
			AssetTypeIterator typeIterator = new AssetTypeIterator(assetType, queryContext, queryExecutionStrategy);
			assetTypeIteratorMap.put(assetType, typeIterator);
		}

		setMaxResults();

		configureFilterChain();

		isDirty = false;
	}

	/**
	 * Adds the per-type counts; e.g. counts 40 and 15 give maxResult 55.
	 */
	private void setMaxResults() throws AssetServiceException {

		// Calculate total results across of all assetTypes
		final AtomicReference<Long> maxResultRef = new AtomicReference<>(0L);
		for (AssetTypeIterator iter : assetTypeIteratorMap.values()) {
			long recordCount = iter.getTotalRecordCount();
			maxResultRef.set(recordCount + maxResultRef.get());
		}
		this.maxResult = maxResultRef.get();
	}

	// Construct a filter by first inserting the default access control filter.
	private void configureFilterChain() {
		// Always add the access control filter first
		@SuppressWarnings({ "rawtypes" })
		ResourceFilter parentFilter = appContext.getBean(AccessControlFilter.class, null, assetTypeIteratorMap, queryContext);
		resourceFilter = appContext.getBean(DefaultFilter.class, parentFilter);
	}
}
