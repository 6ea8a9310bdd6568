/*
 * Handles Kubernetes start-discovery and cleanup requests. A start request arrives as JSON, is
 * mapped onto the VMware request type and validated into the caller's binding result, then goes to
 * createDiscoveryEvent. That method checks that the cluster exists and that the user holds any one
 * of three permissions, audits the outcome, and passes an event to the auto-discovery service's
 * processDiscoverNow. Cleanup needs only the delete permission before the event is removed. Both
 * paths check permissions through isAuthorized against the cluster's own namespace.
 */
package com.cyvira.discovery.k8s.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.discovery.controller.WorkloadDiscoveryService;
import com.cyvira.discovery.k8s.K8sDiscoveryConstants;
import com.cyvira.discovery.k8s.autodiscovery.K8sAutoDiscoveryService;
import com.cyvira.discovery.k8s.autodiscovery.K8sEvent;
import com.cyvira.discovery.k8s.model.dto.K8sDiscoveryResponseDto;
import com.cyvira.discovery.vmware.audit.DiscoveryAudit;
import com.cyvira.discovery.vmware.model.dto.VMwareDiscoveryRequestDto;
import com.cyvira.discovery.workload.services.DiscoveryService;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.PermissionDeniedException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.k8sclientserviceclient.model.K8sCluster;
import com.cyvira.k8sclientserviceclient.service.IK8sService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.util.LinkedList;
import java.util.Optional;

import javax.validation.Validation;
import javax.validation.ValidatorFactory;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.validation.BindingResult;
import org.springframework.validation.Validator;
import org.springframework.validation.beanvalidation.SpringValidatorAdapter;

/**
 * implementation class for K8s dicovery service
 */
