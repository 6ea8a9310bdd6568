/*
 * Exposes the RHV workload as an asset provider, gated by the feature toggle that isFeatureEnabled
 * reads with key 1. Every public entry point checks that toggle first: when it is off,
 * getSupportedWorkloadTypes returns an empty list, while getWorkloadDetails and
 * createAssetManagerFactory throw UnsupportedOperationException carrying a localized message. The
 * provider builds its own Spring AnnotationConfigApplicationContext from RhvAssetProviderConfig
 * when the object is constructed, and the manager factory it hands out is taken from that context.
 */
package com.cyvira.assetservice.providers.rhv.service;

import com.cyvira.assetservice.api.AssetManagerFactory;
import com.cyvira.assetservice.api.AssetProvider;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.rhv.config.RhvAssetProviderConfig;
import com.cyvira.assetservice.providers.rhv.manager.RhvAssetManagerFactory;
import com.cyvira.assetservice.providers.rhv.util.LocalizableMessageKeys;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.i18n.LocaleContextHolder;

/**
 * Rhv asset provider
 */
public class RhvAssetProvider implements AssetProvider {

    /***
     * message source
     */
    @Autowired
    private MessageSource messageSource;

    /**
     * Feature toggle service
     */
    private FeatureToggle featureToggle = new DefaultFeatureToggle();

    /***
     * Logger
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvAssetProvider.class);

    /**
     * Application context for maintaining objects/ dependencies for REST API Service methods
     */
    private AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(RhvAssetProviderConfig.class);

    /**
     * Provides list of workload types supported by the plug-in
     *
     * @return supported workload types
     */
    @Override
    public List<String> getSupportedWorkloadTypes() {
        // Returning an empty list when disabled also makes validateWorkloadType reject every
        // workload type.
        if (!isFeatureEnabled()) {
            LOGGER.error("Rhv assetservice plug-in is not enabled.");
            return Collections.emptyList();
        }
        // The name is lowercased here, and validateWorkloadType lowercases its input before
        // comparing, so the match ignores case.
        return Collections.singletonList(WorkloadType.RHV.getDisplayName().toLowerCase());
    }

    /**
     * Provides asset provider feature state.
     *
     * @return feature state
     */
    public boolean isFeatureEnabled() {
        // The toggle is the DefaultFeatureToggle created together with this provider.
        return featureToggle.isFeatureEnabled(1);
    }

    /**
     * Provides asset provider workload details.
     *
     * @return workload details
     */
    @Override
    public Map<String, Object> getWorkloadDetails(String workloadType) throws AssetServiceException {
        // The feature check comes before validation, so a disabled plugin reports not-enabled
        // rather than an unsupported workload type.
        if (!isFeatureEnabled()) {
            String errorMsg = "Rhv Asset Service Plugin is not enabled.";
            LOGGER.error(errorMsg);
            throw new UnsupportedOperationException(LocalizableMessageKeys.ASSET_SERVICE_PLUGIN_NOT_ENABLED.localize(messageSource, LocaleContextHolder.getLocale()));
        }
        // Validation throws IllegalArgumentException for a null, empty or unsupported type;
        // otherwise the result is a one-entry map holding the display name.
        validateWorkloadType(workloadType);
        return Collections.singletonMap("displayName", WorkloadType.RHV.getDisplayName());
    }

    /**
     * Validates if the workload type is supported by the plug-in
     *
     * @param workloadType workload type
     */
    public void validateWorkloadType(String workloadType) {
        // Null or empty input fails here, before the supported-types lookup.
        if (workloadType == null || workloadType.isEmpty()) {
            throw new IllegalArgumentException(LocalizableMessageKeys.ASSET_SERVICE_PLUGIN_NO_WORKLOADTYPE.localize(messageSource, LocaleContextHolder.getLocale()));
        }
        // Any casing of the RHV display name passes, because both sides are compared in lower
        // case.
        if (!getSupportedWorkloadTypes().contains(workloadType.toLowerCase())) {
            throw new IllegalArgumentException(LocalizableMessageKeys.ASSET_SERVICE_PLUGIN_NO_WORKLOADTYPE.localize(messageSource, LocaleContextHolder.getLocale()));
        }
    }

    /**
     * Creates a RHV manager factory object
     *
     * @param workloadType workload type
     * @return AssetManagerFactory
     * @throws AssetServiceException asset service exception
     */
    @Override
    public AssetManagerFactory createAssetManagerFactory(String workloadType) throws AssetServiceException {
        if (!isFeatureEnabled()) {
            String errorMsg = "Rhv Asset Service Plugin is not enabled.";
            LOGGER.error(errorMsg);
            throw new UnsupportedOperationException(LocalizableMessageKeys.ASSET_SERVICE_PLUGIN_NOT_ENABLED.localize(messageSource, LocaleContextHolder.getLocale()));
        }
        // The workload type is not validated here; the factory comes from the context built when
        // this provider was created.
        return context.getBean(RhvAssetManagerFactory.class);
    }
}
