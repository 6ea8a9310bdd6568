package com.cyvira.discovery.vmware.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.common.exception.NBException;
import com.cyvira.configclient.servers.service.VmServerRbacService;
import com.cyvira.discovery.controller.WorkloadDiscoveryService;
import com.cyvira.discovery.vmware.audit.DiscoveryAudit;
import com.cyvira.discovery.vmware.model.dto.VMwareDiscoveryRequestDto;
import com.cyvira.discovery.vmware.model.dto.VMwareDiscoveryResponseDto;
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
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import javax.validation.Validation;
import javax.validation.ValidatorFactory;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Primary;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.validation.BindingResult;
import org.springframework.validation.Validator;
import org.springframework.validation.beanvalidation.SpringValidatorAdapter;

/**
 *  Rbac class for performing discovery operations.
 */
@Primary
@Component(value = "vmwareDiscoveryService")
public class VmwareDiscoveryServiceRbacImpl implements DiscoveryService, WorkloadDiscoveryService {

    private static final String RBAC_PERMISSION = "MANAGE_APPSERVERS";
    private static final ILogger LOGGER = LoggerFactory.getLogger(VmwareDiscoveryServiceRbacImpl.class);

    private final VMwareDiscoveryServiceImpl discoveryService;
    private final VmServerRbacService vmServerRbacService;
    private final DiscoveryAudit discoveryAudit;
    private final ObjectMapper mapper;
    private final Validator validator;

    /**
     * Constructor
     *
     * @param vmwareDiscoveryService
     * @param vmServerRbacService
     * @param discoveryAudit
     * @param messageSource
     * @param mapper
     */
    @Autowired
    public VmwareDiscoveryServiceRbacImpl(VMwareDiscoveryServiceImpl vmwareDiscoveryService, VmServerRbacService
            vmServerRbacService, DiscoveryAudit discoveryAudit, MessageSource messageSource, ObjectMapper mapper) {
        this.discoveryService = vmwareDiscoveryService;
        this.vmServerRbacService = vmServerRbacService;
        this.discoveryAudit = discoveryAudit;
        this.mapper = mapper;
        final ValidatorFactory validatorFactory = Validation.buildDefaultValidatorFactory();
        this.validator = new SpringValidatorAdapter(validatorFactory.getValidator());
    }

    /**
     * This method triggers a discovery for a given vmware app server.
     *
     * This method is called to trigger discovery from master if host is null.
     * @param vmwareServerName VMware server Name
     * @throws NBException
     * @throws InvalidInputException
     * @throws PermissionDeniedException
     */
    @Override
    public void createDiscoveryEvent(String vmwareServerName) throws NBException, InvalidInputException, PermissionDeniedException {
        // A blank name is rejected before the permission lookup, so it fails as not found rather
        // than reaching isOperationPermittedOn.
        checkVmServerNameIsNotBlank(vmwareServerName);
        // The audit entry is written before delegating, so a permitted attempt is recorded even if
        // the discovery call then throws.
        if(isAuthorized(vmwareServerName)) {
            discoveryAudit.auditDiscoveryOperation(3550,
                                                         vmwareServerName, WorkloadType.VMWARE.getDisplayName());
            this.discoveryService.createDiscoveryEvent(vmwareServerName);
        } else {
            LOGGER.error(":createDiscoveryEvent() - Rbac check failed - The user is not authorized");
            // Denied attempts are audited with their own code before the exception, so refusals
            // leave a trail too.
            discoveryAudit.auditDiscoveryOperation(3552, vmwareServerName, WorkloadType.VMWARE.getDisplayName());
            throw new PermissionDeniedException(RBAC_PERMISSION);
        }
    }

    /**
     * This method triggers a discovery for a given vmware app server on a specific host.
     *
     * This method is called to trigger discovery when provided host is not null.
     * @param vmwareServerName VMware server Name
     * @param discoveryHost Host name of the component to perform the discovery
     * @throws NBException
     * @throws InvalidInputException
     * @throws PermissionDeniedException
     */
    @Override
    public void createDiscoveryEvent(String vmwareServerName, String discoveryHost) throws NBDaoException, NBException, InvalidInputException, PermissionDeniedException {
        // Same order as the single-argument form: blank check, permission check, audit, then
        // delegate, with the host included in both audit entries.
        checkVmServerNameIsNotBlank(vmwareServerName);
        if(isAuthorized(vmwareServerName)) {
            discoveryAudit.auditDiscoveryOperation(3551,
                    vmwareServerName, WorkloadType.VMWARE.getDisplayName(), discoveryHost);
            this.discoveryService.createDiscoveryEvent(vmwareServerName, discoveryHost);
        } else {
            LOGGER.error(":createDiscoveryEvent() - Rbac check failed - The user is not authorized");
            discoveryAudit.auditDiscoveryOperation(3553, vmwareServerName, WorkloadType.VMWARE.getDisplayName(), discoveryHost);
            throw new PermissionDeniedException(RBAC_PERMISSION);
        }
    }

