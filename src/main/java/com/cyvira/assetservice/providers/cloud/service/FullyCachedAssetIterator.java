/*
 * Pages through resources held in memory, using one offset shared by forward, backward and seek
 * moves. The constructor copies the given list. reset replaces the list with related assets for
 * the context's "id" parameter, fetched through the default execution strategy, and rewinds to the
 * start. close drops the list, after which isOpen returns false.
 */
package com.cyvira.assetservice.providers.cloud.service;

import com.cyvira.assetservice.api.NbIterableResults;
import com.cyvira.assetservice.api.SeekReference;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Iterator which fetches and stores list of assets in memory.
 * 
 */
@Component
@Scope("prototype")
public class FullyCachedAssetIterator implements NbIterableResults {
	private static final ILogger LOGGER = LoggerFactory.getLogger(AssetIterator.class);
	@Autowired
	QueryExecutionStrategyFactory strategyFactory;
	private List<CyviRaResource> assets;
	private int offset = 0;
	
	/**
	 * Copying keeps later changes to the caller's list out of the paging.
	 */
	public FullyCachedAssetIterator(List<CyviRaResource> assets) {
		this.assets = new ArrayList<>(assets);
	}

	public void reset(QueryContext queryContext) {
		// The "id" parameter is cast to String; if the key is absent, a null guid is passed on.
		String guid = (String) queryContext.getParameters().get("id");
		assets = strategyFactory.getDefaultExecutionStrategy().getRelatedAssets(guid, queryContext);
		offset = 0;
	}

	@Override
	public long seek(long offset, SeekReference origin) {
		if (origin == SeekReference.SEEK_CUR) {
			int requestedOffset = (int)offset;
			int oldOffset = this.offset;
			int newOffset = oldOffset + requestedOffset;
			// Clamping to the last index rather than to size leaves one asset readable by getNext.
			if (newOffset >= assets.size()) {
				newOffset = assets.size()-1;
			}
			// This also covers an empty list, where the clamp above gives -1.
			if (newOffset < 0) {
				newOffset = 0;
			}
			int difference = newOffset - oldOffset;
			this.offset = newOffset;
			return difference;
		} else if (origin == SeekReference.SEEK_SET) {
			if (offset >= assets.size()) {
				return this.offset = assets.size()-1;
			}
			if (offset < 0) {
				this.offset = 0;
				return 0;
			}
			// The value is below size at this point, so the int cast keeps it intact.
			return this.offset = (int)offset;
		} else {
			LOGGER.error("Invalid seek reference specified");
			throw new IllegalStateException("Invalid seek reference specified");
		}
	}
	
	@Override
	public boolean hasNext() {
		return offset < assets.size();
	}

	@Override
	public List<CyviRaResource> getNext(int batchSize) {
		if (!hasNext()) {
			return Collections.emptyList();
		}
		// For example, with 7 assets, offset 5 and batch 5, endIndex is 7 and the batch holds 2
		// assets.
		int endIndex = Math.min(assets.size(), offset + batchSize);
		// The batch is a copy of a range of the cached list, so close(), which clears that list,
		// leaves batches already returned intact.
		List<CyviRaResource> results = new ArrayList<>(assets.subList(offset, endIndex));
		offset = endIndex;
		return results;
	}

	@Override
	public List<CyviRaResource> getPrevious(int batchSize) {
		// After a previous page, offset sits at startIndex, so a later call returns the assets
		// directly before that page.
		if (offset < 0) {
			return Collections.emptyList();
		}
		// For example, with offset 4 and batch 10, startIndex is 0 and the first 4 assets are
		// returned.
		int startIndex = Math.max(0, offset - batchSize);
		List<CyviRaResource> results = new ArrayList<>(assets.subList(startIndex, offset));
		offset = startIndex;
		return results;
	}

	@Override
	public boolean isOpen() {
		// False only after close has set the list to null.
		return assets != null;
	}

	@Override
	public void close() {
		offset = 0;
		assets.clear();
		assets = null;
	}

}
