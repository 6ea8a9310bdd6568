/*
 * Removes stale Kubernetes assets in the background and reports progress through a status DTO.
 * execute returns a K8sAssetsCleanupDto at IN_PROGRESS straight away and hands cleanupAssets to
 * the AsyncRunner, which keeps updating that same object's message and finally its status.
 * Candidates are the assets matched by the query, loaded in batches. An asset is kept as a
 * candidate only when shouldCleanup finds it old, unsubscribed and without recovery points, and
 * the caller passes the cleanup-operation access check. Namespace assets are removed through
 * access-control unregistration; all other kinds are deleted directly.
 */
package com.cyvira.assetservice.providers.k8s.service.query.executors;

import com.cyvira.accesscontrolclient.checkaccess.AccessChecker;
import com.cyvira.assetservice.providers.k8s.accesscontrol.K8sAccessChecker;
import com.cyvira.assetservice.providers.k8s.accesscontrol.registration.K8sAccessControlRegistrationObjectConfigurer;
import com.cyvira.assetservice.providers.k8s.accesscontrol.registration.K8sAccessControlRegistrationService;
import com.cyvira.assetservice.providers.k8s.accesscontrol.registration.K8sObjectUnRegistrationFailureHandler;
import com.cyvira.assetservice.providers.k8s.accesscontrol.registration.K8sObjectUnRegistrationSuccessHandler;
import com.cyvira.assetservice.providers.k8s.dto.K8sAssetsCleanupDto;
import com.cyvira.assetservice.providers.k8s.model.K8sResource;
import com.cyvira.assetservice.providers.k8s.repo.K8sAssetDao;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQuery;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryContext;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryExecutionStrategy;
import com.cyvira.assetservice.providers.k8s.util.Constants;
import com.cyvira.assetservicecommon.recoverypoint.RecoveryPointPresenceClient;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

