/*
 * Iterates over Nutanix assets for one query context, covering one or more asset types. reset
 * picks the types named by the OData filter and builds an NtnxAssetTypeIterator for each, using a
 * service from the factory. It then sums their record counts into maxResult and wraps the
 * iterators in an AccessControlFilter behind a DefaultFilter. getNext and getPrevious pull batches
 * through that filter chain and move currentOffset by the number returned, and seek repositions
 * it. The methods that touch offsets or the filter are synchronized because they share these
 * fields.
 */
package com.cyvira.assetservice.providers.nutanixahv.query;

import com.cyvira.assetservice.api.NbIterableResults;
import com.cyvira.assetservice.api.SeekReference;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadStateException;
import com.cyvira.assetservice.providers.nutanixahv.util.AccessControlFilter;
import com.cyvira.assetservice.providers.nutanixahv.util.DefaultFilter;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxAssetResourceType;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.assetservice.providers.nutanixahv.util.ResourceFilter;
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class NtnxIterableResults<T extends CyviRaResource> implements NbIterableResults<T> {

	private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxIterableResults.class);

	@Autowired
	private ApplicationContext appContext;

	@Autowired
	private IterableResultsServiceFactory serviceFactory;

	@Autowired
	private MessageSource messageSource;

	private NtnxQueryContext<T> ntnxQueryContext;

	/**
	 * Holds one iterator per selected asset type; reset rebuilds it and close closes every entry.
	 */
	private Map<NtnxAssetResourceType, NtnxAssetTypeIterator> assetTypeIteratorMap =
			new EnumMap<>(NtnxAssetResourceType.class);

	private long currentOffset = 0;
	
	private long previousOffset = 0;

	/**
	 * Sum of the per-type record counts taken at reset; it bounds seek and hasNext.
	 */
	private long maxResult = 0;

	private ResourceFilter resourceFilter;

	public NtnxIterableResults(NtnxQueryContext<T> ntnxQueryContext) {
		this.ntnxQueryContext = ntnxQueryContext;
	}

	@PostConstruct
	public void initialize() throws AssetServiceException {
		// reset needs the injected factory and application context, so it runs here after
		// injection rather than in the constructor.
		reset(false);
	}

	@Override
	public synchronized long seek(long offset, SeekReference origin) throws AssetServiceException {
		previousOffset = currentOffset;
		//Any seek that is for previous offset, meaning offset less than current offset, it will be treated
		//as fresh request and will process from start
		LOGGER.info("Seek with offset " + offset + " requested");
		// Moving backwards restarts the filter chain from its start: at offset 50, a seek to 10
		// resets the filter and clears previousOffset before moving to 10.
		if (offset < currentOffset) {
			resourceFilter.reset();
			previousOffset = 0;
		}
		if (origin.equals(SeekReference.SEEK_SET)) {
			if (offset < 0) {
				currentOffset = 0;
			} else {
				// Offsets are clamped to the range 0 to maxResult, so with maxResult 120 a seek to
				// 200 lands on 120 and a seek to -5 lands on 0.
				currentOffset = Math.min(offset, maxResult);
			}
			LOGGER.info("Final seek offset of " + currentOffset + " is available for this request");
		} else {
			LOGGER.error("Invalid seek reference specified");
			// Only SEEK_SET is accepted; any other origin throws, possibly after the filter has
			// already been reset above.
			throw new IllegalStateException("Invalid seek reference specified");
		}
		return currentOffset;
	}

	@Override
	public synchronized boolean hasNext() throws AssetServiceException {
		// Compares against the count taken at reset, not against what the filter chain still
		// returns.
		return currentOffset < maxResult;
	}

	@Override
	public synchronized List<T> getNext(int batchSize) throws AssetServiceException {
		List<CyviRaResource> resourceListIter = new ArrayList<>();
		resourceListIter.addAll(resourceFilter.apply(ResourceFilter.IteratorDirection.NEXT, currentOffset,batchSize));
		// The offset moves by what came back, which can be fewer than batchSize; for example, 30
		// items returned from offset 40 leave it at 70.
		currentOffset += resourceListIter.size();
		//Saving current offset in previous offset so that it can be used for getPrevious
		previousOffset = currentOffset;
		return (List<T>) resourceListIter;
	}

	@Override
	public synchronized List<T> getPrevious(int batchSize) {
		List<CyviRaResource> resourceListIter = new ArrayList<>();
		// Backward iteration is refused when the chain's outer filter is a DefaultFilter.
		if(resourceFilter instanceof DefaultFilter) {
			LOGGER.error("getPrevious() is not supported for unsorted requests");
			throw new BadStateException(Collections.singletonList(NutanixAhvLocalizableMessageKeys.GET_PREVIOUS_ASSETS_NOT_SUPPORTED_FOR_DEFAULT_FILTER
					.localize(messageSource, ntnxQueryContext.getLocale())));
		}
		resourceListIter.addAll(resourceFilter.apply(ResourceFilter.IteratorDirection.PREVIOUS, currentOffset - previousOffset, batchSize));
		currentOffset -= resourceListIter.size();
		//Saving current offset in previous offset so that it can be used for getPrevious
		previousOffset = currentOffset;
		return (List<T>) resourceListIter;
	}

	@Override
	public boolean isOpen() {
		return true;
	}

	@Override
	public synchronized void close() {
		// Closes every per-type iterator, while isOpen still reports true.
		assetTypeIteratorMap.forEach((k, v) -> v.close());
	}

	public synchronized void reset(boolean refresh) throws AssetServiceException {
		// Iterate only over the asset types named in the filter, unless the filter contains an 'or';
		// otherwise iterate over all asset types.
		assetTypeIteratorMap.clear();

		String filter = ntnxQueryContext.getNtnxCriteriaQuery().getWhereOdata();
		EnumSet<NtnxAssetResourceType> assetTypes = EnumSet.noneOf(NtnxAssetResourceType.class);
		// A filter containing ' or ' in any case cannot narrow the types, so only filters without
		// it are scanned.
		if (null != filter && !StringUtils.containsIgnoreCase(filter, " or ")) {	
			for(NtnxAssetResourceType type : NtnxAssetResourceType.values()) {
				// A type is selected when the filter has assetType, at most one extra character,
				// optional spaces, eq, and the type's value in single quotes; for a type whose
				// value is x, assetType eq 'x' matches.
				if(filter.matches(".*assetType.?\\s*eq\\s*'"+type.getAssetTypeValue()+"'.*")) {
					assetTypes.add(type);
				}
			}
		}
		
		// No filter, an or-filter, or a filter naming no known type falls back to all types.
		if(assetTypes.isEmpty()) {
			assetTypes = EnumSet.allOf(NtnxAssetResourceType.class);
		}		
		
		for (NtnxAssetResourceType assetType : assetTypes) {
			NtnxIterableResultsService iterableResultsService = serviceFactory.getExecutionStrategy(assetType);
			NtnxAssetTypeIterator typeIterator = new NtnxAssetTypeIterator(assetType,ntnxQueryContext, iterableResultsService, messageSource);
			assetTypeIteratorMap.put(assetType, typeIterator);
		}
		// Counts are taken before the filter chain is built, and refresh is passed on to each
		// iterator's record count.
		setMaxResults(refresh);
		configureFilterChain();
	}

	private void setMaxResults(boolean refresh) throws AssetServiceException {
		// Adds up the per-type counts, so counts of 40 and 25 give a maxResult of 65.
		AtomicReference<Long> maxResultRef = new AtomicReference<>(0L);
		for (NtnxAssetTypeIterator iter : assetTypeIteratorMap.values()) {
			long recordCount = iter.getTotalRecordCount(refresh);
			maxResultRef.set(recordCount + maxResultRef.get());
		}
		maxResult = maxResultRef.get();
	}
	
	private void configureFilterChain() {
		// getBean with arguments hands the iterator map to the AccessControlFilter, and the
		// DefaultFilter receives that filter as its parent, so each batch goes through both.
		ResourceFilter parentFilter = appContext.getBean(AccessControlFilter.class, assetTypeIteratorMap);
		resourceFilter = appContext.getBean(DefaultFilter.class, parentFilter);
	}
}
