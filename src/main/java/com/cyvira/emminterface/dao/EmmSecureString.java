/*
 * Encrypts text with keys from a remote server object and decrypts such payloads locally.
 * encryptString builds an RSA public key from the ASN.1 sequence the server returns and encrypts
 * with RSA-OAEP into encryptedBytes. encryptPassphrase makes a fresh 256-bit AES key and a 12-byte
 * IV, seals the passphrase with AES-GCM into aesEncryptedBytes, then sends the key's hex text
 * through encryptString. The key, IV and both ciphertexts stay in instance fields for the getters,
 * so each instance holds only its latest call's results. The two decrypt methods keep no state and
 * each reverses one of the two layers.
 */
package com.cyvira.emminterface.dao;

import Veritas.EMM.Server;

import com.cyvira.emminterface.exception.NBConnectionException;
import com.cyvira.emminterface.exception.NBEncryptionException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.util.Arrays;
import org.omg.CORBA.SystemException;

public class EmmSecureString {
	private static final ILogger LOGGER = LoggerFactory.getLogger(EmmSecureString.class);
	private static final int AESKEYSIZE = 32; // AES_256 requires an 32 bytes secret key
	private static final int IVSIZE = 12; // 12 bytes IV
	private static final int TAGBITLENGTH = 16; // GCM tag length in bytes
	private static final String ALGOTRANSFORMSTRING = "AES/GCM/NoPadding";
	private static final String RSA_ALGO_TRANSFORM_STRING = "RSA/ECB/OAEPPadding";
	
	/**
	 * Set only by generateIV during encryptPassphrase, so getIV returns null on a fresh instance.
	 */
	private byte[] iv = null;
	/**
	 * Both byte fields start as a five-byte literal, so their getters return those bytes, not
	 * null, until encryptString or encryptPassphrase overwrites them.
	 */
	private byte[] encryptedBytes = {'D', 'U', 'M', 'M', 'Y'};
	private byte[] aesEncryptedBytes = {'D', 'U', 'M', 'M', 'Y'};
	/**
	 * Replaced by a new key on every encryptPassphrase call and null before the first.
	 */
	private SecretKey aesSecKey;
	
	public EmmSecureString() {
		
	}
	
