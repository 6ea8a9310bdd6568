/*
 * Exposes rules over REST under /access-control/rules, with handlers to create a rule, fetch one
 * by ID, delete one, and list all. Each handler has a RequiresOperation path that pairs with the
 * class-level AuthorizationNamespace, so view, add and delete can be granted separately. Path IDs
 * arrive as strings and go through idToInt from BaseController before they reach RuleService.
 * Every handler hands the work to RuleService and only shapes the HTTP response.
 */
package com.cyvira.accesscontrol.controller;

import com.cyvira.accesscontrol.service.RuleService;
import com.cyvira.accesscontrolclient.dto.RuleDto;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.PermissionDeniedException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.net.URI;
import java.util.List;
import java.util.Optional;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

@RestController("accessControlRuleController")
@RequestMapping("/access-control/rules")
@AuthorizationNamespace(objectNamespace = { "SECURITY", "ACCESS-CONTROL", "RULES" })
public class RuleController extends BaseController {
    private static final ILogger LOGGER = LoggerFactory.getLogger(RuleController.class);

    @Autowired
    private RuleService ruleService;

    // Validates the body with @Valid, has RuleService create the rule, and answers 201 Created
    // with the saved rule and a Location header. The ID in that header comes from the rule the
    // service returns, not from the request body.
    @PostMapping(consumes = { MediaType.APPLICATION_JSON_VALUE, "application/vnd.cyvira+json" })
    @VersionedResource(from = "4.0")
    @RequiresOperation(operation = {
            "OPERATIONS", "SECURITY", "ACCESS-CONTROL", "RULES", "ADD" })
    public ResponseEntity<RuleDto> addRule(@Valid @RequestBody RuleDto rule)
            throws InvalidInputException, ConflictingRequestException,
            NotInRepositoryException, PermissionDeniedException {
        LOGGER.info("Create a new rule[" + rule.getName() + "].");

        RuleDto newRule = ruleService.createRule(rule);

        // The location is the current request URI plus the new ID: a POST to /access-control/rules
        // that yields ID 7 gives /access-control/rules/7, which is the path getRuleById serves.
        URI location =
                ServletUriComponentsBuilder.fromCurrentRequest()
                        .path("/{ruleId}")
                        .buildAndExpand(newRule.getId()).toUri();

        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setLocation(location);

        return new ResponseEntity<>(newRule, httpHeaders, HttpStatus.CREATED);
    }

    // Answers 200 with the rule. An empty result is turned into NotInRepositoryException, so a
    // missing ID is reported as an error rather than as an empty body.
    @GetMapping(value = "/{ruleId}",
            produces = { MediaType.APPLICATION_JSON_VALUE, "application/vnd.cyvira+json" })
    @VersionedResource(from = "4.0")
    @RequiresOperation(operation = {
            "OPERATIONS", "SECURITY", "ACCESS-CONTROL", "RULES", "VIEW" })
    public ResponseEntity<RuleDto> getRuleById(@PathVariable String ruleId)
            throws InvalidInputException, NotInRepositoryException, PermissionDeniedException {
        LOGGER.info("Get rule ID [" + ruleId + "].");

        Optional<RuleDto> rule = ruleService.getRuleById(idToInt(ruleId));

        if (!rule.isPresent()) {
            LOGGER.error("Rule not found for ID [" + ruleId + "].");
            throw new NotInRepositoryException();
        }

        return new ResponseEntity<>(rule.get(), new HttpHeaders(), HttpStatus.OK);
    }

    // Returns 204 No Content with no body after the service call. The handler itself does no
    // existence check, so any not-found response depends on what the service throws.
    @DeleteMapping("/{ruleId}")
    @VersionedResource(from = "4.0")
    @RequiresOperation(operation = {
            "OPERATIONS", "SECURITY", "ACCESS-CONTROL", "RULES", "DELETE" })
    public ResponseEntity<?> deleteRule(@PathVariable String ruleId)
            throws NotInRepositoryException {
        LOGGER.info("Delete a rule by its ID [" + ruleId + "].");

        ruleService.deleteById(idToInt(ruleId));

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // Returns every rule in one unpaged list, under the same VIEW operation as getRuleById.
    @GetMapping(produces = {MediaType.APPLICATION_JSON_VALUE, "application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    @RequiresOperation(operation = {
            "OPERATIONS", "SECURITY", "ACCESS-CONTROL", "RULES", "VIEW" })
    public ResponseEntity<List<RuleDto>> getRules()
            throws InvalidInputException {
        LOGGER.info("Get all rules.");

        List<RuleDto> allRules = ruleService.getRules();

        return new ResponseEntity<>(allRules, new HttpHeaders(), HttpStatus.OK);
    }
}