@Component
public class AssetCleanup implements K8sQueryExecutionStrategy {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetCleanup.class);

    private final K8sAccessChecker accessChecker;
    private final AsyncRunner asyncRunner;
    private final K8sAssetDao assetDao;
    private final MessageSource messageSource;
    private final RecoveryPointPresenceClient recoveryPointPresenceClient;

    private final K8sAccessControlRegistrationService<K8sResource> registrationService;

    @Autowired
    public AssetCleanup(final K8sAccessChecker accessChecker,
            final K8sAssetDao assetDao,
            final AsyncRunner asyncRunner,
            final MessageSource messageSource,
            final RecoveryPointPresenceClient recoveryPointPresenceClient,
            final K8sAccessControlRegistrationService<K8sResource> registrationService) {
        this.accessChecker = accessChecker;
        this.assetDao = assetDao;
        this.asyncRunner = asyncRunner;
        this.messageSource = messageSource;
        this.recoveryPointPresenceClient = recoveryPointPresenceClient;
        this.registrationService = registrationService;
    }

    @Override
    public <T> T execute(K8sQuery query, Class<T> resultType) {
        // The caller receives this same instance, which the background task keeps mutating.
        K8sAssetsCleanupDto response = new K8sAssetsCleanupDto("IN_PROGRESS", "");

        asyncRunner.runRunnable(() -> cleanupAssets(query.getK8sQueryContext(), response),
                LOGGER, this.getClass().getSimpleName());

        return resultType.cast(response);
    }

    public void cleanupAssets(K8sQueryContext<? extends CyviRaResource> k8sQueryContext,
                              K8sAssetsCleanupDto response) {
        // The task receives the query context rather than the query, and that context's locale
        // drives every message below.
        response.setMessage(messageSource
                .getMessage("assetproviderk8s.status.asset.cleanupSearching", null,
                        k8sQueryContext.getLocale()));

        List<K8sResource> assetsToCleanUp = getAssetsToCleanUp(k8sQueryContext);

        int progress = 0;
        // One array is reused for every progress message: index 1 holds the total, set once, and
        // index 0 holds the running position. With 250 assets, the third message gets {3, 250}.
        Integer[] progressMessageArgs = new Integer[2];
        progressMessageArgs[1] = assetsToCleanUp.size();

        for (K8sResource asset : assetsToCleanUp) {
            progress++;
            progressMessageArgs[0] = progress;

            response.setMessage(messageSource
                    .getMessage("assetproviderk8s.status.asset.cleanupProgress", progressMessageArgs,
                            k8sQueryContext.getLocale()));

            // An exception here ends the loop before the status is set to SUCCESS, so this method
            // leaves it at IN_PROGRESS.
            cleanupUpAsset(asset);
        }

        response.setStatus("SUCCESS");
        response.setMessage(messageSource
                .getMessage("assetproviderk8s.status.asset.cleanupDone",
                        ArrayUtils.toArray(assetsToCleanUp.size()), k8sQueryContext.getLocale()));
    }

    private List<K8sResource> getAssetsToCleanUp(K8sQueryContext<? extends CyviRaResource> k8sQueryContext) {
        // Ids come from the query's access-check asset list; full assets are then loaded by id in
        // slices.
        List<Integer> assetIds = getAllAssetIds(k8sQueryContext);

        int batchSize = 100; // assets are loaded in batches of 100
        List<K8sResource> assetsToCleanUp = new LinkedList<>();

        AccessChecker cleanupAccessChecker;
        // One checker for the cleanup operation is built up front and reused for every asset.
        cleanupAccessChecker = accessChecker.getAccessChecker(Constants.K8S_OPERATION_CLEANUP_ASSETS,
                k8sQueryContext.getAuthContext());
        for (int i = 0; i < assetIds.size(); i += batchSize) {
            int startIndex = i;
            int endIndex = i + batchSize;
            // Clamps the slice end to the list size. 250 ids give slices [0,100), [100,200) and
            // [200,250); an empty list runs no iteration.
            endIndex = endIndex > assetIds.size() ? assetIds.size() : endIndex;
            List<K8sResource> fullAssets = assetDao.getAssets(assetIds.subList(startIndex, endIndex));
            LOGGER.debug("Checking assets for cleanup");
            for (K8sResource asset : fullAssets) {
                // shouldCleanup runs first, so the access check is made only for assets that
                // qualify for removal.
                if (shouldCleanup(asset)
                        && cleanupAccessChecker.checkAccess(asset)) {
                    LOGGER.debug(String.format("Queuing Kubernetes asset [%s] for removal", asset.getK8sAssetId()));
                    assetsToCleanUp.add(asset);
                }
            }
        }
        return assetsToCleanUp;
    }

    private List<Integer> getAllAssetIds(K8sQueryContext<? extends CyviRaResource> k8sQueryContext) {
        List<K8sResource> assets = assetDao.getAssetsForAccessCheck(k8sQueryContext.getK8sCriteriaQuery());

        return assets.stream().map(asset -> asset.getK8sAssetId()).collect(Collectors.toList());
    }

    private boolean shouldCleanup(K8sResource asset) {
        LOGGER.debug(String.format("Checking asset [%s] for cleanup", asset.getK8sAssetId()));
        // compareTo below 1 means the 30-day cutoff is not after the last discovery time. For an
        // asset discovered 10 days ago, the cutoff is earlier, the result is negative and the
        // asset is kept. For one discovered 45 days ago, the cutoff is later, the result is
        // positive and checking continues.
        if (Instant.now().minus(30, ChronoUnit.DAYS).compareTo(asset.getAsset().getLastDiscoveredTime().toInstant()) < 1) {
            LOGGER.debug(String.format("Asset [%s] is newer than 30 days", asset.getK8sAssetId()));
            return false;
        }
        // A null or empty subscription list counts as unprotected.
        if (asset.getSubscriptions() != null && !asset.getSubscriptions().isEmpty()) {
            LOGGER.debug(String.format("Asset [%s] is protected", asset.getK8sAssetId()));
            return false;
        }
        // The recovery-point lookup, by asset id with type KUBERNETES, runs only for assets that
        // passed both earlier checks.
        if (recoveryPointPresenceClient.hasRecoveryPoints(asset.getAsset().getId(),
                "KUBERNETES")) {
            LOGGER.debug(String.format("Asset [%s] has recovery points", asset.getAsset().getId()));
            return false;
        }

        return true;
    }

    private void cleanupUpAsset(K8sResource asset) {
        // Namespace assets are unregistered from access control, and the success handler built
        // with assetDao deletes the asset. The handlers receive null for query context,
        // correlation id and messages, since cleanup reports only through its own DTO.
        if (asset.getGroupVersionKind().getKind().equals("Namespace")) {
            this.registrationService.unregister(asset,
                    K8sAccessControlRegistrationObjectConfigurer.K8S_CLUSTER_NAMESPACE_REG_DATA,
                    K8sObjectUnRegistrationSuccessHandler
                            .deleteK8sAssetOnSuccess(assetDao, null, null, null, null),
                    (K8sObjectUnRegistrationFailureHandler<K8sResource>) K8sObjectUnRegistrationFailureHandler
                            .defaultObjectUnRegistrationFailureHandler(null, null, null));
        } else {
            // Every other kind is deleted directly, with no query context.
            assetDao.deleteAsset(asset, null);
        }

    }
}
