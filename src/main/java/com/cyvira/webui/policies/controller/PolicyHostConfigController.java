/*
 * Answers GET /wui/policy-host-configurations/{configurationName} with the host configuration
 * settings named in the path, fetched through PolicyUIService. Before returning, it sets the DTO's
 * self-link path to this controller's base URL. Access needs either the ADD or the UPDATE
 * operation in the PROTECTION/POLICIES namespace; unlike the view-only lookups, VIEW alone is not
 * accepted.
 */
package com.cyvira.webui.policies.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.bpconfig.dto.BpconfigDto;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperations;
import com.cyvira.webui.exception.BadRequestException;
import com.cyvira.webui.policies.service.PolicyUIService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(PolicyHostConfigController.POLICY_HOST_CONFIG_UI_URL)
@AuthorizationNamespace(objectNamespace = {"PROTECTION", "POLICIES"})
public class PolicyHostConfigController {

    // Injected by the constructor; it is the only collaborator the handler uses.
    private PolicyUIService service;
    // The base path is used twice: in the class mapping and as the self-link path of each
    // response.
    public static final String POLICY_HOST_CONFIG_UI_URL = "/wui/policy-host-configurations";


    /**
     * Constructor for the controller class
     *
     * @param service policy UI service
     */
    @Autowired
    public PolicyHostConfigController(PolicyUIService service) {

        this.service = service;
    }


    /**
     * get HostConfiguration
     * @param configurationName
     * @return host configuration settings specific to the host
     * @throws BadRequestException
     * @throws NBDaoException
     */
    @RequiresOperations(value = {
            @RequiresOperation(operation = {"OPERATIONS", "ADD"}),
            @RequiresOperation(operation = {"OPERATIONS", "UPDATE"})},
            logicalOperator = RequiresOperations.LogicalOperator.OR
    )
    @GetMapping(value = "{configurationName}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    public ResponseEntity<BpconfigDto> getHostConfigurationSettings(@PathVariable String configurationName)
            throws BadRequestException, NBDaoException {
        // BadRequestException and NBDaoException from the service propagate to the caller. The
        // result is dereferenced straight away, so this relies on the service returning a non-null
        // DTO.
        BpconfigDto response = service.getPolicyHostConfiguration(configurationName);
        // Only the base URL is set here; the configuration name is not appended to the self-link
        // path.
        response.setSelfLinkPath(POLICY_HOST_CONFIG_UI_URL);
        // The DTO goes back with empty headers and status 200.
        return new ResponseEntity(response, new HttpHeaders(), HttpStatus.OK);
    }

}
