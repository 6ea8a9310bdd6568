package com.cyvira.config.policies.dao;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;
import com.cyvira.auditing.util.AuditReasonThreadLocalWrapper;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.ClientNotFoundException;
import com.cyvira.config.exception.EntityAlreadyExistsException;
import com.cyvira.config.exception.PolicyGenerationMismatchException;
import com.cyvira.config.exception.ScheduleNotFoundException;
import com.cyvira.config.policies.domain.Policy;
import com.cyvira.config.policies.model.ServiceContext;
import com.cyvira.configclient.exception.PolicyNotFoundException;
import com.cyvira.configclient.policies.dto.PolicyResourceDto;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.dao.AuthorizationAwareDao;
import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;
import com.cyvira.socket.ConnectionManager;
import com.cyvira.socket.ConnectionRequest;
import com.cyvira.socket.ConnectionResponse;
import com.cyvira.socket.ConnectionResponseHandler;
import com.cyvira.socket.bpdbm.BpdbmXmlRequestBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * Provides data access to configuration data used to create and manage policies.
 */
@Component
public class BpdbmPolicyDao extends AuthorizationAwareDao implements PolicyDao {

    private static final ILogger LOGGER = LoggerFactory.getLogger(BpdbmPolicyDao.class);

    private static final String DBM_PARAM_POLICY_NAME = "policyName";
    private static final String DBM_PARAM_ALL_POLICY_ATTRIBUTES = "ALL_POLICY_ATTRIBUTES";
    private static final String DBM_PARAM_NO_POLICY_ATTRIBUTES = "None";
    private static final String SLP_INTERNAL_POLICY = "SLP_Internal_Policy";
    private static final String USE_TEMPLATE = "useTemplate";
    private static final int USE_TEMPLATE_VALUE = 2;

    @Autowired
    private BpdbmXmlRequestBuilder requestBuilder;

    @Autowired
    @Qualifier("defaultResponseHandler")
    private ConnectionResponseHandler responseHandler;

    @Autowired
    private ConnectionManager connectionManager;

    private final ObjectMapper objectMapper = new ObjectMapper()
            .setFilterProvider(new SimpleFilterProvider().setFailOnUnknownId(false))
            .configure(MapperFeature.USE_ANNOTATIONS, true);

    /**
     * Always requests the list without attributes and maps it to lightweight DTOs. A 227 response
     * yields an immutable empty list.
     */
    @Override
    public List<PolicyResourceDto> fetchAll() throws NBDaoException, IOException {
        String who = ":fetchAll() - ";
        LOGGER.debug(who + "fetch all policies");
        ConnectionResponse response = getResponseForListPoliciesQuery(false);

        List<PolicyResourceDto> result;
        if (arePoliciesNotFound(response)) {
            result = Collections.emptyList();

        } else {

            result = objectMapper.readValue(response.getResponseJson(),
                    new TypeReference<List<PolicyResourceDto>>() {
                    });
        }

        return result;
    }

    /**
     * The allAttributes argument is only logged. The query always asks bpdbm for all policy
     * attributes.
     */
    @Override
    public List<Policy> fetchAll(boolean allAttributes) throws NBDaoException, IOException {
        if (LOGGER.isDebugEnabled()) {
            String who = ":fetchAll() - ";
            LOGGER.debug(who + "fetch all policies allAttributes: " + allAttributes);
        }
        ConnectionResponse response = getResponseForListPoliciesQuery(true);

        List<Policy> result;
        if (arePoliciesNotFound(response)) {
            result = Collections.emptyList();

        } else {
            // A successful response with a blank body is reported as error 8612 rather than handed
            // to Jackson, which cannot map empty input to a list.
            if (StringUtils.isBlank(response.getResponseJson())) {
                throw new NBDaoException(8612);
            }
            result = objectMapper.readValue(
                    response.getResponseJson(),
                    new TypeReference<List<Policy>>() {
                    });
        }

        return result;
    }

    /**
     * Code 227 means the list query matched no policies. Callers treat it as an empty result, not
     * an error.
     */
    private boolean arePoliciesNotFound(ConnectionResponse response) {
        return response.getResponseCode() == 227;
    }

