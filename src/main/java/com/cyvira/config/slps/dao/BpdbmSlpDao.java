/*
 * Reads, creates, updates, deletes and validates storage lifecycle policies (SLPs) by sending JSON
 * queries to bpdbm. Each query method puts its parameters in a map, serializes the map with the
 * shared ObjectMapper, and has requestBuilder wrap it in a ConnectionRequest together with the
 * numeric query type and the caller's authorization data. It then sends the request through
 * connectionManager with a new BpdbmSlpResponseHandler. The error code of the
 * SlpConnectionResponse is mapped to exceptions before any of its JSON strings are parsed into SLP
 * objects or version lists. Error code 227 is treated as "no such SLP". createSlp depends on this:
 * it queries by name first and only writes when that query returns 227.
 */
package com.cyvira.config.slps.dao;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;
import com.cyvira.auditing.util.AuditReasonThreadLocalWrapper;
import com.cyvira.common.web.exception.OperationErrorDetails;
import com.cyvira.config.exception.EntityAlreadyExistsException;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.exception.SLPDaoException;
import com.cyvira.config.exception.SlpDeleteFailedException;
import com.cyvira.config.exception.SlpValidationFailedException;
import com.cyvira.config.exception.SlpValidationFailedExceptionV3;
import com.cyvira.config.slps.domain.SLP;
import com.cyvira.configclient.exception.InvalidArgumentException;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.dao.AuthorizationAwareDao;
import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;
import com.cyvira.socket.BpdbmSlpResponseHandler;
import com.cyvira.socket.ConnectionManager;
import com.cyvira.socket.ConnectionRequest;
import com.cyvira.socket.SlpConnectionResponse;
import com.cyvira.socket.bpdbm.BpdbmXmlRequestBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Business logic to access SLPs present in bpdbm.
 *
 */
@Component
public class BpdbmSlpDao extends AuthorizationAwareDao implements SLPDao {

    private static final ILogger LOGGER = LoggerFactory.getLogger(BpdbmSlpDao.class);
    /**
     * Keys of the JSON request map sent to bpdbm. updateSlp writes the "slp" and "auditReason"
     * keys as literals with the same values as DBM_PARAM_SLP and DBM_PARAM_AUDIT_REASON.
     */
    private static final String DBM_PARAM_SLP_NAME = "slpName";
    private static final String DBM_PARAM_VERSION_NUMBER = "versionNumber";
    private static final String DBM_PARAM_QTYPE = "qtype";
    private static final String DBM_PARAM_SLP = "slp";
    private static final String DBM_PARAM_AUDIT_REASON = "auditReason";
    private static final String DBM_PARAM_JWT="jwt";
    /**
     * Set by Spring field injection, or directly by the two-argument constructor.
     */
    @Autowired
    private BpdbmXmlRequestBuilder requestBuilder;

    @Autowired
    private ConnectionManager connectionManager;

    /**
     * Used both to serialize every request map and to parse every response string. Disabling
     * failOnUnknownId lets types that carry a Jackson filter id serialize even though no filter is
     * registered under that id.
     */
    private final ObjectMapper objectMapper = new ObjectMapper()
            .setFilterProvider(new SimpleFilterProvider().setFailOnUnknownId(false))
            .configure(MapperFeature.USE_ANNOTATIONS, true);

    /**
     * Leaves both collaborators null until Spring injects them into the fields.
     */
    public BpdbmSlpDao() {
    }

    /**
     * Lets a caller supply both collaborators directly instead of relying on field injection.
     */
    public BpdbmSlpDao(BpdbmXmlRequestBuilder bpdbmXmlRequestBuilder, ConnectionManager connectionManager) {
        this();
        this.requestBuilder = bpdbmXmlRequestBuilder;
        this.connectionManager = connectionManager;
    }

