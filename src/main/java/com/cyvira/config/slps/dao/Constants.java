/*
 * Holds the bpdbm service name, port and magic number, and the numeric query types that
 * BpdbmSlpDao passes to the request builder and embeds in its JSON payloads.
 */
package com.cyvira.config.slps.dao;

/**
 * Provides constants pertaining to bpdbm.
 *
 */
public final class Constants {

	/**
	 * Throws even if reached through reflection, so the class can never be instantiated.
	 */
	private Constants() {
        throw new IllegalStateException("Utility class");
    }

	public static final String CYVIRA_DATABASE_MANAGER = "BPDBM";

	/**
	 * Bpdbm port
	 */
	public static final int BPDBM_PORT = 13721;

	/**
	 * Bpdbm magic number
	 */
	public static final int BPDBM_MAGIC = 0x000FE505;

	/*
	 * bpdbm SLP query types.
	 */
	public static final int Q_SLP_GET_JSON = 332;
	public static final int Q_SLP_READ_VERSION_JSON = 333;
	public static final int Q_SLP_GET_ALL_JSON = 334;
	public static final int Q_SLP_WRITE_JSON = 335;
	public static final int Q_SLP_DELETE_JSON = 342;
	public static final int Q_SLP_READ_VERSION_NUMBERS_JSON = 343;
	public static final int Q_SLP_ALL_VERSION_NUMBERS_JSON = 344;
	public static final int Q_SLP_VALIDATE_JSON = 357;
	public static final int Q_SLP_POLICY_IMPACT_JSON = 358;
}
