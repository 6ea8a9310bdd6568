package com.cyvira.paf.infra;

/**
 * A constants class to hold service and system related constants required in the implementation
 * of PAF.
 *
 **/
public final class PafConstants {

    //Configuration items
    public static final String PAF_PRINCIPAL_HEADER = "X-CyviRa-PAF-Principal";
    /**
     * Name of the environment variable that holds the key sent as pafKey in the notify-state
     * request.
     */
    public static final String PAF_KEY_ENV_NAME = "PAF_KEY";
    public static final String PAF_AUTH_TOKEN_HEADER = "X-CyviRa-PAF-Auth-Token";

    //Constants
    public static final String PAF_CONFIG_API_ROOT = "/config/paf";
    public static final String PAF_NOTIFY_STATE_API_SUFFIX = "/notify-state";
    /**
     * Resolves to "/config/paf/notify-state"; changing either part changes the path the
     * notify-state call is sent to.
     */
    public static final String PAF_NOTIFY_STATE_API =
            PAF_CONFIG_API_ROOT + PAF_NOTIFY_STATE_API_SUFFIX;

    private PafConstants() {
    }

}
