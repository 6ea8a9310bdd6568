/*
 * Fetches the SMTP alert settings from the EMM server over a CORBA reference and returns them as a
 * DTO with the password in plain form. fetchSMTPConfiguration connects through the object factory
 * and sends the keypair manager's public key with the request. It then hex-decodes the returned
 * password bytes and RSA-decrypts them with the matching private key. populateSMTPConfigurationDto
 * copies the other record fields unchanged. Checked failures from connecting or key handling are
 * logged and rethrown as the unchecked AlertSMTPConfigurationServiceException, which carries only
 * the original message.
 */
package com.cyvira.manage.alert.service;

import Veritas.EMM.SMTPConfiguration_1;
import Veritas.EMM.SMTPConfiguration_Record_1;
import Veritas.EMM.SMTPConfiguration_Record_1Holder;
import Veritas.EMM.Server;

import com.cyvira.common.ssi.SecureString;
import com.cyvira.keypairmanager.KeypairManager;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.dto.AlertSMTPServerConfigDto;
import com.cyvira.manage.alert.exception.AlertSMTPConfigurationServiceException;
import com.cyvira.manage.alert.exception.NBException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class AlertSMTPConfigurationServiceImpl implements AlertSMTPConfigurationService {

	private static final ILogger LOGGER = LoggerFactory.getLogger(AlertSMTPConfigurationServiceImpl.class);

	@Autowired
	private AlertEmmObjectFactory alertEmmObjectFactory;

	/**
	 * The private key used for decryption must pair with the public key string sent to EMM, so
	 * both come from this one manager.
	 */
	@Autowired
	@Qualifier("SimpleJwtKeypairManager")
	private KeypairManager keyPairManager;

	@Override
	public AlertSMTPServerConfigDto fetchSMTPConfiguration() {

		String who = ":fetchSMTPConfiguration() - ";

		AlertSMTPServerConfigDto smtpConfDto = new AlertSMTPServerConfigDto();
		Server serverRef = null;
		byte[] SESSIONTOKEN = "Config_Webapp_Sig".getBytes();
		String error = null;
		try {

			serverRef = getEmmServerRef();

			SMTPConfiguration_1 smtpConfigurationRef = alertEmmObjectFactory.getSMTPConfigurationRef(serverRef);

			LOGGER.debug(who + "Fetched SMTP configuration corba reference ");
			String publicKey = keyPairManager.getPublicKeyString();
			SMTPConfiguration_Record_1Holder smtpRecord = new SMTPConfiguration_Record_1Holder();
			// The public key goes with the request, and the password is later decrypted with this
			// manager's private key, so the returned password must be encrypted for that key pair.
			int ret = smtpConfigurationRef.fetchSMTPConfiguration_secure(new String(SESSIONTOKEN), publicKey,
					smtpRecord);
			// Any nonzero return code is a failure. The exception thrown here is unchecked and is
			// not in the catch list below, so it leaves the method unchanged.
			if (0 != ret) {
				LOGGER.error(who + "fetchSMTPConfiguration failed from EMM, error=" + ret);
				throw new AlertSMTPConfigurationServiceException(" Exception in EMM while fetching SMTP configuration");
			}
			
			// decode from hex string to actual bytes
			byte[] passwordFromEmm = smtpRecord.value.Password;
			// A null or empty password skips decryption, and the DTO password stays unset.
			if (passwordFromEmm != null && passwordFromEmm.length > 0) {
				String pwd = new String(passwordFromEmm, StandardCharsets.UTF_8);
				byte[] decodedPassword = decode(pwd);
				smtpConfDto.setPassword(
						new SecureString(
								new String(
										decryptSMTPPassword(decodedPassword, keyPairManager.getPrivateKey()),
										StandardCharsets.UTF_8)));
			} else {
				LOGGER.debug( who + "Empty password no need to decrypt ");
			}

			populateSMTPConfigurationDto(smtpRecord, smtpConfDto);
			LOGGER.debug( who + "SMTP DTO : " + smtpConfDto.toString());
			return smtpConfDto;

		} catch( NoSuchAlgorithmException | IOException e) {
			LOGGER.error( e.getClass().getSimpleName() + " Exception while generating KeyPair", e);
			error = e.getMessage();
		} catch ( NBException e ) {
			LOGGER.error( e.getClass().getSimpleName() + " Exception while fetching EMM server reference", e);
			error = e.getMessage();
		}catch (InvalidKeySpecException e) {
			LOGGER.error( e.getClass().getSimpleName() + " Exception while fetching private key ", e);
			error = e.getMessage();
		}
		// Reached only after one of the catches ran, so error holds that exception's message,
		// which may be null.
		throw new AlertSMTPConfigurationServiceException(error);
	}
	
	/**
	 * Turns a hex string into bytes, two characters per byte, high nibble first; for example,
	 * "4a3f" gives {0x4A, 0x3F}. The input must have even length, because an odd one makes
	 * charAt(i+1) throw StringIndexOutOfBoundsException.
	 */
	private byte[] decode( String pwd ) {
		int len = pwd.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(pwd.charAt(i), 16) << 4)
	                             + Character.digit(pwd.charAt(i+1), 16));
	    }
	    return data;
	}

	private void populateSMTPConfigurationDto(SMTPConfiguration_Record_1Holder smtpRecord,
			AlertSMTPServerConfigDto smtpConfDto) {

		SMTPConfiguration_Record_1 record = smtpRecord.value;

		smtpConfDto.setConfigId(record.ConfigId);
		smtpConfDto.setServerName(record.ServerName);
		smtpConfDto.setPort(record.ServerPort);
		smtpConfDto.setSenderDisplayName(record.SenderDisplayName);
		smtpConfDto.setRecipientEmailAddress(record.RecipientEmailIds);
		// The record stores the flag as a number, and any nonzero value means enabled.
		smtpConfDto.setEmailConfigurationEnabled(record.IsEnabled != 0);
		smtpConfDto.setUserName(record.UserName);
		smtpConfDto.setSenderEmailAddress(record.SenderEmailId);
		smtpConfDto.setRecipientEmailAddress(record.RecipientEmailIds);
	}

	/**
	 * Decrypts with RSA and OAEP padding, and the key must be the private half of the pair whose
	 * public key was sent to EMM. Any cipher failure, such as a wrong key or corrupted ciphertext,
	 * becomes an unchecked AlertSMTPConfigurationServiceException with the cipher's message.
	 */
	private static byte[] decryptSMTPPassword(byte[] encryptedPassword, Key key) {
		Cipher cipher = null;
		byte[] passwordByte = null;
		String who = ":decryptSMTPPassword() - ";
		try {
			cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			passwordByte = cipher.doFinal(encryptedPassword);
			LOGGER.debug("SMTP Password decryption successful ");
			return passwordByte;
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException
				| BadPaddingException e) {
			LOGGER.error(who + "Error in decryption : " + e.getMessage());
			throw new AlertSMTPConfigurationServiceException(e.getMessage());
		}
	}

	/**
	 * Connection failures surface as NBException, which fetchSMTPConfiguration catches.
	 */
	private Server getEmmServerRef() throws NBException {
		return alertEmmObjectFactory.connectToEMM();
	}

}
