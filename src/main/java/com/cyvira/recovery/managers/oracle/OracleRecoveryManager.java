package com.cyvira.recovery.managers.oracle;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.adminclient.jobs.dto.JobRequestDto;
import com.cyvira.common.util.Pair;
import com.cyvira.common.util.ResourceProperties;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.NBARSRequestExecutor;
import com.cyvira.nbars.oracle.OraclePreRecoveryCheck;
import com.cyvira.nbars.oracle.OraclePreRecoveryCheckResponseModel;
import com.cyvira.nbenums.domain.enums.JobSeverity;
import com.cyvira.recovery.audit.IAuditService;
import com.cyvira.recovery.domain.RecoveryRequest;
import com.cyvira.recovery.domain.RecoveryResponse;
import com.cyvira.recovery.dto.PreRecoveryCheckValidationItemResponseDto;
import com.cyvira.recovery.dto.oracle.OracleAlternateRecoveryOptions;
import com.cyvira.recovery.dto.oracle.OracleRecovery;
import com.cyvira.recovery.dto.oracle.OracleRecoveryObject;
import com.cyvira.recovery.dto.oracle.OracleRecoveryOptions;
import com.cyvira.recovery.dto.oracle.OracleRecoveryRequestParameters;
import com.cyvira.recovery.dto.oracle.OracleRecoveryResponseAttributes;
import com.cyvira.recovery.exception.DARSCorbaConnectionException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.managers.IRecoveryManager;
import com.cyvira.recovery.utils.AsyncRecoveryRequestCaller;
import com.cyvira.recovery.utils.AsyncRequestCaller;
import com.cyvira.recovery.utils.NBARSRequestCallable;
import com.cyvira.recovery.utils.RecoveryJobManager;
import com.cyvira.recoverypointservice.service.WorkloadRecoveryPointService;
import com.cyvira.recoverypointserviceclient.dto.BaseRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.OracleRecoveryPointDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang.NotImplementedException;
import org.apache.shiro.authz.UnauthorizedException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.web.context.annotation.RequestScope;

/**
 * Used to serve requests for the Oracle workload.
 */
@RequestScope
@Component
public class OracleRecoveryManager implements IRecoveryManager {
    private static final ILogger LOGGER = LoggerFactory.getLogger(OracleRecoveryManager.class);

    /**
     * Fallback wait, in seconds, for the pre-recovery check result when the request carries no
     * positive integer "timeout".
     */
    private static final int DEFAULT_TIMEOUT = 30;

    /**
     * Recovery point service (retrieving catalog entry).
     */
    @Autowired
    @Qualifier("oracleRecoveryPointService")
    private WorkloadRecoveryPointService recoveryPointService;

    /**
     * Oracle recovery validator for validating request parameters.
     */
    @Autowired
    private OracleRecoveryValidator recoveryValidator;

    /**
     * Oracle recovery NBARS request executor.
     */
    @Autowired
    @Qualifier("oracleRecoveryUtil")
    private NBARSRequestExecutor<Pair<Integer, String>, JSONObject> oracleNbarsRecovery;

    /**
     * Oracle pre-recovery check NBARS executor.
     */
    @Autowired
    private OraclePreRecoveryCheck oraclePreRecoveryCheck;

    /**
     * Audit Service.
     */
    @Autowired
    private IAuditService auditService;

    /**
     * Oracle recovery job management utility.
     */
    @Autowired
    private RecoveryJobManager recoveryJobManager;

    @Autowired
    private AsyncRecoveryRequestCaller asyncRecoveryRequestCaller;

    @Autowired
    private AsyncRequestCaller<OraclePreRecoveryCheckResponseModel> requestCaller;

    /**
     * Component test mode indicator
     */
    private boolean testMode = false;

    /**
     * This method is to start Oracle recovery.
     *
     * @param recoveryRequestNode Recovery request that needs to be processed.
     * @param scenarioType        Scenario type.
     * @return Recovery response node.
     *
     * @throws CyviRaLocalizableException
     */
    @Override
    public JsonNode startRecovery(
            final JsonNode recoveryRequestNode,
            final String scenarioType)
            throws CyviRaLocalizableException {
        final String who = ":startRecovery() - ";
        LOGGER.debug(who + "Starting Recovery.");

        return executeRequest(recoveryRequestNode, true);
    }

