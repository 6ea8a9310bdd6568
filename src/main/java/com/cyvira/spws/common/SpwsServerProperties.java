/*
 * Resolves a server's port, scheme and path prefix from the web configuration file, using keys
 * made of the server name plus a suffix and falling back to built-in defaults. The file is loaded
 * into one shared Properties at construction; only getPort reloads it before reading.
 */
package com.cyvira.spws.common;

import com.cyvira.paths.PathConfig;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class SpwsServerProperties {
    private static final String VAR_PORT_OLD_KEY = "msdpxserver.port";
    private static final String VAR_PORT = ".port";
    private static final String VAR_SCHEME = ".scheme";
    private static final String VAR_SPWSPREFIX = ".spwsprefix";

    private Properties globalProps = new Properties();
    
	public Integer getPort(String server, SpwsConstants.SpwsInstallType type) {
		Integer port = type == SpwsConstants.SpwsInstallType.SPWS_BYO_ALL_IN_ONE ? SpwsConstants.BYO_ALL_IN_ONE_PORT
				: SpwsConstants.DEFAULT_URL_PORT;
		loadPropertyFiles();

		String property = server + VAR_PORT;
		String propVal = globalProps.getProperty(property);
		// Without a server-specific key such as "a.port", the older global port key is tried.
		if (propVal == null)
		    propVal = globalProps.getProperty(VAR_PORT_OLD_KEY);
		
		// A missing or non-numeric value throws here, which keeps the install-type default.
		try {
			port = Integer.parseInt(propVal);
		} catch (Exception e) {
			// keep the default port
		}

		return port;
	}

	public String getScheme(String server) {
		String scheme = "https";

		String property = server + VAR_SCHEME;
		String propVal = globalProps.getProperty(property);
		if (!StringUtils.isBlank(propVal)) {
			scheme = propVal;
		}

		return scheme;
	}

	public String getSpwsPrefix(String server) {
		String spwsPrefix = "/msdp";

		String property = server + VAR_SPWSPREFIX;
		String propVal = globalProps.getProperty(property);
		if (!StringUtils.isBlank(propVal)) {
			spwsPrefix = propVal;
		}

		return spwsPrefix;
	}

	/**
	 * Loading into the existing Properties overwrites keys but keeps ones since removed from the
	 * file; a missing or unreadable file only prints a stack trace.
	 */
	private void loadPropertyFiles() {
		try (FileInputStream configInputStream = new FileInputStream(PathConfig.WEB_CONFIG_FILE_NAME)) {
			globalProps.load(configInputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public SpwsServerProperties() {
		loadPropertyFiles();
	}
}
