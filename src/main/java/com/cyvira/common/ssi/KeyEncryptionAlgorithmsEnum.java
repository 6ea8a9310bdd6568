/*
 * Names the supported cipher setups; each constant's dash-separated text is split once into name,
 * mode, padding and key length, which the getters read by position.
 */
package com.cyvira.common.ssi;

/**
 * <p> Enum for describing the algorithm, its mode and the padding scheme.
 * Accept a string of the format:
 * [ALGO_NAME]-[ALGO_MODE]-[PADDING_SCHEME]-[KEY_LEN]
 * 
 */
public enum KeyEncryptionAlgorithmsEnum
{
	AES_CTR_128_PKCS5Padding("AES-CTR-PKCS5Padding-128"),
	AES_CTR_128_NoPadding("AES-CTR-NoPadding-128");

	private static final int ALGO_TRANSFORMATION_LENGTH = 4;
	private String tokens[];
	
	private static final int ALGO_NAME = 0;
	private static final int ALGO_MODE = 1;
	private static final int ALGO_PADDING = 2;
	private static final int ALGO_KEY_LENGTH = 3;
	
	private KeyEncryptionAlgorithmsEnum(String value)
	{
		// AES-CTR-PKCS5Padding-128 becomes [AES, CTR, PKCS5Padding, 128]; fewer than four parts
		// fails during enum initialization.
		tokens = value.split("-");
		
		if(tokens.length < ALGO_TRANSFORMATION_LENGTH)
		{
			throw new IllegalArgumentException("Invalid Algorithm transformation." );
		}		
	}
	
	public String getAlgoName()
	{
		return tokens[ALGO_NAME];
	}
	
	public String getAlgoMode()
	{
		return tokens[ALGO_MODE];
	}
	
	public String getAlgoPadding()
	{
		return tokens[ALGO_PADDING];
	}
	
	public int getAlgoKeyLength()
	{
		// Parsed on each call, so 128 is returned as an int.
		return Integer.parseInt(tokens[ALGO_KEY_LENGTH]);
	}	
}