    /**
     * Query type 321 appears both inside the JSON payload as "qtype" and as the request builder's
     * code, and the two must stay equal. Validation runs here, so callers only see codes 0 or 227.
     */
    private ConnectionResponse getResponseForListPoliciesQuery(boolean allAttributes)
            throws JsonProcessingException, NBDaoException {
        Map<String, Object> dbmRequest = new HashMap<>();
        dbmRequest.put("qtype", 321);
        String getAllPolicyAttributes = DBM_PARAM_NO_POLICY_ATTRIBUTES;
        if (allAttributes) {
            getAllPolicyAttributes = DBM_PARAM_ALL_POLICY_ATTRIBUTES;
        }
        dbmRequest.put("includeAllAttributes", getAllPolicyAttributes);
        dbmRequest.put("jwt", getAuthorizationData());
        dbmRequest.put("acceptLanguage", getLocale());

        List<List<String>> requestData = prepareRequestData(objectMapper.writeValueAsString(dbmRequest));

        ConnectionRequest request = requestBuilder.buildRequest(321,
                requestData, getAuthorizationData());

        ConnectionResponse response = connectionManager.sendRequest(request, responseHandler);
        validateFetchPolicyListResponse(response);
        return response;
    }

    /**
     * Validates the specified fetch policy list response.
     *
     * @param response the fetch policy list response
     * @throws NBDaoException when fetch policy get an error other than UnauthorizedException
     */
    private void validateFetchPolicyListResponse(ConnectionResponse response) throws NBDaoException {
        // Authorization is checked first so that 8000 is raised as the Shiro
        // UnauthorizedException, which is unchecked, rather than wrapped in NBDaoException.
        if (isUnauthorizedAccess(response)) {
            LOGGER.error("User is not authorized to list policies. bpdbm response status = " + response.getResponseCode());
            throw new UnauthorizedException("The user does not have permission to perform the requested operation.");
        }

        if (isFetchPolicyListError(response)) {
            throw new NBDaoException(response.getResponseCode(), new LocalizedMessage(response.getResponseString()));
        }
    }

    /**
     * Validates the response before parsing it, so on error codes the body is never read as a
     * Policy.
     */
    @Override
    public Policy getByName(String policyName, AuthorizationData authorizationData)
            throws NBDaoException, PolicyNotFoundException {
        String who = ":getByName() - ";
        LOGGER.debug(who + "getting the policy detail from bpdbm for policy name: " + policyName);
        ConnectionResponse response = getResponseForPolicyDetailsQuery(policyName, authorizationData);
        validatePolicyDetailsResponse(policyName, response);
        return getPolicyDetailsFromResponse(response);
    }

    @Override
    public Policy getByName(String policyName) throws NBDaoException, PolicyNotFoundException {
        return getByName(policyName, null);
    }

    /**
     * Check if the response had an error and throw appropriate exception
     *
     * @param policyName Name of the policy
     * @param response   Response from bpdbm for details query for the policy
     * @throws PolicyNotFoundException  when requested policy is not found
     * @throws NBDaoException when there is an error from bpdbm
     */
    private void validatePolicyDetailsResponse(String policyName, ConnectionResponse response)
            throws PolicyNotFoundException, NBDaoException {
        // Order matters here. Not-found (230) maps to PolicyNotFoundException, then 8000 to
        // UnauthorizedException, and any other non-zero code to NBDaoException with the extended
        // status.
        int responseCode = response.getResponseCode();
        if (policyNotFound(response)) {
            throw new PolicyNotFoundException();
        }

        if (isUnauthorizedAccess(response)) {
            LOGGER.error("User is not authorized to view the policy " + policyName +
                    ", bpdbm response status = " + responseCode);
            throw new UnauthorizedException("The user does not have permission to perform the requested operation.");
        }

        if (responseCode != 0) {
            throw new NBDaoException(responseCode, new LocalizedMessage(getExtendedErrorStatus(response)));
        }
    }

    /**
     * Checks the fetch policy list response for error.
     *
     * @param response the fetch policy list response object
     * @return true if the fetch policy list response is an error, false otherwise
     */
    private boolean isFetchPolicyListError(ConnectionResponse response) {
        // The list query counts both 0 and 227 as non-errors. Any other code, apart from 8000
        // which is checked earlier, becomes an NBDaoException carrying the response string.
        boolean policiesFound = arePoliciesNotFound(response);
        boolean isSuccess = isSuccess(response);
        return !policiesFound && !isSuccess;
    }

    private boolean isSuccess(ConnectionResponse response) {
        return response.getResponseCode() == 0;
    }

    private boolean policyNotFound(ConnectionResponse response) {
        return response.getResponseCode() == 230;
    }

    private boolean isUnauthorizedAccess(ConnectionResponse response) {
        return response.getResponseCode() == 8000;
    }

