package com.cyvira.security.rbac;

import java.io.File;

/**
 * Constants used across authorization project.
 */
public class Constants {
    /**
     * 24 * 60 * 60 = 86400 seconds, one day.
     */
    public static final int DEFAULT_TOKEN_VALIDITY = 24 * 60 * 60; // in seconds

    /**
     * 3600 seconds, one hour.
     */
    public static final int DEFAULT_ASSET_CONTEXT_TOKEN_VALIDITY = 60 * 60; // in seconds

    /**
     * In milliseconds: 30 * 1000 = 30 seconds, unlike the token validities above, which are in
     * seconds.
     */
    public static final int DEFAULT_CHALLENGE_VALIDITY = 30 * 1000;

    public static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Servlet request attribute under which the container stores the client certificate chain.
     */
    public static final String X509_CERTIFICATE_REQUEST_ATTRIBUTE = "javax.servlet.request.X509Certificate";

    /**
     * Worked out once at class load; if VAR_GLOBAL is unset, the path begins with "null".
     */
    public static final String VRTSAT_DATA_DIRECTORY = System.getProperty("VAR_GLOBAL")+File.separator+"vxss"+
            File.separator+"nbgateway"+File.separator;

    public static final String FETCH_HOST_DETAILS_PATH = "/cyvira/config/hosts/";

    public static final String VX_DOMAIN_TYPE = "vx";

    public static final String SAML_DOMAIN_TYPE = "SAML";

    /**
    * Defines the standard HTTP Authorization header field name.
    */
    public static final String HTTP_AUTHZ_HEADER_FIELD = "Authorization";

    public static final String HTTP_INITIAL_OWNER_ROLE = "x-cyvira-initial-owner-role";

    public static final String AUTH_MAIN_SCHEMA = "AUTH_MAIN";

    public static final String AUTH_DETAILS = "AUTH_Authentication_Details";

    public static final String AUTH_GROUP_DETAILS = "AUTH_Group_Authentication_Details";

    public static final String AUTH_USER_DETAILS = "AUTH_User_Authentication_Details";

    // Table name where the access token and its information is logged
    public static final String AUTH_TOKEN_DETAILS = "AUTH_Access_Token_Details";

    // Table name where the authorization token and its information is logged
    public static final String AUTH_AUTHZN_TOKEN_DETAILS = "AUTH_Authorization_Token_Details";
}
