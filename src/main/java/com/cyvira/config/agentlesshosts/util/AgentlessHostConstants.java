/*
 * Holds string keys, a default port and paging defaults for agentless host handling. The class has
 * no state, and its private constructor stops it from being instantiated.
 */
package com.cyvira.config.agentlesshosts.util;

public class AgentlessHostConstants {
	
	private AgentlessHostConstants() {
		
	}

	//result constants
	public static final String CMD = "CMD";
	public static final String INPUT_KEY = "Input";
	public static final String OUTPUT_KEY = "Output";

	//fingerprint constants
	public static final String FETCH_FINGERPRINT = "FETCH_FINGERPRINT";
	public static final String VALIDATE_FINGERPRINT = "VALIDATE_FINGERPRINT";
	public static final String FINGERPRINT_DETAILS = "fingerprintDetails";
	public static final String FINGERPRINT = "fingerprint";
	public static final String HASH_TYPE = "hashType";
	public static final String KEY_TYPE = "keyType";
	public static final String PORT = "port";
	public static final String AGL_HOST = "targetHost";

	/**
	 * 22 is the standard SSH port number.
	 */
	public static final Integer DEFAULT_PORT = 22;
	public static final String CONNECT_HOST = "connectHost";

	
	// pagination constants
	public static final String PAGE_LIMIT_STR = "10";
	/**
	 * The paging defaults are strings rather than numbers: a page of 10 rows starting at offset 0.
	 */
	public static final String PAGE_OFFSET_STR = "0";
}