    /**
     * Query type 328 fetches one policy's details. A null authorizationData falls back to the
     * current caller's data, and that fallback is used for both the payload "jwt" and the request
     * builder.
     */
    private ConnectionResponse getResponseForPolicyDetailsQuery(String policyName, AuthorizationData authorizationData)
            throws NBDaoException {
        String who = ":getResponseForPolicyDetailsQuery() - ";

        Map<String, Object> dbmRequest = new HashMap<>();
        dbmRequest.put("qtype", 328);
        dbmRequest.put(BpdbmPolicyDao.DBM_PARAM_POLICY_NAME, policyName);
        // This fallback must match the one used for buildRequest below, so the payload and the
        // connection carry the same authorization.
        dbmRequest.put("jwt", authorizationData == null ? getAuthorizationData() : authorizationData);
        dbmRequest.put("acceptLanguage", getLocale());
        // The SLP internal policy is requested with useTemplate = 2. This is the only case where
        // that key is sent.
        if (BpdbmPolicyDao.SLP_INTERNAL_POLICY.equals(policyName)) {
            dbmRequest.put(BpdbmPolicyDao.USE_TEMPLATE, BpdbmPolicyDao.USE_TEMPLATE_VALUE);
        }

        List<List<String>> requestData;
        try {
            requestData = prepareRequestData(objectMapper.writeValueAsString(dbmRequest));
        } catch (JsonProcessingException e) {
            LOGGER.error(who + "error preparing dbm request.", e);
            throw new NBDaoException(7610,
                    "Error preparing json request to bpdbm.");
        }
        ConnectionRequest request = requestBuilder.buildRequest(328,
                requestData, authorizationData == null ? getAuthorizationData() : authorizationData);

        return connectionManager.sendRequest(request, responseHandler);
    }

    /**
     * An unknown JSON field is rethrown as an unchecked RuntimeException that names the field and
     * model class, so model drift shows up loudly. Every other parse failure becomes
     * NBDaoException 8612, and the raw body is logged only at debug level.
     */
    private Policy getPolicyDetailsFromResponse(ConnectionResponse response) throws NBDaoException {
        String who = ":getPolicyDetailsFromResponse() - ";

        try {
            return objectMapper.readValue(response.getResponseJson(), Policy.class);
        } catch (UnrecognizedPropertyException e) {
            String msg = String.format("Field \"%s\" is present in the policy json payload from bpdbm, " +
                            "but missing in the model class (%s).", e.getPropertyName(), e.getReferringClass());
            UnrecognizedPropertyException propertyException = new UnrecognizedPropertyException(null,
                    msg, null, e.getReferringClass(), e.getPropertyName(), null);
            throw new RuntimeException(propertyException);
        } catch (Exception e) {
            LOGGER.error(who + "error reading the policy json from bpdbm.", e);
            LOGGER.debug(who + "bpdbm policy json response:\n" + response.getResponseJson());
            throw new NBDaoException(8612,
                    "Error parsing the policy json response from bpdbm.");
        }
    }

    /**
     * Adds the caller's JWT, language and audit reason to the caller's own context before
     * serializing it, so the context passed in is modified. The context must already contain
     * "policyName", or toString() throws NullPointerException after the request has been sent.
     */
    @Override
    public ServiceContext createPolicy(ServiceContext requestContext) throws NBDaoException, BadRequestException {
        String who = ":createPolicy() - ";
        LOGGER.debug(who + "createPolicy policy called");

        requestContext.put("jwt", getAuthorizationData());
        requestContext.put("acceptLanguage", getLocale());
        requestContext.put("auditReason", AuditReasonThreadLocalWrapper.getAuditReason());

        // Serialization happens after the three entries above are added, so they are included in
        // the payload sent to bpdbm.
        String json = createJson(requestContext);
        List<List<String>> requestData = prepareRequestData(json);

        ConnectionRequest request = requestBuilder.buildRequest(319,
                requestData, getAuthorizationData());

        ConnectionResponse response = connectionManager.sendRequest(request, responseHandler);

        validateCreatePolicyResponse(requestContext.get("policyName").toString(), response);

        return this.buildResponseContext(response);
    }

    private void validateCreatePolicyResponse(String policyName, ConnectionResponse response)
            throws NBDaoException, BadRequestException {
        int responseCode = response.getResponseCode();
        // 226 means a policy with this name already exists. 8810 maps directly to
        // BadRequestException, separately from the isBadRequest list.
        if (responseCode == 226) {
            throw EntityAlreadyExistsException.throwFor(Policy.class, policyName);
        }

        if (responseCode == 8810) {
            throw new BadRequestException(8810);
        }

        if (isUnauthorizedAccess(response)) {
            LOGGER.error("User is not authorized to add the policy " + policyName +
                    ", bpdbm response status = " + responseCode);
            throw new UnauthorizedException("The user does not have permission to perform the requested operation.");
        }

        if (responseCode != 0) {
            handleUnexpectedErrorWithExtendedStatus(response);
        }
    }

