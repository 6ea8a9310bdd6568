/*
 * Finds the certificate that signed a given user certificate by loading a trust store and trying
 * each entry's public key in turn. Subclasses supply the store path, password and keystore type
 * through three package-private hooks. getIssuerCertFromStore calls these hooks and reopens the
 * file on every call.
 */
package com.cyvira.webapp.gateway.rest.common;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.exception.ServiceException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public abstract class CertificateIssuer {

    private static final ILogger LOGGER = LoggerFactory.getLogger(CertificateIssuer.class);

    abstract String getTrustStorePath();

    abstract String getTrustStorePwd();

    abstract String getStoreType();

    /**
     * Returns the first entry, in alias enumeration order, whose public key verifies the user
     * certificate's signature. If the store has entries but none verifies, a ServiceException
     * reports the issuer missing; if the store has no aliases, null is returned instead. A missing
     * file, a wrong password or an unknown store type is wrapped in ServiceException.
     */
    public X509Certificate getIssuerCertFromStore(final X509Certificate userCert) throws ServiceException {
        String trustStorePath = getTrustStorePath();
        String trustStorepwd = getTrustStorePwd();
        Boolean keyStoreFlag = false;

        try(FileInputStream fis = new FileInputStream(trustStorePath)) {
            KeyStore keystore = KeyStore.getInstance(getStoreType());
            keystore.load(fis, trustStorepwd.toCharArray());

            Enumeration<String> aliases = keystore.aliases();

            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();

                Certificate cacert = keystore.getCertificate(alias);
                X509Certificate cert = (X509Certificate) cacert;
                try {
                    userCert.verify(cert.getPublicKey());
                    LOGGER.info("Certificate issuer found");
                    return cert;

                } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | SignatureException e) {
                    // Records that at least one entry was tried, which turns a final no-match into
                    // an exception instead of null.
                    keyStoreFlag = true;
                    LOGGER.debug(e.getMessage());
                }
            }
        } catch (FileNotFoundException e) {
            throw new ServiceException("KeyStore file not found");
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            throw new ServiceException(e.getMessage());
        }

        if (keyStoreFlag) {
            throw new ServiceException("Issuer Certificate not found.");
        } else {
            return null;
        }
    }
}
