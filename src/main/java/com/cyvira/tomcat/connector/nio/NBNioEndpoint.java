/*
 * Hot-reloads TLS material for a Tomcat NIO endpoint and resolves store passwords that may be
 * given as file paths. Before each SSL engine is built, the keystore and truststore files of the
 * chosen host are checked for a changed last-modified time, and any change triggers a reload of
 * that host's config. Recorded times live in two maps keyed by absolute path, guarded by one
 * shared mutex. Each context build, first or reload, passes through createSSLContext, which swaps
 * the configured password values for the first token read from the named file.
 */
package com.cyvira.tomcat.connector.nio;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLEngine;

import org.apache.tomcat.util.net.NioEndpoint;
import org.apache.tomcat.util.net.SSLHostConfig;
import org.apache.tomcat.util.net.SSLHostConfigCertificate;
import org.apache.tomcat.util.net.openssl.ciphers.Cipher;

public class NBNioEndpoint extends NioEndpoint {
    /**
     * Absolute keystore path mapped to the last-modified time in milliseconds seen on the previous
     * check.
     */
    private Map<String, Long> keyStoreFileLastModifiedTimeMap = new ConcurrentHashMap<>();
    private Map<String, Long> trustStoreFileLastModifiedTimeMap = new ConcurrentHashMap<>();
    /**
     * Guards the check-then-update on both time maps, so concurrent handshakes cannot each record
     * the same change and both report it.
     */
    private final Object mutex = new Object();
    /**
     * Serialises host reloads so two threads never rebuild the same context at once.
     */
    private final Object sslHostConfigMutex = new Object();

    /**
     * This overridden method sets the password read from the file for
     * keystore and truststore before invoking {@code org.apache.tomcat.util.net.AbstractJsseEndpoint.createSSLContext}
     *
     * @param sslHostConfig SSL host configuration information
     */
    @Override
    protected void createSSLContext(SSLHostConfig sslHostConfig) {
        // set truststore password
        try {
            if (sslHostConfig.getTruststorePassword() != null) {
                // On a reload the stored value is already the resolved password, so getPassword
                // passes it back unchanged when no file has that name.
                sslHostConfig.setTruststorePassword(getPassword(sslHostConfig.getTruststorePassword()));
            }
            // set certificate keystore password
            for (SSLHostConfigCertificate certificate : sslHostConfig.getCertificates()) {
                // A failure here ends the loop, leaving later certificates with their configured
                // values.
                certificate.setCertificateKeystorePassword(
                        getPassword(certificate.getCertificateKeystorePassword()));
            }
        } catch (Exception ex) {
            // Errors are only logged; the context is still built below with whatever passwords
            // were set.
            getLog().error("Error occurred while setting certificate keystore or truststore password.", ex);
        }

        super.createSSLContext(sslHostConfig);
    }