    /**
     * "existingPolicy" is removed from the context before serialization, so it is not sent to
     * bpdbm. The context must still hold "generationId" in case bpdbm answers 238.
     */
    @Override
    public ServiceContext updatePolicy(ServiceContext requestContext) throws NBDaoException,
            PolicyNotFoundException, BadRequestException, PolicyGenerationMismatchException {
        String who = ":updatePolicy() - ";
        LOGGER.debug(who + "update policy called");

        requestContext.put("jwt", getAuthorizationData());
        requestContext.put("acceptLanguage", getLocale());
        requestContext.put("auditReason", AuditReasonThreadLocalWrapper.getAuditReason());
        requestContext.remove("existingPolicy");

        ConnectionResponse response = getResponseForUpdatePolicyQuery(requestContext);
        validateUpdatePolicyResponse(requestContext, response);

        return this.buildResponseContext(response);
    }

    /**
     * Validates the update policy response object. Will throw related exceptions for response
     * errors.
     *
     * @param requestContext serv ctx of the update request
     * @param response connection response for update policy
     * @throws PolicyNotFoundException must throw policy not found exception for this error
     * @throws PolicyGenerationMismatchException generation mismatch exception expectation
     * @throws NBDaoException generic dao exception for unknown errors
     * @throws BadRequestException error for bad requests
     */
    private void validateUpdatePolicyResponse(ServiceContext requestContext, ConnectionResponse response)
            throws PolicyNotFoundException, PolicyGenerationMismatchException, NBDaoException, BadRequestException {
        int responseCode = response.getResponseCode();
        // Runs the mismatch check before the not-found and authorization checks, so a 238 response
        // always surfaces as PolicyGenerationMismatchException.
        checkResponseForGenerationIdMismatch(response, requestContext);

        if (responseCode == 230) {
            throw new PolicyNotFoundException();
        }

        if (isUnauthorizedAccess(response)) {
            LOGGER.error("User is not authorized to update the policy " + requestContext.get("policyName").toString() +
                    ", bpdbm response status = " + responseCode);
            throw new UnauthorizedException("The user does not have permission to perform the requested operation.");
        }

        if (responseCode != 0) {
            handleUnexpectedErrorWithExtendedStatus(response);
        }
    }

    /**
     * Creates, sends and returns response for update policy
     *
     * @param requestContext Service Context for update policy request
     * @return Response for update policy
     * @throws NBDaoException when there is an unexpected error form bpdbm
     */
    private ConnectionResponse getResponseForUpdatePolicyQuery(ServiceContext requestContext)
            throws NBDaoException {
        String json = createJson(requestContext);
        List<List<String>> requestData = prepareRequestData(json);
        ConnectionRequest request = requestBuilder
                .buildRequest(331, requestData, getAuthorizationData());
        return connectionManager.sendRequest(request, responseHandler);
    }

    @Override
    public ServiceContext deletePolicy(ServiceContext requestContext) throws
            NBDaoException, PolicyNotFoundException, PolicyGenerationMismatchException {
        String who = ":deletePolicy() - ";
        LOGGER.debug(who + "delete policy called");

        requestContext.put("jwt", getAuthorizationData());
        requestContext.put("acceptLanguage", getLocale());
        requestContext.put("auditReason", AuditReasonThreadLocalWrapper.getAuditReason());

        ConnectionResponse response = getResponseForDeletePolicyQuery(requestContext);

        validateDeletePolicyResponse(requestContext, response);

        return this.buildResponseContext(response);
    }

    /**
     * Send the request to bpdbm and get response for delete policy request
     */
    private ConnectionResponse getResponseForDeletePolicyQuery(ServiceContext requestContext)
            throws NBDaoException {
        String who = ":getResponseForDeletePolicyQuery() - ";
        String json = createJson(requestContext);
        List<List<String>> requestData = prepareRequestData(json);
        ConnectionRequest request =
                requestBuilder.buildRequest(329,
                        requestData, getAuthorizationData());

        LOGGER.info(who + "Sending delete policy request to bpdbm.");
        return connectionManager.sendRequest(request, responseHandler);
    }

    /**
     * Check the response for errors and throw appropriate exception if required
     *
     * @throws PolicyNotFoundException           when policy is not available on the system
     * @throws PolicyGenerationMismatchException when given generation id does not match
     * @throws NBDaoException                    when there is an unknown error
     */
    private void validateDeletePolicyResponse(ServiceContext requestContext, ConnectionResponse response)
            throws PolicyNotFoundException, PolicyGenerationMismatchException, NBDaoException {
        int responseCode = response.getResponseCode();
        if (responseCode == 230) {
            throw new PolicyNotFoundException();
        }

        if (isUnauthorizedAccess(response)) {
            LOGGER.error("User is not authorized to delete the policy " + requestContext.get("policyName").toString() +
                    ", bpdbm response status = " + responseCode);
            throw new UnauthorizedException("The user does not have permission to perform the requested operation.");
        }

        // Unlike the other mutators, delete checks not-found (230) and authorization (8000) before
        // the generation mismatch. The codes are distinct, so only the order of the logic differs.
        this.checkResponseForGenerationIdMismatch(response, requestContext);
        if (responseCode != 0) {
            LOGGER.error("Unexpected response received from bpdbm: " + response.getResponseString());
            throw new NBDaoException(responseCode, new LocalizedMessage(response.getResponseString()));
        }
    }

