/*
 * Builds file-system locations and fixed identity strings from the NB_INSTALL_DIR and VAR_GLOBAL
 * system properties. The paths are computed once when the class loads, so later changes to those
 * properties do not affect them. Only the host name lookup reads its property again on each call.
 */
package com.cyvira.security.rbac.at.adapter;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * utility class for various information related to certs, paths etc
 *
 */
public class NBUtil {
    public static final String NBCERTUSER = "nbwebsvc";

    public static final String VXAT_VX_DOMAIN_TYPE = "vx";
    public static final int VXAT_DEFAULT_PORT = 1556;
    public static final String VXAT_NBCERT_DOMAIN_NAME = "NBU_HOSTS";
    /**
     * Joins domain, user and type with colons, giving NBU_HOSTS:nbwebsvc:vx.
     */
    public static final String NBWEBSVC_PRINCIPAL = VXAT_NBCERT_DOMAIN_NAME + ":" + NBCERTUSER + ":"
            + VXAT_VX_DOMAIN_TYPE;
    /**
     * Evaluates to localhost!1556!nbatd.
     */
    public static final String VXAT_NBCERT_BROKER_NAME = "localhost!"+VXAT_DEFAULT_PORT+"!nbatd";

    // nb install path, read from a system property
    private static String nbInstallDir = System.getProperty("NB_INSTALL_DIR");
    private static String varGlobal = System.getProperty("VAR_GLOBAL");
    private static String nbHostname;
    /**
     * Static fields initialise in declaration order, so certstore must stay above the fields that
     * are built from it.
     */
    private static String certstore = varGlobal + File.separator + "vxss" + File.separator + "nbcertservice"
            + File.separator;
    private static String certDataDirectory = certstore + NBCERTUSER;

    private static String webRootCert = varGlobal + File.separator + "webrootcert.pem";
    private static String masterServerTokenLocation = certstore + "install_token";
    private static String wmcScriptsLocation =
        nbInstallDir + File.separator + "wmc" + File.separator + "bin" + File.separator + "install";

    public static String getCertServiceStore() {
        return certstore;
    }

    public static String getCertDataDirectory() {
        return certDataDirectory;
    }

    public static String getWebRootCert() {
        return webRootCert;
    }

    public static String getNBInstallPath() {
        return nbInstallDir;
    }

    public static String getMasterServerTokenLocation() {
        return masterServerTokenLocation;
    }

    /**
     * Uses NB_HOSTNAME when it is set to non-blank text, otherwise the canonical name of the local
     * host, which may throw UnknownHostException; the result is also stored in the shared static
     * field.
     */
    public static String getMasterServerName() throws UnknownHostException {
        nbHostname = System.getProperty("NB_HOSTNAME");
        if (nbHostname == null || nbHostname.trim().length() == 0) {
            nbHostname = InetAddress.getLocalHost().getCanonicalHostName();
        }
        return nbHostname;
    }

    public static String getWmcScriptsLocation() {
        return wmcScriptsLocation;
    }

}
