/*
 * Returns the hosts that the injected IHostsService reports as pending certificate renewal, as a
 * JSON list with status OK. Access sits in the certificate-authorities namespace and is granted
 * when the caller holds either the MIGRATE-CA or the VIEW-HOSTS-MIGRATE-CA operation, since the
 * two requirements are joined with OR.
 */
package com.cyvira.config.hosts.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.hosts.beans.HostPendingRenewalDTO;
import com.cyvira.config.hosts.exception.HostDBUnknownErrorException;
import com.cyvira.config.hosts.service.IHostsService;
import com.cyvira.config.hosts.util.Logger;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperations;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST controller listing the hosts that are pending certificate renewal.
 */
@RestController
@RequestMapping("/config/hosts-pending-renewal")
@AuthorizationNamespace(objectNamespace = {"SECURITY", "CERTIFICATE-MANAGEMENT", "CERTIFICATE-AUTHORITIES"})
public class HostsPendingRenewalController {

    // Field-injected service and the controller's only state; every call reads through it.
    @Autowired
    private IHostsService hostService;

    /**
     * Returns the list of hosts which are pending renewal
     *
     * @return list of HostPendingRenewalDTO
     * @throws HostDBUnknownErrorException On host database errors
     */
    @GetMapping(produces = "application/vnd.cyvira+json")
    @RequiresOperations(value = {
            @RequiresOperation(operation = {"OPERATIONS", "SECURITY", "CERTIFICATE-MANAGEMENT", "CERTIFICATE-AUTHORITIES", "MIGRATE-CA"}),
            @RequiresOperation(operation = {"OPERATIONS", "SECURITY", "CERTIFICATE-MANAGEMENT", "CERTIFICATE-AUTHORITIES", "VIEW-HOSTS-MIGRATE-CA"})
    }, logicalOperator = RequiresOperations.LogicalOperator.OR)
    @VersionedResource(from = "4.0")
    public @ResponseBody ResponseEntity<List<HostPendingRenewalDTO>> getHostsPendingRenewal() throws HostDBUnknownErrorException {
        // Log prefix for this endpoint, giving lines such as ":getHostsPendingRenewal Fetching
        // Hosts pending renewal".
        String who = ":getHostsPendingRenewal ";
        Logger.log(who + "Fetching Hosts pending renewal");
        // No filter, sort or paging is applied here: the service's list, empty or not, is returned
        // as it is, and a HostDBUnknownErrorException from the service passes straight out of the
        // method.
        List<HostPendingRenewalDTO> result = hostService.getHostsPendingRenewal();
        return new ResponseEntity<>(result, HttpStatus.OK);
    }
}
