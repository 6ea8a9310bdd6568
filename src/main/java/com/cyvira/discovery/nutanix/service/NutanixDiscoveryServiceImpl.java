/*
 * Handles AHV discovery start and stop requests. It parses the JSON body into a request DTO, runs
 * Bean Validation into the caller's BindingResult, and then either queues a discover-now event or
 * deletes a scheduled event through the auto-discovery service. Starting follows a fixed order: a
 * non-blank name, an UPDATE permission check on the cluster's namespace, an audit record, a lookup
 * in the asset service, and a supported-type check. Any failed check throws before the event
 * service is called. Each accepted request is answered with 202 and a JSON:API resource naming the
 * server.
 */
package com.cyvira.discovery.nutanix.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.exception.NBException;
import com.cyvira.configclient.servers.service.VmServerRbacService;
import com.cyvira.discovery.controller.WorkloadDiscoveryService;
import com.cyvira.discovery.nutanix.NutanixDiscoveryConstants;
import com.cyvira.discovery.nutanix.autodiscovery.NutanixAutoDiscoveryService;
import com.cyvira.discovery.nutanix.autodiscovery.NutanixEvent;
import com.cyvira.discovery.nutanix.model.dto.NutanixDiscoveryResponseDto;
import com.cyvira.discovery.nutanix.model.dto.NutanixStopDiscoveryRequestDto;
import com.cyvira.discovery.nutanix.model.dto.NutanixStopDiscoveryResponseDto;
import com.cyvira.discovery.vmware.audit.DiscoveryAudit;
import com.cyvira.discovery.vmware.model.dto.VMwareDiscoveryRequestDto;
import com.cyvira.discovery.workload.services.DiscoveryService;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.PermissionDeniedException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.DiscoveryWorkload;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.util.LinkedList;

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

