/*
 * Manages the CA certificates kept in a BCFKS truststore file under the VAR_GLOBAL path. Every
 * operation first loads a fresh in-memory copy of the whole store through loadTrustStore, changes
 * or reads that copy, and writes add and delete changes back by storing the whole copy over the
 * same file with a password read from a key file. Certificates are keyed by their SHA-256
 * fingerprint; lookups and deletes also find a certificate stored under another alias by scanning
 * all entries for a matching SHA-256 fingerprint. Adds and deletes record an audit entry with the
 * current principal and, on appliances, push the updated store path into the CAC/PIV
 * configuration.
 */
package com.cyvira.security.cacertificate.service;

import com.cyvira.common.util.FileUtils;
import com.cyvira.common.util.NBSystemProperties;
import com.cyvira.common.web.exception.FileUploadErrorDetails;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.cacertificate.audit.CaCertAudit;
import com.cyvira.security.cacertificate.beans.CaCertData;
import com.cyvira.security.cacertificate.common.CaCertConstants;
import com.cyvira.security.cacertificate.exception.CaCertGenericException;
import com.cyvira.security.cacertificate.exception.CaCertNotFoundException;
import com.cyvira.security.cacertificate.exception.InvalidCaCertException;
import com.cyvira.security.certificate.util.CertUtil;
import com.cyvira.security.property.beans.PropertyData;
import com.cyvira.security.property.service.PropertyService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Provides methods to add, delete and list CA certificates to the existing truststore
 **/
