/*
 * Serves the REST API for backup policies under /config/policies: listing, reading, creating,
 * copying, replacing, patching and deleting policies, plus the backup-selection, client and
 * schedule sub-resources and a snapshot-configuration check. A typical write re-serialises the
 * request's policyData to JSON, reads its policyType, rejects types outside ApiSupportedPolicies
 * unless the generic-schema header is true, validates the JSON against a schema, binds it to
 * PolicyDto and runs type-specific checks. The DTO is then encoded (VMware conversion, URI-encoded
 * selections, ncf-encoded client fields) and packed into a ServiceContext map that
 * PolicyServiceImpl acts on. Optimistic locking passes a quoted generation id both ways: an
 * If-Match header is parsed into "generationId" in the request context, and the generationId the
 * service returns is sent back quoted in the ETag header. Many mutating endpoints first load the
 * stored policy so that rules depending on its type can be applied.
 */
package com.cyvira.config.policies.controller;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.github.fge.jsonschema.core.report.ProcessingReport;
import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.cct.exception.GenericSubscriptionException;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.PolicyServiceException;
import com.cyvira.config.exception.PolicyUnsupportedOperationException;
import com.cyvira.config.policies.dto.AttributesDto;
import com.cyvira.config.policies.dto.BackupCopies;
import com.cyvira.config.policies.dto.BackupSelectionsDto;
import com.cyvira.config.policies.dto.ClientDto;
import com.cyvira.config.policies.dto.Copy;
import com.cyvira.config.policies.dto.CopyPolicyRequestDto;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.config.policies.dto.PolicyPatchDto;
import com.cyvira.config.policies.dto.ScheduleDto;
import com.cyvira.config.policies.dto.SnapshotErrorResponseDto;
import com.cyvira.config.policies.dto.ValidateSnapshotRequestDto;
import com.cyvira.config.policies.exception.PolicyValidationException;
import com.cyvira.config.policies.model.ServiceContext;
import com.cyvira.config.policies.schema.reader.PolicyTypeDefinitionReader;
import com.cyvira.config.policies.service.K8sRequestContextStrategy;
import com.cyvira.config.policies.service.NASDataProtectionRequestContextStrategy;
import com.cyvira.config.policies.service.PolicyServiceImpl;
import com.cyvira.config.policies.util.ClientPercentEncDecUtil;
import com.cyvira.config.policies.util.VmwareBackupSelectionQueryConverter;
import com.cyvira.config.retentionlevel.dto.RetentionPeriod;
import com.cyvira.config.retentionlevel.dto.RetentionPeriodUnit;
import com.cyvira.configclient.common.ApiSupportedPolicies;
import com.cyvira.configclient.common.Constants;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.configclient.exception.PolicyNotFoundException;
import com.cyvira.configclient.policies.dto.PolicyPatchResourceDto;
import com.cyvira.configclient.policies.dto.PolicyResourceDto;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperations;
import com.cyvira.utilities.NcfHelper;
import com.cyvira.validation.validator.DefaultLabelValidator;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Sort;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.UriUtils;

/**
 * REST controller for Policies Configuration API.
 *
 */
