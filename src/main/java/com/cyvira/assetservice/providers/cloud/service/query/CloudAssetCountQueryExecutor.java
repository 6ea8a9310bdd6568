/*
 * Counts cloud assets for a query and returns the total wrapped in a CloudAssetCountDto named
 * TotalCount. A filter that asks for the cloud-group asset type is counted by the CLOUDGROUP
 * execution strategy. Any other filter goes to the default strategy, which uses a built-in CLOUD
 * workload filter when no filter was given.
 */
package com.cyvira.assetservice.providers.cloud.service.query;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.cloud.dto.CloudAssetCountDto;
import com.cyvira.assetservice.providers.cloud.enums.AssetType;
import com.cyvira.assetservice.providers.cloud.service.QueryContext;
import com.cyvira.assetservice.providers.cloud.service.QueryExecutionStrategy;
import com.cyvira.assetservice.providers.cloud.service.QueryExecutionStrategyFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CloudAssetCountQueryExecutor implements CloudQueryExecutor {
	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudAssetCountQueryExecutor.class);
	@Autowired
	private QueryExecutionStrategyFactory strategyFactory;

	@Override
	public <T> T execute(QueryContext queryContext, Class<T> type) throws AssetServiceException {
		QueryExecutionStrategy queryExecutionStrategy = strategyFactory.getDefaultExecutionStrategy();
		QueryExecutionStrategy assetGroupQueryExecutionStrategy = strategyFactory
				.getExecutionStrategy(AssetType.CLOUDGROUP);
		Long count = 0L;
		String filter = queryContext.getFilter();
		try {
			// The match is case-insensitive and can sit anywhere in the filter: assetType, one
			// optional character, whitespace, eq, whitespace, then the group type value in quotes.
			// So both assetType eq '…' and assetType' eq '…' route to the group count.
			if (null != filter && filter.matches(
					String.format("(?i:.*assetType.?\\s+eq\\s+'%s'.*)", AssetType.CLOUDGROUP.getFilterValue()))) {
				count = assetGroupQueryExecutionStrategy.getCount(queryContext);
				LOGGER.info(assetGroupQueryExecutionStrategy + " returned " + count + " asset groups");
			} else {
				count = getAssetsCount(queryContext, queryExecutionStrategy, filter);
				LOGGER.info(queryExecutionStrategy + " returned " + count + " assets");
			}

		} catch (Exception e) {
			// Every failure, including AssetServiceException from the strategies, surfaces as
			// IllegalStateException with the same message.
			throw new IllegalStateException(e.getMessage(), e);
		}
		return type.cast(new CloudAssetCountDto("TotalCount", count));
	}

	private Long getAssetsCount(QueryContext queryContext, QueryExecutionStrategy queryExecutionStrategy,
			String filter) {
		if (StringUtils.isEmpty(filter)) {
			// The default is written into the shared QueryContext, so the caller's context still
			// carries it after the count.
			queryContext.setFilter("(toupper(commonAssetAttributes/workloadType) eq 'CLOUD')");
		}
		return queryExecutionStrategy.getCount(queryContext);
	}

}
