package com.cyvira.assetservice.providers.mssql.service;

import com.cyvira.assetservice.api.NbIterableResults;
import com.cyvira.assetservice.api.SeekReference;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Collections;
import java.util.List;

/**
 * Entirely cached implementation of {@link NbIterableResults}.
 */
public class FullyCachedAssetIterator implements NbIterableResults {
    // Logger
    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetIterator.class);
    
    /**
     * Held by reference and not copied; close() lets go of it and leaves it as it is.
     */
    private List<CyviRaResource> assets;
    
    /**
     * Current offset
     */
    private int offset = 0;
    
    /**
     * Constructor which initializes the list of assets to return when iterating.
     * 
     * @param assets The assets to return.
     */
    public FullyCachedAssetIterator(List<CyviRaResource> assets) {
        this.assets = assets;
    }
    
    /**
     * Replace the assets in this iterator with the assets in the given iterator
     * and optionally reset the current offset.
     * 
     * @param assetIterator The iterator containing the replacement assets.
     * @param preserveOffset Whether to preserve the current offset or reset it to zero.
     */
    public void replaceAssets(FullyCachedAssetIterator assetIterator, boolean preserveOffset) {
        // Shares the other iterator's list. With preserveOffset the old offset is kept even if it
        // is past the new list's end.
        assets = assetIterator.assets;
        if (!preserveOffset) {
            offset = 0;
        }
    }
    
    @Override
    public long seek(long offset, SeekReference origin) {
        if (origin == SeekReference.SEEK_CUR) {
            // The long offset is narrowed to int; the return value is the distance actually moved,
            // not the new position.
            int requestedOffset = (int)offset;
            int oldOffset = this.offset;
            int newOffset = oldOffset + requestedOffset;
            // Clamped to the last index. For example, with 5 assets, offset 3 plus 10 gives 4 and
            // returns 1. On an empty list size - 1 is -1, which is then raised to 0.
            if (newOffset >= assets.size()) {
                newOffset = assets.size() - 1;
            }
            if (newOffset < 0) {
                newOffset = 0;
            }
            int difference = newOffset - oldOffset;
            this.offset = newOffset;
            return difference;
        }
        if (origin == SeekReference.SEEK_SET) {
            // For example, SEEK_SET 9 on 5 assets sets and returns 4, not 5.
            if (offset >= assets.size()) {
                this.offset = Math.max(0, assets.size() - 1);
                return this.offset;
            }
            if (offset < 0) {
                this.offset = 0;
                return 0;
            }
            this.offset = (int)offset;
            return this.offset;
        }
        LOGGER.error("Invalid seek reference specified");
        throw new IllegalStateException("Invalid seek reference specified");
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
        // For example, offset 3, batch 4 and 5 assets give items 3 and 4, and offset becomes 5.
        int endIndex = Math.min(assets.size(), offset + batchSize);
        // subList is a view, so later changes to the list affect lists already returned.
        List<CyviRaResource> results = assets.subList(offset, endIndex);
        offset = endIndex;
        return results;
    }
    
    @Override
    public List<CyviRaResource> getPrevious(int batchSize) {
        if (offset < 0) {
            return Collections.emptyList();
        }
        int startIndex = Math.max(0, offset - batchSize);
        List<CyviRaResource> results = assets.subList(startIndex, offset);
        // Set to the start of the returned range, so it stops at 0 once the first element is
        // returned. For example, offset 3 with batch 2 returns items 1 and 2 and leaves offset
        // 1.
        offset = startIndex;
        return results;
    }
    
    @Override
    public boolean isOpen() {
        return assets != null;
    }

    @Override
    public void close() {
        offset = 0;
        // Only the reference is dropped: the list may be the caller's or shared with another
        // iterator through replaceAssets, and pages already returned are views of it.
        assets = null;
    }
}
