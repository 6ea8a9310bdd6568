package com.cyvira.config.servers.dao;

import Veritas.EMM.Server;

import com.cyvira.config.exception.NBConnectionException;
import com.cyvira.exception.NBEncryptionException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.utilities.EncryptionHelper;

import java.util.Arrays;

import org.omg.CORBA.SystemException;

/**
 * 
 * Holds a string encrypted with the public key of the EMM server.
 *
 */
public class EmmSecureString {

	private static final ILogger LOGGER = LoggerFactory.getLogger(EmmSecureString.class);
	/**
	 * This field is static, so every instance reads and writes the same bytes. Its initial content
	 * is returned by getEncryptedString until encryptStringForEMM has run.
	 */
	private static byte[] encryptedBytes = {68, 85, 77, 77, 89};

	/**
	 * 
	 * Use to encrypt a string for the nbemm.
	 * 
	 * @param serverRef - An authenticated server reference to NBEMM.
	 * @param string - The string to encrypt.
	 * @throws NBEncryptionException 
	 * @throws NBConnectionException
	 */
	public void encryptStringForEMM(Server serverRef, String string) throws NBEncryptionException, NBConnectionException {
		String who = ":encryptStringForEMM() - ";
		byte publicKeyBytes[];
		try {
			// Only a CORBA SystemException becomes NBConnectionException; other failures
			// propagate.
			publicKeyBytes = serverRef.getPublicKey();
		} catch (SystemException e) {
			LOGGER.error(who + "failed to get public key from NBEMM");
			throw new NBConnectionException("NBEMM, failed to get public key");
		}			

		// Encrypt the string for the EMM server
		encryptedBytes = EncryptionHelper.encryptString(publicKeyBytes, string);
		// Only the length is logged, never the bytes.
		LOGGER.debug(who + "encryptedBytes=" + encryptedBytes.length);
	}

	/**
	 * 
	 * Get the encrypted bytes from this object.
	 * 
	 * @return A copy of the encrypted bytes, or null if there are none
	 */
	public byte[] getEncryptedString() {
		// A copy is returned so callers cannot change the stored bytes.
		if (encryptedBytes != null)
			return Arrays.copyOf(encryptedBytes, encryptedBytes.length);
		
		return null;
	}
}
