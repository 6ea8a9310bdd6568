package com.cyvira.assetservice.providers.k8s.repo;

import com.cyvira.assetservice.providers.k8s.model.K8sCluster;
import com.cyvira.assetservice.providers.k8s.model.K8sGroupVersionKind;
import com.cyvira.assetservice.providers.k8s.model.K8sGroupVersionKindId;
import com.cyvira.assetservice.providers.k8s.model.K8sResource;
import com.cyvira.assetservice.providers.k8s.service.query.K8sCriteriaQuery;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryContext;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface K8sAssetDao {

    /**
     * Saves the asset.
     * NOTE: Do not use this method to update an existing asset!
     *
     * @param asset K8s asset
     * @return persisted K8s asset
     */
    K8sResource saveAsset(K8sResource asset);

    /**
     * Returns an empty Optional when no group-version-kind matches the composite id.
     */
    Optional<K8sGroupVersionKind> getGroupVersionKind(K8sGroupVersionKindId id);

    /**
     * Clusters are looked up here by a numeric id, whereas the other cluster lookups in this
     * interface take a fully qualified domain name.
     */
    Optional<K8sCluster> getK8sCluster(int clusterId);

    /**
     * Looks up an asset by its pgId alone, across all clusters, so an asset whose pgId exists in
     * more than one cluster may make the result ambiguous.
     */
    Optional<K8sResource> getAssetByPgId(String pgId);

    /**
     * Narrows the pgId lookup to a single cluster; the cluster id is passed as a String here but
     * as an int in getK8sCluster.
     */
    Optional<K8sResource> getAssetByPgIdForCluster(String pgId, String clusterId);

    /**
     * Looks up by asset id rather than pgId; the result is empty when no resource matches.
     */
    Optional<K8sResource> getK8sResourceByAssetId(String assetId);

    /**
     * Takes the unresolved criteria query, not a K8sQueryContext, so the caller does not need to
     * resolve it first.
     */
    List<K8sResource> getAssetsForAccessCheck(K8sCriteriaQuery<? extends CyviRaResource> criteriaQuery);

    /**
     * Gets the assets whose assetIds are present in the assetIds List
     *
     * @param assetIds List of assetids
     * @return list of K8sresource
     */
    List<K8sResource> getAssets(List<Integer> assetIds);

    /**
     * Update an existing asset.
     *
     * @param asset       An asset
     * @param persistedRef The asset referenced from the database.
     * @param forceUpdate whether to force the update
     */
    void updateAsset(K8sResource asset, K8sResource persistedRef, boolean forceUpdate);

    /**
     * Delete an existing asset.
     *
     * @param asset       An asset
     * @param queryContext The K8s query context that has resolved queries from CriteriaQuery
     */
    void deleteAsset(K8sResource asset, K8sQueryContext<? extends CyviRaResource> queryContext);

    /**
     * Saves the cluster.
     * NOTE: Do not use this method to update an existing cluster!
     *
     * @param cluster K8s cluster
     */
    void saveCluster(K8sCluster cluster);

    /**
     * Update an existing cluster.
     *
     * @param cluster K8s cluster
     */
    void updateCluster(K8sCluster cluster);

    /**
     * returns the clusters stored in the database.
     *
     * @param pageSize Page size for result pagination
     * @param pageOffset cursor for result pagination
     * @param queryContext  The K8s query context that has resolved queries from CriteriaQuery
     *
     * @return A list of K8s clusters
     */
    List<K8sCluster> getClusters(long pageSize, int pageOffset, K8sQueryContext<? extends CyviRaResource> queryContext);

    /**
     * Return an K8s cluster for the given Fully Qualified Domain Name.
     *
     * @param clusterFQDN K8s Cluster Fully Qualified Domain Name
     * @return An Optional K8s cluster
     */
    Optional<K8sCluster> getK8sClusterByFqdn(String clusterFQDN);

    /**
     * Delete a k8s cluster.
     *
     * @param clusterFQDN K8s Fully Qualified Domain Name
     * @return The deleted cluster if it exists.
     */
    Optional<K8sCluster> deleteClusterByFqdn(String clusterFQDN);

    /**
     * Gets the ClusterCount
     *
     * @return Number of clusters matching the given query
     */
    long getClusterCount(String queryString) throws InvalidInputException;
}
