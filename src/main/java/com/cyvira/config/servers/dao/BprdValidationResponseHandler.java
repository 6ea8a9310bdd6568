package com.cyvira.config.servers.dao;

import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.socket.ConnectionResponse;
import com.cyvira.socket.ConnectionResponseHandler;
import com.cyvira.socket.StatusMessageUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;
import org.springframework.web.context.annotation.RequestScope;

/**
 * This Class handles the VMware VM request response and parses the Exit status
 *
 */
@Component
@RequestScope
public class BprdValidationResponseHandler implements ConnectionResponseHandler {
    /**
     * Request-scoped because it keeps parse state across the lines of one BPRD reply, so each HTTP
     * request gets a fresh instance.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(BprdValidationResponseHandler.class);
    
    /**
     * Set once the first bare status line is seen, so later integer lines of the same reply are
     * skipped.
     */
    private boolean ignoreAdditionalInfo = false;

    @Override
    public ConnectionResponse handleResponse(String rawData) throws NBDaoException {
        String who = ":handleResponse for Vmware request - ";
        int errorCode = 0;
        String errorMsg = "";
        LOGGER.debug(who + "received " + rawData);
        // The acknowledgement line carries no status, so errorCode stays 0 and the message stays
        // empty.
        if (rawData.equalsIgnoreCase("REQUEST RECEIVED")) {
            LOGGER.info(who + "BPRD received the get for VMware VM details request");
        } else if (rawData.startsWith("EXIT STATUS")) {
            errorCode = StatusMessageUtils.parseExitStatusMsg(rawData);
            if (0 != errorCode) {
                LOGGER.error(who + "The get VMware VM details request failed with exit status : "
                        + errorCode);
                // A non-zero exit status aborts the reply; the code goes to the caller through
                // NBDaoException.
                throw new NBDaoException(errorCode, "The get VMware VM details request failed");
            } else {
                // On exit status 0 the whole status line becomes the message.
                errorMsg = rawData;
            }
        } else {
            try {
                // BPRD may send additional status code information after the first status code information.
                // Only the first status code is taken; the additional information is ignored by using the boolean
                // value, since the additional info will be only integers.
                // Example: 0
                // 0
                // 0
                if (!ignoreAdditionalInfo) {
                    // The parsed value is discarded; the parse only checks that the line is
                    // numeric, and any non-numeric line fails with 232. For example, lines "5",
                    // "0", "0" yield "5", then empty messages for the rest.
                    Integer.parseInt(rawData);
                    errorMsg = rawData;
                    ignoreAdditionalInfo = true;
                }
            } catch (NumberFormatException e) {
                throw new NBDaoException(232);
            }
        }
        return new ConnectionResponse(errorCode, errorMsg);
    }

    @Override
    public List<String> getRetDataList() {
        // The results travel through handleResponse, so this and the next two methods return empty
        // or zero placeholders.
        return new ArrayList<>();
    }

    @Override
    public int getRetDataStatus() {
        return 0;
    }

    @Override
    public ConnectionResponse getConnectionResponse() {
        return new ConnectionResponse(0, "");
    }

}
