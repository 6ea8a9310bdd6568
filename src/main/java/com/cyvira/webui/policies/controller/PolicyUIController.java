/*
 * Maps the policy UI endpoints under /wui/policies onto PolicyUIService. Attribute definitions,
 * backup selection templates and snapshot methods are read-only lookups that need VIEW.
 * Fast-backup residence validation and the SLP consistency check take a request body and need ADD
 * or UPDATE. Most handlers pass path and query values straight to the service and wrap the result
 * in a 200 response. The consistency check does more: it re-serializes the submitted policy data,
 * parses it into a PolicyDto and checks that its name matches the path. Only then does it call the
 * service, turning parse failures and name mismatches into BadRequestException.
 */
package com.cyvira.webui.policies.controller;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.configclient.policies.dto.PolicyResourceDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.PermissionDeniedException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperations;
import com.cyvira.webui.exception.BadRequestException;
import com.cyvira.webui.exception.NoEntityFoundException;
import com.cyvira.webui.exception.PolicyNotFoundException;
import com.cyvira.webui.policies.dto.BackupResidenceDto;
import com.cyvira.webui.policies.dto.BackupResidenceResponseDto;
import com.cyvira.webui.policies.dto.ClassTemplateDto;
import com.cyvira.webui.policies.dto.ImpactReportInfoDto;
import com.cyvira.webui.policies.dto.PolicyAttributesDto;
import com.cyvira.webui.policies.dto.SnapshotInfoDto;
import com.cyvira.webui.policies.service.PolicyUIService;
import com.cyvira.webui.policies.util.PolicyConstants;

import java.io.IOException;
import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * PolicyUIController class is used to map the UI requests of PolicyUIService
 */

