package com.cyvira.assetservice.providers.nutanixahv.query;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Collections;
import java.util.List;

public class NtnxQueryHandle<T> {

    private NtnxIterableResultsService iterableResultsService;

    private NtnxQueryContext queryContext;

    public NtnxQueryHandle(final NtnxQueryContext queryContext,
            final NtnxIterableResultsService iterableResultsService) {
        this.queryContext = queryContext;
        this.iterableResultsService = iterableResultsService;
    }

    /**
     * @param offset    Offset from where the next set of data needs to be
     *                  fetched
     * @param batchSize Limit number of results to fetch per request
     * @return {@link List<CyviRaResource>}
     * @throws AssetServiceException
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public List<CyviRaResource> getNextData(long offset, int batchSize)
            throws AssetServiceException {
        // Narrows the offset to int, so an offset above Integer.MAX_VALUE wraps and gives a wrong
        // sublist start.
        int subListOffset = (int) offset;
        int subListLimit = subListOffset + batchSize;

        // Clamps the end to the list size. For example, with 10 ids, offset 8 and batch 5, the
        // sublist is 8..10.
        if (subListLimit > queryContext.getAssetIds().size()) {
            subListLimit = queryContext.getAssetIds().size();
        }

        // An offset at or past the end returns an empty list without calling the service.
        if (subListOffset < subListLimit) {
            return iterableResultsService.getAssetsByAssetIDs(queryContext, queryContext.getAssetIds().subList(subListOffset, subListLimit));
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * When getPrevious -ve offset is requested previous result content wont be set
     * to scroll before / start - not entertained always responds with an empty list
     *
     * @return {@link List<T>}
     */
    public List<T> getPreviousData() {
        // Backward paging is not supported; this always returns an empty list.
        return Collections.emptyList();
    }

    public NtnxQueryContext getQueryContext() {
        return queryContext;
    }

    public void close() {
    }
}