    /**
     * Triggers a cleanup discovery for a server.
     *
     * @param vmwareServerName
     * @param workloadSubType
     * @throws InvalidInputException
     * @throws PermissionDeniedException
     * @throws NBException
     */
    @Override
    public void cleanupDiscoveryEvent(String vmwareServerName, VmServerType workloadSubType)
            throws InvalidInputException, PermissionDeniedException, NBException {

        // Unlike the two createDiscoveryEvent methods, there is no blank-name check here and
        // nothing is audited; a null name fails inside isAuthorized.
        if(isAuthorized(vmwareServerName)) {
            this.discoveryService.cleanupDiscoveryEvent(vmwareServerName, workloadSubType);
        } else {
            LOGGER.error(":cleanupDiscoveryEvent() - Rbac check failed - The user is not authorized");
            throw new PermissionDeniedException(RBAC_PERMISSION);
        }
    }

    /**
     * Performs a look up for the necessary permission for a VMware server.
     *
     * Validates if the caller has permission to perform an operation on a VMware server
     *
     * @param vmwareServerName
     * @return
     * @throws NBException
     * @throws InvalidInputException
     */
    private boolean isAuthorized(String vmwareServerName)
            throws NBException, InvalidInputException {

        // Prefix for log lines so messages from this check can be told apart.
        final String who = ":RbacProxyDiscoveryService::isAuthorized() - ";
        try {
            // remove /;componenttest from the server name
            if (vmwareServerName.endsWith("/;componenttest")) {
                // Only the part before the suffix is checked, so "vc1/;componenttest" is
                // authorized as "vc1".
                vmwareServerName = vmwareServerName.substring(0, vmwareServerName.indexOf("/;componenttest"));
            }

            // Every caller needs update permission under MANAGE_APPSERVERS; the empty second
            // argument is passed as is.
            return this.vmServerRbacService
                    .isOperationPermittedOn(vmwareServerName, "", RBAC_PERMISSION, Operations.OPERATION_UPDATE);

        } catch (NotInRepositoryException e) {
            LOGGER.error(who + "VMware server not present.", e);
            // An unknown server surfaces as invalid input with the same message key as a blank
            // name, not as a permission failure.
            throw new InvalidInputException(new LocalizableMessage("discovery.error.vmserver.not.found"));

        } catch (NBStatusCodeException e) {
            // Other status-code failures are rethrown unchecked, so callers see neither a denial
            // nor invalid input.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Check to see if the vmwareServerName passed is not blank
     *
     * @param vmwareServerName
     * @throws InvalidInputException
     */
    public void checkVmServerNameIsNotBlank(final String vmwareServerName) throws InvalidInputException {
        if (StringUtils.isBlank(vmwareServerName)) {
            throw new InvalidInputException(new LocalizableMessage("discovery.error.vmserver.not.found"));
        }
    }

    @Override
    public ResponseEntity processStartDiscoveryRequest(JsonNode request, BindingResult bindingResult) throws Exception {
        // The JSON tree is turned back into text and bound to the DTO before bean validation runs.
        VMwareDiscoveryRequestDto vmwareDiscoveryRequestDto = mapper.readValue(request.toString(), VMwareDiscoveryRequestDto.class);
        this.validator.validate(vmwareDiscoveryRequestDto, bindingResult);

        // Validation errors are raised before any permission check or audit, so a malformed
        // request is never audited.
        if (bindingResult.hasErrors()) {
            throw new CyviRaValidationException("Discovery request validation failed", bindingResult);
        }

        // A blank host, empty or only whitespace, picks the no-host overload, so "  " is treated
        // like no host.
        if (StringUtils.isBlank(vmwareDiscoveryRequestDto.getDiscoveryHost())) {

            createDiscoveryEvent(vmwareDiscoveryRequestDto.getServerName());

        } else {

            createDiscoveryEvent(vmwareDiscoveryRequestDto.getServerName(), vmwareDiscoveryRequestDto.getDiscoveryHost());
        }

        VMwareDiscoveryResponseDto vmwareDiscoveryResponseDto = new VMwareDiscoveryResponseDto();
        // The server name doubles as the response id; the reply is 202 because discovery only gets
        // queued here.
        vmwareDiscoveryResponseDto.setId(vmwareDiscoveryRequestDto.getServerName());
        vmwareDiscoveryResponseDto.setServerName(vmwareDiscoveryRequestDto.getServerName());
        vmwareDiscoveryResponseDto.setDiscoveryHost(vmwareDiscoveryRequestDto.getDiscoveryHost());
        return new ResponseEntity(vmwareDiscoveryResponseDto, HttpStatus.ACCEPTED);
    }
}
