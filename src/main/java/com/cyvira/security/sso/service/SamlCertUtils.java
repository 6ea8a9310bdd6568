package com.cyvira.security.sso.service;

import com.cyvira.common.util.FileUtils;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.jacorb.client.VxATPrincipal;
import com.cyvira.jacorb.util.JacorbUtil;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathConfig;
import com.cyvira.security.certificate.exception.GenericCAException;
import com.cyvira.security.exception.SamlCertConfigException;
import com.cyvira.security.sso.utils.SamlCertConstants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collection;
import java.util.Objects;
import java.util.Set;

import javax.security.auth.Subject;

import org.apache.commons.text.RandomStringGenerator;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;
import org.springframework.stereotype.Component;

import vrts.vss.sdk.at.comm.struct.AtBrokerInfo;
import vrts.vss.sdk.at.comm.struct.AtCredKeypairPathStatus;
import vrts.vss.sdk.at.comm.struct.AtDomainInfo;
import vrts.vss.sdk.at.comm.struct.AtProfile;
import vrts.vss.sdk.at.comm.struct.AtUserInfo;
import vrts.vss.sdk.at.comm.struct.AtVersionInfo;
import vrts.vss.sdk.at.exception.VRTSAtException;
import vrts.vss.sdk.at.lib.core.Authenticator;

/**
 * Spring component that opens a VxAT session, reads the SAML credential and key path, and parses
 * PEM keys and X.509 chains. The session handle and authenticator are static, so every instance
 * shares one session, and overlapping calls on different threads use the same handle.
 */
@Component
public class SamlCertUtils {

    private static final int                    NO_INIT         = -1;
    public static final int                     VXAT_MAJOR_VERSION    = 6;
    public static final int                     VXAT_MINOR_VERSION    = 2;
    private static final ILogger                LOGGER          = LoggerFactory.getLogger(SamlCertUtils.class);
    private static final String                 LOG_PREFIX      = SamlCertUtils.class.getName() + " ";
    /**
     * Holds NO_INIT (-1) whenever no session is open; cleanup() checks this sentinel before it
     * terminates anything.
     */
    private static long                         atHandle        = (long)NO_INIT;
    private static Authenticator                authenticator   = null;
    
    /**
     * Opens a session and stores it in the static fields. getSamlCredential() calls this first,
     * and getSamlPrivateKeyPath() depends on the session it leaves open.
     */
    private void setAtHandle() throws VRTSAtException {
        authenticator = Authenticator.getAuthenticator();
        String dataDir = JacorbUtil.getSAMLCertDataDirectory();
        LOGGER.debug(LOG_PREFIX + "SAML Certificate data directory: " + dataDir);
        if (null != authenticator) {
            try {
                AtVersionInfo atVersion = new AtVersionInfo(VXAT_MAJOR_VERSION, VXAT_MINOR_VERSION);
                // The profile takes its home directory from the vrtsat.home system property and
                // its data directory from the SAML certificate data directory looked up above.
                AtProfile atProfile = new AtProfile(System.getProperty("vrtsat.home"), dataDir, null, null, 
                    1, 1, 0, 0, PathConfig.VXSSLCMD_CLI_PATH);
                atHandle = authenticator.vrtsAtInit(atVersion, atProfile);
            } catch (VRTSAtException e) {
                LOGGER.error(LOG_PREFIX + "vrtsAtInit() failed", e);
                throw e;
            }
        } else {
            LOGGER.error(LOG_PREFIX + "Authenticator.getAuthenticator() failed");
            // The null authenticator is reported with NO_INIT as the error code, so callers see
            // one VRTSAtException type for both failure paths.
            throw new VRTSAtException(NO_INIT, "Authenticator.getAuthenticator() failed");
        }
    }

    /**
     * Terminates the session once and resets both static fields. A failed terminate is only
     * logged, and the fields are still reset, so a later setAtHandle() starts fresh.
     */
    private void cleanup() {
        if (atHandle != (long)NO_INIT) {
            try {
                authenticator.vrtsAtTerminate(atHandle);
            } catch (VRTSAtException e) {
                LOGGER.error(LOG_PREFIX + "vrtsAtTerminate() failed", e);
            }
        atHandle = (long)NO_INIT;
        authenticator = null;
        }
    }
    
    /**
     * Has to run after getSamlCredential() on the same session, because it uses the handle that
     * call opened. The finally block always closes the session, so one credential gives exactly
     * one key-path lookup.
     */
    public String getSamlPrivateKeyPath(String samlCredential) throws VRTSAtException {
        String privateKeypath = "";
        LOGGER.debug(LOG_PREFIX + "---------vrtsAtGetCredentialKeypairPathEx--------");
        try {
            AtCredKeypairPathStatus atCredKeypairPathStatus = authenticator.vrtsAtGetCredentialKeypairPathEx(atHandle, samlCredential);
            privateKeypath = atCredKeypairPathStatus.getPrivateKeyPath();
            LOGGER.debug(LOG_PREFIX + "Private Key Path = " + privateKeypath);
        } catch (VRTSAtException e) {
            LOGGER.error(LOG_PREFIX + "vrtsAtGetCredentialKeypairPathEx() failed. ", e);
            throw e;
        } finally {
            // Runs on success and on failure, so no session handle is left open after the lookup.
            cleanup();
        }
        
        return privateKeypath;
    }
    
