/*
 * Connects Kubernetes auto-discovery scheduling to the Kubernetes client service. It lists the
 * known clusters and wraps each one in a periodic event whose interval comes from the discovery
 * properties. It builds the JSON settings string for a workload, and it sends a discovery start
 * request that names this server as both primary and discovery host. A frequency of zero means
 * discovery is disabled: shouldNotRegisterAutodiscovery checks for it, and the workload settings
 * record it. The local host record is looked up once and kept in a field for later requests.
 */
package com.cyvira.discovery.k8s.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.util.Utilities;
import com.cyvira.config.hosts.datatables.EMMHost;
import com.cyvira.config.hosts.exception.HostNameDoesNotExistServiceException;
import com.cyvira.config.hosts.service.IHostsService;
import com.cyvira.discovery.k8s.autodiscovery.K8sEvent;
import com.cyvira.discovery.k8s.model.K8sWorkloadSpecificData;
import com.cyvira.discovery.k8s.service.properties.K8sDiscoveryProperties;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.k8sclientserviceclient.dto.K8sDiscoveryRequestDto;
import com.cyvira.k8sclientserviceclient.exception.K8sClientServiceInternalException;
import com.cyvira.k8sclientserviceclient.exception.KubernetesOperatorServiceDownException;
import com.cyvira.k8sclientserviceclient.model.ClusterDetails;
import com.cyvira.k8sclientserviceclient.model.DiscoveryObject;
import com.cyvira.k8sclientserviceclient.model.HostInfo;
import com.cyvira.k8sclientserviceclient.model.K8sCluster;
import com.cyvira.k8sclientserviceclient.service.IK8sService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.nbsl.NBSLUtil;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.support.PeriodicTrigger;
import org.springframework.stereotype.Component;

@Component
public class K8sDiscoveryServiceHelper {
    private static final ILogger LOGGER = LoggerFactory.getLogger(K8sDiscoveryServiceHelper.class);

    private final K8sDiscoveryProperties discoveryProperties;
    private final IK8sService k8sService;
    private final IHostsService hostsService;
    private final NBSLUtil nbslUtil;
    /**
     * Host record filled lazily by getCurrentHost; it stays null until a lookup succeeds.
     */
    private EMMHost emmHost;

    @Autowired
    public K8sDiscoveryServiceHelper(K8sDiscoveryProperties discoveryProperties,
                                     IK8sService k8sService,
                                     IHostsService hostsService,
                                     NBSLUtil nbslUtil) {
        this.discoveryProperties = discoveryProperties;
        this.k8sService = k8sService;
        this.hostsService = hostsService;
        this.nbslUtil = nbslUtil;
    }

    /**
     * Builds one periodic event per cluster, each typed as a Kubernetes cluster and keyed by the
     * cluster's host name.
     */
    public List<K8sEvent> getCreateEventsToRegister() {
        String who = ":K8sDiscoveryServiceHelper::getCreateEventsToRegister() - ";

        try
        {
            List<K8sCluster> clusterList = k8sService.getAllK8sClusters();
            List<K8sEvent> events = new ArrayList<>();

            for (K8sCluster cluster : clusterList) {
                LOGGER.info(who + "Adding event for: " + cluster.getHostName());
                events.add(createDefaultPeriodicEvent(cluster, VmServerType.KUBERNETES_CLUSTER));
            }

            return events;
        }

        catch (Exception e)
        {
            // Any failure, whether from the cluster listing or from building an event, throws away
            // the events already built and returns an empty list, so callers register nothing
            // rather than a partial set.
            LOGGER.error(who + "Failed to fetch cluster list from the asset plugin.");
            LOGGER.error(who + "Exception: " + e.getClass().getSimpleName());
            LOGGER.error(who + "Exception message: " + e.getLocalizedMessage());

            return Collections.emptyList();
        }
    }

    /**
     * The interval is read from the properties on each call; for example, 900 gives a trigger with
     * a 900-second period for this cluster.
     */
    public K8sEvent createDefaultPeriodicEvent(K8sCluster cluster, VmServerType vmType) {
        int freq = getDiscoveryFrequencySeconds();
        K8sEvent event= new K8sEvent(cluster.getHostName(), vmType, cluster, new PeriodicTrigger(freq, TimeUnit.SECONDS));

        LOGGER.info("K8sDiscoveryServiceHelper::createDefaultPeriodicEvent() - Created Event: " + event + " with Frequency(s): " + freq);

        return event;
    }

