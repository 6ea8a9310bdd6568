package com.cyvira.assetservice.providers.vmware.service;

import com.cyvira.assetservice.api.AssetManagerFactory;
import com.cyvira.assetservice.api.AssetProvider;
import com.cyvira.assetservice.providers.vmware.config.VMwareAssetProviderConfig;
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

/**
 * The VMwareAssetProvider is the plugin activator for the Asset Service.
 */
public class VMwareAssetProvider implements AssetProvider {

    /**
     * Every public entry point checks this toggle first, so with the toggle off the plugin reports
     * no workloads.
     */
    private FeatureToggle featureToggle;

    private static final ILogger LOGGER = LoggerFactory.getLogger(VMwareAssetProvider.class);

    private ApplicationContext appContext;

    public VMwareAssetProvider() {
        featureToggle = new DefaultFeatureToggle();
        // Each provider instance starts its own Spring context from VMwareAssetProviderConfig; the
        // factory and query beans come from there.
        appContext = new AnnotationConfigApplicationContext(VMwareAssetProviderConfig.class);
    }

    /**
     * Return the list of supported workload types.
     * <br>
     * For instance, ["vmware"]
     *
     * @return the list of supported workload types
     */
    @Override
    public List<String> getSupportedWorkloadTypes() {
        // With the toggle off this returns an empty list instead of throwing, so
        // validateWorkloadType then rejects every type.
        if (!isFeatureEnabled()) {
            LOGGER.error("VMware Asset Service Plugin is not enabled.");
            return Collections.emptyList();
        }

        // Gives the enum constant name in lowercase. Incoming types are lowercased before they are
        // compared with it.
        return Collections.singletonList(WorkloadType.VMWARE.name().toLowerCase());
    }

    /**
     * Return a map with additional metadata related to a specific AssetManagerFactory.
     *
     * @param workloadType
     *            the workload type
     * @return the Map with additional metadata, i.e. the "displayName" entry
     */
    @Override
    public Map<String, Object> getWorkloadDetails(String workloadType) {
        // Visibility of the plugin is controlled by the feature toggle, 
        // so throwing the exception if it's off
        if (!isFeatureEnabled()) {
            String errormsg = "VMware Asset Service Plugin is not enabled.";
            LOGGER.error(errormsg);
            throw new UnsupportedOperationException(errormsg);
        }

        validateWorkloadType(workloadType);

        // Collect the workload details, now only a display name
        Map<String, Object> workloadDetails = new HashMap<>();
        workloadDetails.put("displayName", WorkloadType.VMWARE.getDisplayName());

        // Read-only for callers; it holds only "displayName".
        return Collections.unmodifiableMap(workloadDetails);
    }

    /**
     * Return an AssetManagerFactory object that can be used to create AssetManagers instances that can be used to connect to the
     * related server.
     *
     * @param workloadType
     *            the workload type, e.g. "VMware"
     * @return factory
     *            an AssetManagerFactory object that can be used to create AssetManagers
     */
    @Override
    public AssetManagerFactory createAssetManagerFactory(String workloadType) {
        if (!isFeatureEnabled()) {
            String errormsg = "VMware Asset Service Plugin is not enabled.";
            LOGGER.error(errormsg);
            throw new UnsupportedOperationException(errormsg);
        }

        validateWorkloadType(workloadType);

        // Gives back the context's single factory bean, so every caller shares one instance and
        // its open state.
        return (AssetManagerFactory)appContext.getBean(VMwareAssetManagerFactory.class);
    }

    private void validateWorkloadType(String workloadType) {
        if (workloadType == null || workloadType.isEmpty()) {
            String errormsg = "Workload type not specified.";
            LOGGER.error(errormsg);
            throw new IllegalArgumentException(errormsg);
        }

        // Compared without regard to case, so "VMware" and "vmware" both pass.
        if (!getSupportedWorkloadTypes().contains(workloadType.toLowerCase())) {
            String errormsg = "Workload type not supported.";
            LOGGER.error(errormsg);
            throw new IllegalArgumentException(errormsg);
        }
    }

    boolean isFeatureEnabled() {
        // Asks the toggle about feature id 1.
        return featureToggle.isFeatureEnabled(1);
    }
}
