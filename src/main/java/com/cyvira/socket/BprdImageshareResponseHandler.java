/*
 * Reads a BPRD image share reply: the "status" field of a JSON line becomes the response code,
 * which is mapped to a fixed message, and the JSON body is returned alongside. Input that is not
 * JSON returns code 0, the success message and an empty body. Empty input or an unreadable JSON
 * body raises NBDaoException 232.
 */
package com.cyvira.socket;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link ConnectionResponseHandler} for BPRD image share responses.
 *
 */
public class BprdImageshareResponseHandler implements ConnectionResponseHandler {
    private static final ILogger LOGGER = LoggerFactory.getLogger(BprdImageshareResponseHandler.class);

    @Override
    public ConnectionResponse handleResponse(final String responseData) throws NBDaoException {
        final String who = ":handleResponse - ";

        int responseCode = 0;
        String responseMsg = "the requested operation was successfully completed";
        String responseJson = "";

        if (responseData == null || responseData.length() == 0) {
            throw new NBDaoException(232, "a protocol error has occurred");
        }

        if (responseData.startsWith("JSON")) {
            // Skips "JSON" plus one separator character and drops the final character, so "JSON
            // {}." yields "{}".
            responseJson = responseData.substring("JSON".length() + 1,
                    responseData.length() - 1);

            if ((LOGGER.isDebugEnabled())) {
                LOGGER.debug(who + "responseJson - " + responseJson);
            }
            ObjectMapper objectMapper = new ObjectMapper();
            JsonNode root = null;

            try {
                root = objectMapper.readTree(responseJson);

                // A missing status leaves the code at 0, which keeps the success message.
                if (root.has("status")) {
                    responseCode = root.get("status").asInt();
                }

                // For example, {"status":8001} gives code 8001 with the expired-token message,
                // while an unlisted code such as 12 gets the generic restore-failure text.
                if (responseCode != 0) {
                    if (responseCode == 227) {
                        responseMsg = "no entity was found";
                    } else if (responseCode == 8001) {
                        responseMsg = "The JSON Web Token is expired.";
                    } else if (responseCode == 8009) {
                        responseMsg = "The specified permission is not present in the JSON Web Token.";
                    } else if (responseCode == 8000) {
                        responseMsg = "The user does not have permission to perform the requested operation.";
                    } else {
                        responseMsg = "The restore request failed.";
                    }
                }
            }

            catch (Exception e) {
                // Catches any failure from parsing the body or reading the status, not only
                // malformed JSON.
                LOGGER.debug(
                        who + "responseJson - Error setting responseCode and responseMsg from JSON body " + responseJson);
                throw new NBDaoException(232, "a protocol error has occurred");
            }
        }
        // Non-zero codes are returned here rather than thrown, so the caller must check the code.
        return new ConnectionResponse(responseCode, responseMsg, responseJson);
    }

    @Override
    public List<String> getRetDataList() {
        return new ArrayList<>();
    }

    @Override
    public int getRetDataStatus() {
        return 0;
    }

    @Override
    public ConnectionResponse getConnectionResponse() {
        return new ConnectionResponse(0, "");
    };
}
