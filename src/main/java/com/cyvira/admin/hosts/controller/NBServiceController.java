package com.cyvira.admin.hosts.controller;

import com.cyvira.admin.hosts.dto.ServiceDto;
import com.cyvira.admin.hosts.service.NBService;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.exception.NBException;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.hosts.exception.BprdResponseException;
import com.cyvira.config.hosts.exception.HostDBUnknownErrorException;
import com.cyvira.config.hosts.exception.NBServiceDoesNotExistException;
import com.cyvira.config.hosts.exception.UUIDDoesNotExistServiceException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * This class exposes service endpoints to manage CyviRa services on hosts.
 *
 */
@RestController
@RequestMapping("/admin/hosts")
@AuthorizationNamespace(objectNamespace = { "MANAGE", "HOSTS", "PROCESSES" })
public class NBServiceController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(NBServiceController.class);

    @Autowired
    MessageSource messageSource;
    
    @Autowired
    private NBService nbService;
    
    @Autowired
    private FeatureToggle featureToggle;
    
    /**
     * This endpoint retrieves the status of CyviRa services on a host.
     * @param uuid UUID of the host
     * @param request the HTTP request
     * @return a ResponseEntity containing the list of CyviRa services and their status.
     *
     * @throws NBException if an error occurs
     * @throws HostDBUnknownErrorException If an error occurs during host DB operation.
     * @throws UUIDDoesNotExistServiceException If an entry with the given UUID does not exist.
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = "/{uuid}/services", produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "3.0")
    public ResponseEntity<List<ServiceDto>> getServices(@PathVariable String uuid,
            HttpServletRequest request)
            throws NBException, HostDBUnknownErrorException, UUIDDoesNotExistServiceException, BprdResponseException {

        // With toggle 1 off, the endpoint fails with UnsupportedOperationException before the host
        // is contacted; the same toggle number guards getService and the processes endpoint.
        if (featureToggle.isFeatureEnabled(1)) {
            LOGGER.debug("Calling the service to get all CyviRa services...");
            // Any lookup or bprd failure propagates as the declared exceptions; nothing is caught
            // here.
            List<ServiceDto> services = nbService.getServices(uuid);

            return new ResponseEntity<>(services, new HttpHeaders(), HttpStatus.OK);
        } else {
            throw new UnsupportedOperationException("Feature is disabled. This API is not supported.");
        }
    }
    
    /**
     * This endpoint retrieves status of CyviRa service on a host.
     * @param uuid UUID of the host
     * @param serviceName Service name
     * @param request the HTTP request
     * @return a ResponseEntity containing the details of given CyviRa service and its status.
     *
     * @throws NBException if an error occurs
     * @throws HostDBUnknownErrorException If an error occurs during host DB operation.
     * @throws UUIDDoesNotExistServiceException If an entry with the given UUID does not exist.
     * @throws NBServiceDoesNotExistException If service does not exist on the host.
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = "/{uuid}/services/{serviceName}", produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "3.0")
    public ResponseEntity<ServiceDto> getService(@PathVariable String uuid, @PathVariable String serviceName,
            HttpServletRequest request)
            throws NBException, HostDBUnknownErrorException, UUIDDoesNotExistServiceException,
            NBServiceDoesNotExistException, BprdResponseException {

        // Same toggle check as getServices, so both service endpoints are enabled or disabled
        // together.
        if (featureToggle.isFeatureEnabled(1)) {
            LOGGER.debug("Calling the service to get details of a CyviRa service...");
            // A service missing on the host surfaces as NBServiceDoesNotExistException from the
            // service layer.
            ServiceDto serviceDetails = nbService.getService(uuid, serviceName);

            return new ResponseEntity<>(serviceDetails, new HttpHeaders(), HttpStatus.OK);
        } else {
            throw new UnsupportedOperationException("Feature is disabled. This API is not supported.");
        }
    }
}