    /**
     * Opens the session and leaves it open so getSamlPrivateKeyPath() can use it. Returns only the
     * first credential string the broker gives back.
     */
    public String getSamlCredential() throws VRTSAtException {
        // initialize
        setAtHandle();

        // Create AtUserInfo
        AtDomainInfo domainInfo = null;
        AtUserInfo userInfo = null;
        AtBrokerInfo brokerInfo = null;
        VxATPrincipal principal = null;
        // get the SAML credentials path.
        String credsPath = JacorbUtil.getSAMLCredsPath();
        LOGGER.debug(LOG_PREFIX + "SAML Credentials Path: " + credsPath);
        // Get the SAML credential
        Subject sub = JacorbUtil.loadVxSSIdentity(credsPath);
        // When the identity or principal is missing, userInfo stays null and the call skips the
        // broker. It then goes straight to the GenericCAException below, and the session stays
        // open.
        if (null != sub) {
            principal = JacorbUtil.getVxATPrincipalFromSubject(sub);
            if (null != principal) {
                domainInfo = new AtDomainInfo(principal.getDomainName(), principal.getDomainType());
                // The password is passed as an empty string here.
                userInfo = new AtUserInfo(domainInfo, principal.getName(), "");
                brokerInfo =  new AtBrokerInfo(principal.getBrokerName(), principal.getBrokerPort());
            }
        }
        try {
            if(userInfo != null && brokerInfo != null) {
                String cred[] = authenticator.vrtsAtGetCredentials(atHandle, userInfo, brokerInfo);
                if (cred != null && cred.length > 0) {
                    return cred[0];
                }
            }
        } catch (VRTSAtException e) {
            // principal can't be null here, because the broker is only called after userInfo was
            // built from it.
            LOGGER.error(LOG_PREFIX + 
                    "Error occurred while trying to get SAML credential for " + principal
                            .getName(), e);
            throw (e);
        }
        LOGGER.error(LOG_PREFIX + "SAML Credentials string is null, failed to get SAML AT credentials.");
        // This is reached when no identity was loaded, no principal was found, or the broker
        // returned a null or empty array.
        throw (new GenericCAException("security.error.samlcertificate.CertificateFetchError"));
    }

    /**
     * Utility method to parse the private key from a PEM file.
     * 
     * @param privKeyFile {@code File} pointing to private key's PEM file
     * @return The private key object which is parsed as an RSA key.
     * @throws NoSuchAlgorithmException if the algorithm is not supported
     * @throws InvalidKeySpecException  if the key spec is not valid
     * @throws java.io.IOException      if there is an error reading the file
     */
    public PrivateKey parsePrivateKeyFromFile(File privKeyFile)
            throws NoSuchAlgorithmException, InvalidKeySpecException, IOException, SamlCertConfigException {

        // The key type is fixed to RSA, so an EC key in PKCS#8 form fails with
        // InvalidKeySpecException.
        return getPrivateKey(parsePEMFile(privKeyFile), "RSA");
    }

