/*
 * Maps a named K8s query to the executor bean that runs it. Spring injects nine executor
 * components through the constructor and stores each behind the K8sQueryExecutionStrategy
 * interface. forQuery picks one by exact string match on the query name, so several names can
 * share one executor, which must then tell them apart itself. Names with no case get a new
 * NoOpExceptionThrowerExecutor instead of an injected bean.
 */
package com.cyvira.assetservice.providers.k8s.service.query;

import com.cyvira.assetservice.providers.k8s.service.query.executors.AssetAsyncCreatorOrUpdater;
import com.cyvira.assetservice.providers.k8s.service.query.executors.AssetByIdGetter;
import com.cyvira.assetservice.providers.k8s.service.query.executors.AssetCleanup;
import com.cyvira.assetservice.providers.k8s.service.query.executors.AssetCountGetter;
import com.cyvira.assetservice.providers.k8s.service.query.executors.AssetDeleter;
import com.cyvira.assetservice.providers.k8s.service.query.executors.AssetGetter;
import com.cyvira.assetservice.providers.k8s.service.query.executors.ClusterOperationsAsync;
import com.cyvira.assetservice.providers.k8s.service.query.executors.K8sAddProtectionExecutor;
import com.cyvira.assetservice.providers.k8s.service.query.executors.K8sRemoveProtectionExecutor;
import com.cyvira.assetservice.providers.k8s.service.query.executors.NoOpExceptionThrowerExecutor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/*
    Stores k8s query executors and returns the appropriate query executor
 */
@Component
public class K8sQueryExecutors {

    private final K8sQueryExecutionStrategy getByIdStrategy;
    private final K8sQueryExecutionStrategy createOrUpdateStrategy;
    private final K8sQueryExecutionStrategy assetCleanup;
    private final K8sQueryExecutionStrategy assetCountGetter;
    private final K8sQueryExecutionStrategy assetGetter;
    private final K8sQueryExecutionStrategy deleteAssetStrategy;
    private final K8sQueryExecutionStrategy clusterOperationsStrategy;
    private final K8sQueryExecutionStrategy addAssetProtectionStrategy;
    private final K8sQueryExecutionStrategy removeAssetProtectionStrategy;
    /**
     * Holds the same AssetByIdGetter instance as getByIdStrategy; the namespace lookup has no
     * executor of its own.
     */
    private final K8sQueryExecutionStrategy getAssetNamespace;

    /**
     * Each parameter is a concrete executor class stored as a K8sQueryExecutionStrategy, so every
     * one must implement that interface; a new query type needs a parameter, a field and a case in
     * forQuery.
     */
    @Autowired
    public K8sQueryExecutors(AssetByIdGetter assetByIdGetter,
                             AssetAsyncCreatorOrUpdater assetAsyncCreatorOrUpdater,
                             AssetCleanup assetCleanup,
                             AssetCountGetter assetCountGetter,
                             AssetGetter assetGetter,
                             ClusterOperationsAsync clusterOperationsStrategy,
                             AssetDeleter assetDeleter,
                             K8sAddProtectionExecutor k8sAddProtectionExecutor,
                             K8sRemoveProtectionExecutor k8sRemoveProtectionExecutor) {
        this.getByIdStrategy = assetByIdGetter;
        this.createOrUpdateStrategy = assetAsyncCreatorOrUpdater;
        this.assetCleanup = assetCleanup;
        this.assetCountGetter = assetCountGetter;
        this.assetGetter = assetGetter;
        this.clusterOperationsStrategy = clusterOperationsStrategy;
        this.deleteAssetStrategy = assetDeleter;
        this.addAssetProtectionStrategy = k8sAddProtectionExecutor;
        this.removeAssetProtectionStrategy = k8sRemoveProtectionExecutor;
        this.getAssetNamespace = assetByIdGetter;
    }

    /**
     * This is a Java string switch, so matching is exact and case-sensitive ("Assets" falls to the
     * default), and a null queryName throws NullPointerException before any case is tried.
     */
    public K8sQueryExecutionStrategy forQuery(String queryName) {
        switch (queryName) {
            case "asset-by-id":
                return getByIdStrategy;
            // Both names reach AssetAsyncCreatorOrUpdater, which reads the query name again to
            // choose between create-or-replace and patch-only behaviour.
            case "create-or-update-assets":
            case "update-assets":
                return createOrUpdateStrategy;
            case "cleanup-assets":
                return assetCleanup;
            case "assets-count":
                return assetCountGetter;
            case "assets":
            case "list-clusters":
                return assetGetter;
            // All three cluster operations share one executor; any difference between them has to
            // be handled inside it.
            case "add-or-update-cluster":
            case "validate-credential":
            case "delete-cluster":
                return clusterOperationsStrategy;
            case "delete-assets":
                return deleteAssetStrategy;
            case "add-assets-protection":
                return addAssetProtectionStrategy;
            case "remove-assets-protection":
                return removeAssetProtectionStrategy;
            case "kubernetes-get-asset-namespace":
                return getAssetNamespace;
            default:
                // Unknown names get a fresh instance on every call rather than a shared bean, so
                // callers always receive a non-null strategy.
                return new NoOpExceptionThrowerExecutor();
        }
    }
}
