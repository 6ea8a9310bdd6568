package com.cyvira.config.vmware.controller;

import static com.cyvira.config.vmware.controller.VmwareDetailsControllerConstants.CONFIG_WORKLOADS;
import static com.cyvira.config.vmware.controller.VmwareDetailsControllerConstants.VM_QUERY_FIELDS;
import static com.cyvira.config.vmware.controller.VmwareDetailsControllerConstants.VM_QUERY_FIELD_VALUES;
import static com.cyvira.config.vmware.controller.VmwareDetailsControllerConstants.VM_TEST_QUERY;
import static com.cyvira.config.vmware.controller.VmwareDetailsControllerConstants.VM_TEST_QUERY_ID;
import static com.cyvira.config.vmware.controller.VmwareDetailsControllerConstants.VM_VALIDATE_QUERY_SYNTAX;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.vmware.model.dto.DiscoveryQueryTestResultResponseDto;
import com.cyvira.config.vmware.model.dto.InitiateTestQueryRequest;
import com.cyvira.config.vmware.model.dto.InitiateTestQueryResultDto;
import com.cyvira.config.vmware.model.dto.QueryBuilderFieldValuesDto;
import com.cyvira.config.vmware.model.dto.QueryBuilderFieldValuesRequest;
import com.cyvira.config.vmware.model.dto.QueryBuilderFieldsDto;
import com.cyvira.config.vmware.model.dto.ValidateQuerySyntaxRequestDto;
import com.cyvira.config.vmware.model.dto.ValidateQuerySyntaxResponseDto;
import com.cyvira.config.vmware.service.VmwareQueryService;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperations;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Exposes the APIs for the VMware query builder: 1. Autocomplete Query Fields -> To complete the
 * query text field in query builder interface. 2. Autocomplete Field Values -> To autocomplete the
 * values of selected field. 3. Test Query -> To test the querystring in query builder interface.
 * 4. Validate Query Syntax -> To validate the querystring in query builder interface.
 */
@RestController
@AuthorizationNamespace(objectNamespace = { "PROTECTION", "POLICIES" })
public class VmwareQueryController {
    // Used only to log the test-query ids before the service is called.
    private static final ILogger LOGGER = LoggerFactory.getLogger(VmwareQueryController.class);
    private final VmwareQueryService vmwareQueryService;

    /**
     * Creates VmwareQueryController controller class.
     * @param vmwareQueryService service for handling vmware VM query requests.
     */
    @Autowired
    public VmwareQueryController(VmwareQueryService vmwareQueryService) {
        // Constructor injection lets the service reference be final and provided in tests without
        // Spring.
        this.vmwareQueryService = vmwareQueryService;
    }

    /**
     * GET /config/workloads/vmware/query-builder-fields The query fields endpoint helps to
     * autocomplete the field written by user in query builder interface. Ex: /config/workloads/
     * vmware/query-builder-fields?filter=i
     * @param filter
     *            as query string parameter in the url
     * @return the query field details matching the filter.
     * @throws InvalidODataFilterException
     *             in case of exception while processing odata filter criteria in the query string
     *             param.
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = CONFIG_WORKLOADS + VM_QUERY_FIELDS, produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<QueryBuilderFieldsDto> getQueryFields(
            @RequestParam(name = "filter", required = false) String filter)
            throws InvalidODataFilterException {
        // The filter is optional, so the service may receive null when the parameter is absent.
        // Filter parse errors come back as InvalidODataFilterException.
        return new ResponseEntity<>(vmwareQueryService.getFieldDetails(filter), HttpStatus.OK);
    }

    /**
     * POST /config/workloads/vmware/query-builder-field-values This API returns possible values for
     * a specific field asset property.
     * @param requestBody
     *            for the queryFieldRequestBody entity.
     * @return queryFieldsValueDto containing list of possible values for requested field.
     * @throws InvalidInputException
     *             in case of invalid request.
     * @throws NBException
     *             in case of exception while processing requestBody.
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @PostMapping(value = CONFIG_WORKLOADS + VM_QUERY_FIELD_VALUES, produces = "application/vnd.cyvira+json",
            consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<QueryBuilderFieldValuesDto> getQueryFieldValues(
            @RequestBody QueryBuilderFieldValuesRequest requestBody)
            throws InvalidInputException, NBException {
        // The body is handed on unvalidated. Any input checks happen in the service, which reports
        // them as InvalidInputException.
        return new ResponseEntity<>(
                vmwareQueryService.getPossibleFieldValues(requestBody),
                HttpStatus.OK);
    }

    /**
     * POST /config/workloads/vmware/test-query Initiate test query for provided query string.
     * @param requestBody
     *            for the incoming query string entity.
     * @param validationResult
     *            result of validating the request body.
     * @return the result of initiating the test query.
     * @throws InvalidInputException
     *             in case of invalid request.
     * @throws NBException
     *             in case of exception while processing requestBody.
     */
    @RequiresOperations(value = {
        @RequiresOperation(operation = { "OPERATIONS", "ADD" }),
        @RequiresOperation(operation = { "OPERATIONS", "UPDATE" }) },
            logicalOperator = RequiresOperations.LogicalOperator.OR)
    @PostMapping(value = CONFIG_WORKLOADS + VM_TEST_QUERY, produces = "application/vnd.cyvira+json",
            consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "5.0")
    public ResponseEntity<InitiateTestQueryResultDto> initiateTestQuery(
            @Valid @RequestBody InitiateTestQueryRequest requestBody, BindingResult validationResult)
            throws InvalidInputException, NBException {
        // @Valid together with the following BindingResult parameter stops Spring from throwing on
        // a bad body, so the errors are checked here and rethrown as a
        // CyviRaValidationException with code 8961. Removing this check would pass invalid
        // requests on to the service.
        if (validationResult.hasErrors()) {
            throw new CyviRaValidationException(8961, validationResult);
        }
        return new ResponseEntity<>(vmwareQueryService.initiateTestQuery(requestBody), HttpStatus.OK);
    }

