/*
 * Builds HTTPS connections whose trust comes from a keystore chosen at runtime. getHttpsConnection
 * calls initSSLContext, which loads getKeyStore into a default-algorithm TrustManagerFactory and
 * passes that to KeyStoreUtils. The resulting socket factory is installed as the process-wide
 * HttpsURLConnection default before the URL is opened. Each returned connection also gets its own
 * SSLHostNameVerifier instance.
 */
package com.cyvira.intraapi;

import com.cyvira.common.util.KeyStoreParamsDto;
import com.cyvira.common.util.KeyStoreUtils;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.net.URL;
import java.security.KeyStore;
import java.util.Objects;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class HttpConnectionUtility {

    private static final ILogger LOGGER = LoggerFactory.getLogger(HttpConnectionUtility.class);
    /**
     * Compared with KeyStoreUtils.getCAUsage() to choose the ECA keystore instead of the NBCA one.
     */
    private static final Integer ECA_MODE=2;

    /**
     *
     * @param webappServerAddress
     * @return HttpsURLConnection
     * @throws Exception
     */
    public static HttpsURLConnection getHttpsConnection(URL webappServerAddress) throws Exception{
        // @formatter:off
        SSLContext sslContext = initSSLContext();
        if (sslContext == null) {
            throw new IOException("Failed to initialize the SSL context.");
        }
        //Whitelist HTTPS connection
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        HttpsURLConnection httpsConnection  = (HttpsURLConnection)webappServerAddress.openConnection();
        LOGGER.debug("Open a connection with web service "+webappServerAddress);
        HostnameVerifier hostnameVerifier= new SSLHostNameVerifier();
        httpsConnection.setHostnameVerifier(hostnameVerifier);
        return httpsConnection;
        // @formatter:on
    }

    /**
     *
     * @return Initialized SSL Context
     * @throws Exception
     */
    public static SSLContext initSSLContext() throws Exception {
        try{
            LOGGER.debug("Initializing intraapi SSL context");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(getKeyStore());
            return KeyStoreUtils.initSSLContext(tmf);
        } catch (Exception e) {
            // Logs and rethrows the same exception, so callers see the original type rather than a
            // wrapper.
            LOGGER.error("Exception [" + e.getClass().getSimpleName() + "] initializing SSL Context:", e);
            throw e;
        }
    }

    /**
     *
     * @return KeyStore
     * @throws Exception
     */
    public static KeyStore getKeyStore() throws Exception{
        // NBCA is the default; only when getCAUsage() equals 2 do the ECA parameters replace it.
        KeyStoreParamsDto ksParams = KeyStoreUtils.getKeyStoreParams(KeyStoreParamsDto.KeyStoreType.NBCA);
        if(Objects.equals(KeyStoreUtils.getCAUsage(),ECA_MODE)) {
            ksParams = KeyStoreUtils.getKeyStoreParams(KeyStoreParamsDto.KeyStoreType.ECA);
        }
        return KeyStoreUtils.loadKeyStore(ksParams.getKeyStorePath(), ksParams.getKeyPath(), ksParams.getKeyStoreFormat());
    }

}
