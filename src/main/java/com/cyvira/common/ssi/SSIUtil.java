package com.cyvira.common.ssi;

import com.cyvira.common.util.StringEncrypter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SSIUtil implements SecretKeyConstants
{
	/**
	 * Returns a random number of length keyLen bits. 
	 * 
	 * @param keyLen length in bits
	 * @return random bytes
	 */
	public static byte[] generateRandomNumber(int keyLen)
	{
		SecureRandom random = new SecureRandom() ;
		// A keyLen that is not a multiple of 8 is truncated; 100 gives 12 bytes.
		byte[] randomBytes = new byte[keyLen / 8 ] ; // if keyLen = 128, byte[] size = 16
		random.nextBytes(randomBytes);
		return randomBytes;
	}

	/**
	 * @param secretKey key to encode
	 * @return Base64 encoding of the key bytes
	 */
	public static String secretKeyToBase64(SecretKey secretKey)
	{
        byte[] encoded = secretKey.getEncoded();
        return Base64.getEncoder().encodeToString(encoded);       
	}
	
	/**
	 * @param base64bytes bytes to encode
	 * @return Base64 string
	 */
	public static String bytesToBase64(byte[] base64bytes)
	{
        return Base64.getEncoder().encodeToString(base64bytes);       
	}

	/**
	 * @param bas64String Base64 string to decode
	 * @return decoded bytes
	 */
	public static byte[] base64ToBytes(String bas64String)
	{
        // The basic decoder throws IllegalArgumentException on characters outside Base64,
        // including line breaks.
        return Base64.getDecoder().decode(bas64String); 
	}
	
	/**
	 * Builds a secret key from its Base64 encoding.
	 * @param key Base64 encoded key
	 * @param algorithmName algorithm of the key
	 * @return secret key spec
	 */
	public static SecretKeySpec stringToSecretKey(String key, String algorithmName )
	{
        // Decoded key length must fit the algorithm, for example 16 bytes for AES-128. A mismatch
        // surfaces only at cipher.init.
        byte[] decodedKey = Base64.getDecoder().decode(key);
        return new SecretKeySpec(decodedKey, algorithmName);
	}
	
	/**
	 * Check whether the file with keyFilePath exists or not 
	 * @param keyFilePath
	 * @return True if file is present else false
	 */
	public static boolean isKeyFilePresent(String keyFilePath)
	{
		File keyfile = new File(keyFilePath);	
		// Only checks existence, so a directory at that path also counts as present.
		return keyfile.exists();
	}
	
	// Use the existing method 
	public static String decryptWithOldMethod(String encryptedString, String encryptionScheme) throws StringEncrypter.EncryptionException
	{
		StringEncrypter decrypter = new StringEncrypter(encryptionScheme);
		return decrypter.decrypt(encryptedString);
	}
	
	/**
     * <p> This function returns the key file path form the system properties
     * @return path of key file
     */
	public static String getKeyFilePath()
	{
		// Null or empty throws IllegalArgumentException. The encrypt and decrypt paths wrap it in
		// CryptException.
		String keyFilePath = System.getProperty("key.file.path") ;
		if(keyFilePath == null || keyFilePath.isEmpty())
		{
			throw new IllegalArgumentException("Invalid key file path, missing system property -Dkey.file.path=<Path to the key file>") ;
		}
		else
		{
			return keyFilePath;
		}
	}
    /**
     * <p> This function makes a backup file copy of a given path </p>
     * 
     * @param fileName
     * @throws IOException
     */
    public static void makeFileCopy(String fileName) throws IOException
    {
        File fileOriginal = new File(fileName);
        // Writes "<fileName>.copy" beside the original and overwrites an existing copy.
        File fileCopy = new File(fileName + ".copy");

        Files.copy(fileOriginal.toPath(), fileCopy.toPath(), StandardCopyOption.REPLACE_EXISTING);	        
    }
}
