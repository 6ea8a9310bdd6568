/*
 * Counts the Kubernetes assets matched by a criteria query that the caller may view. The DAO's
 * access-check list is filtered through one VIEW checker built from the query's auth context. The
 * size of the filtered list is returned inside a K8sAssetsCountDto named "k8sAssetCount".
 */
package com.cyvira.assetservice.providers.k8s.service.query.executors;

import com.cyvira.accesscontrolclient.checkaccess.AccessChecker;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.k8s.accesscontrol.K8sAccessChecker;
import com.cyvira.assetservice.providers.k8s.dto.K8sAssetsCountDto;
import com.cyvira.assetservice.providers.k8s.model.K8sResource;
import com.cyvira.assetservice.providers.k8s.repo.K8sAssetDao;
import com.cyvira.assetservice.providers.k8s.service.query.K8sCriteriaQuery;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQuery;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryExecutionStrategy;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AssetCountGetter implements K8sQueryExecutionStrategy {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetCountGetter.class);

    private final K8sAccessChecker accessChecker;
    private final K8sAssetDao assetDao;

    @Autowired
    public AssetCountGetter(final K8sAccessChecker accessChecker,
            final K8sAssetDao assetDao) {
        this.accessChecker = accessChecker;
        this.assetDao = assetDao;
    }

    @Override
    public <T> T execute(K8sQuery query, Class<T> resultType) {
        return resultType.cast(getAssetsCount(query.getK8sQueryContext().getK8sCriteriaQuery()));
    }

    /**
     * Any failure, whether from the DAO or from the access checks, is rethrown as
     * AssetServiceException with the original message and cause.
     */
    private CyviRaResource getAssetsCount(K8sCriteriaQuery<? extends CyviRaResource> k8sCriteriaQuery) {
        String who = ":getAssetsCount -";
        try {
            int count = getCountOfAssetsWithViewAccess(k8sCriteriaQuery);

            LOGGER.info(who + " returned " + count + " assets");

            return new K8sAssetsCountDto("k8sAssetCount", count);
        } catch (Exception e) {
            throw new AssetServiceException(e.getMessage(), e);
        }
    }

    /**
     * This public entry skips the wrapping above, so its callers see the raw exceptions. An empty
     * DAO result gives 0.
     */
    public int getCountOfAssetsWithViewAccess(K8sCriteriaQuery<? extends CyviRaResource> k8sCriteriaQuery) {
        return getAssetsWithViewAccess(assetDao.getAssetsForAccessCheck(k8sCriteriaQuery), k8sCriteriaQuery).size();
    }

    private List<K8sResource> getAssetsWithViewAccess(List<K8sResource> assets, K8sCriteriaQuery<? extends CyviRaResource> k8sCriteriaQuery) {
        // The checker is built once per call and applied to every asset in the list.
        AccessChecker checker = accessChecker
                .getAccessChecker(RootNamespaces.VIEW, k8sCriteriaQuery.getContext().getAuthContext());

        return assets.stream().filter(a -> checker.checkAccess(a))
                .collect(Collectors.toList());
    }
}
