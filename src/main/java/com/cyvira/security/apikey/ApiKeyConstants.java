package com.cyvira.security.apikey;

/**
 * Class to hold APIKey related constants
 */
public class ApiKeyConstants {

	/**
	 * Constant - User Domain to be used as reserved domain for API keys.
	 */
	public static final String APIKEY_USERDOMAIN = "vrts.apikey";

	/**
	 * Constant - User Domain Type for API keys.
	 */
	public static final String APIKEY_USERDOMAINTYPE = "vx";

	/**
	 * API Key Length
	 */
	public static final int APIKEY_LEN = 64;

	/**
	 * The persistent version is an int while the transient one is a byte, though both hold 1.
	 */
	public static final int PERSISTENT_APIKEY_PKG_VERSION =1;

	public static final byte TRANSIENT_APIKEY_PKG_VERSION =1;

	/**
	 * Validation picks the key type from the low bit of the first decoded byte, which matches
	 * these values: 1 is persistent, 0 is transient.
	 */
	public static final int APIKEY_TYPE_PERSISTENT = 1;

	public static final int APIKEY_TYPE_TRANSIENT = 0;

	/**
	 * Generation and validation must use the same algorithm, or stored hashes never match.
	 */
	public static final String SECRETKEY_HASH_ALGO = "PBKDF2WithHmacSHA512";

	private ApiKeyConstants() {}
}