@Component("kubernetesDiscoveryService")
public class K8sDiscoveryServiceImpl implements DiscoveryService, WorkloadDiscoveryService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(K8sDiscoveryServiceImpl.class);

    private final IK8sService k8sClientService;
    private final DiscoveryAudit discoveryAudit;
    private final K8sAutoDiscoveryService autoDiscoveryService;
    private final ObjectMapper mapper;
    /**
     * Built in the constructor from the default Bean Validation provider rather than injected.
     */
    private final Validator validator;

    /**
     * Instantiates a new K8sDiscoveryService
     *
     * @param k8sClientService
     * @param discoveryAudit
     * @param autoDiscoveryService
     * @param objectMapper
     */
    @Autowired
    public K8sDiscoveryServiceImpl(IK8sService k8sClientService,
                                   DiscoveryAudit discoveryAudit,
                                   K8sAutoDiscoveryService autoDiscoveryService,
                                   ObjectMapper objectMapper) {
        this.k8sClientService = k8sClientService;
        this.discoveryAudit = discoveryAudit;
        this.autoDiscoveryService = autoDiscoveryService;
        this.mapper = objectMapper;
        ValidatorFactory validatorFactory = Validation.buildDefaultValidatorFactory();
        // The Spring adapter lets Bean Validation constraint violations be recorded as errors in a
        // BindingResult.
        this.validator = new SpringValidatorAdapter(validatorFactory.getValidator());
    }

    /**
     * Processes the requests to start discovery
     *
     * @param request
     * @param bindingResult
     * @return staus scheduling discovery
     * @throws Exception
     */
    @Override
    public ResponseEntity processStartDiscoveryRequest(JsonNode request, BindingResult bindingResult) throws Exception {
        // The JSON tree is written back to text and read as the VMware request type, so both
        // workload kinds share one request shape.
        VMwareDiscoveryRequestDto discoveryRequestDto = mapper.readValue(request.toString(), VMwareDiscoveryRequestDto.class);

        //validating the request
        validator.validate(discoveryRequestDto, bindingResult);
        // Errors added by the validator, or already present in the binding result passed in, raise
        // a validation exception before any event is created.
        if (bindingResult.hasErrors()) {
            throw new CyviRaValidationException("Discovery request validation failed", bindingResult);
        }

        // Both branches end in the one-argument overload, because the two-argument form only logs
        // the host; the choice changes nothing but logging.
        if (StringUtils.isBlank(discoveryRequestDto.getDiscoveryHost())) {
            //user has not provided the discovery host.
            createDiscoveryEvent(discoveryRequestDto.getServerName());
        } else {
            createDiscoveryEvent(discoveryRequestDto.getServerName(), discoveryRequestDto.getDiscoveryHost());
        }

        // The response echoes the request: the id and server name both take the server name, and
        // the discovery host is returned as sent, even when blank.
        K8sDiscoveryResponseDto discoveryResponseDto = new K8sDiscoveryResponseDto();
        discoveryResponseDto.setId(discoveryRequestDto.getServerName());
        discoveryResponseDto.setServerName(discoveryRequestDto.getServerName());
        discoveryResponseDto.setDiscoveryHost(discoveryRequestDto.getDiscoveryHost());
        discoveryResponseDto.addLink("self", "/admin/discovery/workloads" + K8sDiscoveryConstants.KUBERNETES + "/start");

        // 202 Accepted is returned once the event has been handed to the auto-discovery service.
        return new ResponseEntity<>(discoveryResponseDto, HttpStatus.ACCEPTED);
    }

    /**
     * Creates a discovery event for the specified K8s cluster and starts
     * discovery right away.
     *
     * @param clusterName
     * @throws InvalidInputException
     * @throws PermissionDeniedException
     */
    public void createDiscoveryEvent(String clusterName)
            throws InvalidInputException, PermissionDeniedException {
        String who = ":createDiscoveryEvent - ";

        // A blank name and an unknown cluster raise the same not-found message.
        if (StringUtils.isBlank(clusterName)) {
            throw new InvalidInputException(new LocalizableMessage("discovery.error.vmserver.not.found"));
        }

        Optional<K8sCluster> cluster = k8sClientService.getClusterByName(clusterName);

        // The incoming requests could be for a kubernetes cluster that is not there in the database.
        // In such cases, we should not create a discovery event.
        if (!cluster.isPresent()) {
            LOGGER.error(who + "kubernetes cluster " + clusterName + " not present.");
            throw new InvalidInputException(new LocalizableMessage("discovery.error.vmserver.not.found"));
        }

        // Access passes if any one of discover, add or update is granted, so all three must be
        // denied for a rejection. The existence check runs first, so an unknown cluster yields the
        // not-found error even for a user with no access.
        if (!isAuthorized(clusterName, K8sDiscoveryConstants.K8S_OPERATION_DISCOVER_NAMESPACE) &&
                !isAuthorized(clusterName, RootNamespaces.ADD) &&
                !isAuthorized(clusterName, RootNamespaces.UPDATE)) {
            LOGGER.error(who + "Rbac check failed - The user is not authorized");
            // The denied and allowed paths record different audit codes, so the audit log shows
            // both outcomes.
            discoveryAudit.auditDiscoveryOperation(3552, clusterName, WorkloadType.KUBERNETES.getDisplayName());
            throw new PermissionDeniedException("update", "kubernetes cluster "+ clusterName);
        }

        // Success is audited before the event is handed off, so the record exists even if
        // processDiscoverNow later throws.
        discoveryAudit.auditDiscoveryOperation(3550, clusterName, WorkloadType.KUBERNETES.getDisplayName());

        LOGGER.info(who + "Starting discovery for " + clusterName);

        // Unlike the helper's periodic events, this one gets no trigger: the fourth argument is an
        // empty list, and the event goes straight to processDiscoverNow.
        K8sEvent event = new K8sEvent(clusterName, VmServerType.KUBERNETES_CLUSTER, cluster.get(), new LinkedList<>());
        autoDiscoveryService.processDiscoverNow(event);
    }

    /**
     * Creates a discovery event for the specified K8s cluster. The given
     * discovery host is not used; discovery always runs via the master server.
     *
     * @param clusterName
     * @param discoveryHost
     * @throws InvalidInputException
     * @throws PermissionDeniedException
     */
    public void createDiscoveryEvent(String clusterName, String discoveryHost)
            throws InvalidInputException, PermissionDeniedException {
        // The host argument is only logged, so callers get the same checks, audits and exceptions
        // as the one-argument form.
        String who = ":createDiscoveryEvent(s, s) - ";

        LOGGER.info(who + "Kubernetes discovery is only supported via the master server. Not using the host "
                        + discoveryHost);

        createDiscoveryEvent(clusterName);
    }

    /**
     * Deletes the discovery event created for the specified K8s cluster.
     *
     * @param clusterName
     * @param workloadSubType
     * @throws PermissionDeniedException
     */
    public void cleanupDiscoveryEvent(String clusterName, VmServerType workloadSubType) throws PermissionDeniedException {
        // Unlike creation, removal needs only the delete permission, and it neither checks that
        // the cluster exists nor writes an audit record.
        String who = ":cleanupDiscoveryEvent - ";

        if (!isAuthorized(clusterName, RootNamespaces.DELETE)) {
            LOGGER.error(who + "Rbac check failed - The user is not authorized");
            throw new PermissionDeniedException("update", "kubernetes cluster "+ clusterName);
        }

        // The workload subtype is passed along with the name, so the event removed is the one for
        // that cluster and type.
        autoDiscoveryService.deleteEvent(clusterName, workloadSubType);
    }

    boolean isAuthorized(String clusterName, com.cyvira.accesscontrolclient.domain.Namespace operationNamespace) {
        // A name ending in the component-test marker is cut at the marker's first occurrence; for
        // example, "c1/;componenttest" checks access for "c1".
        if (clusterName.endsWith("/;componenttest")) {
            clusterName = clusterName.substring(0, clusterName.indexOf("/;componenttest"));
        }

        // Access is checked within the cluster base namespace on a child namespace named after the
        // cluster, so each cluster is checked separately.
        AccessControlClient accessControlClient = AccessControlFacade.getInstance().getAccessControlClient(K8sDiscoveryConstants.K8S_CLUSTER_BASE_NAMESPACE);

        return accessControlClient.checkAccess(operationNamespace, new Namespace(K8sDiscoveryConstants.K8S_CLUSTER_BASE_NAMESPACE, new String[]{clusterName}));
    }
}
