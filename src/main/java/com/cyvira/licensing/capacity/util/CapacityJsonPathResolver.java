/*
 * Works out the directory that holds the capacity output files. It reads a properties-style config
 * file under the global var path and takes its PARENTDIR entry. When the file can't be read or
 * lacks that key, it falls back to an "incremental" subdirectory of the same global path. The
 * config is reread on every call.
 */
package com.cyvira.licensing.capacity.util;

import com.cyvira.common.util.NBSystemProperties;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.springframework.stereotype.Component;

@Component
public class CapacityJsonPathResolver {
	private static final ILogger log = LoggerFactory
			.getLogger(CapacityJsonPathResolver.class);
	
	private String getIncrementalPath() {
		String finalPath = null;
		String nbuGlobalDir = NBSystemProperties.getVarGlobalPath();
		finalPath = nbuGlobalDir+"/incremental";		
		return finalPath;
	}
	

	public String getOutFileDir() {

		String outFileDir = null;
		String nbuGlobalDir = null;
		String configPath = null;
		String configFileContent = null;

		Properties prop = new Properties();
		
		try {
			nbuGlobalDir = NBSystemProperties.getVarGlobalPath();
			configPath = nbuGlobalDir+"/" + "nbdeployutilconfig.txt";

			configFileContent = new String(Files.readAllBytes(Paths.get(configPath)),
				Charset.forName("UTF-8"));
			// Backslashes are doubled first because Properties.load treats a backslash as an
			// escape; this keeps a Windows path such as C:\data intact instead of turning it into
			// C:data.
			prop.load(new StringReader(configFileContent.replace("\\", "\\\\")));

			outFileDir = prop.getProperty("PARENTDIR");

		} catch (IOException ioe) {
			// Only I/O failures are caught here. In that case outFileDir stays null and the
			// fallback below applies.
			log.debug("Config file not found : nbdeployutilconfig.txt");
		}

		if (null == outFileDir) {
			outFileDir = getIncrementalPath();

		}

		return outFileDir;

	}

}
