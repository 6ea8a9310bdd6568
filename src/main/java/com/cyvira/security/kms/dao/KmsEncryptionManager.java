/*
 * Builds the encrypted passphrase record that createEmptyDBKms takes. The HMK and KPK passphrases
 * are encrypted together by one EncryptionHelper with the NBSL public key, which is fetched from
 * KmsKeyManager on each call. The record's four fields are then filled from that helper's results:
 * the encrypted symmetric key, both ciphertexts and the IV. An encryption failure or a key lookup
 * failure is logged and rethrown as NBEncryptionException.
 */
package com.cyvira.security.kms.dao;

import Symantec.NetBackup.SL.Input_KmsSecurePassphrase_Record_1;

import com.cyvira.exception.NBEncryptionException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.KmsKeyManager;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.security.kms.utils.EncryptedDataList;
import com.cyvira.utilities.EncryptionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class KmsEncryptionManager {

	@Autowired
	private KmsKeyManager keyManager;

	private static final ILogger LOGGER = LoggerFactory.getLogger(KmsKeyManager.class);

	/**
	 * Encrypts the HMK and KPK passphrases with the NBSL public key.
	 *
	 * @param hmkPassphrase
	 * @param kpkPassphrase
	 * @return input_kmsSecurePassphrase_Rec
	 *
	 */
	public Input_KmsSecurePassphrase_Record_1 encryptDataforKmsDBConfiguration(String hmkPassphrase,
			String kpkPassphrase) {
		LOGGER.debug("Symmetric encryptiion for HMK and KPK passphrases");
		Input_KmsSecurePassphrase_Record_1 rec = new Input_KmsSecurePassphrase_Record_1();

		List<String> passData = new ArrayList<>();
		List<byte[]> encpassData = null;

		// The order in which they are added matters: the HMK passphrase must sit at index
		// HMKPASSPHRASE and the KPK passphrase at index KPKPASSPHRASE, because the ciphertexts are
		// read back by those indexes.
		passData.add(hmkPassphrase);
		passData.add(kpkPassphrase);
		// A new helper is created per call because getEncryptedString and getIV below read state
		// this instance holds after encryptPassphraseList has run.
		EncryptionHelper encHelper = new EncryptionHelper();

		try {
			encpassData = encHelper.encryptPassphraseList(passData, keyManager.getNBSLPublicKey());
		} catch (NBEncryptionException e) {
			LOGGER.error("Failed to encrypt passphrase data");
			throw new NBEncryptionException(e);
		} catch (NBSLException ex) {
			LOGGER.error("Failed to get NBSL public key");
			throw new NBEncryptionException(ex);
		}
		// Each array is copied with Arrays.copyOf, so the record holds its own arrays and not the
		// helper's.
		rec.encSymKey = Arrays.copyOf(encHelper.getEncryptedString(), encHelper.getEncryptedString().length);
		rec.enchmkpass = Arrays.copyOf(encpassData.get(EncryptedDataList.HMKPASSPHRASE.toValue()),
				encpassData.get(EncryptedDataList.HMKPASSPHRASE.toValue()).length);
		rec.enckpkpass = Arrays.copyOf(encpassData.get(EncryptedDataList.KPKPASSPHRASE.toValue()),
				encpassData.get(EncryptedDataList.KPKPASSPHRASE.toValue()).length);
		rec.iv = Arrays.copyOf(encHelper.getIV(), encHelper.getIV().length);

		return rec;
	} // encryptDataforKmsDBConfiguration
}
