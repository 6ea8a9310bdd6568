/*
 * Looks up the local host name, logging any lookup failure and returning null instead of throwing.
 */
package com.cyvira.cloud.utils;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MachineDetails {

	private static final ILogger LOGGER = LoggerFactory.getLogger(MachineDetails.class);

	public static String getMachineHostName() {
		// Stays null when the lookup fails.
		String hostName = CloudConstants.NULL;
		try {
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException exception) {
			LOGGER.error(exception.getMessage(), exception);
		}
		return  hostName;
	}
}
