/*
 * Exposes one POST endpoint that starts Oracle instance discovery by delegating to
 * OracleInstanceService. It replies 202 Accepted with an empty body and no discovery results.
 * Callers need ADD or UPDATE rights in the PROTECTION/POLICIES namespace.
 */
package com.cyvira.config.oracle.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.exception.OracleGenericException;
import com.cyvira.config.oracle.service.OracleInstanceService;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperations;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@AuthorizationNamespace(objectNamespace = {"PROTECTION", "POLICIES"})
@RequestMapping("/config/workloads/oracle")
public class InstanceDiscoveryController {

  private static final ILogger LOGGER = LoggerFactory.getLogger(InstanceDiscoveryController.class);

  @Autowired
  private OracleInstanceService oracleInstanceService;

  // With the OR operator, holding either the ADD or the UPDATE operation is enough to call this
  // endpoint.
  @RequiresOperations(value = {
      @RequiresOperation(operation = { "OPERATIONS", "ADD" }),
      @RequiresOperation(operation = { "OPERATIONS", "UPDATE" }) },
      logicalOperator = RequiresOperations.LogicalOperator.OR)
  @PostMapping(value = "/instance-discovery", produces = {"application/vnd.cyvira+json"})
  public @VersionedResource(from = "4.0") ResponseEntity<Void> discoverOracleInstances() throws ConflictingRequestException, OracleGenericException {
    LOGGER.debug("Accepting Oracle instance discovery..");
    // A ConflictingRequestException or OracleGenericException from the service leaves the handler,
    // so the 202 below is sent only when the service returns normally.
    oracleInstanceService.discoverOracleInstances();
    LOGGER.debug("Oracle instance discovery started successfully..");
    return new ResponseEntity<>(new HttpHeaders(), HttpStatus.ACCEPTED);
  }

}
