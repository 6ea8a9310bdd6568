/*
 * Turns one raw line of socket output into a BpdbmResponse, using its leading word to tell whether
 * the exchange has ended and what status and payload it carries. Only handleResponse is usable;
 * the other three interface methods always throw.
 */
package com.cyvira.catalog.images.dao;

import com.cyvira.exception.dataaccess.CyviRaDaemonException;
import com.cyvira.socket.ConnectionResponse;
import com.cyvira.socket.ConnectionResponseHandler;
import com.cyvira.socket.StatusMessageUtils;
import com.cyvira.socket.StatusMsgDoc;

import java.util.List;

import javax.xml.bind.JAXBException;

import org.springframework.stereotype.Component;

@Component
public class BpdbmImageResponseHandler implements ConnectionResponseHandler {
	public ConnectionResponse handleResponse(String rawData) {
		BpdbmResponse.Builder responseBuilder = new BpdbmResponse.Builder();
		// DONE ends the exchange, and the XML status inside it gives the code and message.
		// Malformed XML becomes a daemon exception with 232, and a non-numeric status raises
		// NumberFormatException.
		if (rawData.startsWith("DONE")) {
			StatusMsgDoc statusMsgDoc;
			try {
				statusMsgDoc = StatusMessageUtils.convertXmlToStatusMsgDoc(StatusMessageUtils.extractXmlStatusFromDoneMsg(rawData));
			} catch (JAXBException e) {
				throw new CyviRaDaemonException(232, e);
			}
			responseBuilder
					.end()
					.setResponseCode(Integer.parseInt(statusMsgDoc.getStatusMsg().getCyviraStatus()))
					.setResponseString(statusMsgDoc.getStatusMsg().getMsgString());
		} else if (rawData.startsWith("EXIT STATUS")) {
			responseBuilder
					.notEnded()
					.setResponseCode(StatusMessageUtils.parseExitStatusMsg(rawData))
					.setResponseString("");
		} else if (rawData.startsWith("CONTINUE")) {
			responseBuilder
					.notEnded()
					.setResponseCode(221)
					.setResponseString(rawData);
		} else {
			responseBuilder
					.notEnded()
					.setResponseCode(0)
					.setResponseJson(rawData);
		}
		return responseBuilder.build();
	}

	@Override
	public List<String> getRetDataList() {
		throw new RuntimeException("Don't use this function");
	}

	@Override
	public int getRetDataStatus() {
		throw new RuntimeException("Don't use this function");
	}

	public ConnectionResponse getConnectionResponse() {
		throw new RuntimeException("Don't use this function");
	}
}