@RestController
@AuthorizationNamespace(
        objectNamespace={"PROTECTION", "POLICIES"}
)
@RequestMapping(value = PolicyUIController.POLICY_UI_URL)
public class PolicyUIController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyUIController.class);

    // Constructor-injected; every handler delegates its work to this service.
    private PolicyUIService service;

    // Base path referenced by the class-level @RequestMapping.
    public static final String POLICY_UI_URL = "/wui/policies";
    // Relative path appended to POLICY_UI_URL, giving /wui/policies/attributesDefinitions.
    public static final String ATTRIBUTES_URL = "/attributesDefinitions";

    /**
     * Constructor for the controller class
     *
     * @param service policy UI service
     */
    @Autowired
    public PolicyUIController (PolicyUIService service) {

        this.service = service;
    }

    /**
     * get attributes definitions
     *
     * @return policy attributes definitions
     */
    @RequiresOperation(
            operation = { "OPERATIONS", "VIEW" }
    )
    @GetMapping(value = ATTRIBUTES_URL, produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<PolicyAttributesDto> getPolicyAttributes() {
        // Takes no input; the service result is returned as is with empty headers.
        return new ResponseEntity(service.getAttributes(), new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * validate fastbackup residence
     *
     * @param policyName name of the policy
     * @param backupResidenceDto dto object of BackupResidenceDto
     * @return validation result
     * @throws NBSLException
     * @throws PolicyNotFoundException
     * @throws BadRequestException
     */
    @RequiresOperations(value = {
            @RequiresOperation(operation = { "OPERATIONS", "ADD" }),
            @RequiresOperation(operation = { "OPERATIONS", "UPDATE" })},
            logicalOperator = RequiresOperations.LogicalOperator.OR
    )
    @PostMapping(value = "/{policyName}/validate-fast-backup",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<BackupResidenceResponseDto> validateFastBackupResidence (
            @PathVariable String policyName,
            @Valid @RequestBody BackupResidenceDto backupResidenceDto)
            throws NBSLException, PolicyNotFoundException, BadRequestException {

        // Because of @Valid, Spring rejects a body that fails bean validation before this call.
        // NBSLException, PolicyNotFoundException and BadRequestException from the service
        // propagate unchanged.
        BackupResidenceResponseDto backupResidenceResponseDto = service.validateFastBackupResidence(policyName,
                backupResidenceDto);

        return new ResponseEntity(backupResidenceResponseDto, HttpStatus.OK);
    }

    /**
     * get ClassTemplate instance
     * @param policyType
     * @return class_template instance
     * @throws NBExpressionVisitException
     */
    @RequiresOperation(
            operation = { "OPERATIONS", "VIEW" }
    )
    @GetMapping(value = "/backupselection-directives/{policyType}",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<ClassTemplateDto> getPolicyTemplates(@PathVariable String policyType,
                                                               @RequestParam(name = "filter", required = false,
                                                                       defaultValue = "") String filterQuery)
            throws NBExpressionVisitException {

        // When the query omits the filter, it arrives as an empty string rather than null, so the
        // service never receives null here.
        LOGGER.debug("Policy Type: " + policyType + " Filter Query: " + filterQuery);
        return new ResponseEntity(service.getClassTemplates(policyType, filterQuery),
                new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * This api is used to check the policy validation with an inputted policy
     *
     * @throws NBSLException
     * @throws IOException
     */
    @RequiresOperations(value = {
            @RequiresOperation(operation = { "OPERATIONS", "ADD" }),
            @RequiresOperation(operation = { "OPERATIONS", "UPDATE" })},
            logicalOperator = RequiresOperations.LogicalOperator.OR
    )
    @PostMapping(value = "/{policyName}/validate-slp-consistency",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<ImpactReportInfoDto>> checkConsistencyWithOnePolicy(
            @PathVariable String policyName,
            @Valid @RequestBody PolicyResourceDto policyResourceDto)
            throws NBSLException, IOException, PolicyNotFoundException,
            BadRequestException, PermissionDeniedException, EnumConstantNotPresentException {

            // Extract policy data from request. Serialize to DTO
            ObjectMapper mapper = new ObjectMapper();
            // NON_NULL drops null-valued fields, so the JSON passed to getPolicyDto carries only
            // the fields the client set. Fields left out keep whatever PolicyDto assigns at
            // construction.
            mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
            // The untyped policy data is round-tripped through JSON so it can be read back as the
            // typed PolicyDto. A serialization failure here escapes as the declared IOException.
            String policyData = mapper.writeValueAsString(policyResourceDto.getPolicyData());
            PolicyDto policyDto = getPolicyDto(policyData);
            // Runs before the service call. For example, a path of "gold" with "silver" in the
            // body is rejected, so nothing is checked against the wrong policy.
            validatePolicyId(policyName, policyDto);
            List<ImpactReportInfoDto> impactReportInfoDto =
                    service.checkConsistencyWithOnePolicy(policyDto);
            return new ResponseEntity(impactReportInfoDto, HttpStatus.OK);
    }

    /**
     * get snapshot methods
     *
     * @param policyType: policy type
     * @param filter:     filter
     * @return list of snapshot methods
     * @throws NBException
     * @throws InvalidInputException
     * @throws NBExpressionVisitException
     */
    @RequiresOperation(
            operation = { "OPERATIONS", "VIEW" }
    )
    @GetMapping(value = "/snapshot-infos/{policyType}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<SnapshotInfoDto>> getSnapshotMethods(
            @PathVariable PolicyType policyType,
            @RequestParam(name = "filter", required = false) String filter) throws NBExpressionVisitException,
            NBException,
            InvalidInputException {

        LOGGER.debug("getSnapshotMethods: Policy Type: " + policyType);

        // UNUSED_POLICY is looked up by the type's numeric id. A true entry rejects the type with
        // NoEntityFoundException before the service is asked. A path value that is not a
        // PolicyType name fails conversion before the method runs.
        if (PolicyConstants.UNUSED_POLICY.get(policyType.getId())) {
            LOGGER.debug("This policy type is not supported: " + policyType);
            throw new NoEntityFoundException("Unsupported policy type: " + policyType);
        }

        // Unlike getPolicyTemplates, the filter has no default here, so it reaches the service as
        // null when omitted.
        List<SnapshotInfoDto> snapshotMethods = service.getSnapshotInfosWithParameterValueLists(policyType,
                filter);
        return new ResponseEntity(snapshotMethods, new HttpHeaders(), HttpStatus.OK);
    }

    // Uses String.equals, so the comparison is case-sensitive. A null name in the DTO counts as a
    // mismatch and leads to BadRequestException, not a NullPointerException, because the path
    // value is never null.
    private void validatePolicyId(String policyName, PolicyDto policyDto) {

        if (!policyName.equals(policyDto.getPolicyName())) {
            throw new BadRequestException("Policy Name" + policyDto.getPolicyName());
        }
    }

    /**
     * Converts policy data to PolicyDto.
     *
     * @param policyData: policy data in string format
     * @return PolicyDto
     * @throws BadRequestException
     */
    private PolicyDto getPolicyDto(String policyData) throws BadRequestException {

        // Each call builds a new ObjectMapper with default settings, separate from the NON_NULL
        // mapper used to serialize. By default it fails on properties PolicyDto does not declare,
        // which feeds the first catch.
        try {
            return new ObjectMapper().readValue(policyData, PolicyDto.class);
        } catch (UnrecognizedPropertyException e) {
            // UnrecognizedPropertyException is a subtype of JsonMappingException, so it must be
            // caught first to report the offending field name. Java rejects the reverse order as
            // an unreachable catch.
            throw new BadRequestException("Field (" + e.getPropertyName() + ") not allowed by the schema.");
        } catch (JsonParseException | JsonMappingException e) {
            // Any other parse or mapping error gives a generic message without details.
            throw new BadRequestException("Error parsing the request json.");
        } catch (Exception e) {
            // The catch-all maps every remaining failure to BadRequestException, so callers only
            // ever see that exception from this method.
            throw new BadRequestException("Error processing the request.");
        }
    }

}