    /**
     * Executes Oracle recovery request.
     *
     * @param recoveryRequestNode Recovery request that needs to be processed.
     * @param isRecovery          True if starting recovery, otherwise false.
     *
     * @throws InvalidInputException
     * @throws DARSCorbaConnectionException
     */
    private JsonNode executeRequest(
            final JsonNode recoveryRequestNode,
            final boolean isRecovery)
            throws InvalidInputException, DARSCorbaConnectionException {
        final String who = ":executeRequest() - ";
        final ObjectMapper mapper = new ObjectMapper();
        // Once the property has set testMode to true it stays true for this instance; the request
        // scope gives each request a fresh false value.
        setComponentTestFlag();
        LOGGER.debug(who + "Executing Request.");

        // Parse and validate the generic recovery request
        final RecoveryRequest recoveryRequest = mapper.convertValue(recoveryRequestNode, RecoveryRequest.class);
        // Validation runs before each conversion so that a null or mistyped request, or one with
        // null attributes, fails with an input error instead of a failed mapping.
        recoveryValidator.validateInitialRecoveryRequest(recoveryRequest);
        final OracleRecovery oracleRecovery = mapper.convertValue(recoveryRequest.getAttributes(), OracleRecovery.class);
        // These checks must run before the getters below, because they dereference the credentials
        // and the alternate options without any null guard.
        recoveryValidator.validateRecoveryObject(oracleRecovery.getRecoveryObject());
        recoveryValidator.validateAlternateRecoveryOptions(oracleRecovery.getAlternateRecoveryOptions());

        // Get the recovery object, recovery options, alternate options, and recovery point id from request
        final OracleRecoveryObject recoveryObject = oracleRecovery.getRecoveryObject();
        final OracleRecoveryOptions recoveryOptions = oracleRecovery.getRecoveryOptions();
        final String recoveryPointId = oracleRecovery.getRecoveryPoint();
        final OracleAlternateRecoveryOptions alternateRecoveryOptions = oracleRecovery.getAlternateRecoveryOptions();
        final String targetHost = alternateRecoveryOptions.getClient();
        final String targetUser = recoveryObject.getCredentials().getUserName();

        // Get recovery point DTO from the request
        final BaseRecoveryPointDto baseRecoveryPointDto = getRecoveryPointDto(recoveryPointId, new HashSet<>(Collections.singleton("optionalOracleRecoveryPointInfo")));
        recoveryValidator.validateRecoveryPointDto(baseRecoveryPointDto);
        // The cast assumes that the service behind the oracleRecoveryPointService qualifier
        // returns Oracle extended attributes; validateRecoveryPointDto has already rejected null
        // ones.
        final OracleRecoveryPointDto oracleRecoveryPointDto = (OracleRecoveryPointDto) baseRecoveryPointDto.getExtendedAttributes();
        OracleRecoveryRequestParameters requestParameters = new OracleRecoveryRequestParameters(
                baseRecoveryPointDto, oracleRecoveryPointDto, recoveryObject, recoveryOptions, alternateRecoveryOptions);

        // Returns a dummy response if testMode is set
        if(isRecovery && testMode) {
            OracleRecoveryResponseAttributes recoveryResponseAttributes = new OracleRecoveryResponseAttributes();

            RecoveryResponse recoveryResponse = new RecoveryResponse();
            recoveryResponse.setResponseValues(123L, mapper.convertValue(recoveryResponseAttributes, JsonNode.class));

            return mapper.convertValue(recoveryResponse, JsonNode.class);
        }

        // This check runs for both recovery and pre-recovery check. An unknown host yields version
        // 0, which passes.
        recoveryValidator.validateNBUVersion(targetHost);
        if (isRecovery) {
            return executeRecoveryRequest(baseRecoveryPointDto, requestParameters, targetHost, targetUser);
        } else {
            // The request timeout is copied only when present, so the parameters otherwise keep
            // their own default.
            if(!Objects.isNull(oracleRecovery.getTimeoutSeconds())) {
                requestParameters.setTimeoutSeconds(oracleRecovery.getTimeoutSeconds());
            }
            return executePreRecoveryRequest(requestParameters);
        }
    }

