/*
 * Serializable holder for one key-file entry: the algorithm, the Base64 secret key, the key
 * length, the locator used to find it, and the locator length.
 */
package com.cyvira.common.ssi;

import java.io.Serializable;

/**
 * Class records to be saved in key file  
 *
 */
public class KeyRecord implements Serializable
{
	/**
	 * Records already written to key files only deserialize while this value stays unchanged.
	 */
	private static final long serialVersionUID = -7156334463314719479L;
	
	private KeyEncryptionAlgorithmsEnum algoEnum;
	private String secretKey;
	/**
	 * Written into the encrypted string's header as the key-length part.
	 */
	private int secretKeyLength;
	/**
	 * Matched with equals when reading the file and appended as the last token of each encrypted
	 * string.
	 */
	private String keyLocator;
	/**
	 * Also sizes the IV: the value divided by eight gives the IV byte count.
	 */
	private int keyLocatorLength;
	
	public KeyEncryptionAlgorithmsEnum getAlgoEnum()
	{
		return algoEnum;
	}

	public void setAlgoEnum(KeyEncryptionAlgorithmsEnum algoEnum)
	{
		this.algoEnum = algoEnum;
	}

	public String getSecretKey()
	{
		return secretKey;
	}

	public void setSecretKey(String secretKey)
	{
		this.secretKey = secretKey;
	}

	public int getSecretKeyLength()
	{
		return secretKeyLength;
	}
	
	public void setSecretKeyLength(int secretKeyLength)
	{
		this.secretKeyLength = secretKeyLength;
	}
	
	public String getKeyLocator()
	{
		return keyLocator;
	}

	public void setKeyLocator(String keyLocator)
	{
		this.keyLocator = keyLocator;
	}
	
	public int getKeyLocatorLength()
	{
		return keyLocatorLength;
	}

	public void setKeyLocatorLength(int keyLocatorLength)
	{
		this.keyLocatorLength = keyLocatorLength;
	}
}