@RestController("policyController")
@AuthorizationNamespace(objectNamespace = {"PROTECTION", "POLICIES"})
@RequestMapping(value = "/config/policies")
public class PolicyController
{
    // Used both as the lower bound of API version ranges and as the representation version that
    // the deprecated single-policy GET passes to the service.
    public static final String VERSION_1_0 = "1.0";
    // When this header is "true", policy types missing from supportedPolicies are accepted and the
    // schema reader validates against its generic schema instead of the type-specific one.
    public static final String CYVIRA_POLICY_USE_GENERIC_SCHEMA_HEADER_KEY = "X-CyviRa-Policy-Use-Generic-Schema";
    // Read only for single-policy GETs; the header name itself is also the key of the entry put
    // into the request-parameter map handed to the service.
    public static final String CYVIRA_POLICY_INCLUDE_ODATA_FILTER_HEADER_KEY = "X-CyviRa-Include-VMware-Odata-Filter";
    // Read by getForceRefreshHeader for the paged list endpoint; its boolean value is passed
    // straight to policyService.getPolicies.
    public static final String CYVIRA_POLICY_LIST_FORCE_REFRESH_HEADER_KEY = "X-CyviRa-Force-Cache-Refresh";
    private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyController.class);
    private static final String LOG_PREFIX = PolicyController.class.getSimpleName();
    // One shared schema reader for every request; validateCreateUpdatePolicyPayload uses it to
    // check payloads and to format failure messages.
    private static final PolicyTypeDefinitionReader JSON_SCHEMA_READER =
            PolicyTypeDefinitionReader.getInstance();
    // Page defaults are kept as String constants because @RequestParam defaultValue accepts only a
    // compile-time String; Spring converts them to Integer.
    static final String DEFAULT_PAGE_LIMIT_STR = "10";
    static final String DEFAULT_PAGE_OFFSET_STR = "0";
    // Put under "useTemplate" in every schedule request context; the controller never reads it
    // back.
    private static final int USE_TEMPLATE_VALUE = 0;
    // Rewrites VMware backup selections on both whole-policy DTOs and backup-selection payloads
    // before the selections are URI-encoded.
    @Autowired
    private VmwareBackupSelectionQueryConverter vmwareBackupSelectionQueryConverter;
    // All reads and writes of policies go through this service; the controller only validates,
    // encodes and assembles ServiceContext maps for it.
    @Autowired
    private PolicyServiceImpl policyService;
    // Checks NAS include selections and converts them into plain backup-selection strings for the
    // PUT backup-selections endpoint.
    @Autowired
    private NASDataProtectionRequestContextStrategy nasDataProtectionRequestContextStrategy;
    @Autowired
    private K8sRequestContextStrategy k8sRequestContextStrategy;
    // Feature 1 gates both the whole-policy PUT endpoint and acceptance of Kubernetes policies in
    // validatePolicy.
    @Autowired
    private FeatureToggle featureToggle;
    // Policy types accepted on create, update and copy without the generic-schema header.
    @Autowired
    private ApiSupportedPolicies supportedPolicies;


    // Unpaged list for API versions 1.0 to 4.0: returns the whole list from fetchAll(false) with a
    // plain list body and no filter, sort or paging parameters.
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = VERSION_1_0, to = "4.0")
    @ResponseBody
    @Deprecated
    public ResponseEntity<List<PolicyResourceDto>> getPolicyList() throws NBDaoException, IOException {
        List<PolicyResourceDto> policyList = policyService.fetchAll(false);

        return new ResponseEntity<>(policyList, new HttpHeaders(), HttpStatus.OK);
    }

    // Paged list for API version 4.0 and later; filter, sort, limit and offset come from
    // JSON:API-style query parameters, and the page is wrapped in a PageWrapper that serves as the
    // JSONAPIDocument body.
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    @ResponseBody
    public ResponseEntity<JSONAPIDocument<List<PolicyResourceDto>>> getPolicyListV4(
            @RequestParam(name = "filter", required = false) String filter,
            @RequestParam(name = "sort", required = false) String sort,
            @RequestParam(name = "page[limit]", required = false, defaultValue = DEFAULT_PAGE_LIMIT_STR) Integer pageSize,
            @RequestParam(name = "page[offset]", required = false, defaultValue = DEFAULT_PAGE_OFFSET_STR) Integer pageOffset,
            HttpServletRequest request)
            throws NBDaoException, NBExpressionVisitException, InvalidInputException, IOException {

        // The guard avoids building the concatenated debug strings when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getPolicyList(): ");
            LOGGER.debug("\tfilter: " + filter);
            LOGGER.debug("\tsort: " + sort);
            LOGGER.debug("\tpageSize: " + pageSize);
            LOGGER.debug("\tpageOffset: " + pageOffset);
        }

        boolean forceRefresh = getForceRefreshHeader(request);

        // makeValid turns the raw limit, offset and parsed sort into the page request used for
        // both the query and the response wrapper; with no parameters the values are limit 10 and
        // offset 0.
        LimitOffsetPageRequest pageRequest =
            LimitOffsetPageRequest.makeValid(pageSize, pageOffset, getListPolicySort(sort));
        Page<PolicyResourceDto> page = policyService.getPolicies(pageRequest, filter, forceRefresh);

        // The same pageRequest is given to the builder, so the wrapper reports the limit and
        // offset that were actually queried.
        PageWrapper.Builder<PolicyResourceDto> builder = PageWrapper.builder(page, pageRequest);
        PageWrapper<PolicyResourceDto> pageWrapper = builder.build();

        return new ResponseEntity<>(pageWrapper, new HttpHeaders(), HttpStatus.OK);
    }

    // Versions 1.0 to 2.0 pass VERSION_1_0 to the service so the policy is rendered in that
    // version's shape; newer clients reach getPolicyByName.
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = "/{policyName}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = VERSION_1_0, to = "2.0")
    @Deprecated
    public ResponseEntity<PolicyResourceDto> getPolicyByNameVersion1(
            @PathVariable String policyName, HttpServletRequest request)
                    throws NBDaoException, PolicyNotFoundException {
        return getPolicyByNameImpl(policyName, request, VERSION_1_0);
    }

    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = "/{policyName}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<PolicyResourceDto> getPolicyByName(
            @PathVariable String policyName, HttpServletRequest request)
                    throws NBDaoException, PolicyNotFoundException {
        // Every version from 2.0 on receives the "6.0" representation, whatever version the client
        // asked for.
        return getPolicyByNameImpl(policyName, request, "6.0");
    }

    // Parses policyData through getPolicyDto, so malformed JSON becomes a BadRequestException
    // here. Returns true only when the policy type equals expectedPolicyType ignoring case and at
    // least one backup selection contains "Nutanix-AHV" anywhere in it; a missing selection list
    // gives false.
    private boolean isNutanixPolicyofType(String policyData, String expectedPolicyType) throws BadRequestException{
        PolicyDto policyDto = getPolicyDto(policyData);
        String policyType = policyDto.getPolicyType();   
        boolean status = false;   
        if(expectedPolicyType.equalsIgnoreCase(policyType) && policyDto.getBackupSelections() != null && policyDto.getBackupSelections().getBackupSelections() != null) {            
                List<String> backupSelectionList = policyDto.getBackupSelections().getBackupSelections(); 
                // Substring match: with type "bigdata" and selections ["/x", "nutanix-ahv:host1"],
                // the second entry matches and the loop stops at index 1 with status true.
                for(int i=0;i<backupSelectionList.size();i++) {
                    //this is done to ignore cases while identifying the selection list                                
                    if(backupSelectionList.get(i).toUpperCase().indexOf("Nutanix-AHV".toUpperCase())!=-1) {
                        status = true;
                        break;
                    }                    
                }
           
        }     
        return status;
    }

    // Loads a policy by name in the "6.0" representation, using the generic-schema header, and
    // returns its policyData as a string for the callers that parse it again.
    private String getPolicyData(String policyName, HttpServletRequest request) throws PolicyNotFoundException, InvalidInputException, NBDaoException{

        PolicyResourceDto policy = null;
        String policyData = null;
        try{
            boolean useGenericSchema = isBooleanHeaderRequested(request,
                    CYVIRA_POLICY_USE_GENERIC_SCHEMA_HEADER_KEY, false);
            policy = policyService.getPolicyByName(policyName, useGenericSchema, "6.0");
        }
        catch (NBSLException e)
         {
            LOGGER.error("Failed to get existing policy details.");
            // Service error code 230 is surfaced to the client as PolicyNotFoundException, and
            // code 8818 as InvalidInputException(8818).
            if (e.getErrorCode() == 230)
            {
                LOGGER.error("Throwing PolicyNotFoundException" + e);
                throw new PolicyNotFoundException();
            }
            
            if (e.getErrorCode() == 8818)
            {
                LOGGER.error("Throwing InvalidInputException" + e);
                throw new InvalidInputException(8818);
            }  
            
        }

        //extract the policy data
        if(policy !=null){
            // The string form of policyData is what getPolicyType, getClientType and getPolicyDto
            // parse afterwards for the stored policy.
            policyData = policy.getPolicyData().toString();
        }       

        return policyData;
    }

    // Needs both ADD and VIEW rights. The source policy is read, cleaned, validated like a create
    // payload, renamed and created as a new policy; the response gives a Location pointing at the
    // new name and an ETag for the new generation.
    @RequiresOperations(value = { @RequiresOperation(operation = { "OPERATIONS", "ADD" }),
            @RequiresOperation(operation = { "OPERATIONS", "VIEW" }) }, logicalOperator = RequiresOperations.LogicalOperator.AND)
    @PostMapping(value = "/{existingPolicy}/copy", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<Void> copyPolicy(@PathVariable String existingPolicy,
            @Valid @RequestBody CopyPolicyRequestDto copyPolicy,
            HttpServletRequest request, BindingResult validationResult)
            throws PolicyNotFoundException, NBDaoException, InvalidInputException, IOException,
            NBException, GenericSubscriptionException,
            IllegalAccessException, InvocationTargetException, PolicyValidationException {

        LOGGER.debug("Existing Policy Name: " + existingPolicy + " New policy name: " + copyPolicy
                .getNewPolicyName());

        // Bean-validation errors on CopyPolicyRequestDto are reported as CyviRaValidationException
        // 8961 before the source policy is loaded.
        if (validationResult.hasErrors()) {
            throw new CyviRaValidationException(8961, validationResult);
        }

        boolean useGenericSchema = isBooleanHeaderRequested(request,
                CYVIRA_POLICY_USE_GENERIC_SCHEMA_HEADER_KEY, false);
        PolicyResourceDto policyToCopy = policyService.getPolicyByName(existingPolicy,
                useGenericSchema, "6.0");

        // Null-valued fields are removed before the schema check, and database policies lose their
        // client ids.
        String policyData = getPolicyDataForCopy(policyToCopy);

        String policyType = getPolicyType(policyData);

        // A stored policy whose type is not in supportedPolicies can be copied only with the
        // generic-schema header; otherwise the copy is refused with 8827.
        if (!supportedPolicies.contains(policyType) && !useGenericSchema) {
            LOGGER.error("Copying existing Bigdata policy for Nutanix-AHV to new policy is deprecated.");
            throw new PolicyUnsupportedOperationException(8827);
        }

        validateCreateUpdatePolicyPayload(policyData, useGenericSchema);

        PolicyDto policyCopy = getPolicyDto(policyData);

        // The copy is created as a new policy, so its generation starts at 0 rather than
        // inheriting the source's, and it takes the requested new name.
        policyCopy.setGeneration(0);
        policyCopy.setPolicyName(copyPolicy.getNewPolicyName());
        if (policyCopy.getBackupSelections() != null) {
            // The source's vmwareIntelligentClientSelections are cleared on the copy; other
            // backup-selection data is kept and encoded in the create context.
            policyCopy.getBackupSelections().setVmwareIntelligentClientSelections(null);
        }

        validatePolicy(policyCopy);

        ServiceContext requestContext = buildCreatePolicyRequestContext(policyCopy,
                policyCopy.getPolicyName(), request);
        ServiceContext responseContext = policyService.createPolicy(requestContext);

        HttpHeaders httpHeaders = new HttpHeaders();
        // methodOn records a call on a proxy instead of running getPolicyByName, so building the
        // link performs no lookup; the href resolves to /config/policies/{newName}.
        ControllerLinkBuilder controllerBuilder = ControllerLinkBuilder
                .linkTo(ControllerLinkBuilder.methodOn(PolicyController.class).getPolicyByName(
                        copyPolicy.getNewPolicyName(), request));
        Link link = new Link(controllerBuilder.withSelfRel().getHref());
        httpHeaders.setLocation(URI.create(link.getHref()));
        // This cast relies on the create response context holding an integer generationId; the
        // create endpoint goes through a helper that checks for null first.
        httpHeaders.setETag(quoteGenerationId((int)responseContext.get("generationId")));

        return new ResponseEntity<>(httpHeaders, HttpStatus.NO_CONTENT);
    }

    // Reparses the stored policyData into a Jackson tree, strips null fields recursively and, for
    // MS-SQL-Server and Oracle policies, removes clientId from every entry of "clients", returning
    // the edited tree as a JSON string. The policyType field must be present for the type check.
    private String getPolicyDataForCopy(PolicyResourceDto existingPolicy) throws JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.setDefaultPropertyInclusion(JsonInclude.Include.NON_NULL);
        String policyData = existingPolicy.getPolicyData().toString();
        JsonNode pdataNode = mapper.readTree(policyData);
        removeNullValues(pdataNode);

        String policyType = pdataNode.get("policyType").textValue();
        if(("MS-SQL-Server".equals(policyType)) || ("Oracle".equals(policyType))) {
            if (pdataNode.has("clients")) {
                ArrayNode clientsNode = ((ArrayNode) pdataNode.get("clients"));
                for (int index = 0; index < clientsNode.size(); index++) {
                    ObjectNode aClientNode = (ObjectNode) clientsNode.get(index);
                    // Every client object of a database policy loses its clientId, so the copy is
                    // created without the source policy's client ids.
                    aClientNode.remove("clientId");
                }
            }
        }
        return pdataNode.toString();
    }

    // Depth-first pass that deletes null-valued fields from every object it reaches. Example:
    // {"a":null,"b":{"c":null,"d":1},"e":[{"f":null}]} becomes {"b":{"d":1},"e":[{}]}. Array
    // elements are visited one level deep; an array nested directly inside an array has no field
    // names, so its contents are not searched.
    private void removeNullValues(JsonNode parentNode) {
        Iterator<String> names = parentNode.fieldNames();
        Collection<String> nullNames = new ArrayList<String>();

        while ( names.hasNext() )
        {
            String aName = names.next();
            JsonNode childNode = parentNode.get(aName);
            
            if ( childNode.isValueNode() && childNode.isNull())
            {
                // Names are gathered first and removed after the loop, because removing fields
                // while the fieldNames iterator is open would change the collection being
                // iterated.
                nullNames.add(aName);
            }
            else if ( childNode.isArray() ){
                ArrayNode arrayNode = (ArrayNode)childNode;
                int size = arrayNode.size();
                
                for(int index = 0; index < size; index++)
                {
                    removeNullValues(arrayNode.get(index));
                }
            }
            else
            {
                removeNullValues(childNode);
            }
        }

        // The ObjectNode cast is reached only when nullNames is non-empty, and only an object node
        // has named fields, so arrays and value nodes never reach it.
        for (String nullName : nullNames)
        {
            ((ObjectNode) parentNode).remove(nullName);
        }
    }

    // Parses the JSON:API sort string and marks each policyName order as case-insensitive, keeping
    // every other property and the original order. Example: "policyName,policyType" gives
    // policyName ascending, ignoring case, then policyType ascending, so "alpha" sorts before
    // "Beta".
    Sort getListPolicySort(String sortString) {
        Sort sort = JSONAPIParameterParser.parseSort(sortString);

        Iterator<Sort.Order> orderIterator = sort.iterator();
        List<Sort.Order> orders = new ArrayList<>();
        while(orderIterator.hasNext()) {
            Sort.Order order = orderIterator.next();
            if("policyName".equals(order.getProperty())) {
                order = order.ignoreCase();
            }
            orders.add(order);
        }

        return Sort.by(orders);
    }

    // Shared by both single-policy GETs: reads the generic-schema and OData headers, fetches the
    // policy in the given representation version and returns it with an ETag built from its
    // generationId.
    private ResponseEntity<PolicyResourceDto> getPolicyByNameImpl(
            String policyName, HttpServletRequest request, String version)
                    throws NBDaoException, PolicyNotFoundException {

        boolean useGenericSchema = isBooleanHeaderRequested(request,
                CYVIRA_POLICY_USE_GENERIC_SCHEMA_HEADER_KEY, false);

        Map<String, Object> requestParams = getPolicyRequestParams(request);

        PolicyResourceDto policy = policyService.getPolicyByName(policyName, useGenericSchema,
                version, requestParams);

        HttpHeaders httpHeaders = getPolicyETagHttpHeaders(policy);

        return new ResponseEntity<>(policy, httpHeaders, HttpStatus.OK);
    }

    /**
     * Wraps the policy generationId into a HTTP Header to be added in the
     * response. This is used by the GET policy endpoint
     * <p>
     * The header name is {@code ETag}.
     *
     * @param policy
     *            the policy
     * @return the HTTP headers
     */
    private HttpHeaders getPolicyETagHttpHeaders(PolicyResourceDto policy) {
        HttpHeaders httpHeaders = new HttpHeaders();
        Integer generationId = policy.getGenerationId();

        if(generationId != null) {
            // A generationId of 12 yields an ETag of "12" with the quotes included; a policy
            // without a generationId gets no ETag header.
            httpHeaders.setETag(quoteGenerationId(generationId));
        }
        return httpHeaders;
    }

    // Creates a policy from a JSON body whose top-level policyName must match
    // policyData.policyName. The payload is checked in order: type supported, JSON schema, DTO
    // binding, selection and Kubernetes rules, the Nutanix BigData ban and name rules. Only then
    // is it encoded and sent to the service; the response is 204 with Location and, if returned,
    // an ETag.
    @RequiresOperation(operation = { "OPERATIONS", "ADD" })
    @PostMapping(consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<Void> createPolicy(
            @Valid @RequestBody PolicyResourceDto policy, HttpServletRequest request, BindingResult validationResult)
                    throws IOException, NBException, NBDaoException, GenericSubscriptionException, IllegalAccessException, InvocationTargetException, PolicyValidationException, InvalidInputException{

        if (validationResult.hasErrors()) {
            throw new CyviRaValidationException(8961, validationResult);
        }

        // Re-serialising with NON_NULL drops null properties, so the schema check, type lookup and
        // DTO binding all see only the fields the client actually sent.
        ObjectMapper mapper  = new ObjectMapper();
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        String policyData = mapper.writeValueAsString(policy.getPolicyData());

        LOGGER.debug("Creating policy using the payload " + policyData);

        String policyType = getPolicyType(policyData);

        boolean useGenericSchema = isBooleanHeaderRequested(request,
                CYVIRA_POLICY_USE_GENERIC_SCHEMA_HEADER_KEY, false);
        // Unknown or unsupported types fail with 8809 unless the generic-schema header is true.
        if (!supportedPolicies.contains(policyType) && !useGenericSchema) {
            throw new PolicyUnsupportedOperationException(8809);
        }

        validateCreateUpdatePolicyPayload(policyData, useGenericSchema);

        PolicyDto policyDto = getPolicyDto(policyData);

        validatePolicy(policyDto);

            // A BigData policy with any selection containing Nutanix-AHV is refused with 8826;
            // this runs after validatePolicy, so blank selections are reported first.
            if (isNutanixPolicyofType(policyData, "BigData")) {
                LOGGER.error("Creating a BigData backup policy for Nutanix AHV is deprecated. You can use the existing BigData backup policy to protect the Nutanix AHV VMs, but it is recommended that you migrate the existing BigData backup policy to the Hypervisor backup policy. Refer to the Migrating BigData policy to Hypervisor policy topic in the CyviRa Administrator's guide for Nutanix AHV (Hypervisor policy).");
                throw new PolicyUnsupportedOperationException(8826);
        }
        
        // Name checks come after the payload checks: the outer name must equal the inner
        // policyName exactly, then it must pass DefaultLabelValidator.
        validatePolicyId(policy, policyDto);

        ServiceContext requestContext = buildCreatePolicyRequestContext(
                policyDto
                ,policy.getPolicyName(), request
        );

        ServiceContext responseContext = policyService.createPolicy(requestContext);

        // Location is built from the body's policyName, which validatePolicyId has already matched
        // with the payload's.
        HttpHeaders httpHeaders = buildCreateUpdatePolicyHTTPHeaders(
                policy
                ,responseContext, request
        );

        return new ResponseEntity<>(null, httpHeaders, HttpStatus.NO_CONTENT);
    }

    // Any failure while reading policyType becomes BadRequestException 8810, including a missing
    // field. With {"policyType":"Oracle"} the result is "Oracle"; with {} the get returns null,
    // asText throws inside the try, and the caller receives 8810.
    private String getPolicyType(String policyData) throws BadRequestException {
        String policyType;

        try
        {
            policyType = new ObjectMapper().readTree(policyData).get("policyType").asText();
        } catch (Exception e) {
            LOGGER.error(e,e);
            throw new BadRequestException(8810);
        }

        return policyType;
    }

    // Reads policyAttributes.clientType and maps it through ClientType.fromValue; a missing object
    // or field, or any exception from the mapping, becomes BadRequestException 8830.
    private AttributesDto.ClientType getClientType(String policyData) throws BadRequestException {
        String type;
        AttributesDto.ClientType clientType;
        try
        {
            type = new ObjectMapper().readTree(policyData).get("policyAttributes").get("clientType").asText();
            clientType = AttributesDto.ClientType.fromValue(type);
            		
        } catch (Exception e) {
            LOGGER.error(e,e);
            throw new BadRequestException(8830);
        }

        return clientType;
    }

    // Binds JSON to PolicyDto and turns every failure into BadRequestException. The
    // UnrecognizedPropertyException catch must come before JsonMappingException, its superclass,
    // so that the message names the rejected field, for example "Field (foo) not allowed by the
    // schema.". Any other exception, such as one from a null input, ends in the last branch.
    private PolicyDto getPolicyDto(String policyData) throws BadRequestException {
        PolicyDto policyDto;
        try {
            policyDto= new ObjectMapper().readValue(policyData, PolicyDto.class);
        }  catch (UnrecognizedPropertyException ex) {
            throw new BadRequestException("Field (" + ex.getPropertyName() + ") not allowed by the schema.");
        } catch (JsonParseException | JsonMappingException ex)  {
            LOGGER.error(ex);
            throw new BadRequestException("Error parsing the request json.");
        }catch (Exception ex) {
            LOGGER.error(ex);
            throw new BadRequestException("Error processing the request.");
        }
        return policyDto;
    }

    // Same binding rules for patch payloads, except that only Jackson processing errors are
    // converted; any other exception propagates unchanged.
    private PolicyPatchDto getPolicyPatchDto(String policyData) throws BadRequestException {
        PolicyPatchDto policyPatchDto;
        try {
            policyPatchDto = new ObjectMapper().readValue(policyData, PolicyPatchDto.class);
        } catch (UnrecognizedPropertyException ex) {
            LOGGER.debug(ex,ex);
            throw new BadRequestException("Field (" + ex.getPropertyName() + ") not allowed by the schema.");
        } catch (JsonProcessingException e) {
            LOGGER.error(e,e);
            throw new BadRequestException("Error parsing the request json.");
        }
        return policyPatchDto;
    }


    // Used by create, PUT and PATCH. Location is derived from the given resource's policyName
    // through the getPolicyByName mapping, and the ETag is added only when the service put a
    // generationId in the response context.
    private HttpHeaders buildCreateUpdatePolicyHTTPHeaders(PolicyResourceDto policy,ServiceContext responseContext, HttpServletRequest request)
            throws NBDaoException, PolicyNotFoundException{

        LOGGER.debug("Getting HTTP headers for CREATE policy...");

        HttpHeaders httpHeaders = new HttpHeaders();
        ControllerLinkBuilder controllerBuilder = ControllerLinkBuilder
                .linkTo(ControllerLinkBuilder.methodOn(PolicyController.class).getPolicyByName(
                        policy.getPolicyName(), request));
        Link link = new Link(controllerBuilder.withSelfRel().getHref());
        httpHeaders.setLocation(URI.create(link.getHref()));
        if(responseContext.get("generationId")!=null){
            httpHeaders.setETag(quoteGenerationId((int)responseContext.get("generationId")));
        }
        return httpHeaders;
    }

    // Schema-checks a serialised payload with the shared reader, using the generic schema when
    // asked. A null report is rejected as unvalidatable; a failing report is rejected with code
    // 133 and the reader's formatted messages, which are also logged.
    private void validateCreateUpdatePolicyPayload(String policyData,boolean useGenericSchema) throws BadRequestException {
        LOGGER.debug("Validating policy payload for Create/Update policy...");
        ProcessingReport validationReport = JSON_SCHEMA_READER.validateJSON(
                policyData,useGenericSchema);
        if (validationReport == null) 
        {
            throw new BadRequestException("The input policy payload could not be validated.");
        }
        if (validationReport.isSuccess() == false) 
        {
            String msgs = JSON_SCHEMA_READER.getLoggedErrorMsgs(validationReport);
            LOGGER.error("Validation failed " + msgs);
            throw new BadRequestException(133, msgs);
        }
    }

    // A null policy passes unchecked. Otherwise the backup selections must have no blank entries,
    // and a Kubernetes policy, matched ignoring case against PolicyType.KUBERNETES text, is
    // refused with 8810 while feature 1 is off.
    void validatePolicy(PolicyDto policy) throws BadRequestException
    {
        if (policy != null)
        {
            validateBackupSelections(policy.getBackupSelections());
            if (policy.getPolicyType() != null && policy.getPolicyType().equalsIgnoreCase(PolicyType.KUBERNETES.getPolicyTypeText()) &&
                    !featureToggle.isFeatureEnabled(1))
            {
                throw new PolicyUnsupportedOperationException(8810);
            }
        }
    }

    // A missing DTO or list passes, and so does an empty list. Any null, empty or whitespace-only
    // entry fails with 8961: ["/data", "  "] is rejected because the second entry is blank.
    void validateBackupSelections(BackupSelectionsDto backupSelectionsDto) throws BadRequestException {
        if (backupSelectionsDto != null &&
                backupSelectionsDto.getBackupSelections() != null) {

            List<String> selections = backupSelectionsDto.getBackupSelections();
            if (selections.stream().anyMatch(StringUtils::isBlank)) {
                throw new BadRequestException(
                        8961,
                        new LocalizableMessage("config.policies.error.invalidBackupSelectionsSpecified")
                );
            }
        }
    }

    // Policy types listed in Constants.POL_TYPES_NO_BACKUP_SEL_SUPPORT cannot take a
    // backup-selections PUT; the type is read from the stored policy, not from the request.
    void validateBackupSelectionPolicyTypes (String existingPolicyData) throws BadRequestException, PolicyUnsupportedOperationException{
        String policyType;
        policyType = getPolicyType(existingPolicyData);
        if (Constants.POL_TYPES_NO_BACKUP_SEL_SUPPORT.contains(policyType)) {
            LOGGER.error("An error occurred while reading policy type from the request payload. A valid policy type must be specified.");
            throw new PolicyUnsupportedOperationException(8810);
        }
    }

    // Changes policyDto in place before storing it under "policy": VMware selection conversion and
    // URI encoding, ncf encoding of client fields when required, and default schedule settings for
    // Deployment policies. It runs after validation, so the encoded values are not checked again.
    private ServiceContext buildCreatePolicyRequestContext(
            PolicyDto policyDto,String policyName, HttpServletRequest request)
                    throws  BadRequestException {
        LOGGER.debug("Building request context for CREATE policy...");

        ServiceContext requestContext = new ServiceContext();

        handleBackupSelection(policyDto);
        handleClients(policyDto);
        if ("Deployment".equals(policyDto.getPolicyType())) {
            setDefaultDeployPolicyAttributes(policyDto);
        }
        requestContext.put("policy", policyDto);
        requestContext.put("policyName",policyName);

        return requestContext;
    }

    // Replaces a whole policy. The endpoint is rejected outright while feature 1 is off, and the
    // name in the URL, body and payload must all agree. The stored policy is loaded to block a
    // Nutanix Hypervisor to BigData switch and is passed to the service as "existingPolicy".
    // If-Match is optional, and a Nutanix BigData result adds an X-CyviRa-Warning header.
    @RequiresOperation(operation = { "OPERATIONS", "UPDATE" })
    @PutMapping(value = "/{policyName}", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<Void> updatePolicy(@PathVariable String policyName,
            @Valid @RequestBody PolicyResourceDto policy,
            HttpServletRequest request, BindingResult validationResult)
                    throws NBException, NBDaoException, IOException, InvalidInputException, GenericSubscriptionException {

        if (!featureToggle.isFeatureEnabled(1))
        {
            throw new UnsupportedOperationException("Feature is disabled. PUT Policy API is not supported.");
        }


        if (validationResult.hasErrors()) {
            throw new CyviRaValidationException(8961, validationResult);
        }

        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        String policyData = mapper.writeValueAsString(policy.getPolicyData());

        if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Updating policy using the payload " + policyData);
        }

        String policyType = getPolicyType(policyData);

        boolean useGenericSchema = isBooleanHeaderRequested(request, CYVIRA_POLICY_USE_GENERIC_SCHEMA_HEADER_KEY, false);
        if (!supportedPolicies.contains(policyType) && !useGenericSchema) {
            throw new PolicyUnsupportedOperationException(8809);
        }

        validateCreateUpdatePolicyPayload(policyData, useGenericSchema);

        PolicyDto policyDto = getPolicyDto(policyData);

        // Name agreement and validatePolicy run before the stored policy is loaded, so a bad
        // payload fails without a lookup.
        validatePolicyForUpdate(policyName, policy, policyDto);

        //Get the data of the existing policy.
        String existingPolicyData = getPolicyData(policyName, request);

            // Only the transition is refused: the stored policy must be Hypervisor with a
            // Nutanix-AHV selection and the new payload BigData with one; creating BigData from
            // another stored type passes this check.
            if (isNutanixPolicyofType(existingPolicyData, "Hypervisor") && isNutanixPolicyofType(policyData, "BigData")) {
                LOGGER.error(8829);
                throw new PolicyUnsupportedOperationException(8829);
            }

        // existingPolicy is parsed from the untouched stored string, separately from policyDto,
        // which the build step has already encoded.
        ServiceContext requestContext = buildUpdatePolicyRequestContext(
                policyDto
                ,policy.getPolicyName(), request
        );
        //adding a copy of the current policy.
        requestContext.put("existingPolicy", getPolicyDto(existingPolicyData));

        ServiceContext responseContext = policyService.updatePolicy(requestContext);

        HttpHeaders httpHeaders = buildCreateUpdatePolicyHTTPHeaders(
                policy
                ,responseContext, request
        );

        // The warning depends on the new payload, not on the stored policy.
        if (isNutanixPolicyofType(policyData, "BigData")) {
            httpHeaders.set("X-CyviRa-Warning", "It is recommended to use the Hypervisor backup policy to protect your Nutanix AHV VMs by migrating your existing BigData policy to the Hypervisor policy. Refer to the Migrating BigData policy to Hypervisor policy topic in the CyviRa Administrator's guide for Nutanix AHV (Hypervisor policy)."
            );
        }

        return new ResponseEntity<>(null, httpHeaders, HttpStatus.NO_CONTENT);
    }
    
    // Partial update from API version 6.0. The patch is bound to PolicyPatchDto without a schema
    // check, then merged into the stored policy by combinePatchFields. The merged DTO must still
    // carry the URL's name and pass validatePolicy, and it is sent together with the raw patch
    // through updatePolicy.
    @RequiresOperation(operation = { "OPERATIONS", "UPDATE" })
    @PatchMapping(value = "/{policyName}", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    public ResponseEntity<Void> patchPolicy(@PathVariable String policyName,
            @Valid @RequestBody PolicyPatchResourceDto policyPatch,
            HttpServletRequest request, BindingResult validationResult)
                    throws NBException, NBDaoException, IOException, InvalidInputException, GenericSubscriptionException {
        
        if (validationResult.hasErrors()) {
            throw new CyviRaValidationException(8961, validationResult);
        }

        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // NON_NULL serialisation means a field explicitly set to null in the patch is dropped
        // before binding, the same as an absent field.
        PolicyPatchDto policyPatchDto = getPolicyPatchDto(mapper.writeValueAsString(policyPatch.getPolicyData()));
        
        //Getting the PolicyDto object from the existing PolicyResourceDto object
        boolean useGenericSchema = isBooleanHeaderRequested(request, CYVIRA_POLICY_USE_GENERIC_SCHEMA_HEADER_KEY, false);
        // The stored policy is read in the "6.0" representation; an unknown name surfaces as
        // whatever exception the service throws, since this path does not go through
        // getPolicyData.
        PolicyResourceDto policyResourceToUpdate = policyService.getPolicyByName(policyName, useGenericSchema, "6.0");
        
        String policyDataToUpdate = policyResourceToUpdate.getPolicyData().toString();
        
        // combinePatchFields modifies this DTO in place, and policyDataToUpdate keeps the
        // pre-merge JSON used by the Nutanix checks below.
        PolicyDto policyDtoToUpdate = getPolicyDto(policyDataToUpdate);
        
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Patching policy " + policyDataToUpdate);
        }
        // for each field patch fields 
        policyService.combinePatchFields(policyDtoToUpdate, policyPatchDto);
        
        // before final request check if the combined policy is valid
        validatePolicyForUpdate(policyName, policyResourceToUpdate, policyDtoToUpdate);

        if (isNutanixPolicyofType(policyDataToUpdate, "Hypervisor") && isNutanixPolicyofType(policyDataToUpdate, "BigData")) { // Checking existing policy type
            LOGGER.error(8829);
            throw new PolicyUnsupportedOperationException(8829);
        }

        // Same build as PUT, so If-Match is honoured, with the PolicyPatchDto added under
        // "policyPatch".
        ServiceContext requestContext = buildPatchPolicyRequestContext(
                policyDtoToUpdate
                ,policyName, policyPatchDto, request
        );

        ServiceContext responseContext = policyService.updatePolicy(requestContext);

        // Location uses the stored resource's name, which validatePolicyForUpdate has confirmed
        // equals the URL name.
        HttpHeaders httpHeaders = buildCreateUpdatePolicyHTTPHeaders(
                policyResourceToUpdate
                ,responseContext, request
        );

        if (isNutanixPolicyofType(policyDataToUpdate, "BigData")) {
                httpHeaders.set("X-CyviRa-Warning", "It is recommended to use the Hypervisor backup policy to protect your Nutanix AHV VMs by migrating your existing BigData policy to the Hypervisor policy. Refer to the Migrating BigData policy to Hypervisor policy topic in the CyviRa Administrator's guide for Nutanix AHV (Hypervisor policy)."
                );
        }

        return new ResponseEntity<>(httpHeaders, HttpStatus.NO_CONTENT);
    }

    // Like the create context but without Deployment defaults; it also copies an If-Match
    // generation into "generationId", and a malformed If-Match becomes BadRequestException.
    private ServiceContext buildUpdatePolicyRequestContext(
            PolicyDto policyDto, String policyName, HttpServletRequest request)
                    throws BadRequestException {
        LOGGER.debug("Building request context for UPDATE policy...");
        ServiceContext requestContext = new ServiceContext();

        handleBackupSelection(policyDto);
        handleClients(policyDto);
        requestContext.put("policy", policyDto);
        requestContext.put("policyName", policyName);
        handleGenerationId(request, requestContext);
        return requestContext;
    }

    // Builds the ordinary update context first, so encoding and If-Match handling are identical to
    // PUT, and then adds the patch so the service receives both the merged policy and the patch
    // itself.
    private ServiceContext buildPatchPolicyRequestContext( PolicyDto policyDto,
                                                           String policyName, PolicyPatchDto policyPatchDto, 
                                                           HttpServletRequest request) throws BadRequestException
    {
        ServiceContext requestContext = buildUpdatePolicyRequestContext(policyDto, policyName, request);
        requestContext.put("policyPatch", policyPatchDto);
        LOGGER.debug("Augemented request context for PATCH policy...");
        return requestContext;
    }

    // Create-time name rule: the comparison is case-sensitive, so an outer name "Daily" with an
    // inner "daily" fails with 8811. A name that fails DefaultLabelValidator fails with 8818.
    private void validatePolicyId(PolicyResourceDto policy,
            PolicyDto policyDto) throws BadRequestException {
        // verify that the policy name matches the policy name in the payload
        if (!policy.getPolicyName().equals(policyDto.getPolicyName())) {
            LOGGER.error("Id does not match the policy name in json payload: "+policy.getPolicyName());
            throw new BadRequestException(8811);
        }
        // verify that the policy does not have any invalid characters
        DefaultLabelValidator nameValidator = new DefaultLabelValidator();
        if (false == nameValidator.isValid(policy.getPolicyName())) {
           throw new BadRequestException(8818);
        }
    }

    // PUT and PATCH share this check: name agreement first, then the same content rules as create.
    private void validatePolicyForUpdate(
            String policyName, PolicyResourceDto policy, PolicyDto policyDto) throws BadRequestException {
        // Validating the inputs for PUT or PATCH both during final check
        validatePolicyId(policyName, policy, policyDto);
        validatePolicy(policyDto);
    }

    // All three names must be equal exactly: URL "p1", body "p1", payload "P1" fails with 8812.
    private void validatePolicyId(
            String policyName, PolicyResourceDto policy, PolicyDto policyDto) throws BadRequestException {
        if(!(policyName.equals(policy.getPolicyName()) && policyName.equals(policyDto.getPolicyName()))) {
            LOGGER.error("Policy name in URL " + policyName + " does not match Id/policyName in json payload "
                    + policy.getPolicyName());
            throw new BadRequestException(8812);
        }
    }

    // The ".+" pattern keeps a name such as "daily.v2" whole instead of letting Spring's suffix
    // matching cut it at the dot. If-Match is optional, and the response ETag comes from the
    // delete response context.
    @RequiresOperation(operation = { "OPERATIONS", "DELETE" })
    @DeleteMapping("/{policyName:.+}")
    @VersionedResource(from = "2.0")
    public ResponseEntity<Void> deletePolicy(@PathVariable String policyName, HttpServletRequest request)
            throws IOException, NBException, NBDaoException, GenericSubscriptionException {
        String who = ":deletePolicy() - ";
        LOGGER.info(LOG_PREFIX + who + "Attempting to delete policy [" + policyName + "]");
        ServiceContext requestContext = new ServiceContext();
        requestContext.put("policyName", policyName);
        handleGenerationId(request, requestContext);
        ServiceContext responseContext = policyService.deletePolicy(requestContext);
        HttpHeaders httpHeaders = getETagHttpHeaders(responseContext);
        return new ResponseEntity<>(null, httpHeaders, HttpStatus.NO_CONTENT);
    }

    // Replaces a policy's backup selections. The stored policy is loaded, the NAS field rule,
    // blank entries and policy-type support are checked, and the payload is converted and encoded
    // into the request context. The service reply supplies the ETag, and a Nutanix BigData policy
    // gets a warning header.
    @RequiresOperation(operation = { "OPERATIONS", "UPDATE" })
    @PutMapping(value = "/{policyName:.+}/backupselections", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<Void> updateBackupSelection(
            @PathVariable String policyName,
            @Valid @RequestBody BackupSelectionsDto includes,
            HttpServletRequest request, BindingResult validationResult)
            throws InvalidInputException, IOException, NBException,
            NBDaoException {
        String who = ":modifyBackupSelection() - ";
        LOGGER.info(LOG_PREFIX + who +
                "Attempting to add backup selection for policy [" + policyName + "]");
        if (validationResult.hasErrors()) {
            throw new CyviRaValidationException(8961, validationResult);
        }

        // The stored policy decides both the NAS rule and the VMware and NAS conversions, so it is
        // loaded before any payload checks.
        String existingPolicyData = getPolicyData(policyName, request);
        PolicyDto policy = getPolicyDto(existingPolicyData);   

        validateNasAttributesForPutBackupSelections(existingPolicyData, includes);
        validateBackupSelections(includes);
        validateBackupSelectionPolicyTypes (existingPolicyData);

        ServiceContext requestContext = getUpdateBackupSelectionRequestContext(
                policyName, policy, includes, request
        );

        ServiceContext responseContext = policyService.updateBackupSelections(requestContext);

        HttpHeaders httpHeaders = getETagHttpHeaders(responseContext);
        
        if (isNutanixPolicyofType(existingPolicyData, "BigData")) {
                httpHeaders.set("X-CyviRa-Warning", "It is recommended to use the Hypervisor backup policy to protect your Nutanix AHV VMs by migrating your existing BigData policy to the Hypervisor policy. Refer to the Migrating BigData policy to Hypervisor policy topic in the CyviRa Administrator's guide for Nutanix AHV (Hypervisor policy)."
                );
        } 

        return new ResponseEntity<>(null, httpHeaders, HttpStatus.NO_CONTENT);
    }

    // NAS-Data-Protection policies must send nasIncludeSelections and no backupSelections, and
    // every other type the reverse. For example, a NAS policy with backupSelections ["/vol1"]
    // fails with 8961, while sending neither list passes.
    private void validateNasAttributesForPutBackupSelections(String policyData,
            BackupSelectionsDto includes) throws BadRequestException{
        if (("NAS-Data-Protection".equals(getPolicyType(policyData)) && includes.getBackupSelections()!=null) ||
                (!"NAS-Data-Protection".equals(getPolicyType(policyData)) && includes.getNasIncludeSelections()!=null)) {
            throw new BadRequestException(
                    8961,
                    new LocalizableMessage("config.policies.error.invalidBackupSelectionsSpecified")
            );
        }
    }

    // Reads "generationId" from a service response as an Integer; when it is absent the response
    // carries no ETag.
    private HttpHeaders getETagHttpHeaders(ServiceContext responseContext) {
        HttpHeaders httpHeaders = new HttpHeaders();
        Integer generationId = (Integer)responseContext.get("generationId");
        if(generationId != null){
            httpHeaders.setETag(quoteGenerationId(generationId));
        }
        return httpHeaders;
    }

    // Mutates includes in place in a fixed order: VMware conversion, URI encoding of
    // backupSelections, NAS conversion, then the Kubernetes check on the final list. The policy's
    // attributes must be present for the NAS step, which reads the volume access protocol.
    private ServiceContext getUpdateBackupSelectionRequestContext(
            String policyName, PolicyDto policy, BackupSelectionsDto includes, HttpServletRequest request)
            throws BadRequestException {
        ServiceContext requestContext = new ServiceContext();
        requestContext.put("policyName", policyName);

        // Conversion happens before encoding so that the converted selection strings are the ones
        // URI-encoded.
        vmwareBackupSelectionQueryConverter.handleVmwareBackupSelectionConversion(policy, includes);
        if(includes.getBackupSelections() != null) {
            List<String> encodedIncludes = getEncodedIncludeStrings(includes.getBackupSelections());
            includes.setBackupSelections(encodedIncludes);
        }        

        if (includes.getNasIncludeSelections() != null) {
            nasDataProtectionRequestContextStrategy.validateNasIncludeSelectionsList(includes.getNasIncludeSelections());
            // The NAS conversion writes backupSelections after the encoding step, so these strings
            // are not passed through getEncodedIncludeStrings here.
            includes.setBackupSelections(nasDataProtectionRequestContextStrategy.convertNasIncludeSelectionsToBackupSelections(includes.getNasIncludeSelections(),policy.getAttributes().getVolumeAccessProtocol()));
        }

        // Relies on the stored policy having a policyType; the Kubernetes check sees the already
        // converted list.
        if (policy.getPolicyType().equalsIgnoreCase("Kubernetes")) {
            k8sRequestContextStrategy.validateBackupSelections(includes.getBackupSelections());
        }

        requestContext.put("includes", includes);
        handleGenerationId(request, requestContext);
        return requestContext;
    }

    // Removes all backup selections of a policy; the only input besides the name is an optional
    // If-Match.
    @RequiresOperation(operation = { "OPERATIONS", "UPDATE" })
    @DeleteMapping(value = "/{policyName:.+}/backupselections", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<Void> deleteBackupSelection(@PathVariable String policyName,
            HttpServletRequest request)
            throws IOException, NBException, NBDaoException {
        String who = ":deleteBackupSelection() - ";
        LOGGER.info(LOG_PREFIX + who +
                "Attempting to remove backup selection for policy [" + policyName + "]");
        ServiceContext requestContext = getDeleteBackupSelectionRequestContext(
                policyName, request
        );
        ServiceContext responseContext = policyService.deleteBackupSelections(requestContext);

        HttpHeaders httpHeaders = getETagHttpHeaders(responseContext);

        return new ResponseEntity<>(null, httpHeaders, HttpStatus.NO_CONTENT);
    }

    private ServiceContext getDeleteBackupSelectionRequestContext(String policyName, HttpServletRequest request)
            throws BadRequestException {
        ServiceContext requestContext = new ServiceContext();
        requestContext.put("policyName", policyName);
        // Unlike the PUT path, which stores a BackupSelectionsDto under "includes", this stores
        // the literal string "[]".
        requestContext.put("includes", "[]");
        handleGenerationId(request, requestContext);
        return requestContext;
    }

    // Removes one client, in one of two ways. Oracle and MS-SQL-Server policies whose client type
    // is neither CLIENTS nor PROTECT_INSTANCE_GROUPS are rewritten through updatePolicy with the
    // client filtered out of the list. Every other case uses the service's deleteClient. In both
    // paths an NBDaoException is logged and rethrown as PolicyServiceException.
    @RequiresOperation(operation = { "OPERATIONS", "UPDATE" })
    @DeleteMapping(value = "/{policyName:.+}/clients/{clientName:.+}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<Void> deleteClient(@PathVariable String policyName,
            @PathVariable String clientName, HttpServletRequest request)
            throws IOException, NBException, NBDaoException, GenericSubscriptionException, InvalidInputException {

        String who = ":deleteClient() - ";
        LOGGER.info(LOG_PREFIX + who +
                "Attempting to remove client [" + clientName + "] for policy [" + policyName + "]");

        ServiceContext requestContext  = null;
        ServiceContext responseContext  = null;
        boolean useGenericSchema        = isBooleanHeaderRequested(request, CYVIRA_POLICY_USE_GENERIC_SCHEMA_HEADER_KEY, false);
        
        PolicyDto policyData = policyService.getPolicyInfo(policyName, useGenericSchema, "6.0");

        if ((policyData.getPolicyType().equals("Oracle") || (policyData.getPolicyType().equals("MS-SQL-Server")))
                &&  (policyData.getAttributes().getClientType() != AttributesDto.ClientType.CLIENTS) && (policyData.getAttributes().getClientType() != AttributesDto.ClientType.PROTECT_INSTANCE_GROUPS)) {
            List<ClientDto> updatedClientList = policyService.removeClientfromClientList(clientName, policyData.getClients());
            policyData.setClients(updatedClientList);
            // The rewritten policy goes through the normal update build, so its remaining clients
            // and selections are re-encoded, and If-Match still applies.
            requestContext      = buildUpdatePolicyRequestContext(policyData,policyData.getPolicyName(),request);
            
            try
            {
                responseContext     = policyService.updatePolicy(requestContext);
            }
            catch (NBDaoException e) 
            {
               LOGGER.error("Failed to delete client" + clientName +"with exception: ",e);
               throw new PolicyServiceException();
            }
        }
        else {
            requestContext = getDeleteClientRequestContext(
                    policyName,
                    clientName,
                    request
            );

            try
            {
               responseContext = policyService.deleteClient(requestContext);
            }
            catch (NBDaoException e) 
            {
               LOGGER.error("Failed to delete client" + clientName +"with exception: ",e);
               throw new PolicyServiceException();
            }
        }

        HttpHeaders httpHeaders = getETagHttpHeaders(responseContext);

        return new ResponseEntity<>(null, httpHeaders, HttpStatus.NO_CONTENT);
    }

    private ServiceContext getDeleteClientRequestContext(String policyName, String clientName, HttpServletRequest request)
            throws BadRequestException {
        ServiceContext requestContext = new ServiceContext();
        requestContext.put("clientName", clientName);
        requestContext.put("policyName", policyName);
        handleGenerationId(request, requestContext);
        return requestContext;
    }

    // Adds or replaces a client. The URL name must equal the payload's hostName or instanceGroup.
    // Database policies may have the id moved into another field, Kubernetes policies hold one
    // client, and NAS fields are checked. The response status is 201 or 204 depending on the
    // service's objectStatus. A missing X-CyviRa-Read-Scale-AG header gives false for the
    // primitive parameter.
    @RequiresOperation(operation = { "OPERATIONS", "UPDATE" })
    @PutMapping(value = "/{policyName:.+}/clients/{clientName:.+}", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<Void> addUpdateClient(
            @PathVariable String policyName,
            @PathVariable String clientName,
            @Valid @RequestBody ClientDto client,
            @RequestHeader(value = "X-CyviRa-Read-Scale-AG", required = false) boolean isReadScale,
            HttpServletRequest request, BindingResult validationResult)
                    throws InvalidInputException, NBException, NBDaoException {

        if (validationResult.hasErrors()) {
            throw new CyviRaValidationException(8961, validationResult);
        }

        // This check must precede remapClientIdField, which sets hostName to null.
        validateClientId(clientName, client);

        String existingPolicyData = getPolicyData(policyName, request);
        PolicyDto policyDto = getPolicyDto(existingPolicyData);  
        
        String policyType = getPolicyType(existingPolicyData);
        
        // clientType is read only for these two policy types, so a missing clientType causes error
        // 8830 only for them.
        if ("Oracle".equals(policyType) || "MS-SQL-Server".equals(policyType)) {
            //remap the client id for 'protect rac databases' or 'protect availability groups' client types
            AttributesDto.ClientType clientType = getClientType(existingPolicyData);
            if (clientType.equals(AttributesDto.ClientType.PROTECT_RAC_DATABASES) || clientType.equals(AttributesDto.ClientType.PROTECT_AVAILABILITY_GROUPS)) {
                remapClientIdField(client,clientType,isReadScale);
            }
        }

        //a kubernetes policy allows only one client
        if ("Kubernetes".equals(policyType)) {
            if (policyDto != null && policyDto.getClients() != null) {
                List<ClientDto> clientDtos = policyDto.getClients();
                // With one client already stored, only that same host, matched ignoring case, may
                // be PUT again: stored "k8s-a" accepts clients/K8S-A but rejects clients/k8s-b
                // with 8961. A policy with no clients accepts any name.
                if (clientDtos.size() == 1 && !clientDtos.get(0).getHostName().equalsIgnoreCase(clientName)) {
                    throw new BadRequestException(8961, new LocalizableMessage("config.policies.error.onlyOneClient"));
                }
            }
        }

        validateNasAttributesForPutClients(existingPolicyData, client);
        ServiceContext requestContext = getAddUpdateClientRequestContext(
                policyName, client, request
        );

        // The service reports through objectStatus whether the client was added or changed, and
        // getHttpStatus maps that to the response code.
        ServiceContext responseContext = policyService.addUpdateClient(requestContext);

        HttpStatus status = getHttpStatus(responseContext);
        HttpHeaders httpHeaders = getETagHttpHeaders(responseContext);
        
        if (isNutanixPolicyofType(existingPolicyData, "BigData")) {
                httpHeaders.set("X-CyviRa-Warning", "It is recommended to use the Hypervisor backup policy to protect your Nutanix AHV VMs by migrating your existing BigData policy to the Hypervisor policy. Refer to the Migrating BigData policy to Hypervisor policy topic in the CyviRa Administrator's guide for Nutanix AHV (Hypervisor policy)."
                );
        }

        return new ResponseEntity<>(null, httpHeaders, status);
    }

    // Moves the id sent as hostName into the field that the client type uses, then always sets
    // hostName to null. For example, a RAC client with hostName "db1" ends with dbid "db1"; an
    // availability-group client goes to groupID when read-scale is set and to cluster otherwise.
    private void remapClientIdField(ClientDto client, AttributesDto.ClientType clientType, boolean isReadScale){
        String id = client.getHostName();
        if(clientType.equals(AttributesDto.ClientType.PROTECT_RAC_DATABASES))
        {
            client.setDbid(id);
        }
        else if(clientType.equals(AttributesDto.ClientType.PROTECT_AVAILABILITY_GROUPS) && isReadScale) //generate new field groupId from hostname field
        {
            client.setGroupID(id);
        }
        else if(clientType.equals(AttributesDto.ClientType.PROTECT_AVAILABILITY_GROUPS) )
        {
            client.setCluster(id);
        }
        client.setHostName(null);
    }
    // NAS clients must not carry OS or hardware, since those are filled from nasVendor later, and
    // non-NAS clients must not carry nasVendor; either case fails with 8961.
    private void validateNasAttributesForPutClients(String policyData, ClientDto client) throws BadRequestException{
        if(("NAS-Data-Protection".equals(getPolicyType(policyData))&&(client.getOS()!=null|| client.getHardware()!=null))
                || (!"NAS-Data-Protection".equals(getPolicyType(policyData))&&(client.getNasVendor()!=null))) {
            throw new BadRequestException(
                    8961,
                    new LocalizableMessage("config.policies.error.invalidClientFieldsSpecified")
            );
        }    
    }

    // The vendor is copied into OS and hardware before encodeClientFields runs, so the copies are
    // ncf-encoded too; an empty vendor string is ignored.
    ServiceContext getAddUpdateClientRequestContext(String policyName, ClientDto client,
            HttpServletRequest request)
            throws BadRequestException, NBException {
        ServiceContext requestContext = new ServiceContext();

        // For a NAS client, the vendor is stored in the OS and hardware fields
        if (client.getNasVendor() != null && !client.getNasVendor().isEmpty()) {
            client.setOS(client.getNasVendor());
            client.setHardware(client.getNasVendor());
        }

        encodeClientFields(client);

        requestContext.put("client", client);
        requestContext.put("policyName", policyName);
        handleGenerationId(request, requestContext);
        return requestContext;
    }

    // Rewrites six fields in place with NcfHelper.ncfPercentEncode; hostName and the remapped id
    // fields are left as sent.
    private void encodeClientFields(ClientDto client) {
        // ncf encode the database, instance, hardware, OS and availability group fields
        client.setDatabaseName(NcfHelper.ncfPercentEncode(client.getDatabaseName()));
        client.setInstanceName(NcfHelper.ncfPercentEncode(client.getInstanceName()));
        client.setInstanceGroup(NcfHelper.ncfPercentEncode(client.getInstanceGroup()));
        client.setHardware(NcfHelper.ncfPercentEncode(client.getHardware()));
        client.setOS(NcfHelper.ncfPercentEncode(client.getOS()));
        client.setAvailabilityGroup(NcfHelper.ncfPercentEncode(client.getAvailabilityGroup()));
    }

    // Passes when clientName equals either field exactly: "grp1" matches a payload with hostName
    // "h1" and instanceGroup "grp1". A mismatch is logged and rejected with both values in the
    // error.
    private void validateClientId(String clientName, ClientDto client) throws BadRequestException {
        if (!(clientName.equals(client.getHostName())
                || clientName.equals(client.getInstanceGroup()))) {
            LOGGER.warn("ID in URL [" + clientName + "] does not match ID in payload for "
                    + "hostname [" + client.getHostName()
                    + "] or "
                    + "instance group [" + client.getInstanceGroup() + "]");
            throw new BadRequestException("hostName/instanceGroup",
                    "hostname " + client.getHostName()
                            + " or instanceGroup " + client.getInstanceGroup());
        }
    }

    /**
     * Based on ServiceContext property "objectStatus",
     * this method returns the appropriate HTTP status to be returned from
     * the add/update client request.
     * @param responseContext   the response (from the add/update client
     *                          action) containing the object status
     * @return HTTP 201 if new client added; or 204 if existing client updated
     */
    private HttpStatus getHttpStatus(ServiceContext responseContext) {
        HttpStatus status;
        String objectStatus = responseContext.getString("objectStatus");
        if ("created".equals(objectStatus)) {
            status = HttpStatus.CREATED;
        }
        else if ("modified".equals(objectStatus)) {
            status = HttpStatus.NO_CONTENT;
        }
        else {
            // Any other value, including null when the key is missing, is logged and treated as an
            // update, giving 204.
            LOGGER.warn("Unexpected value received for objectStatus: '"+objectStatus+
                    "'. Because no exception was thrown, returning HTTP 204.");
            status = HttpStatus.NO_CONTENT;
        }
        return status;
    }

    // Removes one schedule; the ".+" patterns keep dots in both names, and If-Match is optional.
    @RequiresOperation(operation = { "OPERATIONS", "UPDATE" })
    @DeleteMapping(value = "/{policyName:.+}/schedules/{scheduleName:.+}",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<?> deleteSchedule(@PathVariable String policyName,
            @PathVariable String scheduleName, HttpServletRequest request)
            throws IOException, NBException, NBDaoException {
        String who = ":deleteSchedule() - ";
        LOGGER.info(LOG_PREFIX + who +
                "Attempting to remove schedule [" + scheduleName + "] from policy ["
                + policyName + "]");
        ServiceContext requestContext = getDeleteScheduleRequestContext( policyName, scheduleName,request);
        ServiceContext responseContext = policyService.deleteSchedule(requestContext);

        HttpHeaders httpHeaders = getETagHttpHeaders(responseContext);

        return new ResponseEntity<>(null, httpHeaders, HttpStatus.NO_CONTENT);
    }

    private ServiceContext getDeleteScheduleRequestContext(String policyName, String scheduleName,HttpServletRequest request)
            throws  BadRequestException {
        ServiceContext requestContext = new ServiceContext();
        requestContext.put("policyName", policyName);
        requestContext.put("scheduleName", scheduleName);
        requestContext.put("useTemplate", USE_TEMPLATE_VALUE);
        handleGenerationId(request, requestContext);
        return requestContext;
    }

    // Version 1.0 to 2.0 add or replace of a schedule. It checks only that the URL and payload
    // schedule names match, without loading the stored policy, and tags the context "V1" for the
    // service.
    @Deprecated
    @RequiresOperation(operation = { "OPERATIONS", "UPDATE" })
    @PutMapping(value = "/{policyName:.+}/schedules/{scheduleName:.+}",
            consumes = "application/vnd.cyvira+json;version=1.0")
    @VersionedResource(from = "1.0", to = "2.0")
    public ResponseEntity<Void> updateSchedule(@PathVariable String policyName,
            @PathVariable String scheduleName, @Valid @RequestBody ScheduleDto schedule,
             HttpServletRequest request)
            throws NBException, NBDaoException {
        String who = ":updateSchedule() - ";
        LOGGER.info(
                LOG_PREFIX + who +
                "Attempting to add/update schedule [" + scheduleName + "] from policy ["
                        + policyName + "]");
        validateScheduleId(scheduleName, schedule);
        ServiceContext requestContext = getUpdateScheduleRequestContext(
                policyName, schedule, request
        );
        requestContext.put("versionNumber", "V1");
        ServiceContext responseContext = policyService.updateSchedule(requestContext);

        HttpStatus status = getHttpStatus(responseContext);
        HttpHeaders httpHeaders = getETagHttpHeaders(responseContext);

        return new ResponseEntity<>(null, httpHeaders, status);
    }

    // Version 2.0 and later. After binding errors, the stored policy is loaded, so an unknown
    // policy fails before the schedule name check. Kubernetes policies accept only "Full Backup"
    // schedules. The context is tagged "V2", and a Nutanix BigData policy gets a warning header.
    @RequiresOperation(operation = { "OPERATIONS", "UPDATE" })
    @PutMapping(value = "/{policyName:.+}/schedules/{scheduleName:.+}",
            consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<Void> updateScheduleV2(@PathVariable String policyName,
            @PathVariable String scheduleName, @Valid @RequestBody ScheduleDto schedule,
            HttpServletRequest request, BindingResult validationResult)
            throws InvalidInputException, NBException, NBDaoException {
        String who = ":updateSchedule() - ";
        LOGGER.info(
                LOG_PREFIX + who +
                        "Attempting to add/update schedule [" + scheduleName + "] from policy ["
                        + policyName + "]");

        if (validationResult.hasErrors()) {
            throw new CyviRaValidationException(8961, validationResult);
        }

        String existingPolicyData = getPolicyData(policyName, request);


        validateScheduleId(scheduleName, schedule);
        PolicyDto policyDto = getPolicyDto(existingPolicyData);   
        // The backup type is compared ignoring case, so "full backup" passes; any other type on a
        // Kubernetes policy fails with 8961.
        if (policyDto.getPolicyType().
        equalsIgnoreCase("Kubernetes") && !isScheduleBackupTypeMatches(schedule, "Full Backup")) {
            throw new BadRequestException(8961, new LocalizableMessage("config.policies.error.ScheduleNotSupported"));
        }
        ServiceContext requestContext = getUpdateScheduleRequestContext(
                policyName, schedule, request
        );
        requestContext.put("versionNumber", "V2");
        ServiceContext responseContext = policyService.updateSchedule(requestContext);

        HttpStatus status = getHttpStatus(responseContext);
        HttpHeaders httpHeaders = getETagHttpHeaders(responseContext);

        if (isNutanixPolicyofType(existingPolicyData, "BigData")){
                httpHeaders.set("X-CyviRa-Warning", "It is recommended to use the Hypervisor backup policy to protect your Nutanix AHV VMs by migrating your existing BigData policy to the Hypervisor policy. Refer to the Migrating BigData policy to Hypervisor policy topic in the CyviRa Administrator's guide for Nutanix AHV (Hypervisor policy)."
                );
        }

        return new ResponseEntity<>(null, httpHeaders, status);
    }

    // Shared by both schedule PUT versions; each caller adds its own "versionNumber" after the
    // build.
    private ServiceContext getUpdateScheduleRequestContext( String policyName, ScheduleDto schedule, HttpServletRequest request)
            throws  BadRequestException {
        ServiceContext requestContext = new ServiceContext();
        requestContext.put("policyName", policyName);
        requestContext.put("schedule", schedule);
        requestContext.put("useTemplate", USE_TEMPLATE_VALUE);
        handleGenerationId(request, requestContext);
        return requestContext;
    }

    private void validateScheduleId(String scheduleName, ScheduleDto schedule)
            throws BadRequestException {
        // Case-sensitive: URL "Daily" and payload "daily" fail, and the error reports the
        // payload's name.
        if (!scheduleName.equals(schedule.getScheduleName())) {
            LOGGER.warn("Id in URL " + scheduleName + " does not match Id in json payload "
                    + schedule.getScheduleName());
            throw new BadRequestException(
                    "scheduleName", schedule.getScheduleName());
        }
    }

    // A null schedule gives false; otherwise the schedule's backupType must be present and is
    // compared ignoring case.
    private boolean isScheduleBackupTypeMatches(ScheduleDto schedule, String expectedBackupType) {
        boolean isScheduleBackupTypeMatches = false;
        if (schedule != null && schedule.getBackupType().equalsIgnoreCase(expectedBackupType)) {
            isScheduleBackupTypeMatches = true;
        }
        return isScheduleBackupTypeMatches;
    }

    /**
     * Adds quotes to an integer value.
     *
     * @param value the generation id
     * @return the quoted generation id
     */
    private String quoteGenerationId(int value) {
        // 12 becomes "12" wrapped in double quotes, the form getGenerationIdAsInt unwraps again.
        return "\"" + value + "\"";
    }

    /**
     * Gets an integer value that is surrounded by double quotes.
     *
     * @param value the quoted generation id
     * @return the generation id
     * @throws BadRequestException if the value is not a number
     */
    private int getGenerationIdAsInt(String value) throws BadRequestException {
        // At most one leading and one trailing quote are removed before parsing: "\"5\"" and "5"
        // both give 5. W/"5" leaves W/"5 and fails, as do "*" and surrounding spaces, each raising
        // BadRequestException with the original If-Match value.
        String newValue = value;
        if(newValue.startsWith("\"")) {
            newValue = newValue.substring(1);
        }
        if(newValue.endsWith("\"")) {
            newValue = newValue.substring(0, newValue.length()-1);
        }

        try {
            return Integer.parseInt(newValue);
        }
        catch(NumberFormatException ex) {
            throw new BadRequestException("If-Match", value);
        }
    }

    // Converts VMware selections, then URI-encodes every selection string and replaces the DTO's
    // BackupSelectionsDto with a new one holding only the encoded list; when the list is null the
    // existing object stays as it was.
    private void handleBackupSelection(PolicyDto policyDto) throws BadRequestException {

        vmwareBackupSelectionQueryConverter.handleVmwareBackupSelectionConversion(policyDto);

        if (policyDto.getBackupSelections() != null && policyDto.getBackupSelections().getBackupSelections() != null) {
            List<String> encodedIncludes =
                    getEncodedIncludeStrings(policyDto.getBackupSelections().getBackupSelections());
            BackupSelectionsDto backupSelection = new BackupSelectionsDto();
            backupSelection.setBackupSelections(encodedIncludes);
            policyDto.setBackupSelections(backupSelection);
        }
    }

    // Encoding happens only when ClientPercentEncDecUtil.shouldEncodeClients approves the policy
    // and it has a client list; each client is changed in place.
    private void handleClients(PolicyDto policyDto) {
        if (ClientPercentEncDecUtil.shouldEncodeClients(policyDto) && policyDto.getClients() != null) {
            // ncf encode client names etc.
            for (ClientDto aClient : policyDto.getClients()) {
                encodeClientFields(aClient);

            }
        }
    }

    private List<String> getEncodedIncludeStrings(List<String> backupSelections) {
        List<String> includeList = new ArrayList<>();
        // UriUtils.encode also escapes reserved characters, so "/data/my files" becomes
        // "%2Fdata%2Fmy%20files"; the result is a new list in the same order.
        for (String backupSelection : backupSelections) {
            // ncf encodes spaces to %20
            String encodedBackupSelection = UriUtils.encode(backupSelection, "UTF-8");
            includeList.add(encodedBackupSelection);
        }
        return includeList;
    }
    // A missing or empty If-Match leaves "generationId" out of the context; a present one must
    // parse as an integer, or the request fails with BadRequestException.
    private void handleGenerationId(HttpServletRequest request, ServiceContext requestContext)
            throws BadRequestException {
        String ifMatchHeader = request.getHeader(HttpHeaders.IF_MATCH);

        // Check if the "If-Match" header exists
        if (ifMatchHeader != null && !ifMatchHeader.isEmpty()) {
            //The value in the header will have the generation id surrounded by quotes.
            //Remove the quotes and convert the value to an integer.
            int generationId = getGenerationIdAsInt(ifMatchHeader);
            requestContext.put("generationId", generationId);
        }
    }

    /**
     * To check if header is passed in request param, Default value,use this method to get the header's boolean value from any HTTP servlet request.
     * @param request The HTTP servlet request
     * @param headerName The HTTP header name
     * @param defaultValue Default header value to be returned
     * @return boolean from header string value
     */
    private boolean isBooleanHeaderRequested(HttpServletRequest request,
            String headerName, boolean defaultValue)
    {
        final String headerValue = request.getHeader(headerName);
        final boolean result;

        if (null != headerValue
                && !headerValue.trim().isEmpty())
        {
            // Boolean.valueOf is true only for "true" in any case, so "  TRUE " gives true after
            // trimming, while "yes" or "1" give false rather than the default.
            result = Boolean.valueOf(headerValue.trim());
        } else {
            result = defaultValue;
        }
        return result;
    }

    /**
     * Builds the policy request parameters, e.g. whether the VMware OData filter is requested
     * @param request servlet request
     * @return map containing policy request parameters
     */
    private Map<String, Object> getPolicyRequestParams(HttpServletRequest request)
    {
        // The map always holds one entry, keyed by the OData header name, with false when the
        // header is absent or blank.
        Map<String, Object> requestParams = new HashMap<>(1);
        final boolean isOdataFilterRequested = isBooleanHeaderRequested(
                request, CYVIRA_POLICY_INCLUDE_ODATA_FILTER_HEADER_KEY, false);
        requestParams.put(CYVIRA_POLICY_INCLUDE_ODATA_FILTER_HEADER_KEY,
                isOdataFilterRequested);

        return requestParams;
    }

    /**
     * Get force refresh header value from request -  X-CyviRa-Force-Cache-Refresh
     * @param request servlet request
     * @return true - if force refresh indicator is sent with request
     *                otherwise if no indicator is sent default value = false
     */
    boolean getForceRefreshHeader(HttpServletRequest request) {
        // Unlike isBooleanHeaderRequested, the value is not trimmed: "true" gives true, but "
        // true" gives false, as does a missing header or a null request.
        if(null == request) {
            return false;
        }
        String headerStringValue = request.getHeader(CYVIRA_POLICY_LIST_FORCE_REFRESH_HEADER_KEY);
        if (StringUtils.isNotEmpty(headerStringValue)) {
            return Boolean.valueOf(headerStringValue);
        }

        return false;
    }

    // Fills unset schedule fields of a Deployment policy: multiplexing 1 and the four flags false.
    // A schedule with no copies gets one default copy with a CONTINUE fail strategy, empty owner,
    // storage and pool, and a retention of 0 weeks. Schedules that already list copies keep them,
    // but still receive the other defaults, and the schedule list must not be null.
    private void setDefaultDeployPolicyAttributes(PolicyDto policyDto){
        for (ScheduleDto schedule : policyDto.getSchedules()) {
            if(schedule.getMediaMultiplexing() == null) {
                schedule.setMediaMultiplexing(1);
            }
            if(schedule.getRetriesAllowedAfterRunDay() == null) {
                schedule.setRetriesAllowedAfterRunDay(false);
            }
            if(schedule.getSnapshotOnly() == null) {
                schedule.setSnapshotOnly(false);
            }
            if(schedule.getStorageIsSLP() == null) {
                schedule.setStorageIsSLP(false);
            }
            if(schedule.getSyntheticBackup() == null) {
                schedule.setSyntheticBackup(false);
            }
            if(schedule.getBackupCopies() != null && schedule.getBackupCopies().getCopies() != null && !schedule.getBackupCopies().getCopies().isEmpty()) {
                // The copy defaults are skipped for this schedule only; the field defaults above
                // have already been applied.
                continue;
            }
            Copy copy = new Copy();
            copy.setFailStrategy(Copy.FailStrategy.CONTINUE);
            copy.setMediaOwner("");
            RetentionPeriod retentionPeriod = new RetentionPeriod();
            retentionPeriod.setRetentionPeriodQuantity(0);
            retentionPeriod.setRetentionPeriodUnit(RetentionPeriodUnit.weeks);
            copy.setRetentionPeriod(retentionPeriod);
            copy.setStorage("");
            copy.setVolumePool("");

            List<Copy> copies = new ArrayList<>();
            copies.add(copy);
            BackupCopies backupCopies = new BackupCopies();
            backupCopies.setCopies(copies);

            schedule.setBackupCopies(backupCopies);
        }
    }

    // Checks a policy's snapshot configuration against the request body: when the service returns
    // error details they come back with 200, and when it returns nothing the response is 204 with
    // no body.
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @PostMapping(value = "/{policyName}//validate-snapshot-configuration", produces = "application/vnd.cyvira+json", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "5.0")
    public ResponseEntity<SnapshotErrorResponseDto> validateSnapshotPost(
            @PathVariable String policyName, @Valid @RequestBody ValidateSnapshotRequestDto validateSnapshotRequestDto)
            throws NotInRepositoryException {
        LOGGER.info("Performing validation on the policy snapshot");

        Optional<SnapshotErrorResponseDto> response = policyService.validatePolicySnapshot(policyName, validateSnapshotRequestDto);

        if (response.isPresent()) {
            return new ResponseEntity<SnapshotErrorResponseDto>(response.get(), new HttpHeaders(), HttpStatus.OK);
        }
        else {
            return new ResponseEntity<SnapshotErrorResponseDto>(null, new HttpHeaders(), HttpStatus.NO_CONTENT);
        }
    }
}
