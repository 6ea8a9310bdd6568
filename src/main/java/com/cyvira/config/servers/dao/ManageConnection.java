/*
 * Builds HttpsURLConnection objects with a per-connection SSL socket factory, leaving the JVM
 * default untouched. establishConnection installs a trust manager that accepts any chain and a
 * host name verifier that accepts any name. establishTrustedConnection loads the given
 * certificates into a fresh in-memory key store and uses the platform default trust manager
 * algorithm over it. Both go through open, which only configures TLS and does not connect; the
 * caller connects and reads the chain or data. Every failure is reported as IOException.
 */
package com.cyvira.config.servers.dao;

import com.cyvira.config.exception.CertificateManagementException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.springframework.stereotype.Component;

/**
 * Opens HTTPS connections to remote servers whose certificates are being managed. An untrusted
 * connection accepts whatever chain the server shows, so that chain can be read and offered to
 * the user for acceptance; a trusted connection accepts only the certificates given.
 */
@Component
public class ManageConnection {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ManageConnection.class);

    /**
     * Connection that takes any server chain and any host name, used only to read the chain.
     */
    public HttpsURLConnection establishConnection(URL url) throws IOException {
        // Checks nothing, so the TLS handshake completes for any server chain and the caller can
        // then read that chain from the connection.
        TrustManager collectAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
                // client certificates are not asked for
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
                // Only logs; not throwing is what makes every chain pass.
                LOGGER.debug("Reading the certificate chain of " + url.getHost() + " without checking it.");
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // An empty array advertises no accepted issuers.
                return new X509Certificate[0];
            }
        };
        HttpsURLConnection connection = open(url, new TrustManager[] { collectAll });
        // Also accepts any host name, so a certificate issued for a different name does not stop
        // the connection.
        connection.setHostnameVerifier((hostName, session) -> true);
        return connection;
    }

    /**
     * Connection that trusts only the given certificates (PEM, possibly several, or one Base64
     * DER certificate).
     */
    public HttpsURLConnection establishTrustedConnection(URL url, String certsString) throws IOException {
        try {
            // A new key store per call, so certificates given for one connection never leak into
            // another.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null initializes an empty store; setCertificateEntry fails on a key
            // store that was never loaded.
            trustStore.load(null, null);
            int index = 0;
            for (Certificate cert : toCertificates(certsString)) {
                // Aliases cert0, cert1 and so on stay unique, so no certificate overwrites
                // another.
                trustStore.setCertificateEntry("cert" + index++, cert);
            }
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Trust managers built from this store accept only chains that lead to one of the
            // given certificates.
            factory.init(trustStore);
            return open(url, factory.getTrustManagers());
        } catch (GeneralSecurityException | CertificateManagementException e) {
            // Security and parsing errors are folded into IOException, so callers handle a single
            // checked type.
            throw new IOException("Cannot trust the given certificates: " + e.getMessage(), e);
        }
    }

    private static Collection<? extends Certificate> toCertificates(String certsString)
            throws GeneralSecurityException, CertificateManagementException {
        // The PEM marker decides the format; any other text is taken as one Base64-encoded DER
        // certificate.
        if (certsString.contains("-----BEGIN")) {
            return ManageCertificate.stringToCerts(certsString);
        }
        Collection<Certificate> certs = new ArrayList<>();
        // The MIME decoder skips line separators, so Base64 wrapped over several lines still
        // decodes.
        certs.add(CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(certsString))));
        return certs;
    }

    private static HttpsURLConnection open(URL url, TrustManager[] trustManagers) throws IOException {
        try {
            // Null key managers mean no client certificate is offered.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trustManagers, new SecureRandom());
            // openConnection only creates the connection object; no network traffic happens until
            // the caller connects.
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            connection.setSSLSocketFactory(context.getSocketFactory());
            return connection;
        } catch (GeneralSecurityException e) {
            throw new IOException("Cannot set up TLS to " + url.getHost() + ": " + e.getMessage(), e);
        } catch (ClassCastException e) {
            // A URL with any scheme other than HTTPS returns a different connection class; the
            // failed cast is reported as IOException.
            throw new IOException("Not an HTTPS URL: " + url, e);
        }
    }
}
