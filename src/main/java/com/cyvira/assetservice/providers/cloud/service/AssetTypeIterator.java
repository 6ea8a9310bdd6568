/*
 * Per-asset-type cursor used by AssetIterator. At construction it takes a query handle from its
 * strategy and stores the authorized asset ids on the handle's context, and its record count comes
 * from those ids. getNext and getPrevious read batches through the strategy at currentOffset,
 * recreate the handle after a failure has cleared it, and close releases the handle and blocks
 * further reads. Equality and hashing use only the asset type.
 */
package com.cyvira.assetservice.providers.cloud.service;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.cloud.enums.AssetType;
import com.cyvira.assetservice.providers.cloud.repository.QueryHandle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This class maintains queryHandle and currentOffset for each assetType processed by AssetIterator
 */

public class AssetTypeIterator {

	private QueryContext queryContext;
	private QueryExecutionStrategy strategy;
	private long currentOffset = 0;
	private Optional<QueryHandle> queryHandleOpt = Optional.empty();
	private boolean isClosed = Boolean.FALSE;

	private AssetType type;
	private static final ILogger LOGGER = LoggerFactory.getLogger(AssetTypeIterator.class);

	public AssetTypeIterator(AssetType type, QueryContext queryContext, QueryExecutionStrategy strategy) throws AssetServiceException {
		this.type = type;
		this.strategy = strategy;
		// We get the QueryHandles at the initial creation itself because
		// 1. Authorization happens at this point during find assets call.
		// 2. We enable iteration over the authorized assets at this point
		// 3. If a given strategy requires updating auth logic to dynamically
		// accommodate changes then do that at the strategy level.
		queryHandleOpt = Optional.of(strategy.getQueryHandle(queryContext));

		// The handle's context is kept in place of the constructor argument, and the authorized
		// ids are written onto it, so counts and reads use that context.
		this.queryContext = queryHandleOpt.get().getQueryContext();
		this.queryContext.setAssetIds(strategy.findAuthorizedAssetIdsByQuery(this.queryContext));
	}

	// Get total count based on assetIDs
	public long getTotalRecordCount() throws AssetServiceException {
		// Counts the ids set in the constructor, not rows in the store.
		return queryContext.getAssetIdsSize();
	}

	public boolean hasNext() {
		return currentOffset < queryContext.getAssetIdsSize();
	}

	public boolean hasPrevious() {
		return currentOffset > 0L;
	}

	public List<CyviRaResource> getNext(AtomicReference<Long> finalOffset, int batchSize) {
		try {
			// A positive finalOffset from the caller replaces the stored position; 0 or less keeps
			// it.
			if(finalOffset.get() > 0L) {
				this.currentOffset = finalOffset.get();				
			}
			
			if (isClosed) {
				throw new IllegalStateException(strategy + " associated iterator is already closed");
			}
			QueryHandle queryHandle;
			// The handle is missing only after a failed read cleared it, since close also sets
			// isClosed and stops the call above; it is rebuilt lazily from the stored context.
			if (queryHandleOpt.isPresent()) {
				queryHandle = queryHandleOpt.get();
			} else {
				queryHandle = strategy.getQueryHandle(queryContext);
				queryHandleOpt = Optional.ofNullable(queryHandle);
			}

			List<CyviRaResource> assetList = strategy.getNextResultList(queryHandle, queryContext, currentOffset, batchSize);

			// Net effect is currentOffset plus batchSize whatever came back; e.g. offset 20, batch
			// 10 and 4 results give 30.
			currentOffset = currentOffset + assetList.size() + (batchSize - assetList.size());

			return assetList;
		} catch (Exception ex) {
			LOGGER.error("Error getting next asset");
			LOGGER.error(ex.getMessage(), ex);
			// Clears the handle so the next call builds a new one, then rethrows with the original
			// exception as cause.
			queryHandleOpt = Optional.empty();
			throw new IllegalStateException(ex.getMessage(), ex);
		}
	}

	public List<CyviRaResource> getPrevious(int batchSize) {

		try {
			if (isClosed) {
				throw new IllegalStateException(strategy + " associated iterator is already closed");
			}
			QueryHandle queryHandle;
			if (queryHandleOpt.isPresent()) {
				queryHandle = queryHandleOpt.get();
			} else {
				queryHandle = strategy.getQueryHandle(queryContext);
				queryHandleOpt = Optional.ofNullable(queryHandle);
			}

			List<CyviRaResource> assetList = strategy.getPreviousResultList(queryHandle, queryContext, currentOffset, batchSize);

			// Moves back by the count actually returned, unlike getNext, which moves by the full
			// batch.
			currentOffset -= assetList.size();

			return assetList;
		} catch (Exception ex) {
			queryHandleOpt = Optional.empty();
			throw new IllegalStateException(ex.getMessage(), ex);
		}
	}

	public void close() {
		// Marks closed only while a handle exists, so a close after a failed read leaves reads
		// allowed, and a second close does nothing.
		if (queryHandleOpt.isPresent()) {
			queryHandleOpt.get().close();
			queryHandleOpt = Optional.empty();
			isClosed = Boolean.TRUE;
		}
	}

	public void reset() {
		// Only rewinds the offset; the handle and the closed flag stay as they are.
		currentOffset = 0;
	}

	public AssetType getAssetType() {
		return this.type;
	}

	@Override
	public String toString() {
		return "AssetTypeIterator [strategy=" + strategy + ", currentOffset=" + currentOffset + "]";
	}

	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if (o == this) {
			equals = true;
		}

		// A null or foreign object is equal only if it is this same reference, and two iterators
		// of the same type are equal whatever their strategy or offset.
		AssetTypeIterator other = o instanceof AssetTypeIterator ? (AssetTypeIterator) o : null;

		if (other != null && getAssetType().equals(other.getAssetType())) {
			equals = true;
		}
		return equals;
	}

	@Override
	public final int hashCode() {
		// Final and based on the asset type alone, matching equals.
		return getAssetType().hashCode();
	}
}