    private boolean certificatesRenewed(SSLHostConfig sslHostConfig) {
        for (SSLHostConfigCertificate certificate : sslHostConfig.getCertificates()) {
            try {
                // Resolving to an absolute path makes different spellings of the same file share
                // one map key.
                Path path = Paths.get(certificate.getCertificateKeystoreFile()).toAbsolutePath();
                FileTime fileTimeModified = Files.getLastModifiedTime(path);

                String keyStoreFileName = path.toString();
                synchronized (mutex) {
                    // The first check for a file records its time and reports renewal, so the
                    // first handshake on a host also triggers a reload.
                    if (!this.keyStoreFileLastModifiedTimeMap.containsKey(keyStoreFileName)) {
                        getLog().info("First time check for last modified date time for key store file " +
                                keyStoreFileName);
                        this.keyStoreFileLastModifiedTimeMap.put(keyStoreFileName, fileTimeModified.toMillis());
                        return true;
                    }

                    Long oldKeyStoreFileLastModifiedTime = this.keyStoreFileLastModifiedTimeMap.get(keyStoreFileName);
                    // The Long unboxes here, so values compare numerically; for example, a
                    // recorded 1000 and a current 2000 report renewal and store 2000, while an
                    // unchanged 1000 falls through.
                    if (oldKeyStoreFileLastModifiedTime != fileTimeModified.toMillis()) {
                        getLog().info("Last modification time changed for key store file " + keyStoreFileName
                                + ". Old modification time = " + oldKeyStoreFileLastModifiedTime
                                + ". Latest modification time = " + fileTimeModified.toMillis()
                                + ". Certificates in key store renewed.");
                        this.keyStoreFileLastModifiedTimeMap.put(keyStoreFileName, fileTimeModified.toMillis());
                        // Returns at the first changed certificate, so later certificates of the
                        // same host are checked on the next call.
                        return true;
                    }
                }
            } catch (Exception e) {
                getLog().error("Cannot get the last modified time due to exception, better to reload the SSL "
                        + "context, so returning true. ", e);
                // An unreadable or missing file counts as renewed, so the context is rebuilt
                // rather than kept.
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as certificatesRenewed, but for the single truststore file of the host; a host
     * without a truststore has none to renew.
     */
    private boolean caCertificatesRenewed(SSLHostConfig sslHostConfig) {
        if (sslHostConfig.getTruststoreFile() == null) {
            // A host with no truststore file has nothing to check.
            return false;
        }
        try {
            Path path = Paths.get(sslHostConfig.getTruststoreFile()).toAbsolutePath();
            FileTime fileTimeModified = Files.getLastModifiedTime(path);
            String trustStoreFileName = path.toString();
            synchronized (mutex) {
                if (!this.trustStoreFileLastModifiedTimeMap.containsKey(trustStoreFileName)) {
                    getLog().info("First time check for last modified date time for trust store file "
                            + trustStoreFileName);
                    this.trustStoreFileLastModifiedTimeMap.put(trustStoreFileName, fileTimeModified.toMillis());
                    return true;
                }

                Long oldTrustStoreFileLastModifiedTime = this.trustStoreFileLastModifiedTimeMap.get(trustStoreFileName);
                if (oldTrustStoreFileLastModifiedTime != fileTimeModified.toMillis()) {
                    getLog().info("Last modification time changed for trust store file " + trustStoreFileName
                            + ". Old modification time = " + oldTrustStoreFileLastModifiedTime
                            + ". Latest modification time = " + fileTimeModified.toMillis()
                            + ". CA Certificate store is renewed.");
                    this.trustStoreFileLastModifiedTimeMap.put(trustStoreFileName, fileTimeModified.toMillis());
                    return true;
                }
            }
        } catch (Exception e) {
            getLog().error("Cannot get the last modified time due to exception, better to reload the SSL context, "
                    + "so returning true. ", e);
            return true;
        }
        return false;
    }

    /**
     * This overridden method from super class checks if SSL CA certificate was
     * renewed or SSL certificates in keystore were renewed. If yes, then reloads
     * the SSLHostConfig before invoking parent class method to modify SSLEngine.
     *
     * @param sniHostName requested SNI hostname
     * @param clientRequestedCiphers client requested ciphers
     * @param clientRequestedApplicationProtocols client requested application layer protocols
     * @return SSLEngine
     */
    @Override
    protected SSLEngine createSSLEngine(String sniHostName,
                                        List<Cipher> clientRequestedCiphers,
                                        List<String> clientRequestedApplicationProtocols) {
        reloadSslHostConfigIfNecessary(sniHostName);
        return super.createSSLEngine(sniHostName, clientRequestedCiphers, clientRequestedApplicationProtocols);
    }

    /**
     * This method returns password read from the file. If there is no file, it just returns
     * the given string as the password.
     *
     * @param passwordFile Password file path
     * @return Password read from file
     */
    private String getPassword(String passwordFile) throws Exception {
        // Starts as the given string, so a value that is not an existing regular file is itself
        // used as the password.
        String passPhrase = passwordFile;

        File file = new File(passwordFile);
        if (file.isFile()) {
            try (Scanner scanner = new Scanner(new FileInputStream(passwordFile), "utf-8")) {
                // Only the first whitespace-delimited token of the file is taken.
                passPhrase = scanner.next();
            } catch (Exception e) {
                throw new Exception("Unable to read file." + e);
            }
        }
        // Both branches reach this check; an empty or whitespace-only result is rejected.
        if (passPhrase == null || passPhrase.trim().isEmpty()) {

            throw new Exception("File path or password is empty or null.");
        }
        return passPhrase;
    }

    private void reloadSslHostConfigIfNecessary(String sniHostName) {
        SSLHostConfig sslHostConfig = getSSLHostConfig(sniHostName);
        // The truststore is checked only when no keystore change was found, so on a call where
        // both changed, the truststore time is recorded on the next handshake, which reloads
        // again.
        if (certificatesRenewed(sslHostConfig) || caCertificatesRenewed(sslHostConfig)) {
            synchronized (sslHostConfigMutex) {
                // Reloads by the config's own host name, which can differ from the requested SNI
                // name when the lookup returns another config.
                reloadSslHostConfig(sslHostConfig.getHostName());
            }
        }
    }
}
