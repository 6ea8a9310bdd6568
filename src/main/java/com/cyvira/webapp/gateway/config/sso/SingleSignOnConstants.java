/*
 * Shared names, paths and defaults for single sign-on: request and response keys, the service
 * provider metadata location, SAML attribute defaults and the callback and login paths.
 */
package com.cyvira.webapp.gateway.config.sso;

import com.cyvira.common.util.NBSystemProperties;

import java.io.File;

public class SingleSignOnConstants {

    private static final String WMC_FOLDER = "wmc";

    /**
     * Points to sp-metadata.xml in the wmc folder under the global var path, and is computed once
     * when the class loads.
     */
    public static final String SP_METADATA = NBSystemProperties.getVarGlobalPath()
            + File.separator + WMC_FOLDER + File.separator + "sp-metadata.xml";

    public static final String TEMP_TOKEN = "tempToken";

    public static final String WEBUI_URL = "webuiurl";

    /**
     * This is the same text as the client name of SingleSignOnClients.SAML2.
     */
    public static final String SAML2CLIENT = "SAML2Client";

    public static final String SAML = "SAML";

    public static final String HTTPS = "https://";

    public static final String CYVIRA_SSO_CALLBACK_URI = "/cyvira/sso/callback";

    public static final String CYVIRA_WEBUI_LOGIN = "/webui/login";

    public static final String SAML_DEFAULT_USER_SEARCH_ATTRIBUTE = "userPrincipalName";

    public static final String SAML_DEFAULT_USER_GROUP_SEARCH_ATTRIBUTE = "memberOf";

    /**
     * The value is the constant's own name, not a number of seconds.
     */
    public static final String SAML_ASSERTION_LIFETIME_IN_SECS = "SAML_ASSERTION_LIFETIME_IN_SECS";

    /**
     * 24 × 60 × 60 = 86,400 seconds, or one day.
     */
    public static final int DEFAULT_SAML_ASSERTION_LIFETIME_IN_SECS = 24 * 60 * 60;

    public static final String CODE_CHALLENGE = "codeChallenge";
	
    public static final String REDIRECT_JAVA_GUI_URL = "redirectUrl";
    
    public static final String TRANSFORMATION_METHOD = "transformationMethod";
		
	public static final String JAVAGUI_AUTH_TOKEN = "authToken";
		
}