    /**
     * POST /config/workloads/vmware/validate-query-syntax This method accepts the ODATA query and
     * validates it for syntax. Sample Request: { "queryString":"((VmDisplayName contains demo)" }
     * @param requestBody
     *            A JSON object for ValidateQuerySyntaxRequestDto
     *
     * @return the syntax validation result for the queryString.
     * @throws NBExpressionVisitException
     *             if queryString syntax is invalid.
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @PostMapping(value = CONFIG_WORKLOADS + VM_VALIDATE_QUERY_SYNTAX, consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "5.0")
    public ResponseEntity<ValidateQuerySyntaxResponseDto> validateQuerySyntax(
            @RequestBody ValidateQuerySyntaxRequestDto requestBody)
            throws NBExpressionVisitException {
        // No produces attribute is set here, unlike the other endpoints, so the response type is
        // left to content negotiation.
        return new ResponseEntity<>(vmwareQueryService.validateQuerySyntax(requestBody), HttpStatus.OK);
    }
    
    /**
     * GET /config/workloads/vmware/test-query/{testQueryId} api returns the results of the test
     * query with the given ID.
     * @param id
     *            the ID of TestQuery
     * @return The DiscoveryQueryTestResultResponseDto for the test query.
     */
    @RequiresOperations(value = {
        @RequiresOperation(operation = { "OPERATIONS", "ADD" }),
        @RequiresOperation(operation = { "OPERATIONS", "UPDATE" }) },
            logicalOperator = RequiresOperations.LogicalOperator.OR)
    @GetMapping(value = CONFIG_WORKLOADS + VM_TEST_QUERY_ID, produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "5.0")
    public ResponseEntity<DiscoveryQueryTestResultResponseDto> getTestQueryResults(
            @PathVariable(name = "testQueryId") final Integer id) {
        // The path id is bound as an Integer, so a non-numeric value fails during binding before
        // this line is reached.
        LOGGER.info("getTestQueryResultsfor testQueryId: [" + id + "]");
        // Unboxing with intValue assumes the id is non-null, which holds because the path variable
        // is required.
        return new ResponseEntity<>(vmwareQueryService.getDiscoveryQueryTestResult(id.intValue()), HttpStatus.OK);
    }

    /**
     * DELETE Cancels or deletes the TestQuery with the given ID.
     * @param id
     *            ID of TestQuery to be deleted
     */
    @RequiresOperations(value = {
        @RequiresOperation(operation = { "OPERATIONS", "ADD" }),
        @RequiresOperation(operation = { "OPERATIONS", "UPDATE" }) },
            logicalOperator = RequiresOperations.LogicalOperator.OR)
    @DeleteMapping(value = CONFIG_WORKLOADS + VM_TEST_QUERY_ID, produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "5.0")
    public ResponseEntity<?> cancelDiscoveryTest(@PathVariable(name = "testQueryId") final Integer id) {
        // Covers both a running test (cancel) and a finished one (delete). The service decides
        // which applies.
        LOGGER.info("Delete or cancelDiscoveryTest by ID: [" + id + "]");
        // The service result is not inspected. 202 only means the request was accepted, not that
        // the cancellation has finished.
        vmwareQueryService.cancelDiscoveryTest(id);
        return new ResponseEntity<>(HttpStatus.ACCEPTED);
    }

}