    /**
     * Error 227 yields an empty list rather than an exception. Any other nonzero code raises
     * SLPDaoException with a message key instead of bpdbm's message. A zero code has each returned
     * JSON string parsed into an SLP.
     */
    @Override
    public List<SLP> fetchAll() throws NBException, NBDaoException, IOException {
        String who = ":fetchAll() - ";
        LOGGER.debug(who + "fetch all SLPs called.");

        SlpConnectionResponse response = getResponseForListSlpQuery();
        if (slpNotFound(response)) {
            LOGGER.debug(who + "No SLPs were found.");
            return new ArrayList<>();
        } else if (response.getErrorCode() != 0) {
            throw new SLPDaoException(response.getErrorCode(), "config.error.slp.fetch.Failed");
        }
        return getSlpListFromResponse(response);
    }

    /**
     * Parses the entries in response order. Any failure, including a null list failing on size(),
     * is reported as SLPDaoException with code 8612, so callers never get a partial list.
     */
    private List<SLP> getSlpListFromResponse(SlpConnectionResponse response) throws SLPDaoException {

        List<SLP> slpList = new ArrayList<>();

        try {
            for (int index = 0; index < response.getJsonResponseList().size(); index++) {
                slpList.add(objectMapper.readValue(response.getJsonResponseList().get(index), SLP.class));
            }
            return slpList;
        } catch (Exception e) {
            LOGGER.error(e);
            throw new SLPDaoException(8612, "Unable to parse JSON contents");
        }

    }

    /**
     * The payload holds only the query type. The same constant is also passed separately to
     * buildRequest, which receives it outside the JSON.
     */
    private SlpConnectionResponse getResponseForListSlpQuery() throws NBDaoException, IOException {

        Map<String, Object> dbmRequest = new HashMap<>();
        dbmRequest.put(DBM_PARAM_QTYPE, Constants.Q_SLP_GET_ALL_JSON);
        String requestString = objectMapper.writeValueAsString(dbmRequest);

        ConnectionRequest request = requestBuilder.buildRequest(Constants.Q_SLP_GET_ALL_JSON, requestString, getAuthorizationData());
        BpdbmSlpResponseHandler responseHandler = new BpdbmSlpResponseHandler();

        return connectionManager.sendRequest(request, responseHandler);
    }

    /**
     * Looks up the current SLP by name. validateSlpDetailsResponse runs before parsing, so an
     * error response never reaches the JSON reader.
     */
    @Override
    public SLP getByName(String slpName) throws NBDaoException, IOException, EntityNotFoundException, SLPDaoException {
        String who = ":getByName() - ";
        LOGGER.debug(who + "getting the SLP details from bpdbm for given slpName: " + slpName);

        Map<String, Object> dbmRequest = new HashMap<>();
        dbmRequest.put(DBM_PARAM_QTYPE, Constants.Q_SLP_GET_JSON);
        dbmRequest.put(DBM_PARAM_SLP_NAME, slpName);

        SlpConnectionResponse response = getResponseForSlpQuery(Constants.Q_SLP_GET_JSON, dbmRequest);
        validateSlpDetailsResponse(slpName, response);
        return getSlpDetailsFromResponse(response);

    }

    @Override
    public SLP getByName(String slpName, int versionNumber) throws NBDaoException, IOException, EntityNotFoundException, SLPDaoException {
        String who = ":getByName() - with version ";
        LOGGER.debug(who + "getting the SLP details from bpdbm for given slpName: " + slpName + " and version:"
                + versionNumber);

        Map<String, Object> dbmRequest = new HashMap<>();
        dbmRequest.put(DBM_PARAM_QTYPE, Constants.Q_SLP_READ_VERSION_JSON);
        dbmRequest.put(DBM_PARAM_SLP_NAME, slpName);
        // Boxed so that it serializes as a JSON number under the versionNumber key.
        dbmRequest.put(DBM_PARAM_VERSION_NUMBER, Integer.valueOf(versionNumber));

        SlpConnectionResponse response = getResponseForSlpQuery(Constants.Q_SLP_READ_VERSION_JSON, dbmRequest);

        validateSlpDetailsResponse(slpName, response);
        return getSlpDetailsFromResponse(response);

    }

