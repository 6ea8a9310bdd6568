/*
 * Pages forward through unique host resources from the instance query executor, keeping an offset
 * that is measured against a total row count. Once Spring builds it with a QueryContext, the
 * post-construct hook picks the instance executor and loads the total. After that, seek clamps the
 * offset into the range zero to total, hasNext compares the offset with the total, and getNext
 * fetches a batch starting at the offset and moves it forward. refreshCache reloads the total and
 * can restore the old position, and every method that changes state is synchronized on the
 * instance.
 */
package com.cyvira.assetservice.providers.mssql.service;

import com.cyvira.assetservice.api.NbIterableResults;
import com.cyvira.assetservice.api.SeekReference;
import com.cyvira.assetservice.api.exception.BadStateException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.providers.mssql.enums.AssetType;
import com.cyvira.assetservice.providers.mssql.exception.AccessControlException;
import com.cyvira.assetservice.providers.mssql.exception.DataException;
import com.cyvira.assetservice.providers.mssql.exception.InvalidArgumentException;
import com.cyvira.assetservice.providers.mssql.exception.MssqlAssetException;
import com.cyvira.assetservice.providers.mssql.util.Util;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each lookup a new instance, so offsets are never shared between requests.
 */
@Component
@Scope("prototype")
public class HostIterator implements NbIterableResults {

	@Autowired
	MessageSource messageSource;
	
	@Autowired
	QueryExecutionStrategyFactory strategyFactory;
	
	@Autowired
	ApplicationContext appContext;
	
	@Autowired
	Util util;
	
	private InstanceQueryExecutor executor;
	private QueryContext queryContext;
	private long currentOffset = 0;
	private long previousOffset = 0;
	/**
	 * Total row count; it stays 0 if initialize fails, so hasNext returns false and seek clamps
	 * every offset to 0.
	 */
	private long maxResult = 0;

	private static final ILogger LOGGER = LoggerFactory.getLogger(HostIterator.class);

	public HostIterator(QueryContext queryContext) {
		this.queryContext = queryContext;
	}

	@PostConstruct
	public synchronized void initialize() {
		// The factory returns the InstanceQueryExecutor bean for INSTANCE, so this cast holds.
		executor = (InstanceQueryExecutor) strategyFactory.getExecutionStrategy(AssetType.INSTANCE);
		try {
			// A filter is refused, and the exception is caught below and only logged, which leaves
			// maxResult at 0 and yields an empty iteration.
			if(!Objects.isNull(queryContext.getFilter())) {
				throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.FilterSpecified"));
			}
			maxResult = executor.getCount(queryContext);
		} catch (DataException | InvalidArgumentException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

	@Override
	public synchronized long seek(long offset, SeekReference op) {
		previousOffset = currentOffset;
		LOGGER.info("Seek with offset " + offset + " requested");
		if (offset < currentOffset) {
			previousOffset = 0;
		}
		// Only SEEK_SET is accepted; any other reference throws BadStateException with a localized
		// message.
		if (op.equals(SeekReference.SEEK_SET)) {
			if (offset < 0) {
				currentOffset = 0;
			} else {
				// Example: with maxResult 50, offset 70 gives 50 and offset 30 gives 30; a
				// negative offset was already set to 0 above.
				currentOffset = (offset < maxResult) ? offset : maxResult;
			}
		} else {
			LOGGER.error("Invalid seek reference specified");
			throw new BadStateException(Arrays.asList(new LocalizableMessage("assetprovidermssql.error.BadSeek").getLocalizedMessage(messageSource, queryContext.getLocale())));
		}
		LOGGER.info("Final seek offset of " + currentOffset + " is available for this request");
		return currentOffset;
	}

	@Override
	public synchronized boolean hasNext() {
		return currentOffset < maxResult;
	}

	@Override
	public synchronized List<CyviRaResource> getNext(int batchSize) {
		List<CyviRaResource> resourceListIter = new ArrayList<>();
		try {
			// Asks for up to batchSize hosts starting at currentOffset.
			resourceListIter.addAll(executor.getUniqueHosts(queryContext, currentOffset, batchSize));
            // Advances by the number actually returned, not by batchSize: offset 40 with batch 20
            // and 10 rows returned gives 50.
            currentOffset += resourceListIter.size();
            previousOffset = currentOffset;
		} catch (AccessControlException ex) {
            LOGGER.error(ex.getMessage(), ex);
            throw new NoPermissionException(ex.getLocalizedErrorDetails(messageSource, queryContext.getLocale()));
		} catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
            if(ex instanceof MssqlAssetException) {
            	throw new BadStateException(((MssqlAssetException) ex).getLocalizedErrorDetails(messageSource, queryContext.getLocale()));
            } else {
            	throw new BadStateException(Arrays.asList(ex.getMessage()), ex);
            }
		}
		return resourceListIter;
	}

	@Override
	public synchronized List<CyviRaResource> getPrevious(int batchSize) {
		// Always returns an empty list, so paging backward yields nothing.
		return new ArrayList<>();
	}

	@Override
	public boolean isOpen() {
		return true;
	}

	@Override
	public void close() {
		
	}

	/**
	 * Reloads the total and resets both offsets. If preserveOffset is true, it seeks back to the
	 * old position, clamped to the new total: old offset 80 with a new count of 60 ends at 60.
	 */
	public synchronized void refreshCache(boolean preserveOffset) {
		try {
			maxResult = executor.getCount(queryContext);
            long offset = currentOffset;
            currentOffset = 0;
            previousOffset = 0;
            if (preserveOffset) {
                seek(offset, SeekReference.SEEK_SET);
            }
		} catch(Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
			throw new BadStateException(Arrays.asList(ex.getMessage()), ex);
		}		
	}
}
