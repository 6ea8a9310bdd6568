package com.cyvira.security.certificate.constant;

/**
 * Certificate Information Flags for certificates
 */
public class CertInfoFlag {
	/**
	 * Default right now is 0.
	 */
	public static final int DEFAULT = 0;
	/**
	 * Decoupled host or exempted host
	 */
	public static final int DECOUPLED_HOST = 1;

	/**
	 * Decoupled host or exempted host for ease of constructing query from REST APIs and remembering
	 */
	public static final String STR_DECOUPLED_HOST = "DECOUPLED_HOST";
}
