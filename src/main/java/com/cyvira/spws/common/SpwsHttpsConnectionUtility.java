/*
 * Builds the SSLContext used for HTTPS calls to SPWS. Trust starts from the MSDP self-signed
 * keystore. When CA usage is enabled, the trusted certificates of the ECA keystore are copied into
 * that store under aliases it does not already use. A default-algorithm TrustManagerFactory is
 * then initialized from the merged store and handed to KeyStoreUtils to create the context.
 */
package com.cyvira.spws.common;

import com.cyvira.common.util.KeyStoreParamsDto;
import com.cyvira.common.util.KeyStoreUtils;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Utility class for initializing the
 * SSL context for https connection with SPWS.
 *
 */

public class SpwsHttpsConnectionUtility {

    private static final ILogger LOGGER = LoggerFactory.getLogger(SpwsHttpsConnectionUtility.class);

    /**
     * Initialize SSL context for https connection with SPWS
     *
     * @return SPWS SSL context
     *
     * @throws Exception
     *  In case failed to initialize SSL context
     */
    public static SSLContext initSSLContext() throws Exception {

        try {
            LOGGER.debug("Initializing SPWS API http client SSL context");
            // Add MSDP certificate
            final KeyStoreParamsDto msdpParams = KeyStoreUtils.getKeyStoreParams(
                    KeyStoreParamsDto.KeyStoreType.MSDP_SELF_SIGNED);
            // The ECA certificates are added to this in-memory store, so it is the single trust
            // source passed to the factory below.
            final KeyStore msdpTrustStore = KeyStoreUtils.loadKeyStore(msdpParams.getKeyStorePath(),
                    msdpParams.getKeyPath(), msdpParams.getKeyStoreFormat());

            // Add CA keystore if CA usage enabled
            if (KeyStoreUtils.getCAUsage() > 0) {
                final KeyStoreParamsDto ecaParams = KeyStoreUtils.getKeyStoreParams(
                        KeyStoreParamsDto.KeyStoreType.ECA);
                final KeyStore ecaTrustStore = KeyStoreUtils.loadKeyStore(ecaParams.getKeyStorePath(),
                        ecaParams.getKeyPath(), ecaParams.getKeyStoreFormat());
                final Enumeration<String> ecaAliases = ecaTrustStore.aliases();

                while (ecaAliases.hasMoreElements()) {
                    final String alias = ecaAliases.nextElement();
                    // Only trusted-certificate entries are copied. Key entries in the ECA store
                    // are skipped.
                    if (ecaTrustStore.entryInstanceOf(alias, KeyStore.TrustedCertificateEntry.class)) {
                        final Certificate cert = ecaTrustStore.getCertificate(alias);
                        Integer count = 0;
                        String msdpAlias = alias;
                        // pick an alias not yet used in the MSDP trust store
                        while (msdpTrustStore.containsAlias(msdpAlias)) {
                            count++;
                            msdpAlias = alias + "_" + count.toString();
                        }
                        msdpTrustStore.setCertificateEntry(msdpAlias, cert);
                    }
                }
            }

            final TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // The factory is initialized only after the merge, so the copied CA certificates are
            // included in what it trusts.
            tmf.init(msdpTrustStore);
            return KeyStoreUtils.initSSLContext(tmf);
        } catch (final Exception e) {
            // Logs the exception and rethrows the same exception unchanged, so callers see its
            // original type.
            LOGGER.error("Exception [" + e.getClass().getSimpleName() + "] initializing SSL Context:", e);
            throw e;
        }
    }

}