    @Override
    public List<OperationErrorDetails> getPolicyImpactReport(SLP requestSlp) throws NBDaoException, IOException, SLPDaoException
    {
        // Uses the authorization data of the current request context.
        return getPolicyImpactReport(requestSlp, getAuthorizationData());
    }


    /**
     * The authorization data is both embedded in the payload under "jwt" and handed to the request
     * builder. A nonzero bpdbm code raises SLPDaoException with bpdbm's own code and message.
     * Otherwise the validation list is returned: null when bpdbm sent none, empty for a single
     * success entry, and unchanged in every other case.
     */
    public List<OperationErrorDetails> getPolicyImpactReport(SLP requestSlp, AuthorizationData authorizationData)
            throws IOException, NBDaoException, SLPDaoException
    {
        String who = ":getPolicyImpactReport() - ";

        LOGGER.debug(who + "getting the Policy Impact Report for  given slpName: " + requestSlp.getSlpName());

        Map<String, Object> dbmRequest = new HashMap<>();
        dbmRequest.put(DBM_PARAM_QTYPE, Constants.Q_SLP_POLICY_IMPACT_JSON);
        dbmRequest.put(DBM_PARAM_JWT,authorizationData);
        dbmRequest.put(DBM_PARAM_SLP,requestSlp);


        // Serialization failure surfaces as SLPDaoException 7610 rather than a raw Jackson
        // exception.
        String requestPayload = createJson(dbmRequest);

        ConnectionRequest request = requestBuilder.buildRequest(Constants.Q_SLP_POLICY_IMPACT_JSON, requestPayload,authorizationData);
        BpdbmSlpResponseHandler slpResponseHandler = new BpdbmSlpResponseHandler();

        SlpConnectionResponse response = connectionManager.sendRequest(request, slpResponseHandler);

        if (response.getErrorCode() != 0) {
            LOGGER.error(who + " The Error Details received from the dbm Error Code: " + response.getErrorCode() + " and Error Message: " + response.getErrorMsg());
            throw new SLPDaoException(response.getErrorCode(), response.getErrorMsg());
        }

        // May be null; the null check below keeps that case from failing.
        List<OperationErrorDetails> impactReports = response.getOperationValidationList();

        // a single entry with error code 0 means there is no impact
        if(impactReports != null && impactReports.size() == 1 && impactReports.get(0).getErrorCode()==0)
        {
            impactReports = Collections.emptyList();
        }
        return impactReports;
    }


    /**
     * The 227 check must come before the generic nonzero check. If the order were reversed, a
     * missing SLP would surface as SLPDaoException instead of EntityNotFoundException.
     * getAllVersionNumbers reuses this check with "SLP versions" as the name in the message.
     */
    private void validateSlpDetailsResponse(String slpName, SlpConnectionResponse response) throws EntityNotFoundException, SLPDaoException {
        if (slpNotFound(response)) {
            throw EntityNotFoundException.throwFor(SLP.class, slpName);
        }
        if (response.getErrorCode() != 0) {
            throw new SLPDaoException(response.getErrorCode(), response.getErrorMsg());
        }
    }

    private boolean slpNotFound(SlpConnectionResponse response) {
        return response.getErrorCode() == 227;
    }

    /**
     * dbmRequest must already contain qtype. Every caller passes the same constant both in the map
     * and as the qtype argument given to buildRequest.
     */
    private SlpConnectionResponse getResponseForSlpQuery(int qtype, Map<String, Object> dbmRequest) throws NBDaoException, IOException {

        String requestString = objectMapper.writeValueAsString(dbmRequest);

        ConnectionRequest request = requestBuilder.buildRequest(qtype, requestString, getAuthorizationData());
        BpdbmSlpResponseHandler responseHandler = new BpdbmSlpResponseHandler();

        return connectionManager.sendRequest(request, responseHandler);

    }

