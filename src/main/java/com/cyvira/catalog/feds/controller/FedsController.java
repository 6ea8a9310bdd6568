/*
 * Exposes REST endpoints under /catalog that read, save and clean up front-end data size records,
 * and return key-range metadata. Each handler delegates to FedsService. The two GET handlers share
 * one path and are told apart by API version: versions 1.0 to 4.0 filter by backup time, while 4.0
 * and later filter by a fedsKey range. Both GET handlers build an optional audit identity from the
 * caller's principal before calling the service. The POST handler checks job IDs to choose between
 * two service save paths.
 */
package com.cyvira.catalog.feds.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.auditing.util.AuditUserIdentity;
import com.cyvira.catalog.feds.dto.FedsGetDTO;
import com.cyvira.catalog.feds.dto.FedsKeyDto;
import com.cyvira.catalog.feds.dto.FedsPostDTO;
import com.cyvira.catalog.feds.service.FedsService;
import com.cyvira.common.security.PrincipalType;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@AuthorizationNamespace(objectNamespace = {"MANAGE", "LICENSING", "FEDS"})
@RequestMapping("/catalog")
public class FedsController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(FedsController.class);

    @Autowired
    private FedsService fedsService;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    // Version 1.0 below
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = "/frontenddata", produces = {"application/json", "application/vnd.cyvira+json"})
    @VersionedResource(from = "1.0", to = "4.0")
    public ResponseEntity<List<FedsGetDTO>> getAllFedsData(@RequestHeader(HttpHeaders.AUTHORIZATION) String authToken, @RequestParam(value = "startDate", required = false, defaultValue = "0") int startDate, @RequestParam(value = "endDate", required = false, defaultValue = "0") int endDate) throws NotInRepositoryException {
        // Stays null for certificate principals, for a missing principal, or when the principal
        // has fewer than three colon-separated fields; the service then receives null.
        AuditUserIdentity auditUserIdentity = null;

        if (!authorizationSubjectManager.getPrincipalType().equals(PrincipalType.CERTIFICATE) && authorizationSubjectManager.getPrincipal() != null) {
            // The limit of 3 keeps any further colons in the last field, so "a:b:c:d" becomes
            // ["a", "b", "c:d"].
            String[] token = authorizationSubjectManager.getPrincipal().split(":", 3);
            if (token.length >= 3) {
                // The fields are passed in the order second, first, third, not in the order they
                // appear in the principal.
                auditUserIdentity = new AuditUserIdentity(token[1], token[0], token[2]);
            } else {
                LOGGER.debug("Failed to parse PRINCIPAL_TYPE_SUBJECT_IDENTIFIER. Not correctly formatted.");
            }
        }

        // When the dates are omitted they default to 0, which the DAO treats as no bound on that
        // side.
        List<FedsGetDTO> fedsData = fedsService.getAllFedsData_v1(auditUserIdentity, authToken, startDate, endDate);
        return new ResponseEntity<>(fedsData, new HttpHeaders(), HttpStatus.OK);
    }

    // Version 4.0
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = "/frontenddata", produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<FedsGetDTO>> getAllFedsData(@RequestHeader(HttpHeaders.AUTHORIZATION) String authToken, @RequestParam("minFedsKey") long minFedsKey, @RequestParam("maxFedsKey") long maxFedsKey) throws NotInRepositoryException {
        // The principal parsing matches the 1.0 handler, with the same null cases.
        AuditUserIdentity auditUserIdentity = null;

        if (!authorizationSubjectManager.getPrincipalType().equals(PrincipalType.CERTIFICATE) && authorizationSubjectManager.getPrincipal() != null) {
            String[] token = authorizationSubjectManager.getPrincipal().split(":", 3);
            if (token.length >= 3) {
                auditUserIdentity = new AuditUserIdentity(token[1], token[0], token[2]);
            } else {
                LOGGER.debug("Failed to parse PRINCIPAL_TYPE_SUBJECT_IDENTIFIER. Not correctly formatted.");
            }
        }

        // Both keys are required parameters here, but a value of 0 still removes that bound in the
        // DAO query.
        List<FedsGetDTO> fedsData = fedsService.getAllFedsData(auditUserIdentity, authToken, minFedsKey, maxFedsKey);
        return new ResponseEntity<>(fedsData, new HttpHeaders(), HttpStatus.OK);
    }

    // Version 1.0 below
    @RequiresOperation(operation = {"OPERATIONS", "MANAGE", "LICENSING", "FEDS", "UPDATE"})
    @PostMapping(value = "/frontenddata", consumes = {"application/json", "application/vnd.cyvira+json"})
    @VersionedResource(from = "1.0")
    public ResponseEntity<String> saveFedsData(@RequestBody List<FedsPostDTO> fedsData) throws InvalidInputException, NotInRepositoryException {
        // True until a record with a negative job ID appears. A single negative ID sends the whole
        // list to the external save path.
        boolean backupInNB = true;
        // The loop stops at the first negative job ID, so later records are not checked. [{jobId
        // -1}, {jobId 0, backupId null}] is saved externally, while [{jobId 0, backupId null},
        // {jobId -1}] throws.
        for (FedsPostDTO data : fedsData) {
            if (data.getJobId() < 0) {
                backupInNB = false;
                break;
            }
            else if (data.getJobId() == 0 && data.getBackupId() == null) {
                throw new InvalidInputException(new LocalizableMessage("catalog.error.feds.SpecifyJobOrBackupId"));
            }
        }
        // An empty list leaves backupInNB true, so it goes to saveFedsData.
        if (!backupInNB) {
            fedsService.saveFedsDataExternal(fedsData,authorizationSubjectManager.getPrincipal());
        } else {
            fedsService.saveFedsData(fedsData, authorizationSubjectManager.getPrincipal());
        }
        // Returns 201 with an empty body; the service results are not returned.
        return new ResponseEntity<>(null, new HttpHeaders(), HttpStatus.CREATED);
    }

    @RequiresOperation(operation = {"OPERATIONS", "MANAGE", "LICENSING", "FEDS", "DELETE"})
    @PostMapping(value = "/frontenddata/cleanup", consumes = {"application/json", "application/vnd.cyvira+json"})
    @VersionedResource(from = "1.0")
    public ResponseEntity<String> deleteOldFedsData() {
        // The controller passes no cutoff, so the service decides which records are old.
        fedsService.deleteOldFedsData();
        return new ResponseEntity<>(null, new HttpHeaders(), HttpStatus.OK);
    }

    // Version 4.0 below
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @RequestMapping(value = "/frontenddata-keys", method = RequestMethod.GET, produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<FedsKeyDto> getFedsKey(@RequestParam("filter") String filter) {
        // The filter string is handed to the service unchanged, and its result is returned with
        // 200.
        FedsKeyDto fedsmeta = fedsService.getFedsKeyValues(filter);
        return new ResponseEntity<>(fedsmeta, HttpStatus.OK);
    }

}
