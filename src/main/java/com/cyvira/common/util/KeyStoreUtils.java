/*
 * Builds TLSv1.2 SSLContexts from trust managers and maps each keystore type to fixed file
 * locations under the global var path. It also loads keystores whose password is read from a
 * separate key file, creates empty bcfks keystores, and returns a CA usage setting that is read
 * once and cached. All path constants are computed once, at class initialization, from
 * NBSystemProperties.getVarGlobalPath, so VAR_GLOBAL must be set before this class is first used
 * for a value to take effect.
 */
package com.cyvira.common.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class KeyStoreUtils {

    private static final ILogger LOGGER = LoggerFactory.getLogger(KeyStoreUtils.class);

    private static final String WEBSERVICE_KEYSTORE_NAME = "nbwebservice.bcfks";

    public static final String MSDP_KEYSTORE_NAME = "truststoreMSDP.bcfks";

    public static final String EXTERNALCACREDS_DIR = "externalcacreds";

    /**
     * Null means the setting has not been read yet. The first successful getCAUsage fills it, and
     * later changes to the property are ignored.
     */
    private static Integer caUsage = null;

    private static final String SETTING_CAUSAGE = "causage.secSetting";

    /**
     * For example, with VAR_GLOBAL set to "/opt/g" on Unix, NB_KEYSTORE_PATH is
     * "/opt/g/wsl/credentials/nbwebservice.bcfks" and ECA_KEY_PATH is
     * "/opt/g/wsl/credentials/externalcacreds/jkskey". NB_KEY_PATH, however, is "/opt/g/jkskey",
     * directly under the global path.
     */
    private static final String WSL_CRED_DIR_PATH = (NBSystemProperties.getVarGlobalPath() + File.separator + "wsl" +
            File.separator + "credentials" + File.separator);

    private static final String NB_KEYSTORE_PATH = WSL_CRED_DIR_PATH + WEBSERVICE_KEYSTORE_NAME;

    private static final String NB_KEY_PATH = NBSystemProperties.getVarGlobalPath() + File.separator + "jkskey";

    private static final String ECA_KEYSTORE_PATH
            = WSL_CRED_DIR_PATH + EXTERNALCACREDS_DIR + File.separator + WEBSERVICE_KEYSTORE_NAME;

    private static final String ECA_KEY_PATH = WSL_CRED_DIR_PATH + EXTERNALCACREDS_DIR + File.separator + "jkskey";

    private static final String MSDP_KEYSTORE_PATH
            = WSL_CRED_DIR_PATH + MSDP_KEYSTORE_NAME;


    public static SSLContext initSSLContext(TrustManagerFactory tmf) throws
            NoSuchAlgorithmException, KeyManagementException, IllegalStateException {
        try {
            // A null SecureRandom makes SSLContext.init use its default randomness source.
            return initSSLContext(tmf.getTrustManagers(), null);
        } catch (IllegalStateException e) {
            LOGGER.error("Exception [" + e.getClass().getSimpleName() + "] initializing SSL Context:", e);
            throw e;
        }
    }

    public static SSLContext initSSLContext(TrustManager[] tm, SecureRandom random) throws
            NoSuchAlgorithmException, KeyManagementException {
        SSLContext context;
        try {
            LOGGER.debug("Initializing SSL context");
            context = SSLContext.getInstance("TLSv1.2");
            // Null key managers leave key selection to the installed providers' defaults; only the
            // trust managers are supplied by the caller.
            context.init(null, tm, random);
        } catch (Exception e) {
            LOGGER.error("Exception [" + e.getClass().getSimpleName() + "] initializing SSL Context:", e);
            // Precise rethrow lets this compile despite catching Exception. Only the two declared
            // checked exceptions or unchecked ones can reach this point.
            throw e;
        }
        return context;
    }


    public static KeyStoreParamsDto getKeyStoreParams(KeyStoreParamsDto.KeyStoreType type) {
        KeyStoreParamsDto params = null;
        // A null type throws NullPointerException at the switch. All three types use the "bcfks"
        // format, and MSDP_SELF_SIGNED shares the key file of NBCA.
        switch (type) {
            case NBCA:
                params = new KeyStoreParamsDto(NB_KEYSTORE_PATH, NB_KEY_PATH,
                        KeyStoreParamsDto.KeyStoreType.NBCA, "bcfks");
                break;
            case ECA:
                params = new KeyStoreParamsDto(ECA_KEYSTORE_PATH, ECA_KEY_PATH,
                        KeyStoreParamsDto.KeyStoreType.ECA, "bcfks");
                break;
            case MSDP_SELF_SIGNED:
                params = new KeyStoreParamsDto(MSDP_KEYSTORE_PATH, NB_KEY_PATH,
                        KeyStoreParamsDto.KeyStoreType.MSDP_SELF_SIGNED, "bcfks");
                break;
            default:
                break;
        }
        return params;
    }


    public static KeyStore loadKeyStore(String keyStorePath, String keyPath, String storeFormat) throws Exception {
        LOGGER.debug("Key store file path : " + keyStorePath);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(keyStorePath);
            KeyStore ks = KeyStore.getInstance(storeFormat);
            // The password is the trimmed content of the key file's first line. A missing or empty
            // key file gives an empty set, so the index throws ArrayIndexOutOfBoundsException,
            // which is logged and rethrown below.
            String keystorePwd = (String) FileUtils.getContents(keyPath).toArray()[0];
            ks.load(fis, keystorePwd.toCharArray());
            return ks;
        } catch (Exception e) {
            LOGGER.appAndError("SEVERE: [" + e.getClass().getSimpleName() + "] accessing keystore.", e);
            throw e;
        } finally {
            // The stream is closed on both success and failure; a failure to close is only logged,
            // so it does not hide the result or the original exception.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LOGGER.error("IOException " + e);
                }
            }
        }
    }


    /**
     * Returns the usage type for the CyviRa CA, read from the
     * causage.secSetting system property; 0 when the property is not set.
     */
    public static Integer getCAUsage() {
        readCAUsageFromConfig();
        return caUsage;
    }

    public static KeyStore createEmptyKeyStore(String keyPass) throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
        try {
            KeyStore ks = KeyStore.getInstance("bcfks");
            // Loading from a null stream initializes an empty keystore. keyPass must be non-null
            // because toCharArray is called on it.
            ks.load(null, keyPass.toCharArray());
            return ks;
        } catch (Exception e) {
            LOGGER.appAndError("Could not create a new keystore", e);
            throw e;
        }
    }

    private static void readCAUsageFromConfig() {
        if (caUsage == null) {
            String caUsageStr = System.getProperty(SETTING_CAUSAGE);
            // An unset property gives 0. A non-numeric value throws NumberFormatException out of
            // getCAUsage and leaves caUsage null, so the next call tries the parse again.
            caUsage = (caUsageStr == null) ? 0 : Integer.parseInt(caUsageStr);
            LOGGER.debug("CA usage value from properties: " + caUsage);
        }
    }
}
