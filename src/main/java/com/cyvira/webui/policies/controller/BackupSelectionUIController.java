/*
 * Serves one read-only endpoint under /wui/host-backup-selections that lists file details for a
 * host. It passes the host name from the path and the filter query straight to the injected
 * PolicyUIService, then wraps the returned list in a 200 response. The controller keeps no state
 * beyond that service, and every call needs the VIEW operation in the PROTECTION/POLICIES
 * namespace.
 */
package com.cyvira.webui.policies.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.webui.dto.FileDetailDTO;
import com.cyvira.webui.policies.service.PolicyUIService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * BackupSelectionUIController class is used to map the backup selection UI requests to PolicyUIService
 */
@RestController
@RequestMapping(BackupSelectionUIController.BACKUP_SELECTION_UI_URL)
@AuthorizationNamespace(
        objectNamespace = { "PROTECTION", "POLICIES" }
)
public class BackupSelectionUIController {

    // Set once by the constructor; request handling delegates all work to it.
    private PolicyUIService service;
    // A compile-time constant, so the class-level @RequestMapping can reference it.
    public static final String BACKUP_SELECTION_UI_URL = "/wui/host-backup-selections";

    /**
     * Constructor for the controller class
     *
     * @param service policy UI service
     */
    @Autowired
    public BackupSelectionUIController(PolicyUIService service) {

        this.service = service;
    }

    /**
     * get files/information
     *
     * @param hostName name of the host
     * @param filterQuery: dir
     * @return file details in the directory
     * @throws NBExpressionVisitException
     */
    @RequiresOperation(
            operation = { "OPERATIONS", "VIEW" }
    )
    @GetMapping(value = "/{hostName}/file-lists",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<FileDetailDTO>> getAllFilesInfoInDir(
            @PathVariable String hostName,
            @RequestParam(value = "filter", required = true) String filterQuery)
            throws NBExpressionVisitException {

        // The filter is required, so Spring rejects a request without it before this method runs.
        // NBExpressionVisitException from the service propagates unchanged. On success the list is
        // returned with empty headers and status 200.
        return new ResponseEntity(service.getAllFilesInfoInDir(hostName, filterQuery), new HttpHeaders(), HttpStatus.OK);
    }
}
