/*
 * Serves REST endpoints under /security/domains/vxat that add, list, fetch, delete and validate
 * LDAP domains. Each handler passes its input straight to the injected DomainService and wraps the
 * result in a ResponseEntity with a fixed status. Each method is annotated with an operation from
 * @RequiresOperation in the SECURITY/IDP namespace and with a starting API version. Bodies use the
 * application/vnd.cyvira+json media type. No handler catches anything, so exceptions from the
 * service leave the controller unchanged.
 */
package com.cyvira.security.domains.resource;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.domains.dto.DomainResourceDto;
import com.cyvira.security.domains.dto.DomainValidateRequestDto;
import com.cyvira.security.domains.dto.DomainValidateResponseDto;
import com.cyvira.security.domains.service.DomainService;
import com.cyvira.security.rbac.exception.ServiceException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Using DomainController to register and manage domains in the CyviRa Access Security
 * LDAP domain APIs are provided
 */
@RestController
@AuthorizationNamespace(objectNamespace = { "SECURITY", "IDP" })
@RequestMapping(value = "/security/domains/vxat")
public class DomainController {

    // All handlers share this logger. Adds use info level, and the other calls use debug.
    private static final ILogger LOGGER = LoggerFactory.getLogger(DomainController.class);
    // Each log line starts with the fully qualified class name and a space, then the method tag,
    // for example "com.cyvira.security.domains.resource.DomainController :getAllDomains() - :
    // ...".
    private static final String LOG_PREFIX = DomainController.class.getName() + " ";
    // Only addDomain reads this request header, and uses it to pick the validate flag it passes to
    // the service.
    private static final String CYVIRA_VALIDATE_DOMAIN_HEADER = "X-CyviRa-Validate-Domain";

    // The only dependency. It is set once by the constructor and shared by every request.
    private DomainService domainService;

    /**
     * Parameterized Constructor
     * @param domainService
     */
    @Autowired
    public DomainController(DomainService domainService) {
        this.domainService = domainService;
    }

    /**
     * Registers the domain
     *
     * @param domainResource
     * @param request
     * @throws ServiceException
     * @throws InvalidInputException
     */
    @PostMapping(produces = "application/vnd.cyvira+json", consumes = "application/vnd.cyvira+json")
    @RequiresOperation(operation = { "OPERATIONS", "ADD" })
    @VersionedResource(from = "4.0")
    public ResponseEntity<DomainResourceDto> addDomain(@RequestBody @Valid DomainResourceDto domainResource,
            HttpServletRequest request) throws ServiceException, InvalidInputException {
        LOGGER.info(LOG_PREFIX + ":addDomain() - : Creating a new domain");

        // A missing header or any value other than "true" leaves validate false, so validation
        // happens only when a client opts in.
        String validateDomainHeader = request.getHeader(CYVIRA_VALIDATE_DOMAIN_HEADER);
        boolean validate = false;
        // The null check must come before trim, which would throw on a missing header.
        // Boolean.parseBoolean is true only for "true" in any case, so " TRUE " gives true, while
        // "yes", "1" or "" give false.
        if  (validateDomainHeader != null && !validateDomainHeader.isEmpty()) {
            validate = Boolean.parseBoolean(validateDomainHeader.trim());
        }
        // The service's returned object, not the request body, becomes the response body.
        DomainResourceDto response = domainService.addDomain(domainResource, validate);

        // The logged name comes from the service's response, so it reflects what was stored rather
        // than what was sent.
        LOGGER.info(LOG_PREFIX + ":addDomain_v4() - : Domain '" + response.getDomainName() + "' created successfully");
        // Success is always 201 Created, with the created resource in the body and no Location
        // header.
        return new ResponseEntity<>(response, HttpStatus.CREATED);
    }

    /**
     * Retrieves all domains
     *
     * @throws ServiceException
     * @throws InvalidInputException
     */

    @GetMapping(produces = "application/vnd.cyvira+json")
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @VersionedResource(from = "2.0")
    public ResponseEntity<List<DomainResourceDto>> getAllDomains() throws ServiceException, InvalidInputException {
        // This endpoint exists from version 2.0, earlier than the others here, which start at 4.0.
        LOGGER.debug(LOG_PREFIX + ":getAllDomains() - : Retrieving all domains.");

        List<DomainResourceDto> domainResourceListDto = domainService.getAllDomains();

        LOGGER.debug(LOG_PREFIX + ":getAllDomains() - : Returning all domains.");
        // An empty list from the service still returns 200 with an empty array.
        return new ResponseEntity<>(domainResourceListDto, HttpStatus.OK);
    }

    /**
     * Retrieves domain for supplied domain name
     *
     * @param domainName
     * @throws ServiceException
     * @throws InvalidInputException
     */
    @GetMapping(value = "/{domainName}", produces = "application/vnd.cyvira+json")
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @VersionedResource(from = "4.0")
    public ResponseEntity<DomainResourceDto> getDomainByName(@PathVariable String domainName)
            throws ServiceException, InvalidInputException {
        LOGGER.debug(LOG_PREFIX + ":getDomainByName() - : Retrieving domain info for domain: " + domainName);

        // The path segment goes to the service as received, with no trimming or case change here.
        // Not-found handling is left to the service.
        DomainResourceDto domainResourceDto = domainService.getDomainByName(domainName);

        LOGGER.debug(LOG_PREFIX + ":getDomainByName() - : Returning domain info for domain: " + domainName);

        return new ResponseEntity<>(domainResourceDto, HttpStatus.OK);
    }

    /**
     * Method Deletes domain for the supplied domain name
     *
     * @param domainName
     * @throws ServiceException
     * @throws InvalidInputException
     */
    @DeleteMapping(value = "/{domainName}")
    @RequiresOperation(operation = { "OPERATIONS", "DELETE" })
    @VersionedResource(from = "4.0")
    public ResponseEntity<Void> deleteDomainByName(@PathVariable String domainName)
            throws ServiceException, InvalidInputException {
        LOGGER.debug(LOG_PREFIX + ":deleteDomainByName() - : Deleting domain: " + domainName);

        domainService.deleteDomainByName(domainName);

        // A successful delete returns 204 with no body. Any failure surfaces only as an exception
        // from the service call above.
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * validate LDAP domain
     *
     * @param domainValidateRequest
     * @throws InvalidInputException
     */
    @PostMapping(value="/validate",

            consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json")
    @RequiresOperation(operation = { "OPERATIONS", "ADD" })
    @VersionedResource(from = "4.0")
    public ResponseEntity<DomainValidateResponseDto> validateLdapDomainServer(
            @Valid @RequestBody DomainValidateRequestDto domainValidateRequest) throws InvalidInputException {
        // Validation needs the same ADD operation as registering a domain. It declares only
        // InvalidInputException, unlike the other handlers.
        LOGGER.debug(LOG_PREFIX + ":validateLdapDomainServer() - : Validating domain: "
                + domainValidateRequest.getDomainName());
        DomainValidateResponseDto response = domainService.validateLdapDomain(domainValidateRequest);
        // Whatever result the service returns goes back with 200. The outcome is carried in the
        // body rather than in the status code.
        return new ResponseEntity<>(response, HttpStatus.OK);
    }

}
