/*
 * Defines the settings API path, the property keys for the session limits and their defaults. For
 * example, GUI_MAX_LOGIN_ATTEMPTS defaults to 5 and GUI_ACCOUNT_LOCKOUT_DURATION to 15.
 */
package com.cyvira.configclient.usersessions.util;

public class UserSessionConfigConstants {
	// For idle session timeout feature
	public static final String USER_SESSION_SETTINGS_API_URL = "/config/user-session-settings";
	public static final String ACCOUNT_LOCKOUT_DURATION_PROPERTY = "GUI_ACCOUNT_LOCKOUT_DURATION";
	public static final String IDLE_TIMEOUT_PROPERTY = "GUI_IDLE_TIMEOUT";
	public static final String MAX_LOGIN_ATTEMPTS_PROPERTY = "GUI_MAX_LOGIN_ATTEMPTS";
	/**
	 * The key string differs from the constant's name, so search for "GUI_MAX_CONCURRENT_SESSIONS"
	 * when tracing this setting.
	 */
	public static final String MAX_ALLOWED_ACTIVE_LOGINS_PER_USER_PROPERTY = "GUI_MAX_CONCURRENT_SESSIONS";
	public static final int DEFAULT_IDLE_TIMEOUT = 0;
	public static final int DEFAULT_MAX_LOGIN_ATTEMPTS = 5;
	public static final int DEFAULT_MAX_ALLOWED_ACTIVE_LOGINS_PER_USER = 0;
	public static final int DEFAULT_ACCOUNT_LOCKOUT_DURATION = 15;
	public static final String SESSION_SETTING_CACHE_REFRESH_INTERVAL = "USER_SESSION_SETTINGS_CACHE_INTERVAL";
	public static final int DEFAULT_CACHE_REFRESH_INTERVAL = 300000;
}
