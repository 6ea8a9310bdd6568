package com.cyvira.keypairmanager;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Simple JWT KeyPair Handler that generates a unique KeyPair on each run.
 *
 */
public class SimpleJwtKeypairManager extends JwtKeypairManager {
	private static final ILogger LOGGER = LoggerFactory.getLogger(SimpleJwtKeypairManager.class);
	
	private static final int KEY_SIZE_2048 = 2048;

	/**
	 * Generates a unique KeyPair.
	 */
	public void init() throws GeneralSecurityException, IOException {
		LOGGER.info("Generating a new KeyPair.");
		keyPair = generateKeyPair(KEY_SIZE_2048);
		publicKeyString = convertKeyToPem(keyPair.getPublic(), PUBLIC_KEY_PEM_DESCRIPTION);
	}

}
