/*
 * Looks up policy details for the manual backup service. getPolicyType sends an internal GET for
 * the named policy and turns any non-200 reply into an exception. It then takes the first
 * "policyType" field in the body and maps it to a PolicyType. validatePolicyEffectiveDate loads
 * the policy through PolicyService and reads policyAttributes.effectiveDateUTC from its policy
 * data, which may be JSON text or a JSON tree. It throws a conflict exception when that date is
 * later than now. Unreadable policy data or dates are logged and treated as having no effective
 * date.
 */
package com.cyvira.admin.manualbackup.service.helper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.exception.NBException;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.configclient.exception.PolicyNotFoundException;
import com.cyvira.configclient.policies.dto.PolicyResourceDto;
import com.cyvira.configclient.policies.service.PolicyService;
import com.cyvira.exception.NBStatusCodeException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.utilities.DateConversionHelper;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class ManualBackupServiceHelper {
    /**
     * Spring's field injection replaces this initial instance after construction. The new instance
     * only matters when the class is created outside the container.
     */
    @Autowired
    private IntraApiCallFactory intraApiCallFactory = new IntraApiCallFactory();

    @Autowired
    private PolicyService policyService;

    /**
     * Used only by getEffectiveDate; getPolicyType builds its own ObjectMapper for each call.
     */
    @Autowired
    private ObjectMapper mapper;

    private static final String LOG_PREFIX = "ManualBackupService: ";
    private static final String BASE_POLICY_URI = "/cyvira/config/policies";
    private static final ILogger LOGGER = LoggerFactory.getLogger(ManualBackupServiceHelper.class);

    /**
     * This method calls the policy API to fetch the policy type
     *
     * @param policyName policy Name
     * @return the policy type
     */
    public PolicyType getPolicyType(String policyName) throws NBException, NBStatusCodeException {
        // Declared outside the try so the finally block can release the call whether it succeeded
        // or failed.
        IntraApiCall intraApiCall = null;
        Map<String, String> headerMap = new HashMap<>();
        String payLoad =  "";
        // This header goes with every lookup. The reply is read only for its policyType field and
        // for error details.
        headerMap.put("X-CyviRa-Policy-Use-Generic-Schema", "true");
        try {
            intraApiCall = intraApiCallFactory.createIntraApiCall(BASE_POLICY_URI + "/" + policyName, HttpMethod.GET, payLoad, headerMap);
            int apiResponse = intraApiCall.getResponseCode();

            // When the reply is not 200 and an error body exists, the body is parsed as
            // ErrorDetails and its code and message are rethrown. A failure to parse it is an
            // IOException and ends up in the catch below. Without a body, a plain NBException
            // names the status code.
            if (apiResponse != HttpStatus.OK.value()) {
                String errorResponse = intraApiCall.getErrorResponse();
                if(errorResponse != null) {
                    LOGGER.error(LOG_PREFIX + "Unexpected error code [" + apiResponse + "] returned by policy API with response: " + errorResponse );
                    ObjectMapper mapper = new ObjectMapper();
                    ErrorDetails details = mapper.readValue(errorResponse, ErrorDetails.class);
                    throw new NBStatusCodeException(details.getErrorCode(), new LocalizedMessage(details.getErrorMessage()));
                }
                else {
                    throw new NBException("Unexpected error code [" + apiResponse + "] returned by policy API");
                }
            }
            String response = intraApiCall.getResponseBody();
            ObjectMapper mapper = new ObjectMapper();
            JsonNode node = mapper.readTree(response);
            // findPath searches the whole tree depth-first and takes the first field named
            // policyType, wherever it is nested.
            String policyTypeString = node.findPath("policyType").textValue();

            // The text is upper-cased before being matched by PolicyType.fromTypeValue.
            PolicyType policyType = PolicyType.fromTypeValue(policyTypeString.toUpperCase());

            // Normalize the policy type with ordinal 9 to the policy type with id 13.
            if(policyType.ordinal() == 9) {
                // After this step, callers never receive the constant with ordinal 9.
                policyType = PolicyType.fromId(13);
            }
            return policyType;


        } catch (IOException e) {
            // Any IOException from the call or from JSON parsing is logged with its stack trace
            // and rethrown as NBException carrying only its message.
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred: " + e.toString(), e);
            throw new NBException(e.getMessage());
        } finally {
            // Runs on success and on every exception, so a created call is always cleaned up.
            LOGGER.debug(LOG_PREFIX + "Disconnecting");
            if (intraApiCall != null)
                intraApiCall.cleanup();
        }
    }
    
    /**
     * Performs Policy Effective Date validations
     * @param policyName
     * @throws PolicyNotFoundException
     * @throws NBDaoException
     * @throws ConflictingRequestException
     */
    public void validatePolicyEffectiveDate (String policyName) throws PolicyNotFoundException, NBDaoException, ConflictingRequestException 
    {
        Date effectiveDate = null;
        Date currDate = null; 
        // A null or empty policy name skips every check and returns normally.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(policyName)) {
            // Get policy first
            PolicyResourceDto policyDto = policyService.getPolicyByName(policyName, true, "");

            // A null result covers missing or unreadable policy data as well as a missing or
            // unparseable date.
            effectiveDate = getEffectiveDate(policyDto);
 
            // This policy doesn't have any effective Date. So there is no need to verify the effective date.
            if (effectiveDate == null) {
                return;
            }
            
            // Get the current time
            currDate = new Date();

            // Only a strictly later date fails; a date equal to now passes. For example, an
            // effective date one day ahead throws, with both dates formatted into the message.
            if (effectiveDate.compareTo(currDate) > 0) {
                // Format the effective and current time as string using DateConversionHelper.convertDate(Date) method.
                // Then, append the formatted date to error message
                String dikEffectiveDate = DateConversionHelper.convertDate(effectiveDate);
                String dikCurrentDate = DateConversionHelper.convertDate(currDate);

                // Exception with detailed error message
                LocalizableMessage localizableMessage = new LocalizableMessage("admin.error.PolicyEffectiveDateInvalidDetails", new String[]{dikEffectiveDate, dikCurrentDate});
                // The exception carries code 8831 and the message key with the effective and
                // current dates as its two arguments.
                throw new ConflictingRequestException(8831, localizableMessage);
            }           
        }
    }
    
    /**
     * 
     * @param policyDto
     * @return effectiveDateUTC of the policy.
     */
    private Date getEffectiveDate(PolicyResourceDto policyDto) 
    {
        // Returns null unless the policy data is JSON text that parses or is already a JsonNode
        // and holds a parseable effectiveDateUTC.
        Date effectiveDate = null;

        Object policyData = policyDto.getPolicyData();
        JsonNode policyAttJson = null;
        // Text is parsed with the injected mapper; a parse error is logged and treated as absent
        // data.
        if (policyData instanceof String) {
            try {
                policyAttJson = mapper.readTree((String) policyData);
            } catch (JsonProcessingException e) {
                LOGGER.error(e, e);
                policyAttJson = null;
            }
        } else {
            if (policyData instanceof JsonNode) { // check whether we actually get JsonNode before type casting 
                policyAttJson = (JsonNode) policyData;
            } else {
                policyAttJson = null;
            }
        }

        if (policyAttJson == null) {
            return null;
        }

        // at() takes a JSON Pointer. An absent path gives a missing node rather than a Java null,
        // and its textValue() is null.
        JsonNode effectiveDateValueNode = policyAttJson.at("/policyAttributes/effectiveDateUTC");
        if (effectiveDateValueNode == null) {
            return null;
        }

        // A node that is not text, such as a number, also gives null here.
        String effectiveDateStr = effectiveDateValueNode.textValue();
        try {
            // A ParseException is logged and yields null, so the policy is treated as having no
            // effective date and validation passes.
            effectiveDate = DateConversionHelper.convertDate(effectiveDateStr);
        } catch (ParseException e) {
            LOGGER.error(e, e);
            effectiveDate = null;
        }

        return effectiveDate;
        
    }
}
