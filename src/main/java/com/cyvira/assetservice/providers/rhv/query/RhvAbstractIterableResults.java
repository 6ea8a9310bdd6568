/*
 * Base for paged RHV result iterators, built around a cursor (currentOffset), a lazily fetched
 * total (assetsCount), and resultCount and nextExists, which this class reads but never sets. The
 * total is loaded on the first seek or hasNext call from two repository counts. seek moves the
 * cursor backward by plain assignment and forward by calling getNext with the number of items to
 * skip. hasNext stops at whichever limit is reached first: the subclass's fetched results or the
 * total.
 */
package com.cyvira.assetservice.providers.rhv.query;

import com.cyvira.assetservice.api.NbIterableResults;
import com.cyvira.assetservice.api.SeekReference;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetGroupRepository;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetRepository;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class  RhvAbstractIterableResults <T extends CyviRaResource> implements NbIterableResults<T> {

    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvAbstractIterableResults.class);
    protected RhvQueryContext<T> rhvQueryContext;

    /**
     * Filled by Spring field injection after the constructor runs, so the count lookup must not be
     * triggered from the constructor.
     */
    @Autowired
    private RhvAssetRepository rhvAssetRepository;
    @Autowired
    private RhvAssetGroupRepository rhvAssetGroupRepository;
    protected long resultCount = 0;
    protected long assetsCount = 0L;
    protected long currentOffset = 0;
    protected boolean nextExists = true;

    /**
     * Only the "assets" query counts: VM rows plus RHV-type groups, e.g. 40 plus 3 gives 43. Other
     * query names leave assetsCount unchanged, so it stays 0 and this check runs again on every
     * seek and hasNext.
     */
    protected long getAbsAssetCount() {
        if ("assets".equals(rhvQueryContext.getRhvCriteriaQuery().getQueryName())) {
            assetsCount = rhvAssetRepository.getAbsAssetsCount();
            assetsCount += rhvAssetGroupRepository.getAbsGroupCount(WorkloadType.RHV.getDisplayName());
            LOGGER.debug("Rhv assets query returned " + assetsCount + " records.");
        }
        return assetsCount;
    }

    public RhvAbstractIterableResults(RhvQueryContext<T> rhvQueryContext){
        this.rhvQueryContext = rhvQueryContext;
    }

    @Override
    public void close() {}

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public long seek(long offset, SeekReference origin) throws AssetServiceException {

        if (assetsCount == 0) {
            assetsCount = getAbsAssetCount();
        }

        // Backward or equal targets just move the cursor; forward targets pass the gap, e.g.
        // cursor 10 and offset 25 call getNext(15). Math.toIntExact throws ArithmeticException
        // when the gap exceeds the int range.
        if (origin == SeekReference.SEEK_SET) {
            if (offset <= 0) {
                currentOffset = 0;
            }
            else if (offset <= currentOffset) {
                currentOffset = offset;
            }
            else {
                offset -= currentOffset;
                getNext(Math.toIntExact(offset));
            }
        }
        else if (origin == SeekReference.SEEK_CUR) {
            // Example: cursor 3 and offset -5 gives 0.
            if (offset < 0) {
                currentOffset = Math.max(0, currentOffset + offset);
            }
            else {
                // Like SEEK_SET, this passes only the gap, e.g. current 10 plus 5 asks for 5.
                getNext(Math.toIntExact(offset));
            }
        }
        else if (origin == SeekReference.SEEK_END) {
            // Steps back from the total count, clamping at 0.
            currentOffset = Math.max(0, assetsCount - offset);
        }

        LOGGER.debug("Exiting seek with current offset: " + currentOffset);
        return currentOffset;
    }


    @Override
    public boolean hasNext() throws AssetServiceException {
        if(assetsCount == 0) {
            assetsCount = getAbsAssetCount();
        }
        // Once the subclass reports no further data and the cursor has reached the results fetched
        // so far, iteration ends even if the total is larger.
        if(!nextExists && currentOffset >= resultCount) {
            return false;
        }

        // For query names other than "assets" the total stays 0 unless a subclass sets it, so this
        // returns false.
        if(currentOffset >= assetsCount)
            return false;

        return true;
    }

}
