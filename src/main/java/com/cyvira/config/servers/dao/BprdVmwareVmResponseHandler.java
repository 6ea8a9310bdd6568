/*
 * Sorts each line of a BPRD reply to a VMware VM details request into one of four cases. Each line
 * comes back in a ConnectionResponse with status 0, or the method throws NBDaoException. Once an
 * XML header line has been seen, the hasAdditionalData flag makes every later line count as XML
 * data, so one instance keeps state across the lines of a reply. The getters return fixed empty
 * values.
 */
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
public class BprdVmwareVmResponseHandler implements ConnectionResponseHandler {
    private static final ILogger LOGGER = LoggerFactory.getLogger(BprdVmwareVmResponseHandler.class);
    
    private boolean hasAdditionalData = false;

    @Override
    public ConnectionResponse handleResponse(String rawData) throws NBDaoException {
        String who = ":handleResponse for Vmware request - ";
        int errorCode = 0;
        // The raw line is the message in every branch that returns, the "REQUEST RECEIVED"
        // acknowledgement included.
        String errorMsg = rawData;
        LOGGER.debug(who + "received " + rawData);
        if (rawData.equalsIgnoreCase("REQUEST RECEIVED")) {
            LOGGER.info(who + "BPRD received the get for VMware VM details request");
        } else if (rawData.startsWith("EXIT STATUS")) {
            errorCode = StatusMessageUtils.parseExitStatusMsg(rawData);
            if (0 != errorCode) {
                LOGGER.error(who + "The get VMware VM details request failed with exit status : "
                        + errorCode);
                throw new NBDaoException(errorCode, "The get VMware VM details request failed");
            }
        } else if (rawData.startsWith("<?xml") || hasAdditionalData) {
            hasAdditionalData = true;
            LOGGER.info(who + "BPRD sent the VMware VM details request xml data : "
                    + rawData);
        } else if ("\n".equals(rawData)) {
            LOGGER.info(who + "The get VMware VM details request completed successfully. Received empty response.");
            // In case of no data available, received the only new line '\n', no need to throw exception in that case.
        } else {
            // Any other line before XML data, such as "abc", fails with code 232.
            throw new NBDaoException(232);
        }

        return new ConnectionResponse(errorCode, errorMsg);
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
    }

}
