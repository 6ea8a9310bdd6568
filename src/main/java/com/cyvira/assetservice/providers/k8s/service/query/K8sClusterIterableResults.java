/*
 * Pages through Kubernetes clusters for a query, returning only those the caller's auth context
 * may view, converted to DTOs. The outer class tracks a position counted in viewable clusters and
 * clamps it against a total from ClusterCountGetter. The inner InternalIterator keeps a separate
 * raw offset into the DAO's cluster list, reads it in fixed pages and filters each cluster through
 * an RBAC checker. Public calls initialize lazily, so setter injection must finish before the
 * first call. Instances are prototype-scoped and hold per-query state.
 */
package com.cyvira.assetservice.providers.k8s.service.query;

import com.cyvira.accesscontrolclient.checkaccess.AccessChecker;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.assetservice.api.NbIterableResults;
import com.cyvira.assetservice.api.SeekReference;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.k8s.accesscontrol.K8sAccessChecker;
import com.cyvira.assetservice.providers.k8s.converter.K8sAssetObjectConverter;
import com.cyvira.assetservice.providers.k8s.model.K8sCluster;
import com.cyvira.assetservice.providers.k8s.repo.K8sAssetDao;
import com.cyvira.assetservice.providers.k8s.service.query.executors.ClusterCountGetter;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class K8sClusterIterableResults<T extends CyviRaResource> implements NbIterableResults<T> {

	private static final ILogger LOGGER = LoggerFactory.getLogger(K8sClusterIterableResults.class);

	/**
	 * Position counted in viewable clusters. Seek keeps it between 0 and totalClusterCount, while
	 * getNext and getPrevious move it by the number of clusters returned.
	 */
	private long currentOffset = 0;
	private long totalClusterCount = 0;
	private boolean isOpen = false;
	private boolean initialized = false;
	/**
	 * Created in initialize and dropped in close. It reads accessChecker and k8sQuery, so it
	 * cannot be built before injection.
	 */
	private InternalIterator internalIterator;
	private String who = ":k8s.K8sClusterIterableResults: ";
	private final K8sQuery k8sQuery;
	private K8sAssetDao assetDao;
	private ClusterCountGetter clusterCountGetter;
	private K8sAccessChecker accessChecker;
	private K8sAssetObjectConverter converter;

	public K8sClusterIterableResults(K8sQuery k8sQuery) {
		this.k8sQuery = k8sQuery;
	}

	@Autowired
	public void setClusterCountGetter(ClusterCountGetter k8sClusterCountGetter) {
		this.clusterCountGetter = k8sClusterCountGetter;
	}

	@Autowired
	public void setAssetDao(K8sAssetDao assetDao) {
		this.assetDao = assetDao;
	}

	@Autowired
	public void setAccessChecker(K8sAccessChecker accessChecker) {
		this.accessChecker = accessChecker;
	}

	@Autowired
	public void setConverter(K8sAssetObjectConverter converter) {
		this.converter = converter;
	}

	private enum Direction {
		FORWARD, BACK
	};

	/**
	 * Opens the results at offset zero and fetches the total once. The total is not refreshed
	 * while the instance stays initialized.
	 */
	public void initialize() {
		LOGGER.debug(who + "Entering K8sClusterIterableResults.initialize ...");
		this.currentOffset = 0l;
		this.isOpen = true;
		internalIterator = new InternalIterator();
		this.totalClusterCount = clusterCountGetter.getCount(k8sQuery.getK8sQueryContext());
		this.initialized = true;
		LOGGER.debug(who + "Exiting K8sClusterIterableResults.initialize ...");
	}

	@Override
	public long seek(long offset, SeekReference origin) throws AssetServiceException {
		LOGGER.debug(who + "Entering seek with offset:" + offset + " origin:" + origin.toString());
		if (!initialized)
			initialize();
		// Example with a total of 100: SEEK_SET 150 gives 100, SEEK_SET -5 gives 0, and SEEK_CUR
		// 10 from 95 gives min(100, 105) = 100. SEEK_END ignores the offset.
		if (SeekReference.SEEK_SET == origin) {
			if (offset < 0) {
				this.currentOffset = 0l;
			} else if (offset > this.totalClusterCount) {
				this.currentOffset = this.totalClusterCount;
			} else {
				this.currentOffset = offset;
			}
		} else if (SeekReference.SEEK_CUR == origin) {
			if (offset < 0)
				this.currentOffset = Math.max(0, this.currentOffset + offset);
			else
				this.currentOffset = Math.min(this.totalClusterCount, this.currentOffset + offset);
		} else if (SeekReference.SEEK_END == origin) {
			this.currentOffset = this.totalClusterCount;
		}
		// The inner iterator must be repositioned as well, because its raw offset is where the
		// next page read starts.
		internalIterator.seek(this.currentOffset);
		LOGGER.debug(who + "Exiting seek with current offset: " + this.currentOffset);
		return this.currentOffset;
	}

	@Override
	public boolean hasNext() throws AssetServiceException {
		LOGGER.debug(who + "Entering hasNext with current offset: " + this.currentOffset);
		if (!initialized)
			initialize();
		LOGGER.debug(who + "Exiting hasNext with current offset: " + this.currentOffset + " totalClusterCount: "
				+ this.totalClusterCount);
		return this.currentOffset < this.totalClusterCount;
	}

	@Override
	public List<T> getNext(int batchSize) throws AssetServiceException {
		LOGGER.debug(who + "Entering getNext with offset:" + this.currentOffset + " limit:" + batchSize);
		if (!initialized)
			initialize();
		if (batchSize < 0) {
			throw new IllegalArgumentException("Batch size cannot be a negative integer.");
		} else if (batchSize == 0) {
			LOGGER.debug(who + "Exiting getNext with emptyList.");
			return Collections.emptyList();
		}

		// Fewer than batchSize clusters come back when the DAO runs out, and the position advances
		// only by the actual count.
		List<K8sCluster> results = internalIterator.getViewableClusters(batchSize, Direction.FORWARD);
		this.currentOffset += results.size();
		LOGGER.debug(who + "Exiting getNext with current offset: " + this.currentOffset);
		// Each entity is converted to a cluster DTO and cast unchecked to T, so T must accept that
		// DTO type.
		return results.stream().map(converter::convertK8sClusterToK8sClusterDto).map(dto -> (T) dto).collect(Collectors.toList());
	}

	@Override
	public List<T> getPrevious(int batchSize) throws AssetServiceException {
		LOGGER.debug(who + "Entering getPrevious with batch size:" + batchSize);
		if (!initialized)
			initialize();
		if (batchSize < 0)
			throw new IllegalArgumentException("Batch size cannot be a negative integer.");
		else if (batchSize == 0)
			return Collections.emptyList();
		// Walks downward from the raw offset, so results come in reverse order. Right after
		// getNext(5) from the start returns viewable clusters 0 to 4, getPrevious(2) returns 4,
		// then 3.
		List<K8sCluster> results = internalIterator.getViewableClusters(batchSize, Direction.BACK);
		this.currentOffset -= results.size();
		LOGGER.debug(who + "Exiting getPrevious with current offset: " + this.currentOffset + " size:" + results.size());
		return results.stream().map(converter::convertK8sClusterToK8sClusterDto).map(dto -> (T) dto).collect(Collectors.toList());
	}

	@Override
	public boolean isOpen() {
		return this.isOpen;
	}

	@Override
	public void close() {
		LOGGER.debug(who + "Entering K8sClusterIterableResults.close ...");
		this.isOpen = false;
		this.currentOffset = 0l;
		this.totalClusterCount = 0l;
		// Clearing this flag means any later seek, hasNext, getNext or getPrevious initializes
		// again from offset zero.
		this.initialized = false;
		this.internalIterator = null;
		LOGGER.debug(who + "Exiting K8sClusterIterableResults.close ...");
	}

	// Walks the raw cluster list in pages and keeps only the clusters the caller may view.
	private class InternalIterator {
		private long internalOffset = 0l;
		/**
		 * Raw page size for each DAO read, separate from the batch size callers ask for.
		 */
		private int batchSize = 100;
		private AccessChecker rbacChecker;

		InternalIterator() {
			// The checker is fetched once for VIEW on the query's auth context and reused for
			// every cluster this iterator tests.
			rbacChecker = accessChecker.getAccessChecker(RootNamespaces.VIEW, k8sQuery.getK8sQueryContext().getAuthContext());
		}

		/**
		 * Rescans raw clusters from the start on every call, counting viewable ones until offset
		 * is reached, so its cost grows with the offset. It stops right after the offset-th
		 * viewable cluster; an offset of 0 leaves the raw offset at 0.
		 */
		public void seek(long offset) {
			long viewableClusters = 0;
			this.internalOffset = 0;
			LOGGER.debug(who + "Entering InternalIterator.seek with offset:" + offset);
			while (viewableClusters < offset) {
				List<K8sCluster> clusters = this.getClusters(Direction.FORWARD);
				if (clusters.size() == 0)
					break;
				for (K8sCluster cluster : clusters) {
					++this.internalOffset;
					if(rbacChecker.checkAccess(cluster)) {
						++viewableClusters;
						// Breaking here leaves the rest of the page unexamined, and the next
						// forward read refetches from the raw offset.
						if (viewableClusters == offset)
							break;
					}
				}
			}
			LOGGER.debug(who + "Exiting InternalIterator.seek with offset:" + offset + " viewableCluster: " + viewableClusters);
		}

		public List<K8sCluster> getViewableClusters(int batchSize, Direction direction) {
			List<K8sCluster> viewableClusters = new LinkedList<K8sCluster>();
			LOGGER.debug(who + "Entering InternalIterator.getViewableClusters with batchSize:" + batchSize + " Direction: " + direction);
			while (viewableClusters.size() < batchSize) {
				List<K8sCluster> clusters = this.getClusters(direction);
				if (clusters.size() == 0)
					break;
				for (K8sCluster cluster : clusters) {
					// The raw offset moves for every cluster examined, viewable or not, so a
					// denied cluster is not read twice in the same direction.
					this.internalOffset += (direction == Direction.FORWARD) ? 1l : -1l;
					if(rbacChecker.checkAccess(cluster)) {
						viewableClusters.add(cluster);
						// Stopping mid-page keeps the raw offset just past the last cluster taken,
						// so the next call resumes there.
						if (viewableClusters.size() == batchSize)
							break;
					}
				}
			}
			LOGGER.debug(who + "Exiting InternalIterator.getViewableClusters with batchSize:" + batchSize + " viewableClusters size: " + viewableClusters.size());
			return viewableClusters;
		}

		private List<K8sCluster> getClusters(Direction direction) {
			LOGGER.debug(who + "Entering InternalIterator.getClusters with direction:" + direction);
			if (direction == Direction.FORWARD) {
				List<K8sCluster> clusters = K8sClusterIterableResults.this.assetDao.getClusters(this.internalOffset, this.batchSize,
						K8sClusterIterableResults.this.k8sQuery.getK8sQueryContext());
				LOGGER.debug(who + "Exiting InternalIterator.getClusters with cluster size:" + clusters.size());
				return clusters;
			}

			// Moving back reads the page that ends at internalOffset. Near the start the page is
			// shrunk, e.g. offset 30 with size 100 gives start 0 and size 30, for this read only.
			int pageSize = this.batchSize;
			long backwardsOffset = this.internalOffset - pageSize;
			if (backwardsOffset < 0) {
				pageSize += backwardsOffset;
				backwardsOffset = 0;
			}

			List<K8sCluster> clusters = K8sClusterIterableResults.this.assetDao.getClusters(backwardsOffset, pageSize, K8sClusterIterableResults.this.k8sQuery.getK8sQueryContext());
			// Reversing puts the cluster just below the raw offset first, matching the decrement
			// in getViewableClusters. The list the DAO returns must be mutable.
			Collections.reverse(clusters);
			LOGGER.debug(who + "Exiting InternalIterator.getClusters with cluster size:" + clusters.size());
			return clusters;
		}
	}
}
