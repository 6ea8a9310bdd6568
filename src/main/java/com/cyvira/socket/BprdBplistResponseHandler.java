/*
 * Checks a single BPRD bplist reply. An empty reply is a protocol error, a non-zero exit status is
 * thrown as NBDaoException, and anything else is handed back with code 0 and the raw text.
 */
package com.cyvira.socket;

import com.cyvira.exception.dataaccess.NBDaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link ConnectionResponseHandler} for BPRD bplist responses.
 *
 */
public class BprdBplistResponseHandler implements ConnectionResponseHandler {

    @Override
    public ConnectionResponse handleResponse(final String rawData) throws NBDaoException {
        int errorCode = 0;

        // No data received: report a protocol error
        if (rawData == null || rawData.length() == 0) {
            throw new NBDaoException(232);
        }

        if (rawData.startsWith("EXIT STATUS")) {
            errorCode = StatusMessageUtils.parseExitStatusMsg(rawData);

            // Codes 227, 8001, 8009 and 8000 are thrown with the code alone; any other non-zero
            // code, say 12, carries the restore-failure message.
            if (errorCode != 0) {
                if (errorCode == 227) {
                    throw new NBDaoException(227);
                }

                if (errorCode == 8001) {
                    throw new NBDaoException(8001);
                }

                if (errorCode == 8009) {
                    throw new NBDaoException(8009);
                }

                if (errorCode == 8000) {
                    throw new NBDaoException(8000);
                }

                throw new NBDaoException(errorCode, "The restore request failed.");
            }
        }
        // Lines that are not exit statuses, and EXIT STATUS 0, pass through unchanged with code 0.
        return new ConnectionResponse(errorCode, rawData);
    }

    @Override
    public List<String> getRetDataList() {
        // Returns a new empty list on each call, because this handler keeps no returned data.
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
