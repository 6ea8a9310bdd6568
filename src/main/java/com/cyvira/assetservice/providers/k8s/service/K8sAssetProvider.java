/*
 * Exposes the Kubernetes workload type to the asset service as a plugin gated by a feature toggle.
 * Each public method checks the toggle first. When it is off, the workload type list is empty and
 * the other two methods throw UnsupportedOperationException. When it is on, the workload type is
 * validated against the supported list before the method returns its display details or the
 * K8sAssetManagerFactory bean from the provider's own Spring context.
 */
package com.cyvira.assetservice.providers.k8s.service;

import com.cyvira.assetservice.api.AssetManagerFactory;
import com.cyvira.assetservice.api.AssetProvider;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.k8s.config.K8sAssetProviderConfig;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

//WARNING: This loads K8sAssetProviderConfig eagerly.
public class K8sAssetProvider implements AssetProvider {

    private static final ILogger LOGGER = LoggerFactory.getLogger(K8sAssetProvider.class);

    private final FeatureToggle featureToggle = new DefaultFeatureToggle();

    /**
     * Each provider instance builds its own context, and createAssetManagerFactory takes its
     * factory bean from this one.
     */
    private final ApplicationContext appContext = new AnnotationConfigApplicationContext(K8sAssetProviderConfig.class);

    @Override
    public List<String> getSupportedWorkloadTypes() {
        if (!isFeatureEnabled()) {
            LOGGER.error("Kubernetes Asset Service Plugin is not enabled.");
            return Collections.emptyList();
        }
        // The lowercased enum name, "kubernetes", is the only supported type.
        return Collections.singletonList(WorkloadType.KUBERNETES.name().toLowerCase());
    }

    @Override
    public Map<String, Object> getWorkloadDetails(String workloadType) throws AssetServiceException {
        if (!isFeatureEnabled()) {
            final String errorMsg = "Kubernetes Asset Service Plugin is not enabled.";
            LOGGER.error(errorMsg);
            throw new UnsupportedOperationException(errorMsg);
        }
        validateWorkloadType(workloadType);
        final Map<String, Object> workloadDetails = new HashMap<>();
        workloadDetails.put("displayName", WorkloadType.KUBERNETES.getDisplayName());
        // The result holds a single entry, "displayName", and cannot be modified by callers.
        return Collections.unmodifiableMap(workloadDetails);
    }

    @Override
    public AssetManagerFactory createAssetManagerFactory(String workloadType) throws AssetServiceException {
        if (!isFeatureEnabled()) {
            final String errorMsg = "Kubernetes Asset Service Plugin is not enabled.";
            LOGGER.error(errorMsg);
            throw new UnsupportedOperationException(errorMsg);
        }
        validateWorkloadType(workloadType);
        return appContext.getBean(K8sAssetManagerFactory.class);
    }

    /**
     * Null or empty input fails before the support check. Matching is case-insensitive because the
     * input is lowercased, so "Kubernetes" and "KUBERNETES" both match "kubernetes". Calling
     * getSupportedWorkloadTypes repeats the toggle check.
     */
    private void validateWorkloadType(String workloadType) {
        if (workloadType == null || workloadType.isEmpty()) {
            throw new IllegalArgumentException("Workload type not specified.");
        }
        if (!getSupportedWorkloadTypes().contains(workloadType.toLowerCase())) {
            throw new IllegalArgumentException("Workload type not supported.");
        }
    }

    private boolean isFeatureEnabled() {
        return featureToggle.isFeatureEnabled(1);
    }
}
