/*
 * Encrypts and decrypts strings with a key record read from a serialized key file whose path comes
 * from the key.file.path system property. Encryption always uses the last record in the file, a
 * fresh random IV and the record's algorithm, and emits a self-describing string that carries the
 * algorithm, the IV, the ciphertext with a /TAG marker, and the key locator. Decryption splits
 * that string on colons, finds the record by its locator, checks that the algorithm name matches,
 * and reverses the steps. Strings without the marker go to the older StringEncrypter path through
 * decryptOps. Every failure surfaces as CryptException, except the lookup inside
 * readSecretKeyFromFile, which logs and returns null.
 */
package com.cyvira.common.ssi;

import com.cyvira.common.util.StringEncrypter;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptorDecryptor implements SecretKeyConstants
{

	private static final String LOG_PREFIX = EncryptorDecryptor.class.getName() + "-> ";
    /**
     * Joins name, mode and padding into a JCE transformation such as AES/CTR/PKCS5Padding; the
     * stored header uses the dash delimiter instead.
     */
    private static final String ALGO_TRANSFMATION_SEPARATOR = "/";

	// Strings without the new encryption indicator are decrypted with the old method
	@Deprecated
	public static String decryptOps(String encryptedMessage, String encryptionScheme) throws CryptException
	{
		// Any occurrence of the /TAG marker selects the current format; everything else is
		// decrypted by StringEncrypter with the given scheme, and its failures are wrapped.
		if (encryptedMessage.contains(NEW_ENCRYPTION_INDICATOR))
		{
			return cryptDecryptor(encryptedMessage);
		}
		else
		{
			try
			{
				return SSIUtil.decryptWithOldMethod(encryptedMessage, encryptionScheme);
			}
			catch (StringEncrypter.EncryptionException e)
			{
				throw new CryptException(e);
			}
		}
	}

	public static String cryptEncryptor(String message) throws CryptException
	{
		KeyRecord                       keyRecord=null;
        Cipher                          cipher=null;
        KeyEncryptionAlgorithmsEnum     keyAlgoEnum = null;
        SecretKeySpec                   secretKeySpec = null ;
        String                          msgStr = null;
        String                          keyFilePath= null;

		// Null or empty input is rejected before the key file is touched.
		if( checkNullOrEmptyMessage(message) )
		{
			throw new CryptException("Invalid input/message." );
		}

		try 
		{
			// Throws IllegalArgumentException when the property is unset or empty; wrapping it
			// means callers only ever see CryptException.
			keyFilePath = SSIUtil.getKeyFilePath();
			
		}
		catch (IllegalArgumentException e) 
		{
			throw new CryptException(e);
		}
		
		if( SSIUtil.isKeyFilePresent( keyFilePath ) )
		{
			// an empty key locator selects the last key record in the file
			keyRecord = readSecretKeyFromFile("");
			if( keyRecord == null )
			{
				throw new CryptException("Invalid key record found." );
			}
			
			int keyLocatorLength = keyRecord.getKeyLocatorLength();
			// The IV byte count is the record's key-locator length divided by eight, so 128 gives
			// 16 bytes; AES needs a 16-byte IV, so other lengths fail at init below.
			byte[] initializationVector = SSIUtil.generateRandomNumber(keyLocatorLength);
			
			keyAlgoEnum = keyRecord.getAlgoEnum(); 

            try
            {
            	secretKeySpec = SSIUtil.stringToSecretKey(keyRecord.getSecretKey(), keyAlgoEnum.getAlgoName() );
                // The transformation comes entirely from the record, so the decryptor must build
                // the same string from the same record.
                cipher = Cipher.getInstance( keyAlgoEnum.getAlgoName()+ALGO_TRANSFMATION_SEPARATOR+keyAlgoEnum.getAlgoMode()+ALGO_TRANSFMATION_SEPARATOR+keyAlgoEnum.getAlgoPadding());
            }
            catch( NoSuchAlgorithmException | NoSuchPaddingException e) 
            {
                throw new CryptException(e );    
            }
            
            try 
            {
            	// encrypt with a fresh random initialization vector
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(initializationVector));
            } 
	        catch (InvalidKeyException | InvalidAlgorithmParameterException e)
	        {
	            throw new CryptException(e );
	        }
	        
	        try
        	{
	        	// getBytes here and new String in cryptDecryptor both use the platform default
	        	// charset, so both sides must run with the same charset for non-ASCII text.
	        	msgStr = SSIUtil.bytesToBase64(cipher.doFinal(message.getBytes()) ) ;
        	}
        	catch (IllegalBlockSizeException | BadPaddingException e)
        	{
	            throw new CryptException(e );
        	}
			
			StringBuilder formattedEncryptString = new StringBuilder();
			
			// Produces AES-<keylen>-CTR:<base64 IV>:<base64 ciphertext>/TAG:<locator>; the marker
			// ends the ciphertext token, and cryptDecryptor's token indices depend on this exact
			// layout.
			formattedEncryptString
						.append(keyAlgoEnum.getAlgoName())
						.append(ALGO_TRANSFORMATION_DELIMITER)
						.append(keyRecord.getSecretKeyLength() )
						.append(ALGO_TRANSFORMATION_DELIMITER)
						.append(keyAlgoEnum.getAlgoMode())
						.append(ENCRYPTED_STR_FORMAT_SEPARATOR)
						.append(SSIUtil.bytesToBase64(initializationVector) + ENCRYPTED_STR_FORMAT_SEPARATOR + msgStr).append(NEW_ENCRYPTION_INDICATOR)
						.append(ENCRYPTED_STR_FORMAT_SEPARATOR)
						.append(keyRecord.getKeyLocator());
			
			return formattedEncryptString.toString();
		}
		else
		{
			throw new CryptException("Key file " + keyFilePath + " not found.");
		}
	}

	public static String cryptDecryptor(String encryptedMessage) throws CryptException
	{
    	KeyRecord                       keyRecord=null;
        Cipher cipher=null;
        KeyEncryptionAlgorithmsEnum     keyAlgoEnum = null;
        SecretKeySpec                   secretKeySpec = null ;
        String 							msgStr = null;
        String 							keyFilePath= null;
		
		// The marker check mirrors decryptOps, so old-format strings passed here directly are
		// refused.
		if ( checkNullOrEmptyMessage(encryptedMessage) || ! encryptedMessage.contains(NEW_ENCRYPTION_INDICATOR) )
		{
			throw new CryptException("Invalid input/message." );
		}

		try 
		{
			keyFilePath = SSIUtil.getKeyFilePath();
		}
		catch (IllegalArgumentException e) 
		{
			throw new CryptException(e);
		}


		// Base64 never contains a colon, so the first three tokens split cleanly; any tokens past
		// the fourth are ignored.
		String[] tokens = encryptedMessage.split(ENCRYPTED_STR_FORMAT_SEPARATOR);

		if( tokens.length < ENCRYPTED_STRING_TOKEN_LENGTH )
		{
			throw new CryptException("Invalid encrypted message.") ;
		}

		String keyLocator = tokens[KEY_LOCATOR_INDEX ];
		
		if (SSIUtil.isKeyFilePresent(keyFilePath))
		{
			// The locator taken from the message picks the record that encrypted it, so older keys
			// stay usable after new records are appended.
			keyRecord = readSecretKeyFromFile(keyLocator);
			if(keyRecord==null)
			{
				throw new CryptException("Invalid key record found." );
			}
			
			keyAlgoEnum = keyRecord.getAlgoEnum();
			
			// Only the algorithm name is compared, e.g. AES from AES-128-CTR; index 0 is reused
			// within the dash-split header, and key length and mode are not checked.
			if( !keyAlgoEnum.getAlgoName().equals(tokens[ALGO_NAME_INDEX].split(ALGO_TRANSFORMATION_DELIMITER)[ALGO_NAME_INDEX]) )
			{
				throw new CryptException("Algorithm used for encryption doesn't match, " +
						" with the algorithm found in the key located by the keylocator." ) ;
			}
			
			// Drops the trailing marker by its length, e.g. abc=/TAG becomes abc=; this relies on
			// the marker ending token 2, as cryptEncryptor writes it.
			String encryptedPassword =  tokens[PASSWORD_INDEX].subSequence(0,tokens[PASSWORD_INDEX].length() - NEW_ENCRYPTION_INDICATOR.length() ).toString();
			// Malformed Base64 here throws IllegalArgumentException, which is not wrapped in
			// CryptException.
			byte[] initializationVector = SSIUtil.base64ToBytes(tokens[IV_INDEX]);

			try 
			{
				secretKeySpec = SSIUtil.stringToSecretKey(keyRecord.getSecretKey(), keyAlgoEnum.getAlgoName() );
                cipher = Cipher.getInstance(keyAlgoEnum.getAlgoName()+ALGO_TRANSFMATION_SEPARATOR+keyAlgoEnum.getAlgoMode()+ALGO_TRANSFMATION_SEPARATOR+keyAlgoEnum.getAlgoPadding());
			} 
			catch ( NoSuchAlgorithmException | NoSuchPaddingException e) 
			{
                throw new CryptException(e);
			}
			
			try 
			{
				// use initialization vector to decryption. 
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(initializationVector));
			}
			catch (InvalidKeyException | InvalidAlgorithmParameterException e)
			{
                throw new CryptException(e);
			}
        	try
        	{
        		msgStr = new String(cipher.doFinal( SSIUtil.base64ToBytes(encryptedPassword)));
        		return msgStr;
        	}
        	catch (IllegalBlockSizeException | BadPaddingException e)
        	{
                throw new CryptException(e);
        	}
		}
		else
		{
			throw new CryptException("Key file " + keyFilePath + " not found.");
		}
	}
		
	/**
	 * <p> This method reads secret key based on the key locator from the key file.
	 * An empty key locator returns the last key record in the file.
	 * </p>
	 * @param keyLocator locator of the key record to find
	 * @return key record, or null if not found
	 */
	private static KeyRecord readSecretKeyFromFile(String keyLocator)
	{
		ObjectInputStream 		inStream = null;
		FileInputStream 		inFile = null;
		KeyRecord 				key = null;
		String 					keyFilePath = null;

		try
		{
			// The path is looked up again, so a missing property is logged here and yields null
			// instead of an exception.
			keyFilePath = SSIUtil.getKeyFilePath() ;

			inFile = new FileInputStream(keyFilePath);
			inStream = new ObjectInputStream(inFile) ;

			// The file stores serialized KeyRecord objects with no count, so this loop normally
			// ends with EOFException; readObject returns null only for a null that was written.
			while ((key = (KeyRecord) inStream.readObject()) != null )
			{
				if( key.getKeyLocator().equals(keyLocator) )
				{
					return key;
				}
			}
			return null;
		}
		catch(IllegalArgumentException e)
		{
			log("Invalid key file path : " + e);
		}
		catch( EOFException e )
		{
			// At end of file, key holds the last record read, so an empty locator returns the
			// newest record; an empty file or an unknown locator gives null.
			if( key != null && keyLocator.isEmpty() )
			{
				return key;
			}
			else
			{
				log("Key not found in key file.\n" + e);	
			}
		}
		catch(ClassNotFoundException | IOException e)
		{
			log("Failed to read key record from key file.\n" + e);
		}
		finally
		{
			try
			{
				if(inStream != null)
				{
					inStream.close();
				}
				if(inFile != null)
				{
					inFile.close();
				}			
			}
			catch(IOException e)
			{
				log("Failed to close key file instances.\n" + e);
			}
		}
		return null;
	}
	

	static private boolean checkNullOrEmptyMessage( String message )
	{
		if(message == null  || message.isEmpty() )
		{
			return true;
		}
		return false;	
	}
	
	public static class CryptException extends Exception
	{
		private static final long serialVersionUID = 1L;

		private String message;

		public CryptException( Throwable t)
		{
			super(t);
		}

		public CryptException( String message, Throwable t)
		{
			super(t);
			this.message = message;
		}

		public CryptException ( String message )
		{
			super();
			this.message = message;
		}

		/**
		 * Returns only the stored message, so an exception built from a Throwable alone reports
		 * null and its detail lives in getCause.
		 */
		@Override
		public String getMessage()
		{
			return this.message;
		}

		public void setMessage(String message) 
		{
			this.message = message;
		}
	}

	/**
	 * Writes to standard error rather than to a logger.
	 */
	private static void log(String msg)
    {
        System.err.println(LOG_PREFIX + msg);
    }
}