    @Override
    public ServiceContext updateBackupSelections(ServiceContext requestContext) throws
            NBDaoException, PolicyNotFoundException, PolicyGenerationMismatchException, BadRequestException {
        String who = ":updateBackupSelections() - ";
        LOGGER.debug(who + "update backup selection called");

        requestContext.put("jwt", getAuthorizationData());
        requestContext.put("acceptLanguage", getLocale());
        requestContext.put("auditReason", AuditReasonThreadLocalWrapper.getAuditReason());

        ConnectionResponse response = getResponseForUpdateBackupSelectionQuery(requestContext);

        validateUpdateBackupSelectionResponse(requestContext, response);

        return this.buildResponseContext(response);
    }

    /**
     * Builds the result from the response JSON. An unparseable body gives an empty context rather
     * than an error.
     */
    private ServiceContext buildResponseContext(ConnectionResponse response) {
        Map<String, Object> responseJson = this.parseResponse(response.getResponseJson());
        ServiceContext responseContext = new ServiceContext();
        responseContext.putAll(responseJson);
        return responseContext;
    }

    /**
     * Check the response for errors and throw appropriate exception if required
     *
     * @param requestContext contains id and other important service ctx information
     * @throws PolicyNotFoundException           when policy is not available on the system
     * @throws PolicyGenerationMismatchException when given generation id does not match
     * @throws NBDaoException                    when there is an unknown error
     * @throws BadRequestException               when the request made was bad (400)
     */
    private void validateUpdateBackupSelectionResponse(ServiceContext requestContext, ConnectionResponse response)
            throws PolicyNotFoundException, PolicyGenerationMismatchException, NBDaoException, BadRequestException {
        // Backup selection updates have no 8000 check, so unauthorized codes fall through to the
        // generic error path.
        if (policyNotFound(response)) {
            throw new PolicyNotFoundException();
        }

        this.checkResponseForGenerationIdMismatch(response, requestContext);
        if (response.getResponseCode() != 0) {
            handleUnexpectedErrorWithExtendedStatus(response);
        }
    }

    /**
     * Check if the given bpdbm response has the error code pointing towards policy generation id mismatch
     */
    private void checkResponseForGenerationIdMismatch(ConnectionResponse response, ServiceContext requestContext)
            throws PolicyGenerationMismatchException {
        // Only acts on response code 238. The unboxing casts assume the request context holds an
        // Integer "generationId" and the response JSON holds an Integer "expectedGenerationId". If
        // either is missing, the unboxing throws NullPointerException instead of the mismatch
        // exception.
        if (policyGenerationIdMismatch(response)) {
            Map<String, Object> responseJson = this.parseResponse(response.getResponseJson());
            int providedGenerationId = (Integer) requestContext.get("generationId");
            int expectedGenerationId = (Integer) responseJson.get("expectedGenerationId");
            throw new PolicyGenerationMismatchException(8807, providedGenerationId,
                    expectedGenerationId);
        }
    }

    private boolean policyGenerationIdMismatch(ConnectionResponse response) {
        return response.getResponseCode() == 238;
    }

    /**
     * Creates, sends and returns response for backup selection update
     *
     * @return Response for the backup selection update
     * @throws NBDaoException when there is an unexpected error from bpdbm
     */
    private ConnectionResponse getResponseForUpdateBackupSelectionQuery(ServiceContext requestContext)
            throws NBDaoException {
        String who = ":getResponseForUpdateBackupSelectionQuery() - ";
        String json = createJson(requestContext);
        List<List<String>> requestData = prepareRequestData(json);
        LOGGER.info(who + "Sending backup selection update request to bpdbm.");
        ConnectionRequest request = requestBuilder.buildRequest(320,
                requestData,
                getAuthorizationData());
        return connectionManager.sendRequest(request, responseHandler);
    }

    @Override
    public ServiceContext deleteClient(ServiceContext requestContext) throws
            NBDaoException, PolicyNotFoundException, ClientNotFoundException, PolicyGenerationMismatchException {
        String who = ":deleteClient() - ";
        LOGGER.debug(who + "delete client selection called");

        requestContext.put("jwt", getAuthorizationData());
        requestContext.put("acceptLanguage", getLocale());
        requestContext.put("auditReason", AuditReasonThreadLocalWrapper.getAuditReason());

        ConnectionResponse response = getResponseForDeleteClientQuery(requestContext);

        validateDeleteClientResponse(requestContext, response);

        return this.buildResponseContext(response);
    }

