package com.cyvira.config.policies.dao;

import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.socket.ConnectionResponse;
import com.cyvira.socket.DefaultResponseHandler;
import com.cyvira.socket.StatusMessageUtils;
import com.cyvira.socket.StatusMsgDoc;

import javax.xml.bind.JAXBException;

/**
 *
 * Response handler for the result of a global generation id request sent to BPDBM service
 *
 */
public class BpdbmGlobalGenerationIdResponseHandler extends DefaultResponseHandler {
    private static final ILogger LOGGER = LoggerFactory.getLogger(BpdbmGlobalGenerationIdResponseHandler.class);

    public BpdbmGlobalGenerationIdResponseHandler() {
        super();
    }

    @Override
    public ConnectionResponse handleResponse(String rawData) throws NBDaoException {

        // The guard avoids building the concatenated string when debug is off, since rawData may
        // be a large payload.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("received " + rawData);
        }

        BpdmGlobalGenerationIdResponse.Builder responseBuilder = new BpdmGlobalGenerationIdResponse.Builder();
        // Only a DONE message carries the closing status XML, so it is the one branch that marks
        // the response as ended; every other branch leaves more responses pending.
        if (rawData.startsWith("DONE")) {
            StatusMsgDoc statusMsgDoc;
            try {
                statusMsgDoc = StatusMessageUtils.
	                    convertXmlToStatusMsgDoc(StatusMessageUtils.extractXmlStatusFromDoneMsg(rawData));
            } catch (JAXBException e) {
              	// A status XML that cannot be unmarshalled is reported as CyviRa status 232
              	// with the JAXB error kept as the cause.
              	throw new NBDaoException(232,e);
            }
            // Signals the end of the response
            responseBuilder.end().setResponseCode(Integer.parseInt(statusMsgDoc.getStatusMsg().getCyviraStatus()))
                    .setResponseString(statusMsgDoc.getStatusMsg().getMsgString());
        } else if (rawData.startsWith("EXIT STATUS")) {

	    // Interim exit status: the code is kept but the connection stays open, so a caller waiting
	    // for the end must keep reading.
	    int exitStatusCode =
	    		StatusMessageUtils.parseExitStatusMsg(rawData);
            responseBuilder.notEnded().setResponseCode(exitStatusCode).setResponseString("");

	} else if (rawData.startsWith("CONTINUE")){
            // expected CONTINUE message, flag it as not ended and keep the raw message.
            responseBuilder.notEnded().setResponseCode(221).setResponseString(rawData);
        } else {
            // Assume its JSON
            responseBuilder.notEnded().setResponseCode(0).setResponseJson(rawData);
        }
        // Any prefix not matched above is passed on as a JSON payload with code 0, so an
        // unexpected text line reaches JSON parsing rather than failing here.
        return responseBuilder.build();
    }
}
