/*
 * Turns each line from the SLP service into a cumulative SlpConnectionResponse. A DONE line
 * carries the final status as XML, an EXIT STATUS line carries a bare code, and JSON lines carry
 * either per-operation errors or a plain payload. CONTINUE lines change nothing. The error code,
 * message, both lists and the done flag are instance fields, so one handler must serve the whole
 * exchange, and each call returns the state gathered so far. Any other prefix, or a body that
 * fails to parse, ends in NBDaoException 232.
 */
package com.cyvira.socket;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.cyvira.common.web.exception.OperationErrorDetails;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * Response handler for SLP operations.
 *
 */
public class BpdbmSlpResponseHandler {
    private static final ILogger LOGGER = LoggerFactory.getLogger(BpdbmSlpResponseHandler.class);
    
    /**
     * Starts as success; DONE and EXIT STATUS lines overwrite it, while JSON and CONTINUE lines
     * leave it unchanged.
     */
    private int errorCode = 0;
    private String errorMsg = "the requested operation was successfully completed";
    /**
     * Grows with every JSON line that has a "response" array and is never cleared, so errors from
     * several lines add up.
     */
    private List<OperationErrorDetails> operationErrorList = new ArrayList<OperationErrorDetails>();
    private List<String> jsonResponseList = new ArrayList<String>();
    /**
     * Set by the first DONE line and never reset on this instance.
     */
    boolean doneReading = false;

    /**
     * rawData must not be null, since its prefix is tested directly.
     */
    public SlpConnectionResponse handleResponse(final String rawData) throws NBDaoException {
        final String who = ":handleResponse for SLP - ";
        String responseJson = "";

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "received " + rawData);
        }

        int xmlErrorCode = 0;
        int outerErrorCode = 0;

        if (rawData.startsWith("DONE")) {

            doneReading = true;

            final String xmlStatus = StatusMessageUtils.extractXmlStatusFromDoneMsg(rawData);

            StatusMsgDoc statusMsgDoc = null;

            // Parse the response XML to extract the error code and error message.
            try {
                statusMsgDoc = StatusMessageUtils.convertXmlToStatusMsgDoc(xmlStatus);

                xmlErrorCode = Integer.parseInt(statusMsgDoc.getStatusMsg().getCyviraStatus());

                outerErrorCode = StatusMessageUtils.parseDoneMsg(rawData);

                // The outer code from the DONE line wins over the code inside the XML: outer 0
                // with XML 96 gives 96, and outer 50 with XML 96 gives 50.
                if (outerErrorCode != 0) {
                    LOGGER.debug(who + "Outer error code: " + outerErrorCode);
                    errorCode = outerErrorCode;
                } else if (xmlErrorCode != 0) {
                    LOGGER.debug(who + "XML error code: " + xmlErrorCode);
                    errorCode = xmlErrorCode;
                } else {
                    LOGGER.debug(who + "Both error codes are zero");
                    errorCode = 0;
                }

                // The XML message replaces the default text even when both codes are zero.
                errorMsg = statusMsgDoc.getStatusMsg().getMsgString();
            } catch (JAXBException j) {
                LOGGER.error("received JAXBException parsing StatusMsgDoc = " + xmlStatus);
                throw new NBDaoException(232);
            }
        } else if (rawData.startsWith("EXIT STATUS")) {
            errorCode = StatusMessageUtils.parseExitStatusMsg(rawData);
            // An exit status line carries no text, so the message is emptied.
            errorMsg = "";
        } else if (rawData.startsWith("JSON")) {
            // Skips "JSON" plus one separator (5 characters) and drops the last character, so
            // "JSON [1]." yields "[1]".
            responseJson = rawData.substring("JSON".length() + 1,
                    rawData.length() - 1);

            ObjectMapper objectMapper = new ObjectMapper();
            JsonNode root = null;
            ArrayNode list = null;

            try {
                root = objectMapper.readTree(responseJson);
            } catch (Exception e) {
                LOGGER.debug(who + "Error reading responseJson string into JSON object."
                        + responseJson);
                throw new NBDaoException(232);
            }

            // If the response JSON doesn't contain "response" array, then we have a non-error JSON. No parsing needed.
            // jsonResponseList is used to return this JSON for such cases.
            if (root.has("response")) {
                // Each element describes one failed operation; operationIndex and the attributes
                // below are optional, while errorCode and errorMessage are read from every
                // element.
                list = (ArrayNode) root.get("response");

                for (int index = 0; index < list.size(); index++) {
                    OperationErrorDetails operationErrorObj = new OperationErrorDetails();
                    JsonNode operationIndex = list.get(index).get("operationIndex");

                    if (operationIndex != null) {
                        operationErrorObj.setOperationId((list.get(index).get("operationIndex").asInt()));
                    }

                    operationErrorObj.setErrorCode((list.get(index).get("errorCode").asInt()));
                    operationErrorObj.setErrorMessage((list.get(index).get("errorMessage").asText()));

                    JsonNode policyAttribute = list.get(index).get("policyAttribute");
                    // Optional text fields are copied only when present and non-empty, so the
                    // other fields stay unset.
                    if (policyAttribute != null && !policyAttribute.asText().isEmpty()) {
                        operationErrorObj.setPolicyAttribute((list.get(index).get("policyAttribute").asText()));
                    }
                    JsonNode slpAttribute = list.get(index).get("SLPAttribute");
                    if (slpAttribute != null && !slpAttribute.asText().isEmpty()) {
                        operationErrorObj.setSLPAttribute((list.get(index).get("SLPAttribute").asText()));
                    }
                    JsonNode policyName = list.get(index).get("policyName");
                    if (policyName != null && !policyName.asText().isEmpty()) {
                        operationErrorObj.setPolicyName((list.get(index).get("policyName").asText()));
                    }
                    JsonNode customMessage = list.get(index).get("customMessage");
                    if (customMessage != null && !customMessage.asText().isEmpty()) {
                        operationErrorObj.setCustomMessage((list.get(index).get("customMessage").asText()));
                    }

                    operationErrorList.add(operationErrorObj);
                }
            } else
                jsonResponseList.add(responseJson);

        } else if (!rawData.startsWith("CONTINUE")) {
            // A CONTINUE line falls through without changing state; any other prefix is a protocol
            // error.
            LOGGER.error(who + "unexpected msg received from service - " + rawData);
            throw new NBDaoException(232);
        }
        // Built anew on every call from the accumulated fields, so it includes the lists gathered
        // on earlier calls.
        return (new SlpConnectionResponse(errorCode, errorMsg, operationErrorList, jsonResponseList, doneReading));
    }
}
