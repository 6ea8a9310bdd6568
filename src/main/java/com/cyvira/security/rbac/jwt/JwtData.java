/*
 * Holds shared constants for building JWTs: the root role name, two fixed permission sets and a
 * far-future expiry timestamp string. Both sets are unmodifiable, so adding to them throws
 * UnsupportedOperationException. IntraWebappJwtParams grants every name in INTRA_WEBAPP_API_PERMS
 * and parses the timestamp with Timestamp.valueOf.
 */
package com.cyvira.security.rbac.jwt;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public interface JwtData {

	public static final String ROOT_ROLE_NAME = "Root User Access";

	/**
	 * The sets refer to JwtParams constants although JwtParams extends this interface. Those
	 * constants are compile-time string literals, so they are inlined and no initialization cycle
	 * arises.
	 */
	public static final Set<String> ROOT_USER_API_PERMS = Collections
			.unmodifiableSet(new HashSet<String>(Arrays.asList(JwtParams.ROOT_ADMIN_ACCESS_PERMISSION,
					"ADD_ALERTS", "ADD_SMTPSERVERS", "ADD_NOTIFICATION_CATEGORIES", "MANAGE_BMR_EXTERNAL_PROCEDURES")));

	public static final Set<String> INTRA_WEBAPP_API_PERMS = Collections
			.unmodifiableSet(new HashSet<String>(Arrays.asList(JwtParams.INTRA_WEBAPP_PERMISSION,
					"MANAGE_ENDPOINTS", "MANAGE_AUTH_TOKENS", "MANAGE_HOSTS", "MANAGE_HOST_CONFIGURATIONS", "MANAGE_HOST_COMMUNICATION",
					"MANAGE_JOBS", "ADD_CERTIFICATES","ADD_CERTIFICATES_INTERNAL","VIEW_SECURITY_TOKENS", "MANAGE_SECURITY_PROPERTIES",
					"RESTORE_RECOVERYPOINT_DATA", "ADD_ASSETS", "MANAGE_POLICIES", "MANAGE_SLPS", "VIEW_STORAGEUNITS", "VIEW_RETENTION_LEVELS",
					"VIEW_AUDIT_LOGS", "ADD_ALERTS", "ADD_CLOUD_APPSERVERS", "MANAGE_APPSERVERS", "VIEW_RECOVERYPOINT_DATA", "MANAGE_API_KEYS",
					"MANAGE_STORAGE_SERVERS", "MANAGE_CLOUD_STORAGE", "VIEW_DOMAINS","MANAGE_SLO_SLPS", "MANAGE_SLO_POLICIES", "VIEW_STORAGE",
					"MANAGE_CYVIRA_MAINTENANCE", "MANAGE_USER_AUTH_PROPERTIES","MANAGE_NBCA","ADD_NBCA_MIGRATION")));

    /**
     * Must keep the year-month-day hour:minute:second layout that Timestamp.valueOf accepts, or
     * parsing throws IllegalArgumentException. Single-digit month and day are allowed.
     */
    public static final String JWT_TOKEN_MAX_EXPIRY_TIMESTAMP = "9000-12-1 00:00:00";

}
