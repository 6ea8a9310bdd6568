/*
 * Holds the directory names, file names, CLI option flags, property keys and REST paths used for
 * SAML and external-CA certificate stores. The absolute paths are built by joining
 * VAR_GLOBAL_PATH, the relative store directories and the file names with the platform's
 * File.separator. All of them are static final and computed during class initialization, in the
 * order they are declared. Each combined path therefore has to be declared after every constant it
 * uses.
 */
package com.cyvira.security.sso.utils;

import com.cyvira.common.util.NBSystemProperties;

import java.io.File;

public class SamlCertConstants {

    /**
     * Read once from NBSystemProperties at class initialization, so a later change to that setting
     * does not reach any path below.
     */
    public static final String VAR_GLOBAL_PATH = NBSystemProperties.getVarGlobalPath();

    // Directory Paths

    // Client location where SAML credentials location
    public static final String SAML_CERT_STORE_PATH_REL_VAR_GLOBAL = "vxss" + File.separator + "samlcreds";

    // Client WSL stores for key and certs.
    public static final String SAML_TRUST_STORE_PATH_REL_VAR_GLOBAL = "wsl" + File.separator + "credentials";

    // File names

    public static final String SAML_TRUSTORE = "nbwebsaml.bcfks";

    /**
     * Name of the password file that goes with the SAML truststore; it is joined into several
     * directories below.
     */
    public static final String SAML_TRUSTSTORE_PWD_FILE = "samljkskey";

    public static final String NB_ECA_TRUSTORE = "nbwebservice.bcfks";

    public static final String NB_ECA_TRUSTSTORE_PWD_FILE = "jkskey";

    /**
     * Command-line flags, passed as literal strings.
     */
    public static final String CLI_SAML_OPTION = "-s";

    public static final String CLI_SAML_FORCE_OPTION = "-f";
    public static final String CLI_DELETE_OPTION = "-dc";
    public static final String CLI_SAML_API_OPTION = "-saml_cert_api";
    public static final String CLI_SAML_ECA_API_OPTION = "-saml_eca_cert_api";
    public static final String CLI_KEYSTORE_PARAMETER = "-keystorePath";
    public static final String CLI_SAML_RENEW_OPTION = "-renewkeypair";

    /**
     * Property key names for the external CA certificate, private key and truststore paths.
     */
    public static final String ECA_CERT_PATH_KEY = "ECA_CERT_PATH";

    public static final String ECA_PRIVATE_KEY_PATH_KEY = "ECA_PRIVATE_KEY_PATH";

    public static final String ECA_TRUST_STORE_PATH_KEY = "ECA_TRUST_STORE_PATH";

    public static final  String KEYSTORE_FORMAT_BCFKS = "BCFKS";

    public static final String SAML_ECA_CREDS_DIR = "samlecacreds";

    public static final String NB_ECA_CREDS_DIR = "externalcacreds";

    public static final String BACKUP_FILE_EXTENSION = ".bkp";

    public static final String CONSTANT_DOUBLE_QUOTE = "\"";

    /**
     * Required field names for the certificate chain and private key file paths in API requests.
     */
    public static final String API_REQUIRED_FIELD_CERT = "certChainFilePath";

    public static final String API_REQUIRED_FIELD_KEY = "privateKeyFilePath";

    public static final String SAML_CERT_BASE_URI = "/security/saml-certificates";

    public static final String SAML_CERT_RENEW_URI = "/renew";

    public static final String SAML_ECA_CERT_BASE_URI = "/security/saml-external-certificates";

    /**
     * With "/" as the separator and a base of G, this is G/wsl/credentials/samlecacreds.
     */
    public static final String ECA_WSL_SAML_CREDS_DIR_PATH = VAR_GLOBAL_PATH + File.separator + SAML_TRUST_STORE_PATH_REL_VAR_GLOBAL + File.separator
            + SAML_ECA_CREDS_DIR;

    public static final String ECA_WSL_SAML_CREDS_FILE_PATH = ECA_WSL_SAML_CREDS_DIR_PATH + File.separator + SAML_TRUSTORE;

    public static final String ECA_WSL_SAML_CREDS_PWD_FILE_PATH = ECA_WSL_SAML_CREDS_DIR_PATH + File.separator + SAML_TRUSTSTORE_PWD_FILE;

    public static final String ECA_WMC_SAML_CREDS_DIR_PATH = VAR_GLOBAL_PATH + File.separator + "wmc" + File.separator + SAML_ECA_CREDS_DIR;

    public static final String ECA_WMC_SAML_CREDS_FILE_PATH = ECA_WMC_SAML_CREDS_DIR_PATH + File.separator + SAML_TRUSTORE;
    
    /**
     * The backup name adds ".bkp" to the full file name, giving
     * ".../samlecacreds/nbwebsaml.bcfks.bkp", not a replaced extension.
     */
    public static final String ECA_WMC_SAML_CREDS_FILE_PATH_BKP = ECA_WMC_SAML_CREDS_FILE_PATH + BACKUP_FILE_EXTENSION;

    public static final String ECA_WMC_SAML_CREDS_PWD_FILE_PATH = ECA_WMC_SAML_CREDS_DIR_PATH + File.separator + SAML_TRUSTSTORE_PWD_FILE;
    
    public static final String ECA_WMC_SAML_CREDS_PWD_FILE_PATH_BKP = ECA_WMC_SAML_CREDS_PWD_FILE_PATH + BACKUP_FILE_EXTENSION;
    
    /**
     * Same "wsl/credentials" base as the SAML external-CA directory, but ending in
     * "externalcacreds", with the nbwebservice truststore and "jkskey" password file inside it.
     */
    public static final String EXTERNAL_CONFIG_CERT_DIR_PATH = VAR_GLOBAL_PATH + File.separator + SAML_TRUST_STORE_PATH_REL_VAR_GLOBAL + File.separator
            + NB_ECA_CREDS_DIR;

    public static final String EXTERNAL_CONFIG_CERT_FILE_PATH = EXTERNAL_CONFIG_CERT_DIR_PATH + File.separator + NB_ECA_TRUSTORE;

    public static final String EXTERNAL_CONFIG_CERT_PWD_FILE_PATH = EXTERNAL_CONFIG_CERT_DIR_PATH + File.separator + NB_ECA_TRUSTSTORE_PWD_FILE;

    public static final String NBCA_WSL_TRUST_STORE_FILE_PATH = VAR_GLOBAL_PATH + File.separator + SAML_TRUST_STORE_PATH_REL_VAR_GLOBAL + File.separator
            + SAML_TRUSTORE;

    public static final String NBCA_VXSS_SAML_PATH = VAR_GLOBAL_PATH + File.separator + SAML_CERT_STORE_PATH_REL_VAR_GLOBAL;

    /**
     * Equal to NBCA_VXSS_SAML_PATH followed by a separator and the truststore name, written out
     * again in full.
     */
    public static final String NBCA_VXSS_SAML_FILE_PATH = VAR_GLOBAL_PATH + File.separator + SAML_CERT_STORE_PATH_REL_VAR_GLOBAL + File.separator
            + SAML_TRUSTORE;

    /**
     * This password file path is joined directly under VAR_GLOBAL_PATH, with no store subdirectory
     * between them.
     */
    public static final String NBCA_TRUST_STORE_PWD_FILE_PATH = VAR_GLOBAL_PATH + File.separator + SAML_TRUSTSTORE_PWD_FILE;

}