@Service
public class CaCertificateServiceImpl implements CaCertificateService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CaCertificateServiceImpl.class);
    /**
     * Prepended to most log messages so they carry this class name.
     */
    private static final String LOG_PREFIX = CaCertificateServiceImpl.class.getName() + " ";

    @Autowired
    private CaCertAudit caCertAudit;

    /**
     * Supplies the current principal name that each add and delete audit record is attributed to.
     */
    @Autowired
    private AuthorizationSubjectManager shiroSubjectManager;

    /**
     * Used both to ask whether the system runs in appliance mode and to apply the CAC/PIV
     * configuration after the truststore changes.
     */
    @Autowired
    private NBSLUtil nbslutil;

    /**
     * Source of the CAC/PIV settings that configureCacPiv passes along with the truststore path.
     */
    @Autowired
    private PropertyService propertyService;

    @Override
    public void addCaCertToTrustStore(MultipartFile[] caCertFiles) throws CaCertGenericException, InvalidCaCertException {
        // Collects one entry per file that could not be added, so a bad file does not stop the
        // files after it.
        List<FileUploadErrorDetails> failedFiles = new ArrayList<>();
        // A null or empty array does nothing and throws nothing, and then CAC/PIV is not
        // reconfigured either.
        if (caCertFiles != null && caCertFiles.length > 0) {
            // Add each cert to the truststore
            for (int i = 0; i < caCertFiles.length; i++) {
                try {
                    // Read the file content
                    byte[] bytes = caCertFiles[i].getBytes();
                    // Each file is loaded, added and saved separately, so files before a failing
                    // one stay in the truststore even when the method ends by throwing.
                    parseCertificate(bytes);

                } catch (CaCertGenericException | IOException ex) {
                    // Read and save failures map to the AddFailed message, while unparseable
                    // certificates below map to InvalidCertificate.
                    failedFiles.add(new FileUploadErrorDetails(caCertFiles[i].getOriginalFilename(), null, new LocalizableMessage("security.error.cacertificate.AddFailed")));
                } catch (InvalidCaCertException ex) {
                    failedFiles.add(new FileUploadErrorDetails(caCertFiles[i].getOriginalFilename(), null, new LocalizableMessage("security.error.cacertificate.InvalidCertificate")));
                }
            }
            boolean isAppliance = false;
            try {
                // If the appliance check throws, the flag stays false and CAC/PIV configuration is
                // skipped.
                isAppliance = nbslutil.isApplianceMode();
            } catch(Exception e) {
                LOGGER.error("Failed to fetch Appliance Setting");
            }
            if(isAppliance) {
                try {
                    configureCacPiv();
                } catch (Exception e) {
                    // a CAC/PIV configuration failure does not fail the upload
                    LOGGER.error(LOG_PREFIX + "NBSLException occurred in NBSLUtil while configureCacPiv " + ", Exception: " + e);
                }
            }
            // Thrown only after every file was tried and CAC/PIV was reconfigured, carrying each
            // failed file name and its message key.
            if(!failedFiles.isEmpty())
                throw new InvalidCaCertException(8655, failedFiles);
        }
    }

    /**
     * Synchronized with deleteCaCertFromTrustStore on this instance so two load-modify-store
     * cycles cannot interleave and overwrite each other's changes to the file.
     */
    private synchronized void parseCertificate(byte[] certificate) throws CaCertGenericException, InvalidCaCertException, IOException {
        String who = "CaCertificateServiceImpl.parseCertificate() - ";
        FileOutputStream truststoreFile = null;
        // Load the store
        KeyStoreWrapper trustStore = loadTrustStore();
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(certificate);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // One upload may hold several certificates; the loop keeps parsing until the byte
            // stream has nothing left.
            while (bis.available() > 0) {
                Collection<? extends Certificate> certs = cf.generateCertificates(bis);
                Iterator<? extends Certificate> iter = certs.iterator();
                // The iterator and the size-bounded index advance together, visiting each parsed
                // certificate once.
                for (int i = 0; i < certs.size(); i++) {
                    Certificate cert = iter.next();
                    X509Certificate x509cert = (X509Certificate) cert;
                    X500Name x500Name = new JcaX509CertificateHolder(x509cert).getSubject();
                    // Takes the first CN of the subject for the audit record; a subject with no CN
                    // makes the index throw, which the generic catch turns into
                    // CaCertGenericException 8651.
                    RDN cn = x500Name.getRDNs(BCStyle.CN)[0];
                    String commonName = IETFUtils.valueToString(cn.getFirst().getValue());
                    // Keying by SHA-256 fingerprint means uploading the same certificate again
                    // replaces its entry rather than adding a duplicate.
                    trustStore.setCertificateEntry(CertUtil.getSHAFingerprint(x509cert, "SHA-256"), x509cert);
                    // Audit each added certificate
                    AuditUserIdentity userIdentity = new AuditUserIdentity();
                    // Audit records are written per certificate as it is added in memory, before
                    // the store is saved to disk.
                    userIdentity.setAuditUserFromPrincipaleName(shiroSubjectManager.getPrincipal());
                    caCertAudit.auditCaCertAdd(userIdentity, commonName);
                }
            }
            // Invoke Store and save the certificate
            String truststorePath = getTrustStorePath();
            String trustStorePWD = getTrustStorePassword();
            // The output stream truncates the existing truststore file, which is then rewritten
            // with the full in-memory store.
            truststoreFile = getTrustStoreOutputStream(truststorePath);
            trustStore.store(truststoreFile, trustStorePWD.toCharArray());
        } catch (CertificateException ce) {
            LOGGER.error(LOG_PREFIX + "Failed to add CA Certificate to Trust Store.");
            LOGGER.error(ce, ce);
            // Parsing errors are reported as an invalid certificate, distinct from the generic
            // 8651 failure below.
            throw new InvalidCaCertException(8655);
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Failed to add CA Certificate to Trust Store.");
            LOGGER.error(e, e);
            throw new CaCertGenericException(8651);
        } finally {
            if (truststoreFile != null) {
                try {
                    truststoreFile.close();
                } catch (IOException e) {
                    LOGGER.error(who + "Failed to close truststore file streams: ", e);
                }
            }
        }
    }

    @Override
    public List<CaCertData> getCaCertFromTrustStore() throws CaCertGenericException {
        // Load the store
        KeyStoreWrapper trustStore = loadTrustStore();
        List<CaCertData> caCertList = new ArrayList<>();
        // enumerate the aliases
        try {
            // Lists every entry in the freshly loaded store; any failure while reading one entry
            // aborts the whole listing with error 8652.
            Enumeration<String> aliases = trustStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                CaCertData caCert = new CaCertData();
                // The entry with alias "smartcard" is left out of the returned list.
                if(alias.equals("smartcard")) { continue; }
                // Get the certificate
                java.security.cert.Certificate
                        cert = trustStore.getCertificate(alias);
                X509Certificate x509cert = (X509Certificate) cert;
                // Get the Subject name from Ca Certificate CommonName by Removing the Redundant Name
                X500Name x500Name = new JcaX509CertificateHolder(x509cert).getSubject();
                // Only the first CN RDN of the subject is used as the display name.
                RDN cn = x500Name.getRDNs(BCStyle.CN)[0];
                String commonName = IETFUtils.valueToString(cn.getFirst().getValue());
                caCert.setCommonName(commonName);
                // Get the Issuer name from Ca Certificate CommonName by Removing the Redundant Name
                caCert.setIssuerName(getIssuerName(x509cert));
                //get the expiry date
                caCert.setExpiry(x509cert.getNotAfter());
                //get sha1
                caCert.setSha1Fingerprint(CertUtil.getSHAFingerprint(x509cert, "SHA-1"));
                //get sha256
                caCert.setSha256Fingerprint(CertUtil.getSHAFingerprint(x509cert, "SHA-256"));
                // The identity returned to callers is the SHA-256 fingerprint, the same value used
                // as the alias for newly added certificates.
                caCert.setIdentity(caCert.getSha256Fingerprint());
                caCertList.add(caCert);
            }
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Failed to get CA Certificates from Trust Store.");
            LOGGER.error(e, e);
            throw new CaCertGenericException(8652);
        }
        return caCertList;
    }

    @Override
    public CaCertData getCaCertFromTrustStoreByAlias(String alias) throws CaCertGenericException, CaCertNotFoundException {
        // Load the store
        KeyStoreWrapper trustStore = loadTrustStore();
        // Stays empty only if no branch below fills it; both branches either fill it or throw.
        CaCertData caCertData = new CaCertData();
        try {
            //check if alias is correct
            if (trustStore.containsAlias(alias)) {
                java.security.cert.Certificate
                        cert = trustStore.getCertificate(alias);
                X509Certificate x509cert = (X509Certificate) cert;
                // Get the Subject name from Ca Certificate CommonName by Removing the Redundant Name
                X500Name x500Name = new JcaX509CertificateHolder(x509cert).getSubject();
                RDN cn = x500Name.getRDNs(BCStyle.CN)[0];
                String commonName = IETFUtils.valueToString(cn.getFirst().getValue());
                caCertData.setCommonName(commonName);
                // Get the Issuer name from Ca Certificate CommonName by Removing the Redundant Name
                caCertData.setIssuerName(getIssuerName(x509cert));
                caCertData.setExpiry(x509cert.getNotAfter());

                // Get SHA1 Fingerprint
                caCertData.setSha1Fingerprint(CertUtil.getSHAFingerprint(x509cert, "SHA-1"));

                // Get SHA256 Fingerprint
                caCertData.setSha256Fingerprint(CertUtil.getSHAFingerprint(x509cert, "SHA-256"));

                // Set identity to the SHA256 Fingerprint
                caCertData.setIdentity(caCertData.getSha256Fingerprint());
            } else {
                // When the alias is not a key in the store, find the entry whose certificate has
                // this SHA-256 fingerprint, or throw CaCertNotFoundException if none does.
                String existingAlias = checkAndReturnExistingCert(alias);
                LOGGER.info(LOG_PREFIX + "Removing cert with alias as sha1 and adding new certificate with alias sha256");
                deleteCaCertFromTrustStore(existingAlias);
                // The trustStore copy here was loaded before the delete, so it still holds
                // existingAlias; its encoded bytes are re-added and stored under the SHA-256
                // alias.
                parseCertificate(trustStore.getCertificate(existingAlias).getEncoded());
                // After the re-add, the recursive call finds the alias directly and takes the
                // first branch.
                caCertData = getCaCertFromTrustStoreByAlias(alias);

            }

        } catch (CaCertNotFoundException e) {
            LOGGER.error(LOG_PREFIX + "The CA certificate doesn't exist for alias:" + alias);
            // Rethrown unchanged so callers can tell a missing certificate apart from the generic
            // 8652 failure the next catch would produce.
            throw e;
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Failed to get CA Certificate from Trust Store.");
            LOGGER.error(e, e);
            throw new CaCertGenericException(8652);
        }
        return caCertData;
    }

    @Override
    public synchronized void deleteCaCertFromTrustStore(String alias) throws CaCertGenericException, IOException, CaCertNotFoundException {
        // Synchronized, like parseCertificate, because both rewrite the whole truststore file.
        String who = "CaCertificateServiceImpl.deleteCaCertFromTrustStore() - ";
        // Load the store
        KeyStoreWrapper trustStore = loadTrustStore();
        FileOutputStream truststoreFile = null;
        try {
            // A known alias is deleted directly; otherwise the argument is treated as a SHA-256
            // fingerprint and matched against every stored certificate.
            if (trustStore.containsAlias(alias)) {
                // Delete the certificate
                java.security.cert.Certificate Cert = trustStore.getCertificate(alias);
                X509Certificate x509cert = (X509Certificate) Cert;
                // Get the Subject name from Ca Certificate CommonName by Removing the Redundant Name
                X500Name x500Name = new JcaX509CertificateHolder(x509cert).getSubject();
                // The subject CN is read before the entry is deleted, since it is needed
                // afterwards for the audit record.
                RDN cn = x500Name.getRDNs(BCStyle.CN)[0];
                String commonName = IETFUtils.valueToString(cn.getFirst().getValue());
                // Removes the entry only from the in-memory copy; the file changes when the store
                // is written below.
                trustStore.deleteEntry(alias);
                // Invoke Store and save the certificate
                String truststorePath = getTrustStorePath();
                String trustStorePWD = getTrustStorePassword();
                truststoreFile = getTrustStoreOutputStream(truststorePath);
                trustStore.store(truststoreFile, trustStorePWD.toCharArray());
                // Reload CACPIV config on appliances to reflect the updated bcfks
                boolean isAppliance = false;
                try {
                    isAppliance = nbslutil.isApplianceMode();
                } catch(Exception e) {
                    LOGGER.error("Failed to fetch Appliance Setting");
                }
                if(isAppliance) {
                    try {
                        configureCacPiv();
                    } catch (Exception e) {
                        // a CAC/PIV configuration failure does not fail the delete
                        LOGGER.error(LOG_PREFIX + "NBSLException occurred in NBSLUtil while configureCacPiv " + ", Exception: " + e);
                    }
                }
                // The delete audit is written only after the store has been saved; a CAC/PIV
                // failure above does not prevent it.
                AuditUserIdentity userIdentity = new AuditUserIdentity();
                userIdentity.setAuditUserFromPrincipaleName(shiroSubjectManager.getPrincipal());
                caCertAudit.auditCaCertDelete(userIdentity, commonName);
            }else {
                String existingAlias = checkAndReturnExistingCert(alias);
                LOGGER.info(LOG_PREFIX + "Deleting older certificate using SHA1");
                // The matched alias exists in the store, so this recursive call takes the first
                // branch and performs the actual delete, audit and reconfiguration.
                deleteCaCertFromTrustStore(existingAlias);
            }


        } catch (CaCertNotFoundException cne) {
            LOGGER.error(LOG_PREFIX + "The CA certificate doesn't exist for alias:" + alias);
            // Rethrown as is so a missing certificate is not reported as the generic 8653 failure.
            throw cne;
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Failed to delete CA Certificate from Trust Store.");
            LOGGER.error(e, e);
            throw new CaCertGenericException(8653);
        } finally {
            if (truststoreFile != null) {
                try {
                    truststoreFile.close();
                } catch (IOException e) {
                    LOGGER.error(who + "Failed to close truststore file streams: ", e);
                }
            }
        }
    }

    protected String getTrustStorePath() {
        // The path is VAR_GLOBAL path, then the relative truststore directory constant, then the
        // fixed file name smartcardtruststore.bcfks.
        String varGlobalPath = NBSystemProperties.getVarGlobalPath();
        String trustStorePath = varGlobalPath + File.separator + CaCertConstants.SMARTCARD_TRUST_STORE_PATH_REL_VAR_GLOBAL + File.separator + "smartcardtruststore.bcfks";
        LOGGER.debug("Truststore path is: FILE_NAME=" + trustStorePath);
        return trustStorePath;
    }
    protected String getTrustStorePassword() {
        // The password is the first element of the contents of the smartcardjkskey file in the
        // directory named by the VAR_GLOBAL system property; the same value both opens and saves
        // the store.
        String trustStorePassword = (String) FileUtils.getContents(System.getProperty("VAR_GLOBAL")+File.separator+ "smartcardjkskey").toArray()[0];
        return trustStorePassword;
    }

    /**
     * Stream creation is kept in overridable methods so subclasses can supply other streams for
     * reading and writing the store.
     */
    protected FileInputStream getTrustStoreInputStream(String truststorePath) throws FileNotFoundException {
        return new FileInputStream(truststorePath);
    }

    protected FileOutputStream getTrustStoreOutputStream(String truststorePath) throws FileNotFoundException {
        return new FileOutputStream(truststorePath);
    }

    protected KeyStoreWrapper getTrustStore(BufferedInputStream truststoreBufferStream) throws Exception {
        String truststorePassword = getTrustStorePassword();
        // The store type is BCFKS, so a provider supporting that type must be installed or the
        // constructor throws KeyStoreException.
        KeyStoreWrapper truststore = new KeyStoreWrapper("bcfks");
        truststore.load(truststoreBufferStream, truststorePassword.toCharArray());
        return truststore;
    }

    /**
     * Returns a new, independent copy on each call; callers that modify it must store it back to
     * the file themselves.
     */
    protected KeyStoreWrapper loadTrustStore() throws CaCertGenericException {
        String who = "CaCertificateServiceImpl.loadTrustStore() - ";
        String truststorePath = getTrustStorePath();
        FileInputStream truststoreFile;
        try {
            truststoreFile = getTrustStoreInputStream(truststorePath);
        } catch (FileNotFoundException e) {
            LOGGER.error(who + "Failed to initialize the truststore: ", e);
            // A missing truststore file and an unreadable one both surface as the same error 8606.
            throw new CaCertGenericException(8606);
        }
        BufferedInputStream truststoreBufferStream = new BufferedInputStream(truststoreFile);
        KeyStoreWrapper truststore = null;
        try {
            truststore = getTrustStore(truststoreBufferStream);
        } catch (Exception e) {
            LOGGER.error(who + "Failed to read truststore file: ", e);
            throw new CaCertGenericException(8606);
        } finally {
            try {
                // Both streams are closed whether or not loading succeeded; a close failure is
                // only logged.
                truststoreFile.close();
                truststoreBufferStream.close();
            } catch (IOException e) {
                LOGGER.error(who + "Failed to close truststore file streams: ", e);
            }
        }
        return truststore;
    }

    protected boolean configureCacPiv() throws Exception {
        PropertyData propertyData = propertyService.getProperties();
        String truststorePath = getTrustStorePath();
        // formulate value to send in x509 certbinding
        String domainType = "";
        boolean ispropupdate = false;
        int portNum = 0;
        try {
            // A certificate mapping attribute of 0 sends "cn"; any other value sends
            // "userPrincipalName".
            return nbslutil.configCacPiv(propertyData.getCacpivEnabled(), truststorePath,
                    propertyData.getCacpivUserDomainName(), propertyData.getCacpivOcspUri(),
                    propertyData.getCacpivCertMappingAttribute() == 0 ? "cn" : "userPrincipalName", portNum,
                    ispropupdate, propertyData.getCacpivMSADCNMappingAttribute(),
                    propertyData.getCacpivMSADUPNMappingAttribute(), propertyData.getCacpivLDAPCNMappingAttribute(),
                    propertyData.getCacpivLDAPUPNMappingAttribute(), domainType);
        } catch (NBSLException e) {
            LOGGER.error(LOG_PREFIX + "NBSLException occurred in NBSLUtil configCacPiv" + ", Exception: " + e);
            throw e;
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "exception occured" + e);
            // Both failure kinds are logged and rethrown; callers in this class catch them and
            // only log, so the add or delete still completes.
            throw e;
        }
    }
    /**
     * Scans every entry in a fresh copy of the store and returns the alias of the first
     * certificate whose SHA-256 fingerprint equals the argument exactly, case included.
     */
    private String checkAndReturnExistingCert(String alias) throws CaCertGenericException, KeyStoreException, NoSuchAlgorithmException, CertificateEncodingException, CaCertNotFoundException {
        KeyStoreWrapper trustStore = loadTrustStore();
        Enumeration<String> aliaslist = trustStore.aliases();
        while (aliaslist.hasMoreElements()){
            String alias1= aliaslist.nextElement();
            java.security.cert.Certificate
                    cert = trustStore.getCertificate(alias1);
            X509Certificate x509cert = (X509Certificate) cert;
            String sha256 = CertUtil.getSHAFingerprint(x509cert, "SHA-256");
            if(sha256.compareTo(alias) ==0){
                return alias1;
            }
        }
        // Reached only when no stored certificate's fingerprint matches.
        throw new CaCertNotFoundException(8654);
    }

    /**
     * The issuer's common name, or the whole issuer name when it has no CN.
     */
    private static String getIssuerName(X509Certificate x509cert) throws CertificateEncodingException {
        X500Name x500NameIssuer = new JcaX509CertificateHolder(x509cert).getIssuer();
        RDN[] in = x500NameIssuer.getRDNs(BCStyle.CN);
        // For an issuer of CN=Root CA,O=Example the result is Root CA; for O=Example,C=US, which
        // has no CN, it is that whole name string.
        return in.length > 0 ? IETFUtils.valueToString(in[0].getFirst().getValue()) : x500NameIssuer.toString();
    }

}
