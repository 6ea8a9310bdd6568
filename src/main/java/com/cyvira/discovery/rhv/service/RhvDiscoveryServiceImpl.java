/*
 * Validates and authorizes requests to start or clean up RHV discovery, then hands an RhvEvent to
 * the auto-discovery service. processStartDiscoveryRequest maps the JSON body to a request DTO,
 * validates it into the BindingResult, and chooses a createDiscoveryEvent overload by whether a
 * discovery host was given. Each overload runs the same order: blank-name check, RBAC check with
 * an audit entry either way, server lookup through the helper, supported-type check, then event
 * creation. The one-argument overload sends an empty host queue, while the two-argument overload
 * first checks that the host is reachable and sends a one-element queue. cleanupDiscoveryEvent is
 * gated only by RBAC before deleting the event.
 */
package com.cyvira.discovery.rhv.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesshost.dto.VmServerApiResponseDto;
import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.exception.NBException;
import com.cyvira.configclient.servers.service.VmServerRbacService;
import com.cyvira.discovery.controller.WorkloadDiscoveryService;
import com.cyvira.discovery.rhv.RhvDiscoveryConstants;
import com.cyvira.discovery.rhv.autodiscovery.RhvAutoDiscoveryService;
import com.cyvira.discovery.rhv.autodiscovery.RhvEvent;
import com.cyvira.discovery.rhv.model.dto.RhvDiscoveryResponseDto;
import com.cyvira.discovery.vmware.audit.DiscoveryAudit;
import com.cyvira.discovery.vmware.model.dto.VMwareDiscoveryRequestDto;
import com.cyvira.discovery.workload.services.DiscoveryService;
import com.cyvira.exception.NBStatusCodeException;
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
 * Implements discovery service for RHV.
 */
@Component("rhvDiscoveryService")
public class RhvDiscoveryServiceImpl implements DiscoveryService, WorkloadDiscoveryService {
    /**
     * Serves both as the permission name passed to the RBAC service and as the detail carried by
     * PermissionDeniedException.
     */
    private final static String RBAC_PERMISSION = "MANAGE_APPSERVERS";
    private final static ILogger LOGGER = LoggerFactory.getLogger(RhvDiscoveryServiceImpl.class);
    private final RhvDiscoveryServiceHelper serviceHelper;
    private final VmServerRbacService vmServerRbacService;
    private final RhvAutoDiscoveryService autoDiscoveryService;
    private final DiscoveryAudit discoveryAudit;
    private final ObjectMapper mapper;
    private final Validator validator;

    /**
     * Instantiates RhvDiscoveryServiceImpl obj.
     *
     * @param serviceHelper        RhvDiscoveryServiceHelper obj.
     * @param vmServerRbacService  VmServerRbacService obj.
     * @param discoveryAudit       DiscoveryAudit obj.
     * @param mapper               ObjectMapper obj.
     * @param autoDiscoveryService RhvAutoDiscoveryService discoveryEventService.
     */
    @Autowired
    public RhvDiscoveryServiceImpl(RhvDiscoveryServiceHelper serviceHelper, VmServerRbacService vmServerRbacService,
            DiscoveryAudit discoveryAudit, ObjectMapper mapper, RhvAutoDiscoveryService autoDiscoveryService) {
        this.serviceHelper = serviceHelper;
        this.vmServerRbacService = vmServerRbacService;
        this.discoveryAudit = discoveryAudit;
        this.mapper = mapper;
        this.autoDiscoveryService = autoDiscoveryService;

        // The validator is built here from the default Bean Validation factory rather than
        // injected; the Spring adapter lets constraint violations be written into a Spring
        // BindingResult.
        ValidatorFactory validatorFactory = Validation.buildDefaultValidatorFactory();
        this.validator = new SpringValidatorAdapter(validatorFactory.getValidator());
    }