    /**
     * Starts a recovery for the given Oracle request and returns its response
     *
     * @param baseRecoveryPointDto Recovery point.
     * @param targetHost           CyviRa client host.
     * @param targetUser           User identifier.
     *
     * @throws InvalidInputException
     * @throws DARSCorbaConnectionException
     */
    private JsonNode executeRecoveryRequest(
            final BaseRecoveryPointDto baseRecoveryPointDto,
            final OracleRecoveryRequestParameters requestParameters,
            final String targetHost,
            final String targetUser)
            throws InvalidInputException, DARSCorbaConnectionException {
        final String who = ":executeRecoveryRequest() - ";
        final ObjectMapper mapper = new ObjectMapper();
        JobRequestDto jobRequest = new JobRequestDto();
        OracleRecoveryResponseAttributes recoveryResponseAttributes = new OracleRecoveryResponseAttributes();
        RecoveryResponse recoveryResponse = new RecoveryResponse();

        // The retrieved jobId will be returned to the client
        final int jobId = recoveryJobManager.createRecoveryJobId(jobRequest, baseRecoveryPointDto.getAssetId(), "ASSET DISPLAY NAME");
        requestParameters.setJobId(String.valueOf(jobId));
        JSONObject parameters = null;
        try {
            // If serialization fails, the stack trace is printed and the recovery stops before the
            // audit and the async caller below.
            parameters = requestParameters.toJson();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            throw new IllegalStateException("Unable to serialize Oracle recovery request parameters.", e);
        }


        LOGGER.info(who + "Created Job " + jobId);
        // Audits against the job id from the step above, before NBARS is called. The audit
        // therefore happens even if the recovery later fails.
        auditService.auditOperation(2005, String.valueOf(jobId), targetHost, targetUser, "Oracle");

        // Execute the recovery request with NBARS and update the job id accordingly
        final Pair<Integer, String> jobDetails = asyncRecoveryRequestCaller.requestAsyncRecovery(parameters, jobRequest, oracleNbarsRecovery, "ORACLE-RECOVERY-MANAGER-ASYNC-RECOVERY");
        LOGGER.debug(who + "Received job details from NBARS. Status: " + jobDetails.getName() + " Message: " + jobDetails.getValue());
        recoveryJobManager.updateRecoveryJobId(jobId, jobRequest, jobDetails.getName(), jobDetails.getValue(), JobSeverity.INFO, false);
        recoveryResponseAttributes.setMsg(jobDetails.getValue());
        // processJobResult gets the status along with host and user, so that the recorded outcome
        // matches the NBARS result.
        recoveryJobManager.processJobResult(jobDetails, jobId, targetHost, targetUser, "Oracle");

        // Create response with given job id and response attributes set with message from NBARS results
        recoveryResponse.setResponseValues(jobId, mapper.convertValue(recoveryResponseAttributes, JsonNode.class));

        LOGGER.debug(who + "Returning Recovery");
        return mapper.convertValue(recoveryResponse, JsonNode.class);
    }

    /**
     * Prepares Oracle pre-recovery check request parameters given the initial request.
     *
     * @param requestParameters
     */
    private JsonNode executePreRecoveryRequest(
            final OracleRecoveryRequestParameters requestParameters) {
        // For a pre-recovery check, the serialized parameters themselves become the request node
        // passed to the NBARS check. Its field names must therefore match what
        // startPreRecoveryCheckV4 reads, such as "timeout".
        ObjectMapper mapper = new ObjectMapper();

        return mapper.convertValue(requestParameters, JsonNode.class);
    }

    /**
     * Retrieves a recovery point DTO given a recovery point id.
     *
     * @param recoveryPoint
     * @throws InvalidInputException
     * @throws UnauthorizedException
     */
    private BaseRecoveryPointDto getRecoveryPointDto(
            final String recoveryPoint,
            final Set<String> included)
            throws InvalidInputException, UnauthorizedException {
        try {
            // An empty Optional is reported as error 1951, the same code used by the catch-all
            // below.
            final BaseRecoveryPointDto recoveryPointDto = recoveryPointService.getRecoveryPoint(recoveryPoint, included)
                    .orElseThrow(() -> new InvalidInputException(1951));
            return recoveryPointDto;
        } catch (com.cyvira.exception.service.InvalidInputException iie) {
            // Error 7223 keeps its own code so the client can tell an unsupported image apart from
            // a missing recovery point. The message key it reuses comes from another workload.
            if (iie.getErrorCode() == 7223) { // ASC-Images not supported, catch and re-throw
                throw new InvalidInputException(7223, "Recovery",
                        new LocalizableMessage("recovery.error.mssql.AscImageRestoreUnsupported"));
            }
            else { // Catch all
                throw new InvalidInputException(1951);
            }
        }
    }

    /**
     * Gets recovery's location string (self link provided as a location header).
     *
     * @param recoveryResponseNode Recovery response node containing all relevant response details.
     * @return Location string.
     */
    @Override
    public String getLocationString(
            final JsonNode recoveryResponseNode) {
        ObjectMapper mapper = new ObjectMapper();
        RecoveryResponse recoveryResponse = mapper.convertValue(recoveryResponseNode, RecoveryResponse.class);

        // This expects the response to carry a job link with a "self" entry; if either is missing,
        // a NullPointerException is thrown.
        return recoveryResponse.getJobLink().get("self").toString();
    }

