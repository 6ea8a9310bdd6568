/*
 * Exposes the Nutanix AHV workload to the asset service behind a feature toggle. When the toggle
 * is off, getSupportedWorkloadTypes returns an empty list and the other two AssetProvider methods
 * throw UnsupportedOperationException. When it is on, the provider reports one workload type, that
 * type's display name, and an asset manager factory taken from a Spring context built from
 * NtnxProviderConfig.
 */
package com.cyvira.assetservice.providers.nutanixahv.service;

import com.cyvira.assetservice.api.AssetManagerFactory;
import com.cyvira.assetservice.api.AssetProvider;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.nutanixahv.config.NtnxProviderConfig;
import com.cyvira.assetservice.providers.nutanixahv.manager.NtnxAssetManagerFactory;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Asset provider for the Nutanix AHV workload.
 */
public class NtnxAssetProvider implements AssetProvider {
    private FeatureToggle featureToggle = new DefaultFeatureToggle();
    private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxAssetProvider.class);
    /**
     * The context is created and refreshed when each provider instance is constructed, so bean
     * setup errors surface at construction rather than on first use.
     */
    private AnnotationConfigApplicationContext ctx
            = new AnnotationConfigApplicationContext(NtnxProviderConfig.class);

    /**
     * Gets all workload types supported by this plugin.
     *
     * @return A list of supported workload types, empty if the plugin is not enabled.
     */
    @Override
    public List<String> getSupportedWorkloadTypes() {
        if (!isFeatureEnabled()) {
            LOGGER.error("Nutanix Asset Service Plugin is not enabled.");

            return Collections.emptyList();
        }

        // The display name is lowercased, so a name such as "AHV" is listed as "ahv"; this is why
        // validateWorkloadType lowercases its input before comparing.
        return Collections.singletonList(WorkloadType.AHV.getDisplayName().toLowerCase());
    }

    @Override
    public Map<String, Object> getWorkloadDetails(String workloadType)
            throws AssetServiceException {
        if (!isFeatureEnabled()) {
            String errorMsg = "Nutanix Asset Service Plugin is not enabled.";
            LOGGER.error(errorMsg);
            throw new UnsupportedOperationException(errorMsg);
        }
        // Validation runs after the toggle check, so a disabled plugin reports itself unsupported
        // instead of rejecting the type.
        validateWorkloadType(workloadType);
        return Collections.singletonMap("displayName", WorkloadType.AHV.getDisplayName());
    }

    /**
     * Creates an asset manager factory for the specified workload type.
     *
     * @param workloadType Specifies Nutanix. Currently,
     *                       only Nutanix is supported.
     * @return Nutanix implementation of the asset manager factory.
     * @throws AssetServiceException
     */
    @Override
    public AssetManagerFactory createAssetManagerFactory(String workloadType)
            throws AssetServiceException {
        if (!isFeatureEnabled()) {
            String errorMsg = "Nutanix Asset Service Plugin is not enabled.";
            LOGGER.error(errorMsg);
            throw new UnsupportedOperationException(errorMsg);
        }

        // The bean comes from the context built at construction, and workloadType has no effect on
        // which bean is returned.
        return ctx.getBean(NtnxAssetManagerFactory.class);
    }

    public void validateWorkloadType(String workloadType) {
        if (workloadType == null || workloadType.isEmpty()) {
            throw new IllegalArgumentException("Workload type not specified.");
        } else if (!getSupportedWorkloadTypes().contains(workloadType.toLowerCase())) {
            throw new IllegalArgumentException("Workload type not supported.");
        }
    }

    public boolean isFeatureEnabled() {
        // Delegates to the DefaultFeatureToggle created with the provider, and the check runs
        // again on every call that depends on it.
        return featureToggle.isFeatureEnabled(1);
    }
}