    public void createDiscoveryEvent(String rhvServerName)
            throws NBException, InvalidInputException, PermissionDeniedException {
        // Runs before isAuthorized, so a null name never reaches the endsWith call there, which
        // would throw a NullPointerException.
        checkVmServerNameIsNotBlank(rhvServerName);

        // Step-1: Authorize user for discovery.
        if (!isAuthorized(rhvServerName)) {
            LOGGER.error(":createDiscoveryEvent() - Rbac check failed - The user is not authorized");
            // The denial is audited before throwing, so a rejected attempt is still recorded even
            // though the request fails.
            discoveryAudit.auditDiscoveryOperation(3552, rhvServerName,
                    WorkloadType.RHV.getDisplayName());
            throw new PermissionDeniedException(RBAC_PERMISSION);
        }

        String who = ":createDiscoveryEvent(rhvServerName) - ";
        LOGGER.info(who + "user is authorized..");
        // The authorized start is audited before the server lookup, so a request for a missing or
        // unsupported server is still recorded as started.
        discoveryAudit.auditDiscoveryOperation(3550, rhvServerName, WorkloadType.RHV.getDisplayName());
        LOGGER.info(who + "Starting discovery for " + rhvServerName);

        // Step-2: Check if the vmServer exists.
        Optional<VmServerApiResponseDto> vmServerDTOOptional = serviceHelper.getVmServerApiResponseDto(rhvServerName);
        // A server missing from CyviRa ends the request here with the same "not found" message
        // used for a blank name.
        VmServerApiResponseDto vmServerApiResponseDto = vmServerDTOOptional.orElseThrow(
                () -> new InvalidInputException(new LocalizableMessage("discovery.error.vmserver.not.found")));

        // Step-3: Check the server validity.
        checkServerValidity(vmServerApiResponseDto);

        // Step-4: Create the event with a blank discovery host.
        RhvEvent rhvEvent = new RhvEvent(vmServerApiResponseDto.getServerName(), // host name
                vmServerApiResponseDto.getVmType(), // host type
                new LinkedList<>()); //discovery host
        LOGGER.debug(who + "Rhv Event: " + rhvEvent.toString());

        // Step-5: Process this event
        autoDiscoveryService.processDiscoverNow(rhvEvent);
    }

    /**
     * Differs from the one-argument overload in three ways: the audit entries include
     * discoveryHost, the host's reachability is checked, and the event carries a queue holding
     * that host.
     */
    public void createDiscoveryEvent(String rhvServerName, String discoveryHost)
            throws NBDaoException, NBException, InvalidInputException, PermissionDeniedException {
        checkVmServerNameIsNotBlank(rhvServerName);

        // Step 1: Authorize user for discovery.
        if (!isAuthorized(rhvServerName)) {
            LOGGER.error(":createDiscoveryEvent() - Rbac check failed - The user is not authorized");
            discoveryAudit.auditDiscoveryOperation(3553, rhvServerName,
                    WorkloadType.RHV.getDisplayName(), discoveryHost);
            throw new PermissionDeniedException(RBAC_PERMISSION);
        }

        String who = ":createDiscoveryEvent(rhvServerName, discoveryHost) - ";
        LOGGER.info(who + "user is authorized..");
        discoveryAudit.auditDiscoveryOperation(3551, rhvServerName,
                WorkloadType.RHV.getDisplayName(), discoveryHost);
        LOGGER.info(who + "Starting discovery for " + rhvServerName);

        // Step 2: Check if the vm Server exists in NB.
        Optional<VmServerApiResponseDto> vmServerApiResponseDtoOptional = serviceHelper.getVmServerApiResponseDto(
                rhvServerName);
        // A server that cannot be found fails with the same not-found message used for a blank
        // name.
        VmServerApiResponseDto vmServerApiResponseDto = vmServerApiResponseDtoOptional.orElseThrow(
                () -> new InvalidInputException(new LocalizableMessage("discovery.error.vmserver.not.found")));

        //Step-3: The following check is to make sure that we do not start any asynchronous operation, if the response
        //body is failing.
        checkServerValidity(vmServerApiResponseDto);

        //Step-4: Check if the client is reachable.
        try {
            // This call and everything after it sit inside the try, so a JwtException or
            // NBDaoException thrown by any of them is logged and rethrown unchanged.
            serviceHelper.isHostReachable(discoveryHost);

            //If host is reachable then do rest.
            LinkedList<String> discoveryHostQueue = new LinkedList<>();
            // The queue holds exactly one entry, the host supplied by the caller.
            discoveryHostQueue.add(discoveryHost);
            RhvEvent rhvEvent = new RhvEvent(vmServerApiResponseDto.getServerName(), // host name
                    vmServerApiResponseDto.getVmType(), // host type
                    discoveryHostQueue); //discoveryHost queue [in range].
            LOGGER.debug(who + "Rhv Event: " + rhvEvent.toString());

            autoDiscoveryService.processDiscoverNow(rhvEvent);
        } catch (JwtException | NBDaoException e) {
            LOGGER.error(who, e);
            // Rethrowing the caught exception keeps its original type, so callers still see
            // JwtException or NBDaoException rather than a wrapper.
            throw e;
        }
    }

    /**
     * Unlike the create paths, this method runs no blank-name check, audit or server lookup before
     * the delete. Only the RBAC check gates it.
     */
    public void cleanupDiscoveryEvent(String rhvServerName, VmServerType workloadSubType)
            throws InvalidInputException, PermissionDeniedException, NBException {
        if (!isAuthorized(rhvServerName)) {
            LOGGER.error(":cleanupDiscoveryEvent() - Rbac check failed - The user is not authorized");
            throw new PermissionDeniedException(RBAC_PERMISSION);
        }
        autoDiscoveryService.deleteEvent(rhvServerName, workloadSubType);
    }

