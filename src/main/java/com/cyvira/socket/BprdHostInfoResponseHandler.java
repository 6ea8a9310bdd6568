package com.cyvira.socket;

import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Implementation of {@link ConnectionResponseHandler} for BPRD host info responses.
 *
 */
@Component
public class BprdHostInfoResponseHandler implements ConnectionResponseHandler {
    private static final ILogger LOGGER = LoggerFactory.getLogger(BprdHostInfoResponseHandler.class);

    //This variable is set by the constructor and used in the message.
    private String requestName;

    /**
     * Default constructor.
     */
    public BprdHostInfoResponseHandler() {
        // Used only in log and error text to name the request.
        this.requestName = "HOSTINFO";
    }

    /**
     * Constructor to set which request this handler is associated with, so that it logs proper errors.
     *
     * @param requestName name of the request
     */
    public BprdHostInfoResponseHandler(final String requestName) {
        this.requestName = requestName;
    }

    @Override
    public ConnectionResponse handleResponse(final String responseData) throws NBDaoException {
        final String who = ":handleResponse for " + this.requestName + " query - ";
        int errorCode = 0;

        LOGGER.debug(who + "received " + responseData);

        // The acknowledgement indicates that the request was received.
        if (responseData.equalsIgnoreCase("REQUEST RECEIVED")) {
            LOGGER.info(who + "BPRD received the " + this.requestName + " request");
        } else if (responseData.startsWith("EXIT STATUS")) {
            // Parse out the exit status
            errorCode = StatusMessageUtils.parseExitStatusMsg(responseData);

            // Any nonzero exit status aborts with the message key for a failed request, with the
            // request name logged first.
            if (0 != errorCode) {
                LOGGER.error(who + "The " + this.requestName + " request failed with exit status : " + errorCode);
                throw new NBDaoException(errorCode, "socket.error.bprd.RequestFailed");
            }
        }

        // Lines that are neither acknowledgement nor exit status are passed through unchanged with
        // code 0.
        return new ConnectionResponse(errorCode, responseData);
    }

    @Override
    public List<String> getRetDataList() {
        return Collections.emptyList();
    }

    @Override
    public int getRetDataStatus() {
        return 0;
    }

    @Override
    public ConnectionResponse getConnectionResponse() {
        // This handler keeps no state, so there is no response to return here.
        return null;
    };
}
