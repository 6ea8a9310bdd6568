package com.cyvira.discovery.vmware.service;

import com.cyvira.accesshost.dto.VmServerApiResponseDto;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.exception.NBException;
import com.cyvira.discovery.vmware.VMwareDiscoveryConstants;
import com.cyvira.discovery.vmware.autodiscovery.VMwareAutoDiscoveryService;
import com.cyvira.discovery.vmware.autodiscovery.VMwareEvent;
import com.cyvira.discovery.vmware.dao.AccessHostsHelperDao;
import com.cyvira.discovery.workload.services.DiscoveryService;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.PermissionDeniedException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.DiscoveryWorkload;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.socket.bprd.nbcs.exception.NBCSHostUnreachableException;

import java.util.LinkedList;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

/**
 * Implementation of the VMware Discovery Service
 */
@Component("vmwareDiscoveryServiceImpl")
public class VMwareDiscoveryServiceImpl implements DiscoveryService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VMwareDiscoveryServiceImpl.class);
    private final VMwareAutoDiscoveryService autoDiscoveryService;
    private final VMwareDiscoveryServiceHelper serviceHelper;
    private final AccessHostsHelperDao accessHostsHelperDao;

    /**
     * Constructor
     */
    @Autowired
    public VMwareDiscoveryServiceImpl(VMwareDiscoveryServiceHelper vmwareServiceHelper, // NOSONAR
                                      VMwareAutoDiscoveryService autoDiscoveryService, AccessHostsHelperDao accessHostsHelperDao, MessageSource messageSource) {
        this.serviceHelper = vmwareServiceHelper;
        this.autoDiscoveryService = autoDiscoveryService;
        this.accessHostsHelperDao = accessHostsHelperDao;
    }

    /**
     * Triggers discovery for a VMware server. It creates an event with an empty discovery host list
     * and hands it over to the autoDiscovery service.
     *
     * @param vmwareServerName Name of VMware Server to be discovered
     * @throws InvalidInputException If the server name is blank, not found or of an unsupported type
     */
    @Override
    public void createDiscoveryEvent(String vmwareServerName) throws NBException, InvalidInputException {
        // The name is checked before any lookup, so a blank name fails with the same "not found"
        // message as an unknown server.
        checkVmServerNameIsNotBlank(vmwareServerName);
        String who = ":createDiscoveryEvent(vmwareServerName) - ";
        LOGGER.info(who + "Starting discovery for " + vmwareServerName);

        final VmServerApiResponseDto vmServerApiResponseDto = serviceHelper
                .getVmServerApiResponseDto(vmwareServerName)
                .orElseThrow(() -> new InvalidInputException(new LocalizableMessage("discovery.error.vmserver.not.found")));

        // Unsupported server types are rejected here, before any event is created.
        checkServerValidity(vmServerApiResponseDto);
        // Create an event with an empty discovery hosts list
        final VMwareEvent vmwareEvent = new VMwareEvent(vmwareServerName, vmServerApiResponseDto.getVmType(),
                new LinkedList<>());
        autoDiscoveryService.processDiscoverNow(vmwareEvent);

    }


    /**
     * Triggers discovery for a VMware server. It creates an event and hands it over to autoDiscovery service
     * with the given discovery host.
     *
     * @param vmwareServerName Name of VMware Server to be discovered
     * @param discoveryHost    Host to be used for Discovery
     */
    @Override
    public void createDiscoveryEvent(String vmwareServerName, String discoveryHost)
            throws NBDaoException, NBException, InvalidInputException {
        checkVmServerNameIsNotBlank(vmwareServerName);
        String who = ":createDiscoveryEvent(vmwareServerName, discoveryHost) - ";
        LOGGER.info(who + "Starting discovery for VMware Server: " + vmwareServerName + " using " +
                "discovery host: " + discoveryHost);
        final VmServerApiResponseDto vmServerApiResponseDto = serviceHelper
                .getVmServerApiResponseDto(vmwareServerName).orElseThrow(() -> new InvalidInputException(
                        new LocalizableMessage("discovery.error.vmserver.not.found")));
        checkServerValidity(vmServerApiResponseDto);
        // Check if Discovery host is a valid Discovery host
        if (!accessHostsHelperDao.isDiscoveryHostNameValid(discoveryHost)) {
            throw new NBCSHostUnreachableException(48, "host is unreachable");
        }
        try {
            // Check if host is reachable from NBCS
            serviceHelper.isHostReachable(discoveryHost);
            LinkedList<String> discoveryHostQueue = new LinkedList<>();
            // The queue holds only the caller's host, so discovery is limited to that one host.
            discoveryHostQueue.add(discoveryHost);
            final VMwareEvent vmwareEvent = new VMwareEvent(vmwareServerName, vmServerApiResponseDto.getVmType(),
                    discoveryHostQueue);
            autoDiscoveryService.processDiscoverNow(vmwareEvent);
        } catch (JwtException | NBDaoException e) {
            LOGGER.error(who, e);
            throw e;
        }

    }

    /**
     * Triggers cleanup for a VMware server. Calls auto discovery service and asks it to remove the event.
     *
     * @param serverName Name of VMware Server to cleanup assets of.
     * @throws InvalidInputException As thrown by autoDiscovery deleteEvent method
     */
    @Override
    public void cleanupDiscoveryEvent(String serverName, VmServerType workloadSubType)
            throws InvalidInputException, PermissionDeniedException {
        // No name validation is done here; invalid input is reported by deleteEvent.
        autoDiscoveryService.deleteEvent(serverName, workloadSubType);
    }

    /*
     * Checks if the server type is a supported type for Vmware AutoDiscovery
     * @param dto Response from API call. Contains the server type.
     * @throws InvalidInputException In case an unsupported type is detected
     */
    void checkServerValidity(VmServerApiResponseDto dto)
            throws InvalidInputException {

        // The same supported type set filters events in the helper, so periodic and on-demand
        // discovery accept the same server types.
        if (!VMwareDiscoveryConstants.VMWARE_SUPPORTED_VMSERVERTYPE_SET.contains(dto.getVmType())) {
            throw new InvalidInputException(new LocalizableMessage(
                    "discovery.error.vmserver.vmservertype.not.supported",
                    new String[]{DiscoveryWorkload.vmware.getRealWorkloadType().getDisplayName()}));
        }
    }

    /*
     * Validates vmware server name
     */
    private void checkVmServerNameIsNotBlank(String vmwareServerName) throws InvalidInputException {
        // A null, empty or whitespace-only name counts as blank.
        if (StringUtils.isBlank(vmwareServerName)) {
            throw new InvalidInputException(new LocalizableMessage("discovery.error.vmserver.not.found"));
        }
    }
}