    /**
     * Only the first JSON entry is read, and any extra entries are ignored. On a parse failure the
     * raw JSON is logged before SLPDaoException 8612 is raised.
     */
    private SLP getSlpDetailsFromResponse(SlpConnectionResponse response) throws SLPDaoException {
        String who = ":getSlpDetailsFromResponse() - ";
        SLP slpData = null;
        try {
            slpData = objectMapper.readValue(response.getJsonResponseList().get(0), SLP.class);
        } catch (Exception e) {
            LOGGER.error(who + "error reading the SLP json from bpdbm.", e);
            LOGGER.error(who + "bpdbm SLP json response:\n" + response.getJsonResponseList().get(0));
            throw new SLPDaoException(8612, "Unable to parse JSON contents");
        }
        return slpData;
    }


    /**
     * Checks existence with a get-by-name query before writing. Error 227 means the name is free,
     * so the SLP is written with Q_SLP_WRITE_JSON. Error 0 means the name exists, which raises
     * EntityAlreadyExistsException. Any other code raises SLPDaoException. For example, a new name
     * "gold" comes back as 227 and proceeds to the write.
     */
    @Override
    public  SLP createSlp(SLP requestslp, boolean oldVer)throws NBDaoException, IOException,SlpValidationFailedException,SlpValidationFailedExceptionV3, SLPDaoException{

        String who = ":createSlp() - ";
        LOGGER.debug(who + "createSlp called");

        Map<String, Object> dbmRequest = new HashMap<>();
        dbmRequest.put(DBM_PARAM_QTYPE, Constants.Q_SLP_GET_JSON);
        dbmRequest.put(DBM_PARAM_SLP_NAME, requestslp.getSlpName());

        SlpConnectionResponse preCheckResponse = getResponseForSlpQuery(Constants.Q_SLP_GET_JSON, dbmRequest);

        if(preCheckResponse.getErrorCode() == 227) {
            Map<String, Object> slpRequest = new HashMap<>();
            slpRequest.put(DBM_PARAM_SLP, requestslp);
            // Taken from the thread-local audit context, or an empty string when none is set.
            slpRequest.put(DBM_PARAM_AUDIT_REASON, getAuditReason());
            // Authorization data travels inside the JSON payload as well as in the connection
            // request.
            slpRequest.put(DBM_PARAM_JWT, getAuthorizationData());

            String requestJsonString = createJson(slpRequest);

            ConnectionRequest request = requestBuilder.buildRequest(Constants.Q_SLP_WRITE_JSON, requestJsonString, getAuthorizationData());
            BpdbmSlpResponseHandler slpResponseHandler = new BpdbmSlpResponseHandler();

            SlpConnectionResponse response = connectionManager.sendRequest(request, slpResponseHandler);

            // Validation runs before parsing, so error responses are turned into exceptions and
            // never parsed as an SLP.
            validateCreateSlpResponse(response, oldVer);
            return buildResponse(response);
        }else if(preCheckResponse.getErrorCode() == 0){
            throw EntityAlreadyExistsException.throwFor(SLP.class, requestslp.getSlpName());
        }else{
            throw new SLPDaoException(preCheckResponse.getErrorCode(), preCheckResponse.getErrorMsg());
        }
    }

    /**
     * Parses the first JSON entry of a write response into the stored SLP. Unlike
     * getSlpDetailsFromResponse, a failure logs only the exception, not the raw JSON, before
     * raising SLPDaoException 8612.
     */
    public SLP buildResponse(SlpConnectionResponse response) throws SLPDaoException{
        String who = ":buildResponse( ) - ";
        SLP slp = null;
        try {
            slp = objectMapper.readValue(response.getJsonResponseList().get(0), SLP.class);
        }  catch (Exception e) {
            LOGGER.error(who + "Exception while converting responseJson string to SLP object.", e);
            throw new SLPDaoException(8612, "Unable to parse JSON contents");
        } 
        return slp;
    }

