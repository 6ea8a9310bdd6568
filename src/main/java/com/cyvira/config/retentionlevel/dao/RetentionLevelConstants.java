package com.cyvira.config.retentionlevel.dao;

/**
 * List of constants used in retention levels
 */
public interface RetentionLevelConstants {

	/**
	 * The cyvira daemon that this bpdbm request queries.
	 */
	public static final String CYVIRA_DATABASE_MANAGER = "BPDBM";

	/**
	 * The bpdbm port and magic number.
	 */
	public static final int BPDBM_PORT = 13721;
	/**
	 * Protocol value sent with bpdbm requests; change it only together with the server side.
	 */
	public static final int BPDBM_MAGIC = 1041669;

	/**
	 * The bpdbm query request message type.
	 */
	public static final int Q_RETENTION_GET_JSON = 336;
	/**
	 * The variant in use by the DAO; Q_RETENTION_GET_JSON is not used here.
	 */
	public static final int Q_RETENTION_GET_JSON_64BIT_TIMES = 352;

}
