/*
 * Counts the Kubernetes clusters the caller may view. getCount pages through the DAO's clusters
 * for the query context in batches of 100 and checks each with the access checker for VIEW under
 * the criteria query's auth context. The count of clusters that pass is summed across batches.
 */
package com.cyvira.assetservice.providers.k8s.service.query.executors;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.k8s.accesscontrol.K8sAccessChecker;
import com.cyvira.assetservice.providers.k8s.dto.K8sAssetsCountDto;
import com.cyvira.assetservice.providers.k8s.model.K8sCluster;
import com.cyvira.assetservice.providers.k8s.repo.K8sAssetDao;
import com.cyvira.assetservice.providers.k8s.service.query.K8sCriteriaQuery;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQuery;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryContext;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryExecutionStrategy;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * {@link K8sQueryExecutionStrategy} implementation that
 * fetches asset count after processing the well-known
 * criteria query parameters embedded within <code>{@linkplain K8sQuery}</code>.
 * <p>
 *
 */
@Component
public class ClusterCountGetter implements K8sQueryExecutionStrategy{

	@Autowired
	public ClusterCountGetter(final K8sAccessChecker accessChecker, final K8sAssetDao assetDao) {
		this.accessChecker = accessChecker;
		this.assetDao = assetDao;
	}
	@Override
	public <T> T execute(K8sQuery query, Class<T> resultType) {
		return null;
	}

	/**
	 * Delegates to the paging count; the int total is widened to long.
	 */
	public long getCount(K8sQueryContext queryContext){
		return getCountOfAssetsWithViewAccess(queryContext);
	}

	/**
	 * Wraps the filtered count in a K8sAssetsCountDto named "k8sAssetCount". Any failure,
	 * including one from the DAO or access checker, is rethrown as AssetServiceException carrying
	 * the original message and cause.
	 */
	private CyviRaResource getAssetsCount(final K8sQueryContext queryContext){
		final String who = ":getAssetsCount -";
		try {
			final int count = getCountOfAssetsWithViewAccess(queryContext);
			LOGGER.info(who + " returned " + count + " assets");
			return new K8sAssetsCountDto("k8sAssetCount", count);
		} catch (Exception e) {
			throw new AssetServiceException(e.getMessage(), e);
		}
	}

	private int getCountOfAssetsWithViewAccess(K8sQueryContext queryContext) {
		int assetCount = 0;
		int offset = 0;
		int batchSize = 100;

		// page through the clusters, counting those the caller may view
		List<K8sCluster> assets = assetDao.getClusters(offset, batchSize, queryContext);
		// Paging ends at the first empty batch, and offset moves by the rows actually returned.
		// Example: 230 clusters come back as 100, 100 and 30 from offsets 0, 100 and 200, then the
		// empty fetch at offset 230 ends the loop.
		while (assets.size() > 0) {
			offset += assets.size();
			// Only visible clusters add to the count, while offset still moves past the whole
			// batch, so hidden clusters are skipped rather than fetched again.
			assetCount += getAssetsWithViewAccess(assets, queryContext.getK8sCriteriaQuery()).size();
			assets = assetDao.getClusters(offset, batchSize, queryContext);
		}
		return assetCount;
	}

	private List<K8sCluster> getAssetsWithViewAccess(List<K8sCluster> assets, K8sCriteriaQuery<? extends CyviRaResource> k8sCriteriaQuery) {
		// A cluster is kept only when checkAccess returns true for the VIEW namespace with the
		// auth context of the criteria query's context.
		return assets.stream().filter(a -> accessChecker.checkAccess(a, RootNamespaces.VIEW, k8sCriteriaQuery.getContext().getAuthContext())).collect(Collectors.toList());
	}


	private static final ILogger LOGGER = LoggerFactory.getLogger(ClusterCountGetter.class);
	
	private final K8sAccessChecker accessChecker;
	private final K8sAssetDao assetDao;

}
