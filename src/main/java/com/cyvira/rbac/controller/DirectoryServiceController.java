package com.cyvira.rbac.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.rbac.dto.IdentityResponse;
import com.cyvira.rbac.security.exception.IdentityFilterFormatException;
import com.cyvira.rbac.security.service.DirectoryService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * Title: rbac
 * </p>
 * <p>
 * Description: This file implements the DirectoryService which implements the Rest end points for
 * all of the Functionalities.
 * </p>
 */

@RestController
@RequestMapping("/rbac/identities")
@AuthorizationNamespace(objectNamespace = { "SECURITY", "ACCESS-CONTROL", "PRINCIPALS" })
public class DirectoryServiceController {

    /** logger instance. */
    private static final ILogger LOGGER = LoggerFactory.getLogger(DirectoryServiceController.class);

    /** This is the Log Prefix that shall be placed before each message. */
    private static final String LOG_PREFIX = DirectoryServiceController.class.getName() + " ";

    /**
     * DirectoryService instance created to call the respective service methods based on the URL.
     */
    @Autowired
    private DirectoryService service;

    /**
     * <p>
     * Title: getAllIdentitiesByName
     * </p>
     * <p>
     * Description: This Method is invoked when the URL corresponds to /identities?filter= {identity}
     * and returns a List of IdentityResponse Objects based on the identity being passed as a
     * Request Parameter.
     * </p>
     *
     * @param filter
     *            name for which identities are retrieved.
     * @return List<IdentityResponse> Identity response object list.
     * @throws IdentityFilterFormatException
     *             if the filter is not in prescribed format like (user@domain or *)
     */

    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    public ResponseEntity<List<IdentityResponse>> getAllIdentitiesByName(
            @RequestParam(value = "filter", required = true) String filter)
            throws IdentityFilterFormatException {

        // The prefix is the fully qualified class name plus a space, put in front of the entry and
        // exit messages.
        LOGGER.entering(LOG_PREFIX + "Entering - getAllIdentitiesByName");

        // Call DirectoryService method to get the identities for the given filter.
        List<IdentityResponse> identitiesResponse = service.getAllIdentitiesByName(filter);

        // This assumes the service never returns null; a null list would throw here before the
        // response is built.
        LOGGER.debug("No of elements in identitiesResponse list generated is " + identitiesResponse.size());
        // A filter that fails the format check raises IdentityFilterFormatException from the
        // service, so this success line is only logged for a valid filter.
        LOGGER.info(LOG_PREFIX + "Exiting - getAllIdentitiesByName with SUCCESS - " + "All identities retreived for identity: " + filter);
        return new ResponseEntity<>(identitiesResponse, HttpStatus.OK);
    }

}
