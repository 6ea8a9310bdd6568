package com.cyvira.k8sclientservice.util;

import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetserviceclient.dto.NamedQueryRequestDto;
import com.cyvira.assetserviceclient.util.AssetServiceClientUtil;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.k8sclientserviceclient.model.K8sCluster;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

/**
 * This class makes Asset Service calls.
 *
 */
@Component
@DependsOn("assetServiceClient") // the asset service context initialises DefaultNamedQueryService
public class K8sAssetServiceHelper {
    /**
     * The Logger of this class.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(K8sAssetServiceHelper.class);
    /**
     * The {@link AssetServiceClientUtil} instance that acts as a Kubernetes-specific wrapper for the
     * Asset Service Client library.
     */
    private final AssetServiceClientUtil assetServiceClientUtil;
    /**
     * The named query name for fetching cluster details from asset service.
     */
    private static final String LIST_CLUSTERS_NAMED_QUERY = "list-clusters";
    private final FeatureToggle featureToggle;
    private final K8sConverter converter;
	private final AccessControl accessControl;

    @Autowired
    public K8sAssetServiceHelper(FeatureToggle featureToggle, K8sConverter converter, AccessControl accessControl) {
		this.accessControl = accessControl;
		// This must stay after the accessControl assignment, because the builder captures
		// accessControl through a method reference and would hold null otherwise.
		this.assetServiceClientUtil = getAssetServiceClientUtil();
        this.featureToggle = featureToggle;
        this.converter = converter;
    }
    
    /**
     * @return AssetServiceClientUtil whose calls are executed as the web service
     */
    private AssetServiceClientUtil getAssetServiceClientUtil() {
    	return AssetServiceClientUtil.Builder.newInstance()
                .executor(accessControl::executeAsWebService)
                .build();
	}

    /**
     * Retrieves the kubernetes cluster details from asset service.
     * @param filter The filter string to match with the asset service based on the displayName and description
     * @return The list of cluster details.
     **/
    public List<K8sCluster> getClustersWithFilter(String filter) {
        String who = ":getClusterDetails - ";
        // Feature flag 1 gates the whole lookup; with it off the call fails instead of returning
        // an empty list.
        if (!this.featureToggle.isFeatureEnabled(1)) {
            throw new NotImplementedException("Feature not enabled for Kubernetes Asset Service plugin.");
        } else if (filter == null) {
            LOGGER.debug(who + "Getting all the clusters");
        } else {
            LOGGER.debug(who + "Getting cluster details for filter: " + filter);
        }
        NamedQueryRequestDto discoveryRequest = new NamedQueryRequestDto(LIST_CLUSTERS_NAMED_QUERY,
                Collections.singletonList(WorkloadType.KUBERNETES.name().toLowerCase()), null, filter, null, null);
        List<K8sCluster> clusters = new ArrayList<>();
        try {
            Page<CyviRaResource> result =
                    this.assetServiceClientUtil.executeNamedQuery(discoveryRequest);
            if (result != null && !result.getContent().isEmpty()) {
                for (CyviRaResource content : result.getContent()) {
                    clusters.add(this.converter.convertCyviRaResourceToK8sCluster(content));
                }
            }
        } catch (Exception e) {
            LOGGER.error("Error occurred while trying to fetch the list of kubernetes cluster", e);
        }
        return clusters;
    }
}
