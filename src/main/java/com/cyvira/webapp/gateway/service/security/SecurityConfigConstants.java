/*
 * Two values here are computed from the environment when the class is initialized rather than
 * written as literals, so they reflect the system properties and files in place at that moment.
 */
package com.cyvira.webapp.gateway.service.security;

import com.cyvira.common.util.FileUtils;
import com.cyvira.common.util.NBSystemProperties;

import java.io.File;

/**
 * This class holds the security constants.
 */
public class SecurityConfigConstants {
    public static final String VXSS_HOSTNAME = "localhost";
    public static final int VXSS_PBXPORTNUMBER = 1556;
    public static final int VXSS_PORTNUMBER = 0;
    public static final int VXSS_MAJORVERSION = 6;
    public static final int VXSS_MINORVERSION = 2;
    public static final String ATD_SERVICE = "nbatd";
    public static final String NB_CERT_SERVICE_URI = "/security/certificates/";
    public static final String NB_WEBSERVICE_KEYSTORE = "nbwebservice.bcfks";
    /**
     * The global var path, followed by wsl and then credentials, joined with the platform's file
     * separator.
     */
    public static final String NB_TRUST_STORE_PATH = NBSystemProperties.getVarGlobalPath() +
    		                                         File.separator +
    		                                         "wsl" +
    		                                         File.separator +
    		                                         "credentials";  
    /**
     * Takes the first element of the contents of the file jkskey, in the directory named by the
     * VAR_GLOBAL system property; an exception thrown here fails initialization of the whole
     * class.
     */
    public static final String KEYSTORE_PWD = (String)FileUtils.getContents(
                                                            System.getProperty("VAR_GLOBAL") + File.separator + "jkskey").toArray()[0];
    public static final String KEYSTORE_ALIAS = "nbwmc";
}
