package com.cyvira.security.certificate.constant;

/**
 * Integer token kinds; values are stored or exchanged, so existing numbers must not be reassigned.
 */
public class CertTokenType {
	
	// Default token 
	public static final int DEFAULT_TOKEN = 0;
	
	// Single Use Token
	public static final int SINGLEUSE_TOKEN = 1;
	
	// MultiUse token
	public static final int MULTIUSE_TOKEN = 2;
	
	// Reissue token
	public static final int REISSUE_TOKEN = 3;
	
	// No token need
	public static final int NO_TOKEN_RENEW = 4;

	//Certificate recovery entry based token
	public static final int CERT_REC_ENTRY_TOKEN = 5;

	//Auto reissue token
	public static final int CERT_AUTO_REISSUE_TOKEN = 6;
}