    /**
     * Send the request to bpdbm and get response for delete client request
     *
     * @param requestContext Service Context for the client delete request
     * @return bpdbm response for the client delete query
     */
    private ConnectionResponse getResponseForDeleteClientQuery(ServiceContext requestContext)
            throws NBDaoException {
        String who = ":getResponseForDeleteClientQuery() - ";
        String json = createJson(requestContext);
        List<List<String>> requestData = prepareRequestData(json);
        ConnectionRequest request =
                requestBuilder.buildRequest(322,
                        requestData, getAuthorizationData());

        LOGGER.info(who + "Sending delete client request to bpdbm.");
        return connectionManager.sendRequest(request, responseHandler);
    }

    /**
     * Validates the specified response
     *
     * @param requestContext contains client name and other important info
     * @throws ClientNotFoundException           when client is not found in the given policy
     * @throws PolicyNotFoundException           when policy is not available on the system
     * @throws PolicyGenerationMismatchException when given generation id does not match
     * @throws NBDaoException                    when there is an unknown error
     */
    private void validateDeleteClientResponse(ServiceContext requestContext, ConnectionResponse response)
            throws PolicyNotFoundException, PolicyGenerationMismatchException, NBDaoException, ClientNotFoundException {
        // 236 means the client is not in the policy. It is checked before the generation mismatch.
        if (policyNotFound(response)) {
            throw new PolicyNotFoundException();
        }

        if (clientNotFound(response)) {
            throw new ClientNotFoundException(236);
        }

        this.checkResponseForGenerationIdMismatch(response, requestContext);
        if (response.getResponseCode() != 0) {
            LOGGER.error("Unexpected error response received from bpdbm: " + response.getResponseString());
            throw new NBDaoException(response.getResponseCode(),
                    new LocalizedMessage(response.getResponseString()));
        }
    }

    private boolean clientNotFound(ConnectionResponse response) {
        return response.getResponseCode() == 236;
    }

    @Override
    public ServiceContext deleteSchedule(ServiceContext requestContext) throws NBDaoException,
            PolicyNotFoundException, ScheduleNotFoundException, PolicyGenerationMismatchException, BadRequestException {
        String who = ":deleteSchedule() - ";
        LOGGER.debug(who + "delete schedule called");

        requestContext.put("jwt", getAuthorizationData());
        requestContext.put("acceptLanguage", getLocale());
        requestContext.put("auditReason", AuditReasonThreadLocalWrapper.getAuditReason());

        ConnectionResponse response = getResponseForDeleteScheduleQuery(requestContext);

        validateDeleteScheduleResponse(response, requestContext);

        return this.buildResponseContext(response);
    }

    /**
     * Validates delete schedule response for errors.
     *
     * @param response bpdbm response for the delete schedule query
     * @throws PolicyNotFoundException   when policy is not found
     * @throws ScheduleNotFoundException when schedule is not found
     * @throws NBDaoException            when there was an unexpected error from bpdbm
     * @throws BadRequestException       when the request received by the resource is bad (400)
     */
    private void validateDeleteScheduleResponse(ConnectionResponse response, ServiceContext requestContext)
            throws PolicyNotFoundException, ScheduleNotFoundException, NBDaoException,
            PolicyGenerationMismatchException, BadRequestException {
        int responseCode = response.getResponseCode();
        this.checkResponseForGenerationIdMismatch(response, requestContext);

        if (responseCode == 230) {
            throw new PolicyNotFoundException();
        }

        // 237 means the schedule was not found in the policy.
        if (responseCode == 237) {
            throw new ScheduleNotFoundException(responseCode);
        }

        if (responseCode != 0) {
            handleUnexpectedErrorWithExtendedStatus(response);
        }
    }

    /**
     * Send the request to bpdbm and get response for delete schedule request
     *
     * @param requestContext Service Context for the schedule delete request
     * @return bpdbm response for the schedule delete query
     */
    private ConnectionResponse getResponseForDeleteScheduleQuery(ServiceContext requestContext)
            throws NBDaoException {
        String json = createJson(requestContext);
        List<List<String>> requestData = prepareRequestData(json);
        ConnectionRequest request = requestBuilder.buildRequest(323,
                requestData, getAuthorizationData());
        return connectionManager.sendRequest(request, responseHandler);
    }

    @Override
    public ServiceContext addUpdateClient(ServiceContext requestContext) throws NBDaoException,
            PolicyNotFoundException, PolicyGenerationMismatchException, BadRequestException {
        String who = ":addUpdateClient() - ";
        LOGGER.debug(who + "add/update client called");

        requestContext.put("jwt", getAuthorizationData());
        requestContext.put("acceptLanguage", getLocale());
        requestContext.put("auditReason", AuditReasonThreadLocalWrapper.getAuditReason());

        ConnectionResponse response = getResponseForAddUpdateClientQuery(requestContext);

        validateAddUpdateClientResponse(requestContext, response);

        return this.buildResponseContext(response);
    }

