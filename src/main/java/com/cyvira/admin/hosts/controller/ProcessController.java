package com.cyvira.admin.hosts.controller;

import com.cyvira.admin.hosts.dto.ProcessDto;
import com.cyvira.admin.hosts.service.ProcessService;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.exception.NBException;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.hosts.exception.BprdResponseException;
import com.cyvira.config.hosts.exception.HostDBUnknownErrorException;
import com.cyvira.config.hosts.exception.UUIDDoesNotExistServiceException;
import com.cyvira.exception.service.MalformedFilterException;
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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * This class exposes service endpoints to manage CyviRa processes on hosts.
 *
 */
@AuthorizationNamespace(objectNamespace = { "MANAGE", "HOSTS", "PROCESSES" })
@RestController("processController")
@RequestMapping("/admin/hosts")
public class ProcessController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ProcessController.class);

    @Autowired
    MessageSource messageSource;
    
    @Autowired
    private ProcessService processService;
    
    // Shared feature toggle that decides whether the processes endpoint answers at all.
    @Autowired    
    private FeatureToggle featureToggle;
    
    /**
     * This endpoint retrieves the status of CyviRa processes on a host.
     * @param uuid UUID of the host
     * @param filter filter string (optional)
     * @param request the HTTP request
     * @return a ResponseEntity containing the list of CyviRa processes and their status.
     *
     * @throws NBException if an error occurs
     * @throws HostDBUnknownErrorException If an error occurs during host DB operation.
     * @throws UUIDDoesNotExistServiceException If an entry with the given UUID does not exist.
     * @throws MalformedFilterException If an error occurs during filtering.
     * @throws BprdResponseException If an error occurs during BPRD request.
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = "/{uuid}/processes", produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "3.0")
	public ResponseEntity<List<ProcessDto>> getProcesses(@PathVariable String uuid,
            @RequestParam(value = "filter", required = false) String filter, HttpServletRequest request)
            throws NBException, HostDBUnknownErrorException, UUIDDoesNotExistServiceException, MalformedFilterException, BprdResponseException {

        // Feature toggle 1 gates this endpoint together with the service endpoints; when off, the
        // request fails before the filter is read.
        if (featureToggle.isFeatureEnabled(1)) {
            LOGGER.debug("Calling the service to get all CyviRa processes...");
            // A null filter, since it is optional, is passed through unchanged to the service
            // layer.
            List<ProcessDto> processes = processService.getProcesses(uuid, filter);
            return new ResponseEntity<>(processes, new HttpHeaders(), HttpStatus.OK);
        } else {
            throw new UnsupportedOperationException("Feature is disabled. This API is not supported.");
        }

    }
}
