package com.cyvira.rbac.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.ResourceAssembler;
import com.cyvira.rbac.dto.AccessRuleDto;
import com.cyvira.rbac.security.exception.NoEntityFoundException;
import com.cyvira.rbac.security.service.AccessRuleService;
import com.cyvira.security.rbac.exception.BadRequestException;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>Title: rbac</p>
 * <p>Description: This file contains the AccessRule controller.</p>
 */
@RestController
@RequestMapping("/rbac/access-rules")
public class AccessRuleController extends RbacBaseController {

    @Autowired
    private AccessRuleService service;

    @Autowired
    private ResourceAssembler resourceAssembler;

    private static final ILogger LOGGER = LoggerFactory.getLogger(AccessRuleController.class);

    /**
     * Get all access rules.
     * 
     * @param includeValue
     *            the include
     * @param metaType
     *            the meta
     * @return list of access rules
     * @throws BadRequestException
     *             invalid include and meta parameters
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(produces = { "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public ResponseEntity<List<AccessRuleDto>> getRules(
            @RequestParam(value = INCLUDE, required = false) String includeValue,
            @RequestParam(value = META, required = false) String metaType) throws BadRequestException {
        // Every handler validates meta before calling the service, so a bad meta value fails with
        // BadRequestException and no data is read.
        LOGGER.info("get all rules");
        validateMetaParameter(metaType);
        // Relationships and localized meta are added to the DTOs in place, after the search and
        // before the response is built.
        List<AccessRuleDto> rules = service.search();
        // Relationships are assembled first because the localized relationship meta step also
        // takes includeValue and works on the included relationships.
        resourceAssembler.assembleRelationships(includeValue, rules);
        resourceAssembler.assembleLocalizedRelationshipMeta(metaType, includeValue, rules);
        return new ResponseEntity<>(rules, HttpStatus.OK);
    }

    /**
     * Get access rule by its id.
     * 
     * @param ruleIdStr
     *            access rule id in string format
     * @param includeValue
     *            the include
     * @param metaType
     *            the meta
     * @return access rule data
     * @throws BadRequestException
     *             invalid include and meta parameters
     * @throws NoEntityFoundException
     *             no object found for access rule id
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = "/{ruleIdStr}", produces = { "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public ResponseEntity<AccessRuleDto> getRuleById(@PathVariable String ruleIdStr,
            @RequestParam(value = INCLUDE, required = false) String includeValue,
            @RequestParam(value = META, required = false) String metaType)
            throws BadRequestException, NoEntityFoundException {
        LOGGER.info("get rule by id: " + ruleIdStr);
        validateMetaParameter(metaType);
        // idToInteger throws NoEntityFoundException for a non-numeric id such as "abc", so no
        // lookup happens for it. Unlike the other controllers, there is no null check on the
        // result.
        AccessRuleDto rule = service.getRule(idToInteger(ruleIdStr));
        resourceAssembler.assembleRelationships(includeValue, rule);
        resourceAssembler.assembleLocalizedRelationshipMeta(metaType, includeValue, rule);
        return new ResponseEntity<>(rule, HttpStatus.OK);
    }
}