    /**
     * Validates add update client response for errors.
     *
     * @param response bpdbm response for the add update client query
     * @throws PolicyNotFoundException           when policy was not found
     * @throws PolicyGenerationMismatchException when generation id mismatch error was encountered
     * @throws NBDaoException                    when there was an unexpected error from bpdbm
     * @throws BadRequestException               when the request received by the resource is bad (400)
     */
    private void validateAddUpdateClientResponse(ServiceContext requestContext,
                                                 ConnectionResponse response)
            throws PolicyNotFoundException, PolicyGenerationMismatchException, NBDaoException, BadRequestException {
        int responseCode = response.getResponseCode();
        this.checkResponseForGenerationIdMismatch(response, requestContext);
        if (responseCode == 230) {
            throw new PolicyNotFoundException();
        }

        if (responseCode != 0) {
            handleUnexpectedErrorWithExtendedStatus(response);
        }
    }

    /**
     * Validates the response for unexpected error codes. Will throw bad request and nbdao exceptions whenever
     * necessary.
     *
     * @param response response to check for errors
     * @throws NBDaoException       unexpected error
     * @throws BadRequestException  bad request responses (400s)
     */
    private void handleUnexpectedErrorWithExtendedStatus(ConnectionResponse response) throws NBDaoException,
            BadRequestException {
        // Bad-request codes throw inside handleBadRequestError. Every other code falls through to
        // NBDaoException, so this method never returns normally.
        String errorString = getExtendedErrorStatus(response);

        this.handleBadRequestError(response.getResponseCode(), errorString);
        throw new NBDaoException(response.getResponseCode(), new LocalizedMessage(errorString));
    }

    /**
     * Gets the extended error status from a bpdbm response
     *
     * @param response response
     * @return extendedStatus from bpdbm
     */
    private String getExtendedErrorStatus(ConnectionResponse response) {
        // Returns null, not an empty string, when the response has no extendedStatus or it is
        // blank. Callers pass that null straight into LocalizedMessage.
        String errorString = null;
        Map<String, Object> responseJson = this.parseResponse(response.getResponseJson());
        String extendedStatus = responseJson.get("extendedStatus") != null ?
                responseJson.get("extendedStatus").toString() : "";
        if (extendedStatus.length() > 0) {
            errorString = extendedStatus;
        }
        LOGGER.error("Error response from bpdbm: " + errorString);
        return errorString;
    }

    /**
     * Handles bad-request error codes depending upon the response code from bpdbm. If special bad requests are
     * not detected then nothing is done.
     *
     * @param errorCode from bpdbm
     * @param errorMsg  localized error message from bpdbm
     * @throws BadRequestException thrown for error codes that imply bad-requests (400)
     */
    private void handleBadRequestError(int errorCode, String errorMsg) throws BadRequestException {
        if (isBadRequest(errorCode)) {
            throw new BadRequestException(errorCode, new LocalizedMessage(errorMsg));
        }
    }

    /**
     * Codes that map to a 400-style BadRequestException instead of a generic NBDaoException. The
     * range 5300 to 5399 is inclusive at both ends, so 5300 and 5399 both count.
     */
    private boolean isBadRequest(int errorCode) {
        return errorCode == 8818
                || errorCode == 8819
                || errorCode == 225
                || errorCode == 20
                || errorCode == 133
                || errorCode == 144
                || errorCode == 223
                || errorCode == 16
                || errorCode == 159
                || (errorCode >= 5300
                && errorCode <= 5399);
    }

    /**
     * Creates, sends and returns response for adding/updating a client
     */
    private ConnectionResponse getResponseForAddUpdateClientQuery(ServiceContext requestContext)
            throws NBDaoException {
        String json = createJson(requestContext);
        List<List<String>> requestData = prepareRequestData(json);
        ConnectionRequest request = requestBuilder.buildRequest(326,
                requestData, getAuthorizationData());

        return connectionManager.sendRequest(request, responseHandler);
    }

    @Override
    public ServiceContext updateSchedule(ServiceContext requestContext) throws NBDaoException,
            PolicyNotFoundException, BadRequestException, PolicyGenerationMismatchException {
        String who = ":updateSchedule() - ";
        LOGGER.debug(who + "update schedule called");

        requestContext.put("jwt", getAuthorizationData());
        requestContext.put("acceptLanguage", getLocale());
        requestContext.put("auditReason", AuditReasonThreadLocalWrapper.getAuditReason());

        ConnectionResponse response = getResponseForUpdateScheduleQuery(requestContext);
        this.validateUpdateScheduleResponse(requestContext, response);

        return this.buildResponseContext(response);
    }

