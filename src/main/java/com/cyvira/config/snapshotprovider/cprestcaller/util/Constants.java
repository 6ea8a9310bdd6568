/*
 * Shared literals for talking to a CloudPoint server: REST path pieces, paging and token names,
 * the bearer header prefix, HTTPS and TLS defaults, and begin/end tag pairs.
 * CPCommunicationManager defines its own separator and writes the join-token path out, so changing
 * these values does not reach it.
 */
package com.cyvira.config.snapshotprovider.cprestcaller.util;

public class Constants {

	// Cloud point
	public static final String BASEPATH = "/catalog";

	public static final String CP_BASEPATH = "/cloudpoint/api";

	public static final String CP_LOGIN = "/idm/login";

	public static final String CP_ASSETS = "/assets";

	public static final String CP_SNAPSHOTS = "/snapshots";
	
	public static final String CP_TARGETS = "/targets";

	public static final String PATH_SEPARATOR = "/";

	public static final String CP_TOKEN = "jointokens";

	public static final String CP_PAGE_OFFSET = "start_from";

	public static final String CP_PAGE_LIMIT = "limit";
	public static final String BLANK = "";

	/**
	 * Ends in a space so that a token can be appended directly after it.
	 */
	public static final String CP_HEAD_BEARER = "Bearer ";

	public static final String HTTPS_SCHEME = "https";

	public static final String SPACE = " ";

	/**
	 * Default port that goes with HTTPS_SCHEME.
	 */
	public static final int DEFAULT_PORT = 443;

	public static final String TLS_V1_2 = "TLSv1.2";


	public static final String RECOVERY_TARGET_TYPE = "snapshotRecoveryTarget";
	
	/**
	 * Each begin tag has a matching end tag, and each pair encloses a single value.
	 */
	public static final String SNAPSHOT_ID_BEGIN_TAG = "<snapshot_id>";
	public static final String SNAPSHOT_ID_END_TAG = "</snapshot_id>";
	public static final String PRIMARY_COPY = "primary";
	public static final String SNAPSHOT_LOCATION_BEGIN_TAG = "<snapshot_location>";
	public static final String SNAPSHOT_LOCATION_END_TAG = "</snapshot_location>";
	public static final String COPY_TYPE_BEGIN_TAG = "<copy_type>";
	public static final String COPY_TYPE_END_TAG = "</copy_type>";

	// Unauthorized
	public static final String UNAUTHORIZED_ERR_MSG = "\"Authorization required\"";

	//CEMM request details for connect VM
	public static final int CEMM_NBU_CLOUDPOINT_SERVER = 17;

	public static final String CLIENT_ID = "clientId";

	public static final String CLIENT_TOKEN = "client";

	public static final String CP_CLIENT_TOKEN = "nbu";
	
}