@Component("ahvDiscoveryService")
public class NutanixDiscoveryServiceImpl implements DiscoveryService, WorkloadDiscoveryService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(NutanixDiscoveryServiceImpl.class);

    private final NutanixDiscoveryServiceHelper serviceHelper;

    private final VmServerRbacService vmServerRbacService;

    private final NutanixAutoDiscoveryService autoDiscoveryService;

    private final DiscoveryAudit discoveryAudit;

    private final ObjectMapper mapper;

    /**
     * Wraps the default Bean Validation validator in a Spring adapter, so constraint violations
     * are recorded in a BindingResult instead of being returned as a set.
     */
    private final Validator validator;

    @Autowired
    public NutanixDiscoveryServiceImpl(NutanixDiscoveryServiceHelper serviceHelper,
            VmServerRbacService vmServerRbacService, DiscoveryAudit discoveryAudit, ObjectMapper mapper,
            NutanixAutoDiscoveryService autoDiscoveryService) {
        this.serviceHelper = serviceHelper;
        this.vmServerRbacService = vmServerRbacService;
        this.discoveryAudit = discoveryAudit;
        this.mapper = mapper;
        this.autoDiscoveryService = autoDiscoveryService;

        ValidatorFactory validatorFactory = Validation.buildDefaultValidatorFactory();
        this.validator = new SpringValidatorAdapter(validatorFactory.getValidator());
    }

    /**
     * Starts discovery without a chosen host, so the event carries an empty host list. Audit code
     * 3550 is written when access is granted and 3552 when it is refused. On refusal, the audit is
     * written before the permission exception is thrown.
     */
    public void createDiscoveryEvent(String nutanixServerName)
            throws NBException, InvalidInputException, PermissionDeniedException {
        String who = ":createDiscoveryEvent(nutanixServerName) - ";

        checkVmServerNameIsNotBlank(nutanixServerName);

        if (isAuthorized(nutanixServerName) == false) {
            LOGGER.error(":createDiscoveryEvent() - Rbac check failed - The user is not authorized");
            discoveryAudit.auditDiscoveryOperation(3552,
                    nutanixServerName, WorkloadType.AHV.getDisplayName());
            throw new PermissionDeniedException(RootNamespaces.UPDATE.toString(),
                    "AHV cluster " + nutanixServerName);
        }

        LOGGER.info(who + "user is authorized..");
        discoveryAudit.auditDiscoveryOperation(3550,
                nutanixServerName, WorkloadType.AHV.getDisplayName());
        LOGGER.info(who + "Starting discovery for " + nutanixServerName);

        // Only existence matters here, and the returned name is discarded. Only
        // NotInRepositoryException becomes a not-found input error; other failures from the helper
        // propagate unchanged.
        try {
            serviceHelper.getClusterByName(nutanixServerName);
        } catch (NotInRepositoryException nr) {
            throw new InvalidInputException(new LocalizableMessage("discovery.error.vmserver.not.found"));
        }
                
        checkServerValidity();

        NutanixEvent nutanixEvent = new NutanixEvent(nutanixServerName, VmServerType.NUTANIX_ACROPOLIS_CLUSTER,
                new LinkedList<>());
        LOGGER.debug(who + "Nutanix Event: " + nutanixEvent.toString());
        autoDiscoveryService.processDiscoverNow(nutanixEvent);
    }

    /**
     * Starts discovery on a named host, writing audit code 3551 on success and 3553 on refusal,
     * both with the host attached. Unlike the other overload, any lookup failure becomes a
     * not-found error. The event is also built with the cluster name returned by the asset service
     * rather than the name passed in.
     */
    public void createDiscoveryEvent(String nutanixServerName, String discoveryHost)
            throws NBDaoException, NBException, InvalidInputException, PermissionDeniedException {

        checkVmServerNameIsNotBlank(nutanixServerName);

        if (isAuthorized(nutanixServerName) == false) {
            LOGGER.error(":createDiscoveryEvent() - Rbac check failed - The user is not authorized");
            discoveryAudit.auditDiscoveryOperation(3553,
                    nutanixServerName, WorkloadType.AHV.getDisplayName(), discoveryHost);
            throw new PermissionDeniedException(RootNamespaces.UPDATE.toString(),
                    "AHV cluster " + nutanixServerName);
        }

        String who = ":createDiscoveryEvent(nutanixServerName, discoveryHost) - ";

        LOGGER.info(who + "user is authorized..");
        discoveryAudit.auditDiscoveryOperation(3551,
                nutanixServerName, WorkloadType.AHV.getDisplayName(), discoveryHost);
        LOGGER.info(who + "Starting discovery for " + nutanixServerName);

        String clusterName;

        try {
            clusterName = serviceHelper.getClusterByName(nutanixServerName);
        } catch (Exception e) {
            throw new InvalidInputException(new LocalizableMessage("discovery.error.vmserver.not.found"));
        }
        
        //checks that the Nutanix cluster server type is supported
        checkServerValidity();

        try {
            // The return value is ignored; only an exception from this call stops the event from
            // being queued.
            serviceHelper.isHostReachable(discoveryHost);
            
            LinkedList<String> discoveryHostQueue = new LinkedList<>();
            discoveryHostQueue.add(discoveryHost);

            NutanixEvent nutanixEvent = new NutanixEvent(clusterName, VmServerType.NUTANIX_ACROPOLIS_CLUSTER,
                    discoveryHostQueue);
            LOGGER.debug(who + "Nutanix Event: " + nutanixEvent.toString());
            autoDiscoveryService.processDiscoverNow(nutanixEvent);
        } catch (JwtException | NBDaoException e) {
            LOGGER.error(who, e);
            throw e;
        }
    }

    /**
     * Stops scheduled discovery after the same UPDATE permission check. Unlike start, it neither
     * rejects a blank name first nor writes an audit record.
     */
    public void cleanupDiscoveryEvent(String nutanixServerName, VmServerType workloadSubType)
            throws InvalidInputException, PermissionDeniedException, NBException {

        if (isAuthorized(nutanixServerName) == false) {
            LOGGER.error(":cleanupDiscoveryEvent() - Rbac check failed - The user is not authorized");
            throw new PermissionDeniedException(RootNamespaces.UPDATE.toString(),
                    "AHV cluster " + nutanixServerName);
        }

        autoDiscoveryService.deleteEvent(nutanixServerName, workloadSubType);
    }

    /**
     * Asks the access-control client for the ASSETS/AHV namespace whether the caller holds UPDATE
     * on ASSETS/AHV/CLUSTER/<clusterName>. An error during the check is not turned into a denial:
     * it is logged and rethrown as IllegalStateException, so false comes only from checkAccess
     * itself.
     */
    boolean isAuthorized(String clusterName) {
        try {
            AccessControlClient accessControlClient = AccessControlFacade.getInstance()
                    .getAccessControlClient(new Namespace(new String[] { "ASSETS", "AHV" }));
            return accessControlClient.checkAccess(RootNamespaces.UPDATE,
                    new Namespace(new String[] { "ASSETS", "AHV", "CLUSTER", clusterName }));
        } catch (Exception e) {
            LOGGER.error("AHV server authorization failed.", e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * The body is read into VMwareDiscoveryRequestDto. A blank discoveryHost (null, empty or
     * whitespace only) selects the overload whose event carries no host; otherwise the named host
     * is used. The response echoes the server name as both id and serverName.
     */
    @Override
    public ResponseEntity processStartDiscoveryRequest(JsonNode request, BindingResult bindingResult) throws Exception {
        VMwareDiscoveryRequestDto discoveryRequestDto = mapper.readValue(request.toString(),
                VMwareDiscoveryRequestDto.class);
        validator.validate(discoveryRequestDto, bindingResult);
        if (bindingResult.hasErrors()) {
            throw new CyviRaValidationException("Discovery request validation failed", bindingResult);
        }
        if (StringUtils.isBlank(discoveryRequestDto.getDiscoveryHost())) {

            createDiscoveryEvent(discoveryRequestDto.getServerName());
        } else {
            createDiscoveryEvent(discoveryRequestDto.getServerName(), discoveryRequestDto.getDiscoveryHost());
        }

        NutanixDiscoveryResponseDto discoveryResponseDto = new NutanixDiscoveryResponseDto();
        discoveryResponseDto.setId(discoveryRequestDto.getServerName());
        discoveryResponseDto.setServerName(discoveryRequestDto.getServerName());
        // The host is echoed as sent, so a whitespace-only host, which took the no-host path
        // above, still appears in the response.
        discoveryResponseDto.setDiscoveryHost(discoveryRequestDto.getDiscoveryHost());
        discoveryResponseDto.addLink("self", "/admin/discovery/workloads/ahv/start");
        return new ResponseEntity<>(discoveryResponseDto, HttpStatus.ACCEPTED);

    }

    /**
     * Follows the same parse, validate, act order as start, using its own request DTO. The cleanup
     * always targets the Nutanix Acropolis cluster subtype.
     */
    public ResponseEntity processStopDiscoveryRequest(JsonNode request, BindingResult bindingResult) throws Exception {
        NutanixStopDiscoveryRequestDto discoveryRequestDto = mapper.readValue(request.toString(),
                NutanixStopDiscoveryRequestDto.class);
        validator.validate(discoveryRequestDto, bindingResult);

        if (bindingResult.hasErrors()) {
            throw new CyviRaValidationException("Discovery request validation failed", bindingResult);
        }

        cleanupDiscoveryEvent(discoveryRequestDto.getServerName(), VmServerType.NUTANIX_ACROPOLIS_CLUSTER);

        NutanixStopDiscoveryResponseDto discoveryResponseDto = new NutanixStopDiscoveryResponseDto();
        discoveryResponseDto.setId(discoveryRequestDto.getServerName());
        discoveryResponseDto.setServerName(discoveryRequestDto.getServerName());
        discoveryResponseDto.addLink("self", "/admin/discovery/workloads/ahv/stop");
        return new ResponseEntity<>(discoveryResponseDto, HttpStatus.ACCEPTED);
    }

    /**
     * isBlank treats null, empty and whitespace-only names alike, so "  " is rejected with the
     * same not-found message used for a missing cluster.
     */
    public void checkVmServerNameIsNotBlank(String nutanixServerName) throws InvalidInputException {
        if (StringUtils.isBlank(nutanixServerName))
            throw new InvalidInputException(new LocalizableMessage("discovery.error.vmserver.not.found"));
    }

    /**
     * The outcome does not depend on the request. The method only asks whether the constant set of
     * supported types contains the Nutanix Acropolis cluster type, so NutanixDiscoveryConstants
     * fixes the result. The error message carries the ahv workload's display name.
     */
    void checkServerValidity() throws InvalidInputException {
        if (NutanixDiscoveryConstants.NUTANIX_SUPPORTED_VMSERVERTYPE_SET
                .contains(VmServerType.NUTANIX_ACROPOLIS_CLUSTER) == false) {
            throw new InvalidInputException(new LocalizableMessage("discovery.error.vmserver.vmservertype.not.supported",
                    new String[] { DiscoveryWorkload.ahv.getRealWorkloadType().getDisplayName() }));
        }
    }

}