    /**
     * A zero code returns without throwing. For a nonzero code, a non-empty validation list takes
     * precedence and raises a validation exception with code 1564, whatever code bpdbm sent;
     * oldVer selects the older exception class. Without that list, 223 and 1506 become
     * InvalidArgumentException, and 1506 carries bpdbm's message. For example, code 1506 sent
     * together with validation entries raises SlpValidationFailedException(V3), not
     * InvalidArgumentException. All other codes raise SLPDaoException.
     */
    public void validateCreateSlpResponse(SlpConnectionResponse response, boolean oldVer)
            throws SlpValidationFailedException,SlpValidationFailedExceptionV3, SLPDaoException{

        if(response.getErrorCode() != 0){
            if((response.getOperationValidationList() != null) && (!response.getOperationValidationList().isEmpty())) {
                if (oldVer) {
                    throw new SlpValidationFailedException(
                            1564,
                            response.getErrorMsg(),
                            response.getOperationValidationList());
                } else {
                    throw new SlpValidationFailedExceptionV3(
                            1564,
                            response.getErrorMsg(),
                            response.getOperationValidationList());
                }
            } else if(response.getErrorCode() == 223){
                throw new InvalidArgumentException(223);
            } else if(response.getErrorCode() == 1506) {
                throw new InvalidArgumentException(1506, new LocalizedMessage(response.getErrorMsg()));
            } else {
               throw new SLPDaoException(response.getErrorCode(), response.getErrorMsg());
            }

        }
    }
    
    /**
     * Wraps Jackson's checked JsonProcessingException into SLPDaoException 7610, so callers handle
     * a single exception type.
     */
    private String createJson(Object object) throws SLPDaoException{
        String json = null;

        try {
            json = objectMapper.writeValueAsString(object);
        }
         catch (JsonProcessingException e){
        	LOGGER.error(e);
            throw new SLPDaoException(7610, "Unable to parse JSON contents");
        } 
        return json;
    }

    /**
     * Deletes a single SLP resource from bpdbm.
     *
     * @param slpName
     * @throws NBDaoException
     * @throws IOException
     * @throws EntityNotFoundException
     * @throws SLPDaoException
     * @throws SlpDeleteFailedException
     */
    @Override
    public void deleteSLP(String slpName) throws NBDaoException, IOException, EntityNotFoundException, SLPDaoException, SlpDeleteFailedException {
        String who = ":deleteSLP() - ";
        LOGGER.debug(who + "deleting the SLP in bpdbm for given slpName: " + slpName);

        Map<String, Object> dbmRequest = new HashMap<>();
        dbmRequest.put(DBM_PARAM_QTYPE, Constants.Q_SLP_DELETE_JSON);
        dbmRequest.put(DBM_PARAM_SLP_NAME, slpName);
        // Unlike the read queries, the delete payload also carries the authorization data under
        // "jwt".
        dbmRequest.put(DBM_PARAM_JWT, getAuthorizationData());

        SlpConnectionResponse response = getResponseForSlpQuery(Constants.Q_SLP_DELETE_JSON, dbmRequest);
        validateDeleteSlpResponse(slpName, response);
    }

    /**
     * The codes are checked in order: 227 raises EntityNotFoundException, 1519 and 1556 each raise
     * SlpDeleteFailedException with that code, and any other nonzero code raises SLPDaoException.
     * A zero code returns normally.
     */
    private void validateDeleteSlpResponse(String slpName, SlpConnectionResponse response)
            throws EntityNotFoundException, SLPDaoException, SlpDeleteFailedException {
        if (slpNotFound(response)) {
            throw EntityNotFoundException.throwFor(SLP.class, slpName);
        }
        if(slpImagesInProcess(response)){
            throw new SlpDeleteFailedException(1519);
        }
        if(slpReferedInPolicy(response)){
            throw new SlpDeleteFailedException(1556);
        }
        if (response.getErrorCode() != 0) {
            throw new SLPDaoException(response.getErrorCode(), response.getErrorMsg());
        }
    }

