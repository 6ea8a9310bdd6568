/*
 * Interprets one BPRD restore reply. An acknowledgement or a START RESTORE line means success, a
 * non-zero exit status is thrown as NBDaoException, and any other line is a protocol error (232).
 */
package com.cyvira.socket;

import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link ConnectionResponseHandler} for BPRD restore responses.
 *
 */
public class BprdResponseHandler implements ConnectionResponseHandler {
    private static final ILogger LOGGER = LoggerFactory.getLogger(BprdResponseHandler.class);

    @Override
    public ConnectionResponse handleResponse(final String rawData) throws NBDaoException {
        final String who = ":handleResponse - ";

        // The -1 never reaches the caller, because every branch that returns sets the code first.
        int errorCode = -1;
        String errorMsg = null;

        LOGGER.debug(who + "received " + rawData);

        // The acknowledgement indicates that the restore request was received.
        if (rawData.equalsIgnoreCase("REQUEST RECEIVED")) {
            // rawData must not be null; the acknowledgement is matched ignoring case, and no
            // message is returned with it.
            errorCode = 0;
            LOGGER.info("BPRD recieved the restore request");
        } else if (rawData.startsWith("EXIT STATUS")) {
            // Parse out the exit status
            errorCode = StatusMessageUtils.parseExitStatusMsg(rawData);

            if (errorCode != 0) {
                if (errorCode == 8001) {
                    throw new NBDaoException(8001);
                }
                if (errorCode == 8009) {
                    throw new NBDaoException(8009);
                }

                // Only 8001 and 8009 are thrown with the code alone; any other non-zero code gets
                // the restore-failure message.
                throw new NBDaoException(errorCode, "The restore request failed.");
            }
        } else if (rawData.startsWith("START RESTORE")) {
            errorCode = 0;
            // The whole START RESTORE line is passed back as the message for the caller to read.
            errorMsg = rawData;
        } else {
            throw new NBDaoException(232);
        }

        return new ConnectionResponse(errorCode, errorMsg);
    }

    @Override
    public List<String> getRetDataList() {
        return new ArrayList<String>();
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
