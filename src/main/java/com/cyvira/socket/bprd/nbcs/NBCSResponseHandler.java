/*
 * Gathers the replies a server sends back for one NBCS request and sorts each raw message as an
 * acknowledgement, an exit status or XML data. handleResponse handles one message at a time: XML
 * chunks are added to xmlData, and an exit status is kept in errorCode and errorString.
 * recvRemainingDataFrom sets receivingMore and keeps reading until a nonzero response code or an
 * "EXIT STATUS" message arrives. getRetData returns the joined XML afterwards, and a nonzero exit
 * status is thrown as an NBCSException or one of its subclasses.
 */
package com.cyvira.socket.bprd.nbcs;

import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.socket.ConnectionManager;
import com.cyvira.socket.ConnectionResponse;
import com.cyvira.socket.ConnectionResponseHandler;
import com.cyvira.socket.StatusMessageUtils;
import com.cyvira.socket.bprd.nbcs.exception.NBCSException;
import com.cyvira.socket.bprd.nbcs.exception.NBCSHostNameNotFoundException;
import com.cyvira.socket.bprd.nbcs.exception.NBCSHostUnreachableException;

import java.net.Socket;
import java.util.List;

public class NBCSResponseHandler implements ConnectionResponseHandler {

	private static final ILogger LOGGER = LoggerFactory
			.getLogger(NBCSResponseHandler.class);

	/**
	 * While true, any unrecognised message is kept as XML and does not throw, so continuation
	 * chunks without the "<?xml" prologue are collected.
	 */
	private boolean receivingMore = false;

	/**
	 * This buffer is never cleared, so reusing a handler joins the data from every request.
	 */
	private StringBuilder xmlData = new StringBuilder();

	private int errorCode = 0;
	private String errorString = "";

	/**
	 * This method should be called if more than one response is expected from bprd after sending single nbcs request
	 * 
	 * @param connectionManager
	 * @param sock
	 * @throws NBDaoException
	 */
	public void recvRemainingDataFrom(ConnectionManager connectionManager,
			Socket sock) throws NBDaoException {
		final String WHO = ":recvRemainingDataFrom() - ";

		// Starting at 0 makes the loop read at least once.
		int responseCode = 0;
		String responseString = "";

		receivingMore = true;
		// A nonzero response code also ends the loop, even without an EXIT STATUS message, and
		// then leaves receivingMore set.
		while (responseCode == 0) {
			ConnectionResponse response = connectionManager.readResponseData(
					sock, this);
			responseCode = response.getResponseCode();
			responseString = response.getResponseString();
			LOGGER.debug(WHO
					+ "BPRD returned response with responseCode : "
							+ responseCode + " responseString length : " //$NON-NLS-1$  //$NON-NLS-2$
					+ responseString.length());

			if (responseString.startsWith("EXIT STATUS")) {
				LOGGER.debug("BPRD return Error: " + responseString);
				errorCode = StatusMessageUtils.parseExitStatusMsg(responseString);
				errorString = responseString;
				// Cleared so that any later stray text is rejected again instead of being added to
				// the XML.
				receivingMore = false;
				break;
			}
		}
	}

	@Override
	public ConnectionResponse handleResponse(String rawData) throws NBDaoException {
		final String WHO = ":handleResponse for NBCS request - ";

		if(rawData.equalsIgnoreCase("REQUEST RECEIVED")) {
			LOGGER.info(WHO + "BPRD received the request");
		} else if (rawData.startsWith("EXIT STATUS")) {
			errorCode = StatusMessageUtils.parseExitStatusMsg(rawData);
			errorString = rawData;
			// Exit status 0 is a success and returns normally with code 0.
			if (0 != errorCode) {
				LOGGER.error(WHO + "The NBCS request failed with exit status : " + errorCode);
				// For example, a parsed status of 48 throws NBCSHostNameNotFoundException(48),
				// while 5 throws a plain NBCSException with the raw text.
				switch (errorCode) {
					case 47:
						throw new NBCSHostUnreachableException(47);
					case 48:
						throw new NBCSHostNameNotFoundException(48);
					default:
						throw new NBCSException(errorCode, "The NBCS request failed. RawMsg: " +rawData);
				}
			}
		} else if ((rawData.startsWith("<?xml"))|| (receivingMore)) {
			LOGGER.info(WHO + "BPRD sent xml data (size): " + rawData.length());
			xmlData.append(rawData);
		} else {
			LOGGER.error(WHO + "BPRD sent error: "+ rawData);
			throw new NBDaoException(232);
		}

		// The code returned is the stored errorCode, which stays 0 until an exit status has been
		// parsed.
		return new ConnectionResponse(errorCode, rawData);
	}


	public String getRetData()
    {
		return xmlData.toString();
	}

	/**
	 * Deprecated, use getRetData instead
	 */
	@Override
	@Deprecated
	public List<String> getRetDataList() {
		throw new UnsupportedOperationException();
	}

	/**
	 * @return the exit status reported by bprd, 0 on success
	 */
	@Override
	public int getRetDataStatus() {
		return errorCode;
	}

	@Override
	public ConnectionResponse getConnectionResponse() {
		// errorString stays empty until an EXIT STATUS message has been seen.
		return new ConnectionResponse(errorCode, errorString);
	}
}
