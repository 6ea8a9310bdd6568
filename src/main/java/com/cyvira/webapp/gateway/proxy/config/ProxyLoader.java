package com.cyvira.webapp.gateway.proxy.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.InputStream;

public class ProxyLoader {
	private static final ILogger LOGGER = LoggerFactory.getLogger(ProxyLoader.class);

	/**
	 * Parse the input json and build the Proxy model object; returns null on failure.
	 */
	public static Proxy getProxyConfig(final InputStream is) {
		try {
			// A new mapper on each call; the stream is not closed here and stays owned by the
			// caller.
			ObjectMapper mapper = new ObjectMapper();
			return mapper.readValue(is, Proxy.class);
		} catch (Exception e) {
			LOGGER.error("Exception : " + e);
			return null;
		}
	}
}