    /**
     * Sends only the language part of the request locale, for example "en" for en_US.
     */
    private String getLocale() {
        return LocaleContextHolder.getLocale().getLanguage();
    }

    /**
     * Creates, sends and returns response for updating a schedule.
     *
     * @param requestContext service ctx relating to the request
     * @return bpdbm response for the update schedule query
     * @throws NBDaoException generic error for unknown dao errors
     */
    private ConnectionResponse getResponseForUpdateScheduleQuery(ServiceContext requestContext)
            throws NBDaoException {
        String json = createJson(requestContext);
        List<List<String>> requestData = prepareRequestData(json);
        ConnectionRequest request = requestBuilder.buildRequest(324,
                requestData, getAuthorizationData());
        return connectionManager.sendRequest(request, responseHandler);
    }

    /**
     * Validates the schedule update response for errors. Will throw specific exceptions depending on the
     * schedule update errors
     *
     * @param requestContext requestContext for the request
     * @param response       the returned response from bpdbm after updating a schedule
     * @throws PolicyNotFoundException           must throw policy not found when policy not found error is encountered
     * @throws PolicyGenerationMismatchException must throw generation mismatch exception when error is encountered
     * @throws NBDaoException                    generic error for unknown dao errors
     * @throws BadRequestException               must throw bad request exception when updating a schedule encounters bad request
     */
    private void validateUpdateScheduleResponse(ServiceContext requestContext, ConnectionResponse response)
            throws PolicyNotFoundException, PolicyGenerationMismatchException, NBDaoException, BadRequestException {
        int responseCode = response.getResponseCode();
        this.checkResponseForGenerationIdMismatch(response, requestContext);

        if (responseCode == 230) {
            throw new PolicyNotFoundException();
        }

        if (responseCode != 0) {
            handleUnexpectedErrorWithExtendedStatus(response);
        }
    }

    /**
     * Serialization failures become NBDaoException 7610, the same code
     * getResponseForPolicyDetailsQuery uses for its JSON preparation errors.
     */
    private String createJson(Object object) throws NBDaoException {
        try {
            return objectMapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            LOGGER.error(e);
            throw new NBDaoException(7610);
        }
    }

    /**
     * Wraps the JSON in a single-row, single-column list because the request builder takes rows of
     * string fields. For example "{...}" becomes [["{...}"]]. Every bpdbm request here is sent in
     * this shape.
     */
    private List<List<String>> prepareRequestData(String json) {
        //bpdbm requires json to be inside a nested list of lists with one entry containing a json string.
        List<List<String>> requestData = new ArrayList<>();
        List<String> data = new ArrayList<>();
        data.add(json);
        requestData.add(data);
        return requestData;
    }

    /**
     * Never throws. On a parse failure it logs the raw text and returns an empty map, so callers
     * see missing keys as null rather than getting an exception.
     */
    private Map<String, Object> parseResponse(String responseJson) {
        Map<String, Object> responseData = new HashMap<>();
        try {
            responseData = objectMapper
                    .readValue(responseJson, objectMapper.getTypeFactory().
                            constructMapType(HashMap.class, String.class, Object.class));
            return responseData;
        } catch (IOException e) {
            LOGGER.error(e);
            LOGGER.error("Could not parse given json string: " + responseJson);
            return responseData;
        }
    }

    /**
     * Query type 180 uses its own response handler. The response JSON is expected to be a bare
     * integer, for example "42" gives 42. Non-numeric text, or a null body, raises
     * NumberFormatException, which is reported as NBDaoException 232.
     */
    @Override
    public Integer getGlobalGenerationId() throws NBDaoException, JsonProcessingException {
        // The initial capacity of 3 matches the three entries put below.
        Map<String, Object> dbmRequest = new HashMap<>(3);
        dbmRequest.put("qtype", 180);
        dbmRequest.put("jwt", getAuthorizationData());
        dbmRequest.put("acceptLanguage", getLocale());

        List<List<String>> requestData = prepareRequestData(objectMapper.writeValueAsString(dbmRequest));

        ConnectionRequest request = requestBuilder
                .buildRequest(180, requestData, getAuthorizationData());

        ConnectionResponse connectionResponse = connectionManager.sendRequest(request, new BpdbmGlobalGenerationIdResponseHandler());
        try {
            String responseJson = connectionResponse.getResponseJson();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("global policy generation id response json: '" + responseJson + "'");
            }
            Integer globalGenerationId = Integer.valueOf(responseJson);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("global policy generation id: " + globalGenerationId);
            }
            return globalGenerationId;
        } catch (NumberFormatException e) {
            LOGGER.error("Error parsing policies global generation id", e);
            throw new NBDaoException(232, e);
        }
    }
}
