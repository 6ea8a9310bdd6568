/*
 * Turns one raw text reply from a service into a ConnectionResponse, choosing the parse by the
 * reply's leading keyword. A DONE reply carries a StatusMsgDoc XML document, parsed through
 * StatusMessageUtils. An EXIT STATUS reply carries a bare number. A JSON reply may carry errorCode
 * and errorMessage fields. A CONTINUE reply keeps the success defaults. Any other prefix, or XML
 * or JSON that fails to parse, raises NBDaoException 232. The remaining interface methods keep no
 * state and return fixed empty or zero values.
 */
package com.cyvira.socket;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * Response handler for base socket calls.
 *
 * Implementations of {@link AbstractSocketCall} should redirect responses
 * derived from a socket connection using an instance
 * of this class. The response is read via {@link ConnectionResponse}
 * to determine the success or failure of the call and to retrieve data relevant
 * to the response.
 *
 */
public class DefaultResponseHandler implements ConnectionResponseHandler {

    private final static ILogger LOGGER = LoggerFactory.getLogger(DefaultResponseHandler.class);

    @Override
    public ConnectionResponse handleResponse(String rawData) throws NBDaoException {
        String who = ":handleResponse - ";
        // These defaults are what a CONTINUE reply returns, and what a JSON reply returns when it
        // lacks the matching fields.
        int errorCode = 0;
        String errorMsg = "the requested operation was successfully completed";
        String responseJson = "";

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "received " + rawData);
        }

        if (rawData.startsWith(Constants.DONE_STRING)) {
            // The error code comes from the XML's NBUStatus attribute, not from the number between
            // DONE and the XML.
            String xmlStatus = StatusMessageUtils.extractXmlStatusFromDoneMsg(rawData);

            try {
                StatusMsgDoc statusMsgDoc = StatusMessageUtils.convertXmlToStatusMsgDoc(xmlStatus);
                errorCode = Integer.parseInt(statusMsgDoc.getStatusMsg().getCyviraStatus());
                errorMsg = statusMsgDoc.getStatusMsg().getMsgString();
            } catch (JAXBException j) {
                LOGGER.error("received JAXBException parsing StatusMsgDoc = " + xmlStatus);
                throw new NBDaoException(232);
            }
        } else if (rawData.startsWith(Constants.EXIT_STATUS_STRING)) {
            // For example, "EXIT STATUS 5" yields code 5 and an empty message. With fewer than
            // three tokens the code is -1.
            errorCode = StatusMessageUtils.parseExitStatusMsg(rawData);
            errorMsg = "";
        } else if (rawData.startsWith(Constants.JSON_STRING)) {
            // Drops the keyword plus one separator character and also the final character of
            // rawData. For example, "JSON {"errorCode":5}." yields {"errorCode":5}.
            responseJson = rawData.substring(Constants.JSON_STRING.length() + 1, rawData.length() - 1);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "responseJson - " + responseJson);
            }

            ObjectMapper objectMapper = new ObjectMapper();
            JsonNode root = null;

            try {
                root = objectMapper.readTree(responseJson);
                // A body without errorCode keeps code 0, so it counts as success. asInt turns a
                // non-numeric value into 0.
                if (root.has("errorCode")) {
                    errorCode = (root.get("errorCode").asInt());
                }
                if (root.has("errorMessage")) {
                    errorMsg = root.get("errorMessage").asText();
                }
            } catch (IOException e) {
                LOGGER.debug(who + "responseJson - " + "Error setting errorCode and errorMessage from JSON body " + responseJson);
                throw new NBDaoException(232);
            }
        } else if (rawData.startsWith(Constants.CONTINUE_STRING)) {
            // nothing to do for CONTINUE; the default success response is returned
        } else {
            LOGGER.error(who + "unexpected msg received from service - " + rawData);
            throw new NBDaoException(232);
        }

        // responseJson stays empty for every branch except JSON.
        return new ConnectionResponse(errorCode, errorMsg, responseJson);

    }


    @Override
    public List<String> getRetDataList() {
        // Always a new empty list, because this handler collects no return data.
        return new ArrayList<String>();
    }


    @Override
    public int getRetDataStatus() {
        return 0;
    }

    @Override
    public ConnectionResponse getConnectionResponse() {
        // A fixed success response that is independent of any reply handled earlier.
        return new ConnectionResponse(0, "");
    }
}
