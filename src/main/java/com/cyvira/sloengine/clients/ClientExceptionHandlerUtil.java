package com.cyvira.sloengine.clients;

import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.exception.ApiClientException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Util class that sets up and throws ApiClientException
 */
public class ClientExceptionHandlerUtil {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ClientUtil.class);

    /**
     * Throws exception, logs error to logger for failed calls.  Populates
     * the exception with corresponding error details received in the response.
     *
     * @param <R>
     * @param requestDetails the request call information
     * @param responseDetails the response information returned from the call
     * @throws ApiClientException
     */
    protected static <R> void throwApiExWithDetails(RequestDetails requestDetails, ResponseDetails<R> responseDetails)
            throws ApiClientException {
        String errorMsg = ClientUtil.getFormattedErrorLog(requestDetails, responseDetails);

        LOGGER.error(errorMsg);
        // With structured error details the exception carries the error code, messages and
        // per-attribute errors instead of the formatted log text.
        if (null != responseDetails.getErrorDetails()) {
            //
            //Convert the received error details into pre-localized messages
            //
            List<CyviRaMessage> preLocalizedErrorDetails = getFormattedErrorDetails(responseDetails.getErrorDetails().getErrorDetails());
            Map<String, CyviRaMessage> preLocaliedAttributeErrors = getFormattedAttributeError(
                    responseDetails.getErrorDetails().getAttributeErrors());

            throw new ApiClientException(responseDetails.getErrorDetails().getErrorCode(),
                    preLocalizedErrorDetails,
                    preLocaliedAttributeErrors,
                    responseDetails.getStatus());
        } else {
            throw new ApiClientException(errorMsg, responseDetails.getStatus());
        }
    }

    /**
     * Build Map entries of attribute names and attribute error messages received
     * in the response.
     *
     * @param attributeErrors the unformatted attribute errors received in the response.
     * @return map of attribute names to CyviRaMessage objects.
     */
    private static Map<String, CyviRaMessage> getFormattedAttributeError(Map<String, String> attributeErrors) {
        // A new HashMap is built, so the order of attribute errors is not preserved; keys stay as
        // the attribute names received.
        Map<String, CyviRaMessage> preLocaliedAttributeErrors = new HashMap<>();
        for (Map.Entry<String, String> entry : attributeErrors.entrySet()) {
            preLocaliedAttributeErrors.put(entry.getKey(), new LocalizedMessage(entry.getValue()));
        }
        return preLocaliedAttributeErrors;
    }

    /**
     * Build list of CyviRaMessage objects from string error messages received
     * in the response.
     *
     * @param errorDetails the unformatted error details received in the response.
     * @return list of CyviRaMessage objects.
     */
    private static List<CyviRaMessage> getFormattedErrorDetails(List<String> errorDetails) {
        // One message per received string, in the same order; an empty input gives an empty list.
        List<CyviRaMessage> cyviRaMessages = new ArrayList<>();

        for (String errMsg : errorDetails) {
            LocalizedMessage localizedMessage = new LocalizedMessage(errMsg);
            cyviRaMessages.add(localizedMessage);
        }

        return cyviRaMessages;
    }
}