    /**
     * Returns the RBAC service's verdict for an update operation on the named server. An unknown
     * server is turned into InvalidInputException with the not-found message.
     * NBStatusCodeException is wrapped in an unchecked IllegalStateException, so it escapes the
     * callers' declared exceptions.
     */
    private boolean isAuthorized(String rhvServerName) throws InvalidInputException {
        String who = ":RbacProxyDiscoveryService::isAuthorized() - ";
        try {
            // Example: "vm1/;componenttest" is cut at the first occurrence of the suffix to give
            // "vm1". Only this local copy is changed; the caller still uses the suffixed name for
            // its later lookup.
            if (rhvServerName.endsWith("/;componenttest")) {
                // To support component test, fetching actual RHV server name here
                rhvServerName = rhvServerName.substring(0, rhvServerName.indexOf("/;componenttest"));
            }
            return vmServerRbacService.isOperationPermittedOn(rhvServerName, "", RBAC_PERMISSION, Operations.OPERATION_UPDATE);
        } catch (NotInRepositoryException e) {
            LOGGER.error(who + "rhv server not present.", e);
            throw new InvalidInputException(new LocalizableMessage("discovery.error.vmserver.not.found"));
        } catch (NBStatusCodeException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The JsonNode is turned back into text and read as VMwareDiscoveryRequestDto. Validation
     * errors stop the request before any authorization, audit or event takes place.
     */
    @Override
    public ResponseEntity processStartDiscoveryRequest(JsonNode startDiscoveryRequest, BindingResult bindingResult) throws Exception {
        // Mapping the json request to DiscoveryRequestDto, as properties of the
        // request can be accessed through getter methods.
        VMwareDiscoveryRequestDto discoveryRequestDto = mapper.readValue(startDiscoveryRequest.toString(), VMwareDiscoveryRequestDto.class);

        // Validate the request.
        validator.validate(discoveryRequestDto, bindingResult);
        if (bindingResult.hasErrors()) {
            // The exception carries the BindingResult, so every field error collected by the
            // validator goes with it.
            throw new CyviRaValidationException("Discovery request validation failed", bindingResult);
        }

        // isBlank treats null, empty and whitespace-only values alike, so a host of " " takes the
        // no-host path.
        if (StringUtils.isBlank(discoveryRequestDto.getDiscoveryHost())) {
            createDiscoveryEvent(discoveryRequestDto.getServerName());
        } else {
            createDiscoveryEvent(discoveryRequestDto.getServerName(), discoveryRequestDto.getDiscoveryHost());
        }

        // Creating response's data and link objects
        RhvDiscoveryResponseDto discoveryResponseDto = new RhvDiscoveryResponseDto();
        // The response id is the server name, so two requests for the same server yield the same
        // id.
        discoveryResponseDto.setId(discoveryRequestDto.getServerName());
        // Setting vmServer name & discoveryHost in response dto
        discoveryResponseDto.setServerName(discoveryRequestDto.getServerName());
        // The host is echoed as it was received, which may be null or blank when the no-host path
        // was taken.
        discoveryResponseDto.setDiscoveryHost(discoveryRequestDto.getDiscoveryHost());
        // Adding self-link
        discoveryResponseDto.addLink("self", "/admin/discovery/workloads/rhv/start");

        // Status 202 is returned once the event has been handed to processDiscoverNow.
        return new ResponseEntity<>(discoveryResponseDto, HttpStatus.ACCEPTED);
    }

    /**
     * A blank name is reported with the same not-found message as a server missing from the
     * repository.
     */
    public void checkVmServerNameIsNotBlank(String rhvServerName) throws InvalidInputException {
        if (StringUtils.isBlank(rhvServerName)) {
            throw new InvalidInputException(new LocalizableMessage("discovery.error.vmserver.not.found"));
        }
    }

    void checkServerValidity(VmServerApiResponseDto vmServerApiResponseDto)
            throws InvalidInputException {
        // Only VM types in RHV_SUPPORTED_VMSERVERTYPE_SET pass. The error message is given the
        // display name of the rhv workload's real workload type as its parameter.
        if (!RhvDiscoveryConstants.RHV_SUPPORTED_VMSERVERTYPE_SET.contains(vmServerApiResponseDto.getVmType())) {
            throw new InvalidInputException(new LocalizableMessage("discovery.error.vmserver.vmservertype.not.supported",
                    new String[] { DiscoveryWorkload.rhv.getRealWorkloadType().getDisplayName() }));
        }
    }
}
