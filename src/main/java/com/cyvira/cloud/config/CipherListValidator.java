/*
 * Supplies the cipher list for the cloud store. The configured CIPHER_LIST startup option is
 * checked with NBSLUtil once per instance, and on failure the option is replaced with a default
 * list, which is then returned.
 */
package com.cyvira.cloud.config;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.nbsl.exception.NBSLException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CipherListValidator {

	@Autowired
	private NBSLUtil nbslUtil;

	@Autowired
	private CloudStoreStartupOptions cloudStoreStartupOptions;

	private static final ILogger LOGGER = LoggerFactory.getLogger(CipherListValidator.class);
	/**
	 * Set only when validateCipherList returns, even if it reports the list as invalid; after
	 * that, later calls skip validation.
	 */
	private boolean isCipherListValidated = false;
	private String defaultCipherList = "AES:!aNULL:@STRENGTH";
	private String cipherListToBeValidated;

	public String getValidCipherList() {
		cipherListToBeValidated = cloudStoreStartupOptions.getStartupOptionByKey(StartupOptions.CIPHER_LIST);
		// Once validation has run, isValid starts as true, so the option read above is returned
		// without another check.
		boolean isValid = isCipherListValidated;
		try {
			if (!isCipherListValidated) {
				isValid = nbslUtil.validateCipherList(cipherListToBeValidated);
				isCipherListValidated = true;
				if (isValid) {
					LOGGER.debug("Provided cipherList: " + cipherListToBeValidated +
							" is valid. Setting ciphers provided in Cloudstore configuration file.");
				} else {
					LOGGER.debug("Provided cipherList: " + cipherListToBeValidated +
							" is not valid. Failed to set ciphers provided in Cloudstore configuration file." +
							" Setting default ciphers: " + defaultCipherList);
					cloudStoreStartupOptions.setStartupOptionByKey(StartupOptions.CIPHER_LIST, defaultCipherList);
				}
			}
		} catch (NBSLException errorMessage) {
			// If validation throws, the flag stays false and isValid stays false, so the default
			// list is returned and the next call tries validation again.
			LOGGER.error(errorMessage);
		}
		return (isValid) ? cipherListToBeValidated : defaultCipherList;
	}
}