    private boolean slpImagesInProcess(SlpConnectionResponse response) {
        return response.getErrorCode() == 1519;
    }

    private boolean slpReferedInPolicy(SlpConnectionResponse response) {
        return response.getErrorCode() == 1556;
    }


    /**
     * Each JSON entry must contain slpName and versionNumber fields. Versions are grouped by name
     * in response order; for example, entries {A,1}, {A,2}, {B,1} give {A:[1,2], B:[1]}. A missing
     * field causes a NullPointerException on get(...).asText(), which the catch block reports as
     * SLPDaoException 7610.
     */
    @Override
    public Map<String, List<Integer>> getAllVersionNumbers() throws IOException, EntityNotFoundException, SLPDaoException, NBDaoException {

        Map<String, Object> dbmRequest = new HashMap<>();
        dbmRequest.put(DBM_PARAM_QTYPE, Constants.Q_SLP_ALL_VERSION_NUMBERS_JSON);
        String requestString = objectMapper.writeValueAsString(dbmRequest);

        ConnectionRequest request = requestBuilder.buildRequest(Constants.Q_SLP_ALL_VERSION_NUMBERS_JSON, requestString, getAuthorizationData());
        BpdbmSlpResponseHandler responseHandler = new BpdbmSlpResponseHandler();

        SlpConnectionResponse response =  connectionManager.sendRequest(request, responseHandler);

        validateSlpDetailsResponse("SLP versions", response);

        // A null list is rejected explicitly here, before the loop can call size() on it.
        if (response.getJsonResponseList() == null) {
            LOGGER.error("JSON response is null !!");
            throw new SLPDaoException(7610,"Unable to parse JSON contents");
        }

        Map<String, List<Integer>> versionMap = new HashMap<String, List<Integer>>();
        try {
            for (int index = 0; index < response.getJsonResponseList().size(); index++) {
                LOGGER.debug("version response is " + response.getJsonResponseList().get(index));
                JsonNode jsonNode = objectMapper.readTree(response.getJsonResponseList().get(index));

                String slpName = jsonNode.get("slpName").asText();
                int version = jsonNode.get("versionNumber").asInt();

                // Appends to the list already stored for that name, so repeated names collect all
                // their versions instead of overwriting one another.
                if (versionMap.containsKey(slpName)) {
                    versionMap.get(slpName).add(Integer.valueOf(version));
                } else {
                    List<Integer> versionList = new ArrayList<Integer>();
                    versionList.add(version);
                    versionMap.put(slpName, versionList);
                }
            }

            return versionMap;
        } catch (Exception e) {
        	LOGGER.error(e);
            throw new SLPDaoException(7610,"Unable to parse JSON contents");
        }
    }

    /**
     * Returns the version numbers of a single SLP in response order, with duplicates kept. There
     * is no explicit null check on the list; a null list fails on size() inside the try block and
     * is reported as SLPDaoException 7610.
     */
    @Override
    public List<Integer> getAllVersionNumbersForSLP(String slpName) throws NBDaoException, IOException, EntityNotFoundException, SLPDaoException {
    	Map<String, Object> dbmRequest = new HashMap<>();
        dbmRequest.put(DBM_PARAM_QTYPE, Constants.Q_SLP_READ_VERSION_NUMBERS_JSON);
        dbmRequest.put(DBM_PARAM_SLP_NAME, slpName);       
        String requestString = objectMapper.writeValueAsString(dbmRequest);
        
        ConnectionRequest request = requestBuilder.buildRequest(Constants.Q_SLP_READ_VERSION_NUMBERS_JSON, requestString, getAuthorizationData());
        BpdbmSlpResponseHandler responseHandler = new BpdbmSlpResponseHandler();

        SlpConnectionResponse response = connectionManager.sendRequest(request, responseHandler);

        // A 227 code for an unknown name raises EntityNotFoundException before any parsing.
        validateSlpDetailsResponse(slpName, response);

        List<Integer> versionList = new ArrayList<Integer>();
        try {
            for (int index = 0; index < response.getJsonResponseList().size(); index++) {
                LOGGER.debug("version response is " + response.getJsonResponseList().get(index));
                JsonNode jsonNode = objectMapper.readTree(response.getJsonResponseList().get(index));
                int version = jsonNode.get("versionNumber").asInt();
                versionList.add(version);
            }
            return versionList;
        } catch (Exception e) {
        	LOGGER.error(e);
            throw new SLPDaoException(7610, "Unable to parse JSON contents");
        }
    }