	/**
	 * Fetches the server's key, takes the sequence's first integer as the modulus and its second
	 * as the public exponent, then encrypts plainText's UTF-8 bytes into encryptedBytes. A CORBA
	 * SystemException during the fetch becomes NBConnectionException with code 130. Each failure
	 * after that is logged with the step name from method and rethrown as NBEncryptionException,
	 * including IllegalBlockSizeException when the input is too long for the key size under OAEP.
	 */
	public void encryptString(Server serverRef, String plainText) throws NBEncryptionException, NBConnectionException {
		String who = ":encryptString() - ";
		byte[] publicKeyBytes;
		
		// Updated before each library call so the catch blocks can log which step failed.
		String method = "";
		try {
			// Only SystemException is caught here, so a null serverRef throws a
			// NullPointerException straight out of the method.
			publicKeyBytes = serverRef.getPublicKey();
		}
		catch (SystemException se) {
			LOGGER.error(who + "failed to get public key from NBEMM");
			throw new NBConnectionException(130, "NBEMM, failed to get public key");
		}
		
		try {
			method = "ASN1Sequenc.getInstance()";
			org.bouncycastle.asn1.ASN1Sequence sequence
					= org.bouncycastle.asn1.ASN1Sequence
					.getInstance(publicKeyBytes);

			method = "ASN1Integer.getInstance.getObjectAt(0)";
			org.bouncycastle.asn1.ASN1Integer modulus
					= org.bouncycastle.asn1.ASN1Integer
					.getInstance(sequence.getObjectAt(0));

			method = "ASN1Integer.getInstance.getObjectAt(1)";
			org.bouncycastle.asn1.ASN1Integer generator
					= org.bouncycastle.asn1.ASN1Integer
					.getInstance(sequence.getObjectAt(1));

			// getPositiveValue reads the integer bytes as unsigned, so a modulus whose top bit is
			// set still yields a positive BigInteger.
			RSAPublicKeySpec publicKeySpec
					= new RSAPublicKeySpec(modulus.getPositiveValue(), generator.getPositiveValue());

			method = "KeyFactory.getInstance()";
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			method = "keyFactory.generatePublic()";
			PublicKey pubKey = keyFactory.generatePublic(publicKeySpec);

			method = "Cipher.getInstance()";
			Cipher rsaCipher = Cipher.getInstance(RSA_ALGO_TRANSFORM_STRING);
			method = "cipher.init()";
			rsaCipher.init(Cipher.ENCRYPT_MODE, pubKey);
			method = "cipher.doFinal";
			// The RSA output is as long as the modulus in bytes, for example 256 bytes with a
			// 2048-bit key, whatever the input length.
			encryptedBytes = rsaCipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));

		} catch (NoSuchAlgorithmException ex) {
			LOGGER.error(who + "NoSuchAlgorithmException thrown from " + method + ", algorithm=" + "RSA");
			throw new NBEncryptionException(ex);
		} catch (InvalidKeyException ex) {
			LOGGER.error(who + "InvalidKeyException thrown from " + method);
			throw new NBEncryptionException(ex);
		} catch (InvalidKeySpecException ex) {
			LOGGER.error(who + "InvalidKeySpecException thrown from " + method);
			throw new NBEncryptionException(ex);			
		} catch (NoSuchPaddingException ex) {
			LOGGER.error(who + "NoSuchPaddingException thrown from " + method);
			throw new NBEncryptionException(ex);
		} catch (IllegalBlockSizeException ex) {
			LOGGER.error(who + "IllegalBlockSizeException thrown from " + method);
			throw new NBEncryptionException(ex);
		} catch (BadPaddingException ex) {
			LOGGER.error(who + "BadPaddingException thrown from " + method);
			throw new NBEncryptionException(ex);
		} catch (IllegalArgumentException ex) {
			LOGGER.error(who + "IllegalArgException thrown from " + method);
			throw new NBEncryptionException(ex);
		} catch (Exception ex) {
			LOGGER.error(who + "General exception thrown from " + method);
			throw new NBEncryptionException(ex);
		}
		LOGGER.debug(who + "Size of RSA encryptedBytes = " + encryptedBytes.length);
	}
	
	/**
	 * Returns a copy, so callers cannot change the stored ciphertext.
	 */
	public byte[] getEncryptedString() {
		if (encryptedBytes != null) {
			return(Arrays.copyOf(encryptedBytes, encryptedBytes.length));
		} else {
			return null;
		}
	}
	
	/**
	 * AESKEYSIZE * 8 = 256 bits. The result overwrites aesSecKey, so any key fetched earlier
	 * through getAesSecKey no longer matches the fields.
	 */
	private void generateSecEncryptionKey() throws NBEncryptionException {
		String who = "generateSecEncryptionKey() :";
		 try {
			 KeyGenerator keyGen = KeyGenerator.getInstance("AES");
			 keyGen.init(AESKEYSIZE * 8);
			 aesSecKey = keyGen.generateKey();
		 } catch (NoSuchAlgorithmException e) {
			 LOGGER.error(who + "NoSuchAlgorithmException thrown for algorithm=" + "AES");
			 throw new NBEncryptionException(e);
		 }
	}
	
	/**
	 * Returns the stored key object itself, not a copy.
	 */
	public SecretKey getAesSecKey() {
		return aesSecKey;
	}
	
	public byte[] getIV() {
		if (iv != null) {
			return (Arrays.copyOf(iv, iv.length));
		} else {
			return (null);
		}
	}
	
	public byte[] getAesEncryptedString() {
		if (aesEncryptedBytes != null) {
			return(Arrays.copyOf(aesEncryptedBytes, aesEncryptedBytes.length));
		} else {
			return null;
		}
	}
	
	/**
	 * The order is required: the key and IV must exist before cipher init, and encryptString runs
	 * last so that encryptedBytes ends up holding the RSA-encrypted key. On success,
	 * getAesEncryptedString, getIV and getEncryptedString together carry everything
	 * symmetricDecryptString needs once the key has been recovered with the RSA private key.
	 */
	public void encryptPassphrase(Server serverRef, String drpassphrase) throws NBEncryptionException, NBConnectionException {
		String who = ":encryptAESString - ";
		// allocate random AES key, encrypt the passphrase with it, then RSA-encrypt the AES key.
		String method = "";
		try {
			// Generate random AES symmetric key
			generateSecEncryptionKey();
			
			byte[] key = aesSecKey.getEncoded();
			// The 32 key bytes travel as 64 hex characters, so the RSA plaintext is 64 bytes, and
			// the receiver must parse the hex back into 32 raw bytes before AES decryption.
			String randomKey = DatatypeConverter.printHexBinary(key);
			// Create Cipher with ALGOTRANSFORMSTRING
            method = "aesCipher.getInstance()";
            Cipher aesCipher = Cipher.getInstance(ALGOTRANSFORMSTRING);
            
            // initialise the secure random IV.
            generateIV();
            
            // init Cipher for encryption with random key
            GCMParameterSpec parameterSpec = new GCMParameterSpec(TAGBITLENGTH * 8, iv);
            method = "aesCipher.init()";
            aesCipher.init(Cipher.ENCRYPT_MODE, aesSecKey, parameterSpec, new SecureRandom());
            
            // encrypt dr passphrase with random AES key.
            method = "aesCipher.doFinal()";
            // GCM appends the 16-byte tag, so the output is the input length plus 16, for example
            // 26 bytes for a 10-byte passphrase.
            aesEncryptedBytes = aesCipher.doFinal(drpassphrase.getBytes(StandardCharsets.UTF_8));
            // An NBEncryptionException from encryptString is a checked Exception, so the general
            // catch below logs it and wraps it in a second NBEncryptionException.
            encryptString(serverRef, randomKey);
            
		} catch (NoSuchAlgorithmException ex) {
			LOGGER.error(who + "NoSuchAlgorithmException thrown from " + method + ", algorithm=" + "AES");
			throw new NBEncryptionException(ex);
		} catch (InvalidKeyException ex) {
			LOGGER.error(who + "InvalidKeyException thrown from " + method);
			throw new NBEncryptionException(ex);
		} catch (NoSuchPaddingException ex) {
			LOGGER.error(who + "NoSuchPaddingException thrown from " + method);
			throw new NBEncryptionException(ex);
		} catch (IllegalBlockSizeException ex) {
			LOGGER.error(who + "IllegalBlockSizeException thrown from " + method);
			throw new NBEncryptionException(ex);
		} catch (BadPaddingException ex) {
			LOGGER.error(who + "BadPaddingException thrown from " + method);
			throw new NBEncryptionException(ex);
		} catch (IllegalArgumentException ex) {
			LOGGER.error(who + "IllegalArgException thrown from " + method);
			throw new NBEncryptionException(ex);
		} catch (Exception ex) {
			LOGGER.error(who + "General exception thrown from " + method);
			throw new NBEncryptionException(ex);
		}
		LOGGER.debug(who + "Size of AES encryptedBytes = " + aesEncryptedBytes.length);
	}
	
	/**
	 * Reverses encryptString when given the matching private key and decodes the result as UTF-8.
	 * A wrong key or altered ciphertext fails OAEP unpadding as BadPaddingException, which is
	 * wrapped.
	 */
	public String aSymmetricDecryptString(Key key, byte[] encryptedString) throws NBEncryptionException {
		byte[] decryptedString = null;
		String method = null;
		try {
			method = "cipher.getInstance";
			Cipher cipher = Cipher.getInstance(RSA_ALGO_TRANSFORM_STRING);
			
			method = "cipher.init";
			cipher.init(Cipher.DECRYPT_MODE, key /*privateKey*/);
			method = "cipher.doFinal";
			decryptedString = cipher.doFinal(encryptedString);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException eAlgo) {
            LOGGER.error(eAlgo.getClass().getSimpleName() + " thrown from " + method);
            throw new NBEncryptionException(eAlgo);
		} catch (InvalidKeyException eInval) {
			 LOGGER.error("InvalidKeyException thrown from " + method);
			 throw new NBEncryptionException(eInval);
		} catch (IllegalBlockSizeException eIllegal) {
			 LOGGER.error("IllegalBlockSizeException thrown from " + method);
			 throw new NBEncryptionException(eIllegal);
		} catch (BadPaddingException eBadPadding) {
			 LOGGER.error("BadPaddingException thrown from " + method);
			 throw new NBEncryptionException(eBadPadding);
		}
		return new String(decryptedString, StandardCharsets.UTF_8);
	}
	
	
	/**
	 * Reverses the AES layer of encryptPassphrase. key must hold raw AES bytes (16, 24 or 32), and
	 * iv must be the same 12 bytes used when encrypting. Any change to the ciphertext, tag, key or
	 * IV makes GCM authentication fail in doFinal with AEADBadTagException, a BadPaddingException
	 * subclass, which is wrapped here.
	 */
	public String symmetricDecryptString(byte[] key, byte[] encryptedString, byte[] iv) throws NBEncryptionException {
		byte[] decryptedString = null;
		String method = null;
		try {
			method = "aesCipher.getInstance()";
			Cipher aesCipher = Cipher.getInstance(ALGOTRANSFORMSTRING);
			
			// Build the AES key from the raw key bytes
			SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
    			
			// create GCM parameters, including the IV used for encryption, then decrypt encrypted string.
			GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(TAGBITLENGTH * 8, iv);
			method = "aesCipher.init()";
			aesCipher.init(Cipher.DECRYPT_MODE, keySpec, gcmParameterSpec);
			method = "aesCipher.doFinal()";
			decryptedString = aesCipher.doFinal(encryptedString);
		} catch (NoSuchAlgorithmException eAlgo) {
			LOGGER.error("NoSuchAlgorithmException thrown from:" + method);
			throw new NBEncryptionException(eAlgo);
		} catch (NoSuchPaddingException eNoPadding) {
			LOGGER.error("NoSuchPaddingException thrown from:" + method);
			throw new NBEncryptionException(eNoPadding);
		} catch (InvalidKeyException eInval) {
			LOGGER.error("InvalidKeyException thrown from " + method);
			throw new NBEncryptionException(eInval);
		} catch (IllegalBlockSizeException eIllegal) {
			LOGGER.error("IllegalBlockSizeException thrown from " + method);
			throw new NBEncryptionException(eIllegal);
		} catch (BadPaddingException eBadPadding) {
			LOGGER.error("BadPaddingException thrown from " + method);
			throw new NBEncryptionException(eBadPadding);
		} catch (InvalidAlgorithmParameterException eInvalidAlgo) {
			LOGGER.error("InvalidAlgorithmParameterException thrown from " + method);
			throw new NBEncryptionException(eInvalidAlgo);
		}
		return new String(decryptedString, StandardCharsets.UTF_8);
	}
	
	
	/**
	 * Draws a new random IV on every call. GCM must never reuse an IV under the same key.
	 */
	private void generateIV() {
		iv = new byte[IVSIZE];
		SecureRandom secRandom = new SecureRandom();
		secRandom.nextBytes(iv);
	}
}
