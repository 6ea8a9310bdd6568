/*
 * Holds string constants for the admin endpoints: a base path, two JSON:API resource type names,
 * relative URL paths whose {filename} segment is a path variable, and one request header name.
 */
package com.cyvira.paf.catalog.constants;

public class AdminConstants {
    public static final String ADMIN_BASE_URL = "/admin";
    public static final String FETCH_LOG_TYPE = "fetchLogList";
    public static final String REFRESH_LOG_TYPE = "refreshLogFileContent";

    public static final String FETCH_LOGS_URL = "/user-operation-logs";
    public static final String REFRESH_LOG_CONTENT_URL = "/user-operation-log-contents/{filename}";
    public static final String DELETE_LOG_URL = "/user-operation-logs/{filename}";

    public static final String CYVIRA_LOG_LIST_FULL_VIEW = "X-CyviRa-Preview";
}