    /**
     * Sends the same write query as createSlp but skips the existence pre-check. Response
     * validation and parsing are the same as in createSlp.
     */
    @Override
    public  SLP updateSlp(SLP requestslp, boolean oldVer)throws NBDaoException, IOException,SlpValidationFailedException,SlpValidationFailedExceptionV3, SLPDaoException{

        Map<String, Object> slpRequest = new HashMap<>();
        slpRequest.put("slp", requestslp);
        slpRequest.put("auditReason", getAuditReason());
        slpRequest.put(DBM_PARAM_JWT, getAuthorizationData());

        String requestJsonString = createJson(slpRequest);

        ConnectionRequest request = requestBuilder.buildRequest(Constants.Q_SLP_WRITE_JSON, requestJsonString, getAuthorizationData());
        BpdbmSlpResponseHandler slpResponseHandler = new BpdbmSlpResponseHandler();

        SlpConnectionResponse response = connectionManager.sendRequest(request, slpResponseHandler);

        validateCreateSlpResponse(response, oldVer);
        return buildResponse(response);
    }


    @Override
    public List<OperationErrorDetails> validateSlp(SLP requestSlp) throws IOException, NBDaoException, SLPDaoException{
        // Uses the authorization data of the current request context.
        return validateSlp(requestSlp,getAuthorizationData());
    }

    /**
     * The payload carries only the SLP and the authorization data; the query type reaches bpdbm
     * only through buildRequest. A nonzero code raises SLPDaoException. A single entry with error
     * code 0 is returned as an empty list, and any other list, or null, is returned as is.
     */
    public List<OperationErrorDetails> validateSlp(SLP requestSlp, AuthorizationData authorizationData)
            throws IOException,NBDaoException, SLPDaoException{

        Map<String, Object> slpRequest = new HashMap<>();

        slpRequest.put(DBM_PARAM_SLP, requestSlp);
        slpRequest.put(DBM_PARAM_JWT, authorizationData);

        String requestPayload = createJson(slpRequest);

        ConnectionRequest request = requestBuilder.buildRequest(Constants.Q_SLP_VALIDATE_JSON,requestPayload, authorizationData);
        BpdbmSlpResponseHandler slpResponseHandler = new BpdbmSlpResponseHandler();

        SlpConnectionResponse response = connectionManager.sendRequest(request, slpResponseHandler);

        if(response.getErrorCode() != 0){
            throw new SLPDaoException(response.getErrorCode(), response.getErrorMsg());
        }

        List<OperationErrorDetails> validationErrors = response.getOperationValidationList();
        // a single entry with error code 0 means the SLP is valid
        if(validationErrors != null && validationErrors.size() ==1 && validationErrors.get(0).getErrorCode()==0){
            validationErrors = Collections.emptyList();
        }

        return validationErrors;
    }

    /**
     * Never returns null, so the auditReason key always holds a string, empty when no reason is
     * set for the current thread.
     */
    private String getAuditReason() {
        String reason = AuditReasonThreadLocalWrapper.getAuditReason();
        if (reason == null){
            reason = "";
        }
        return reason;
    }
}
