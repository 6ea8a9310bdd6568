/*
 * Exposes a GET on /wui/policy-alternate-clients that returns the unique list of alternate clients
 * across policies. The handler asks PolicyUIService for the list, puts it in a fresh
 * PolicyAlternateClients wrapper and returns that wrapper with status 200. The response body is
 * therefore the wrapper object rather than a bare list. Access needs the VIEW operation in the
 * PROTECTION/POLICIES namespace.
 */
package com.cyvira.webui.policies.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.webui.policies.dto.PolicyAlternateClients;
import com.cyvira.webui.policies.service.PolicyUIService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@AuthorizationNamespace(
        objectNamespace = { "PROTECTION", "POLICIES" }
)
@RequestMapping(value=PolicyAlternateClientController.ALTERNATE_CLIENTS)
public class PolicyAlternateClientController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyUIController.class);

    // A compile-time constant, so the class-level @RequestMapping can use it as the base path.
    public static final String ALTERNATE_CLIENTS = "/wui/policy-alternate-clients";
    // Injected through the constructor and never reassigned afterwards.
    private PolicyUIService service;

    /**
     * Constructor for the controller class
     *
     * @param service policy UI service
     */
    @Autowired
    public PolicyAlternateClientController (PolicyUIService service) {

        this.service = service;
    }

    /**
     * get the unique list of alternate clients
     *
     * @return alternate clients
     */
    @RequiresOperation(
            operation = { "OPERATIONS", "VIEW" }
    )
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<PolicyAlternateClients> getAlternateClientUniqueList () {

        LOGGER.debug("getAlternateClientUniqueList()->Fetching alternate client list.");
        // A new wrapper is built on every request, so nothing carries over between calls.
        PolicyAlternateClients alternateClients = new PolicyAlternateClients ();
        // The service's list is handed to setClients as the response's only content; no filtering
        // or sorting happens here.
        alternateClients.setClients(service.getPolicyUniqueClientsList());
        return new ResponseEntity (alternateClients, HttpStatus.OK);
    }

}