    /**
     * Start a pre-recovery-check operation.
     *
     * @param preRecoveryCheckRequestNode Contains all relevant request parameters.
     * @return List of generated response DTOs of request validation items.
     */
    @Override
    public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheckV4(
            final JsonNode preRecoveryCheckRequestNode)
            throws InvalidInputException, NBException {
        final String who = ":startPreRecoveryCheckV4() - ";
        LOGGER.debug(who + "Starting pre-recovery check.");

        JsonNode recoveryRequest;
        try {
            recoveryRequest = executeRequest(preRecoveryCheckRequestNode, false);
        } catch (DARSCorbaConnectionException e) {
            e.printStackTrace();
            // The connection failure is reported to the client as an input error that keeps the
            // original error code.
            throw new InvalidInputException(e.getErrorCode());
        }

        OraclePreRecoveryCheckResponseModel results;
        try {
            // Execute the pre-recovery NBARS request using a threadpool
            final NBARSRequestCallable<OraclePreRecoveryCheckResponseModel, JsonNode> callable = new NBARSRequestCallable<>(oraclePreRecoveryCheck, recoveryRequest);
            // The check is submitted first and collected below, so the wait is bounded by the
            // timeout rather than by the NBARS call.
            requestCaller.executeRequest(callable, "ORACLE_PRE_RECOVERY_CHECK_THREAD");

            // Get a result from threadpool. Either pull timeout in seconds from the request, or use the default 30 seconds
            if (recoveryRequest.has("timeout") && recoveryRequest.get("timeout").isInt() && recoveryRequest.get("timeout").asInt() > 0) {
                results = requestCaller.get(recoveryRequest.get("timeout").asInt(DEFAULT_TIMEOUT));
            }
            else {
                results = requestCaller.get(DEFAULT_TIMEOUT);
            }


        } catch (TimeoutException e) {
            // A timeout gets its own message key, while interruption and execution failures share
            // the generic failure message.
            LOGGER.error("Pre-recovery check timed out.");
            throw new NBException(new LocalizableMessage("recovery.error.oracle.PreRecoveryTimeout"));
        } catch (InterruptedException | ExecutionException e) {
            LOGGER.error("Pre-recovery check failed." + e.getMessage());
            throw new NBException(new LocalizableMessage("recovery.error.oracle.PreRecoveryFailed"));
        }

        return generatePreRecoveryResponse(results);
    }

    /**
     * This method takes a pre recovery check object from NBARS and converts its responses into a list of response DTOs to be send to the client.
     * @param model the pre recovery check response model from NBARS
     * @return a generated list of pre recovery check response DTOs
     * @throws NBException in the case of there being no responses
     */
    private List<PreRecoveryCheckValidationItemResponseDto> generatePreRecoveryResponse(OraclePreRecoveryCheckResponseModel model)
            throws NBException {

        final List<PreRecoveryCheckValidationItemResponseDto> responseDtoList = new ArrayList<>();

        // Process each test result in the response model and construct a validation item response object for each
        for (final OraclePreRecoveryCheckResponseModel.Response response : model.getResponseList()) {
            // Status is parsed as an integer, where 0 means passed. A non-numeric status throws
            // NumberFormatException, which this method does not catch.
            final boolean passed = Integer.parseInt(response.getStatus()) == 0;

            final PreRecoveryCheckValidationItemResponseDto responseDto = new PreRecoveryCheckValidationItemResponseDto();
            responseDto.setName(response.getName());

            // A description is set only for failed items, so passed items leave it unset.
            if (!passed) {
                responseDto.setDescription(response.getMessage().toString());
            }

            responseDto.setResult(passed ? "Passed" : "Failed");
            responseDtoList.add(responseDto);
        }

        // An empty check list is treated as a failure rather than as "nothing failed", so the
        // client never gets an empty success.
        if (responseDtoList.isEmpty()) {
            LOGGER.error("Pre-recovery result unexpectedly empty, throwing error.");
            throw new NBException(new LocalizableMessage("recovery.error.oracle.PreRecoveryFailed"));
        }

        return responseDtoList;
    }

    /**
     * Start a pre-recovery-check operation.
     *
     * @param preRecoveryCheckRequestNode Contains all relevant request parameters.
     * @return List of generated response DTOs of request validation items.
     */
    @Override
    public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheck(
            final JsonNode preRecoveryCheckRequestNode) {
        throw new NotImplementedException();
    }

    /**
     * Sets the test mode flag indicating if the component is running in test mode
     * or not.
     */
    private void setComponentTestFlag() {
        // Any value other than "true", ignoring case, including an absent property, leaves the
        // flag unchanged.
        if ("true".equalsIgnoreCase(ResourceProperties.getProperty("RecoveryAPI.testMode"))) {
            testMode = true;
        }
    }
}