    /**
     * Returns the Jackson JSON of the settings; for example, host "h1" with frequency 0 yields
     * isDiscoveryDisabled true. A new ObjectMapper with default settings is created on each call.
     */
    public String createWorkloadSpecificData(String discoveryHost, int discoveryFrequencySeconds) {
        String who = ":K8sDiscoveryServiceHelper::createWorkloadSpecificData() - ";
        String workloadSpecificData;
        ObjectMapper objectMapper = new ObjectMapper();

        try {
            workloadSpecificData = objectMapper.writeValueAsString(new K8sWorkloadSpecificData(discoveryHost, discoveryFrequencySeconds));

            LOGGER.info(who + "K8s workload specific data: " + workloadSpecificData);

            return workloadSpecificData;
        } catch (JsonProcessingException e) {
            LOGGER.error(who + "Failed to create workload specific data in Json format. "
                            + "Returning string representation.",
                    e);

            // When serialization fails, falls back to the hand-built string, so callers still get
            // the three keys instead of an exception.
            return new K8sWorkloadSpecificData(discoveryHost, discoveryFrequencySeconds).toJsonString();
        }
    }

    /**
     * Sends one start request for the cluster, copying only its host name into the cluster
     * details. Exceptions from the client service pass up to the caller.
     */
    public void performDiscovery (K8sCluster cluster)
            throws IOException, InvalidInputException,
            K8sClientServiceInternalException, NotInRepositoryException, KubernetesOperatorServiceDownException
    {
        String who = ":K8sDiscoveryServiceHelper::performDiscovery() - ";

        DiscoveryObject discoveryObject = new DiscoveryObject();
        // The name is the local FQDN, a hyphen, then the epoch milliseconds; for example, at 1000
        // ms it ends in "-1000", so requests made in different milliseconds get distinct names.
        discoveryObject.setName(Utilities.getLocalServerFqdn() + "-" + Instant.now().toEpochMilli());
        HostInfo pHostInfo;
        try {
            EMMHost pHost = getCurrentHost();
            pHostInfo = new HostInfo(Utilities.getLocalServerFqdn(), pHost.getUuid());
        } catch (Exception e) {
            // A failed host lookup does not stop discovery: the request still goes out, carrying
            // the literal id "unknown-id".
            LOGGER.error("Unable to fetch primary server info", e);
            pHostInfo = new HostInfo(Utilities.getLocalServerFqdn(), "unknown-id");
        }
        // One host-info object serves as both primary server and discovery host, so the request
        // names this server for both roles.
        discoveryObject.setPrimaryServer(pHostInfo);
        discoveryObject.setDiscoveryHost(pHostInfo);

        ClusterDetails clusterDetails = new ClusterDetails();
        clusterDetails.setHostName(cluster.getHostName());

        K8sDiscoveryRequestDto discoveryRequest = new K8sDiscoveryRequestDto();
        discoveryRequest.setDiscoveryObject(discoveryObject);
        discoveryRequest.setClusterDetails(clusterDetails);

        LOGGER.info(who + "Sending discovery start request to kubernetes client service.");

        k8sService.startKubernetesDiscovery(discoveryRequest, true);
    }

    /**
     * True when the configured frequency is zero, the same rule the workload settings use to mark
     * discovery as disabled.
     */
    public boolean shouldNotRegisterAutodiscovery() {
        return (getDiscoveryFrequencySeconds() == 0);
    }

    public int getDiscoveryFrequencySeconds() {
        return discoveryProperties.getAutoDiscoveryFrequencySeconds();
    }

    /**
     * Resolves the host by the cluster or client name from the platform utility and caches it. If
     * the lookup throws, the field stays null and the next call tries again.
     */
    private EMMHost getCurrentHost() throws HostNameDoesNotExistServiceException {
        if (null == emmHost) {
            String clientName = nbslUtil.getClusterOrClientName();
            emmHost = hostsService.getHostByHostName(clientName);
        }
        return emmHost;
    }
}
