/*
 * Turns a credential-expiry alert into a JSON:API document and posts it to the internal alerts
 * endpoint. processAlert first calls getPayload, which maps the days remaining to a severity and
 * title and serializes the record to a UTF-8 string. It then passes that string to
 * invokeAlertService, which sends it over an IntraApiCall and turns a non-201 reply into a
 * GenericException. The class keeps no per-call state; only the API call factory is shared across
 * calls.
 */
package com.cyvira.security.kms.alertservice;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;
import com.github.jasminb.jsonapi.DeserializationFeature;
import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.github.jasminb.jsonapi.ResourceConverter;
import com.github.jasminb.jsonapi.exceptions.DocumentSerializationException;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.AlertCategoryEnum;
import com.cyvira.nbenums.domain.enums.AlertContextEnum;
import com.cyvira.nbenums.domain.enums.AlertSeverityEnum;
import com.cyvira.nbenums.domain.enums.AlertSubCategoryEnum;
import com.cyvira.security.exception.GenericException;
import com.cyvira.security.kms.dto.AlertRecordDtoKms;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class EmailNotification extends AlertTemplate {

    private static final ILogger LOGGER = LoggerFactory.getLogger(EmailNotification.class);

    private static final String LOG_PREFIX = EmailNotification.class.getName() + " ";

    IntraApiCallFactory intraApiCallFactory = new IntraApiCallFactory();

    @Override
    public String getPayload(long daysRemain, Map<String, Object> kv)
            throws DocumentSerializationException, UnsupportedEncodingException {
        AlertRecordDtoKms alertRecordDto = new AlertRecordDtoKms();
        Set<String> alertTagsSet = new HashSet<>();
        Map<String, String> alertParams = new HashMap<>();

        alertTagsSet.add("KMS");
        alertRecordDto.setCategory(AlertCategoryEnum.KMS);
        alertRecordDto.setSubCategory(AlertSubCategoryEnum.KMS_CREDENTIAL_EXPIRY);
        alertRecordDto.setContext(AlertContextEnum.KMS_CREDENTIAL_EXPIRED);
        alertRecordDto.setDescriptionId(3);

        // Every value in kv is stringified, so none may be null; daysToExpiration is written
        // afterwards and replaces any kv entry of that name.
        for(Map.Entry<String, Object> entry : kv.entrySet()) {
            alertParams.put(entry.getKey(), entry.getValue().toString());
        }

        // A negative count marks an expired credential: for example -1 gives severity ERROR, title
        // 4 and the text "already expired", while 12 gives WARNING, title 3 and "12".
        if (daysRemain < 0) {
            alertRecordDto.setSeverity(AlertSeverityEnum.ERROR);
            alertRecordDto.setTitleId(4);
            alertParams.put("daysToExpiration", "already expired");
        } else {
            alertRecordDto.setSeverity(AlertSeverityEnum.WARNING);
            alertRecordDto.setTitleId(3);
            alertParams.put("daysToExpiration",String.valueOf(daysRemain));
        }

        alertRecordDto.setParams(alertParams);
        alertRecordDto.setTags(alertTagsSet);

        // With failOnUnknownId off, serialization does not fail when a referenced filter id has no
        // registered filter.
        ObjectMapper mapper = new ObjectMapper().setFilterProvider(new SimpleFilterProvider().setFailOnUnknownId(false));
        ResourceConverter converter = new ResourceConverter(mapper, AlertRecordDtoKms.class);
        converter.disableDeserializationOption(DeserializationFeature.ALLOW_UNKNOWN_INCLUSIONS);

        byte[] bytes;
        String payLoad;
        try {
            // The record is wrapped as the primary data of a JSON:API document and the resulting
            // bytes are decoded as UTF-8; failures are logged and rethrown unchanged.
            bytes = converter.writeDocument(new JSONAPIDocument<>(alertRecordDto));
            payLoad = new String(bytes, "UTF-8");
        } catch (DocumentSerializationException | UnsupportedEncodingException e) {
            LOGGER.error("Unable to serialize document.", e);
            throw e;
        }
        return payLoad;
    }

    @Override
    public void invokeAlertService(Object payload)  throws IOException {
        IntraApiCall intraApiCall = null;
        String emailAlertURI = "/cyvira/manage/alerts";

        try {
            // The payload must be the String produced by getPayload; any other type fails the cast
            // with a ClassCastException.
            intraApiCall = this.intraApiCallFactory.createIntraApiCall(emailAlertURI,
                    HttpMethod.POST,(String)payload);

            int responseCode = intraApiCall.getResponseCode();
            LOGGER.debug("HTTP Status from Email alert service is : " + responseCode);

            // Only 201 Created counts as success; any other status has its error body parsed as
            // ErrorDetails, and that code and message are thrown as a GenericException.
            if (responseCode != HttpStatus.CREATED.value()) {
                String errorResponse = intraApiCall.getErrorResponse();
                LOGGER.error(LOG_PREFIX + "Unexpected error code [" +
                        responseCode + "] return by Email alert API with response as : " + errorResponse);
                ObjectMapper mapper = new ObjectMapper();
                ErrorDetails exp = mapper.readValue(errorResponse, ErrorDetails.class);
                LOGGER.error(LOG_PREFIX + "Request failed with error code:" + exp.getErrorCode() );
                throw new GenericException(exp.getErrorCode(), exp.getErrorMessage());
            }
            String credentialResponse = intraApiCall.getResponseBody();
            LOGGER.debug("Response sent by Email alert service:" + credentialResponse);
        } catch(MalformedURLException malformedEx) {
            LOGGER.error(LOG_PREFIX + " Bad Url request, credId: " +
                    ", Exception: " + malformedEx);
            throw malformedEx;
        } catch(JsonProcessingException e) {
            LOGGER.error(LOG_PREFIX + "Unable to decode error response, Exception: [" +
                    e + "].");
            throw e;
        } catch (IOException e) {
            LOGGER.error(LOG_PREFIX + "Exception: [" +
                    e + "].");
            throw e;
        } finally {
            if (intraApiCall != null) {
                LOGGER.debug("disconnecting connection for credId, ");
                intraApiCall.cleanup();
            }
        }
    }

    @Override
    public void processAlert(long daysRemain, Map<String, Object> kv)  throws DocumentSerializationException, InvalidInputException, IOException{
        String payload = getPayload(daysRemain, kv);
        invokeAlertService(payload);
    }
}