    /**
     * Utility method to parse a PEM formatted file.
     * 
     * @param pemFile - {@link File} object to parse
     * @return Contents of the specified file as {@code byte} array.
     * @throws IOException if an I/O error occurs during reading the PEM file.
     */
    public byte[] parsePEMFile(File pemFile) throws IOException, SamlCertConfigException {
        // Reads only the first PEM block in the file and returns its decoded body, without the
        // header or footer lines.
        try (FileInputStream fileInputStream = new FileInputStream(pemFile);
                InputStreamReader f = new InputStreamReader(fileInputStream, StandardCharsets.UTF_8);
                PemReader pemReader = new PemReader(f)) {

            PemObject pemObject = pemReader.readPemObject();
            // PemObject will be null, if the file doesnot parse as a PEM file.
            if (Objects.isNull(pemObject)) {
                // A file with no PEM block gives error 8657 with the file's absolute path. A
                // missing file instead throws FileNotFoundException from the stream constructor.
                throw new SamlCertConfigException(8657,
                        new LocalizableMessage("security.error.samlECACertificate.file.doesnot.exists",
                                new String[]{pemFile.getAbsolutePath()}));
            }
            return pemObject.getContent();
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Utility method to get the private key from the PEM file content.
     * 
     * @param keyBytes  The PEM file content as byte array
     * @param algorithm Algorithm using which the key was generated(RSA, EC)
     * @return Private key parsed from the PEM file
     * @throws NoSuchAlgorithmException if algorithm is not valid.
     * @throws InvalidKeySpecException  if the specified key spec is not valid.
     */
    public PrivateKey getPrivateKey(byte[] keyBytes, String algorithm) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory kf = KeyFactory.getInstance(algorithm);
        // The bytes must be an unencrypted PKCS#8 PrivateKeyInfo structure. PKCS#1 "RSA PRIVATE
        // KEY" content is rejected.
        EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        return kf.generatePrivate(keySpec);
    }

    /**
     * Method to extract the X.509 certificate chain from the given bytes
     * 
     * @param certBytes bytes containing the certificates
     * @return Array containing the X509 Certificate Chain, or null if none
     * @throws IOException
     * @throws CertificateException
     */
    public Certificate[] extractCertificateChain(byte[] certBytes) throws IOException, CertificateException {
        // Returns null for null or empty input, and also when no certificate parses, so callers
        // must check for null.
        if (certBytes != null && certBytes.length > 0) {
            Certificate[] certChain = null;
            LOGGER.debug(LOG_PREFIX + "Certificate chain length: " + certBytes.length);
            try (InputStream inputStream = new ByteArrayInputStream(certBytes);) {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // This call accepts a series of PEM or DER certificates in one stream. The array
                // keeps their order, so the first entry is the leaf the key entry will bind to.
                Collection<? extends Certificate> certs = cf.generateCertificates(inputStream);
                if (!certs.isEmpty()) {
                    int index = 0;
                    certChain = new Certificate[certs.size()];
                    for (Certificate cert : certs) {
                        certChain[index++] = cert;
                    }
                }
            } catch (IOException | CertificateException e) {
                throw e;
            }
            return certChain;
        } else {
            return null;
        }

    }

    /**
     * Method to generate random passkey
     * @return String Random passkey
     */
    public String generateRandomPassKey() {
        // The ranges are inclusive, so the characters are drawn from 0-9, a-f and A-F, which is 22
        // symbols.
        char[][] pairs = {{'a', 'f'}, {'0', '9'}, {'A', 'F'}};
        SecureRandom random = new SecureRandom();
        RandomStringGenerator generator = new RandomStringGenerator.Builder()
                .withinRange(pairs).usingRandom(random::nextInt).build();
        // A passkey is 16 characters from those 22 symbols, which is about 71 bits of entropy.
        return generator.generate(16);
    }

    /**
     * Method to check whether samlecacreds directory exists in WMC
     * @return boolean
     *          true if directory found
     *          false otherwise
     */
    public boolean isSamlECADirPresent() {
        return FileUtils.directoryPathExistsNoException(SamlCertConstants.ECA_WMC_SAML_CREDS_DIR_PATH);
    }

    /**
     * Method to check whether keystore file exists or not
     * @return boolean
     *          true if nbwebsaml.bcfks and samljkskey exist
     *          false otherwise
     */
    public boolean isSamlECAKeystoreFilesPresent() {
        File samlECADir = new File(SamlCertConstants.ECA_WMC_SAML_CREDS_DIR_PATH);

        // Matches only the two exact file names, so a count of 2 means both are present. listFiles
        // returns null when the directory is missing or unreadable.
        File fileList [] = samlECADir
                .listFiles( (dir, name) -> name.contentEquals("nbwebsaml.bcfks") || name.contentEquals("samljkskey"));
        return !(Objects.isNull(fileList) || fileList.length < 2);
    }

    /**
     * Method to create a directory in WMC
     * @return True if the directory exists or is created successfully, false otherwise.
     */
    public boolean createWmcSamlECADirectory() {
        File wmcDir = new File(SamlCertConstants.ECA_WMC_SAML_CREDS_DIR_PATH);
        // exists() is also true when a plain file has this name, and the method still returns true
        // in that case.
        if (wmcDir.exists()) {
            LOGGER.debug(LOG_PREFIX + "wmc samlecacreds dir exist.");
            return true;

        }
        LOGGER.debug(LOG_PREFIX + "wmc samlecacreds dir does not exist, creating...");
        // mkdir does not create missing parent directories, so it returns false when a parent is
        // absent.
        return wmcDir.mkdir();
    }

    /**
     * Method to get keystore password from given file
     * @param passkeyFilePath -> path of the file to be fetched 
     * @return String  keystore password from the passkey file.
     *         random passkey, if passkey file is empty.
     */
    public String getKeystorePasswordFromFile(String passkeyFilePath) {
        // The contents come back as a Set, so toArray()[0] is just whichever element the set
        // yields first. That is only well defined when the file holds a single line.
        Set<String> content = FileUtils.getContents(passkeyFilePath);
        if (!content.isEmpty()) {
            return (String) content.toArray()[0];
        } else {
            LOGGER.debug(LOG_PREFIX + "Passkey file is empty. Generating new passkey.");
            // The generated passkey is returned but not saved here, so each call on an empty file
            // gives a different value.
            return generateRandomPassKey();
        }
    }

}
