/*
 * Fetches server certificates over HTTPS and keeps certificates in a file-based truststore whose
 * file name and store type come from the constructor. Each truststore operation reloads the store
 * from disk through loadKeystore and changes it in memory through a KeyStoreWrapper. Store and
 * delete then write the whole store back to the same path, using the password read from the jkskey
 * file. Connections come from the injected ManageConnection and are checked against
 * caller-supplied certificate text when it is given. Certificates are compared by SHA-512 hash,
 * and failures are logged and rethrown as CertificateManagementException or ServerBusyException
 * with numeric codes.
 */
package com.cyvira.config.servers.dao;

import com.cyvira.common.util.FileUtils;
import com.cyvira.config.exception.CertificateManagementException;
import com.cyvira.config.exception.ServerBusyException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.Collection;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 
 * Module that manages the MSDP server certificates.
 * 
 *
 */
public class ManageCertificate {
	
	/**
	 * Each marker ends in CRLF. After stringToCert turns every line break into CRLF, it strips
	 * each marker together with its line break.
	 */
	private static final String BEGIN_CERT = "-----BEGIN CERTIFICATE-----\r\n";
	private static final String END_CERT = "-----END CERTIFICATE-----\r\n";

	
	/**
	 * Set by Spring field injection. getCertificates dereferences it, so an instance created with
	 * new outside the container has it null.
	 */
	@Autowired
	private ManageConnection estConnection;
	
	protected static final ILogger LOGGER = LoggerFactory.getLogger(ManageCertificate.class);

	/**
	 * The file name under the credentials directory and the type passed to KeyStore.getInstance.
	 * Both stay null when the no-argument constructor is used.
	 */
	private String trustStoreName = null;
	private String storeType = null;
	
	public ManageCertificate(String truststoreName,String storeType) {
		this.trustStoreName = truststoreName;
		this.storeType = storeType;
	}
	
   /**
    * Leaves trustStoreName and storeType null. Only the HTTPS fetching, hashing, parsing and
    * matching methods work without them.
    */
   public ManageCertificate() {
    	
   }
    
    public String getTrustStoreName() {
    	return this.trustStoreName;
    }
    
    /**
     * 
     * This method connects to given URL and fetches all the
     * server certificates.
     * 
     * @param url
     * @return
     * @throws CertificateManagementException
     * @throws ServerBusyException
     */
	public Certificate[] fetchCertificates(URL url) throws CertificateManagementException, ServerBusyException{
		String who = "fetchCertificates(url) - ";
		
		// An empty certsString makes getCertificates use establishConnection instead of the
		// certificate-checked connection.
		return getCertificates (url, who, "");
	}

	/**
	 * 
	 * This method connects to the url with certificate,
	 * which can be trusted like certificate fingerprint
	 * and fetches the server certificates.
	 * 
	 * @param url
	 * @param certsString
	 * @return
	 * @throws CertificateManagementException
	 * @throws ServerBusyException
	 */
	public Certificate[] fetchCertificate(URL url,String certsString) throws CertificateManagementException, ServerBusyException{
		String who = "fetchCertificate(url, certsString) - ";
		
		// A non-empty certsString is handed to establishTrustedConnection, and a null or empty one
		// falls back to the plain connection.
		return getCertificates (url, who, certsString);
	}

		
	/**
	 * Same call as fetchCertificates; only the log prefix differs.
	 */
	public Certificate[] fetchCertificateChain(URL url) throws CertificateManagementException, ServerBusyException{
		String who = "ManageCertificate.fetchCertificateChain() - ";
		
		return getCertificates (url, who, "");
	}
	
	/**
	 * Opens the connection, reads the peer certificate array, and disconnects whether or not the
	 * read succeeds. The array comes straight from getServerCertificates, so the server's own
	 * certificate is first, followed by the chain it sends.
	 */
	private Certificate[] getCertificates (URL url, String who, String certsString) throws CertificateManagementException, ServerBusyException 
	{
		HttpsURLConnection httpsConn = null;
		
		Certificate[] certs = null;
		try{
			if (certsString != null && !certsString.isEmpty()) {
				LOGGER.debug("Attempt to establish a trusted connection to remote host " + url.getHost() + ".");
				httpsConn = estConnection.establishTrustedConnection(url, certsString); // trusted connection
			} else {
				LOGGER.debug("Using an untrusted connection to remote host " + url.getHost() + ".");
				httpsConn = estConnection.establishConnection(url);
			}
			
			// Allows 30 s to connect and 60 s per read. A timeout is reported as
			// ServerBusyException rather than as a certificate failure.
			httpsConn.setConnectTimeout(30000);
			httpsConn.setReadTimeout(60000);
			
			httpsConn.connect();
		}
		catch(SocketTimeoutException e) {
			LOGGER.error("ERROR - External http connection has timed out. ");
			throw new ServerBusyException(8611);
			
		}catch(IOException e){
			LOGGER.error(who + "Caught IOException while opening connection to remote object referred by URL" +
				url.getProtocol() + "://" + url.getHost() + 
				":" + String.valueOf(url.getPort() + url.getPath() ), e);
			throw new CertificateManagementException(8603, new LocalizableMessage("config.error.nbwss.certificate.FetchFailed", new String[] {url.getHost()}));
		}
		try {
			// Relies on the handshake done by connect. A peer that could not be verified raises
			// SSLPeerUnverifiedException, mapped to code 8604.
			certs = httpsConn.getServerCertificates();
		}catch(SSLPeerUnverifiedException e) {
			LOGGER.error(who + "Unable to perform SSL handshake due to peer validation failure", e);
			throw new CertificateManagementException(8604, new LocalizableMessage("config.error.nbwss.certificate.ValidateFailed", new String[] {url.getHost()}));
		}
		finally {
			// Runs on both paths, so the connection is released before the certificates are
			// returned or the exception propagates.
			if (httpsConn != null)
				httpsConn.disconnect();
		}
		LOGGER.debug("Total certificates retrieved from the endpoint: " + certs.length);
		return certs;
	}
	
	/**
	 * Store the certificate into truststore.
	 * @param serverCert Certificate object that needs to be store in truststore.
	 * @param certAlias Alias to be given to the certificate.
	 * @throws CertificateManagementException
	 */
	public void storeCertificate(Certificate serverCert, String certAlias ) throws CertificateManagementException {
		
		// The store is loaded first, and a duplicate alias is rejected with code 8607 before any
		// output stream is opened, so in that case the file on disk is left as it was.
		String who = "ManageCertificate.storeCert() - ";

		KeyStoreWrapper keystore = loadKeystore();
		
		try {
			// Check if the alias exists
			if( keystore.containsAlias(certAlias) ) {
				// The alias exists.
				// We will not store the cert
				LOGGER.info(who + "certificate with the alias "+ certAlias + " already exists in the truststore.");
				throw new CertificateManagementException(8607);
			} else {
				keystore.setCertificateEntry(certAlias, serverCert);
			}
		} catch (KeyStoreException e) {
			LOGGER.error(who + "Caught exception(1) while storing the certificate in keystore " + e);
			throw new CertificateManagementException(8609);
		}
		String keystorePath = getKeyStorePath();
		// Opening a FileOutputStream truncates the file, and the whole in-memory store, including
		// the new entry, is then written over it under the same password.
		try(FileOutputStream keystoreFile = 
				getKeyStoreOutputStream(keystorePath) ) {
			String password = getKeyStorePassword();
			keystore.store (keystoreFile, password.toCharArray());
		} catch (FileNotFoundException e) {
			LOGGER.error(who + "Caught exception while gettting output stream to store certificate in keystore" + e);
			throw new CertificateManagementException(8609);
		} catch (NoSuchAlgorithmException | KeyStoreException | CertificateException | IOException e) {
			LOGGER.error(who + "Caught exception while storing the certificate in keystore" + e);
			throw new CertificateManagementException(8609);
		}
	}

	/**
	 * This function deletes the certificate from the truststore.
	 * 
	 * @param certAlias Alias of certificate to be deleted.
	 * @throws CertificateManagementException
	 */
	public void deleteCertificate(String certAlias) throws CertificateManagementException{
		// Follows the same load, check and write-back pattern as storeCertificate. A missing alias
		// fails with 5963 before anything is written.
		String who = "ManageCertificate.deleteCert() - ";
		KeyStoreWrapper keystore = loadKeystore();
		
		try {
			if ( !keystore.containsAlias( certAlias )) {
				// The alias does not exists.
				// We will not delete the cert
				LOGGER.error("Certificate with the alias " + certAlias + " does not exist in the trust store "+ trustStoreName);
				throw new CertificateManagementException(5963);
			}
		} catch (KeyStoreException e) {
			LOGGER.error( who + "Caught exception(1) while deleting the certificate from keystore " + e);
			throw new CertificateManagementException(8609);
		}
		String keystorePath = getKeyStorePath();
		// The entry is removed from the in-memory store, and the full store is then written to the
		// reopened file.
		try(FileOutputStream keystoreFile = 
				getKeyStoreOutputStream(keystorePath) ) {
			// Delete the certificate from the keystore
			keystore.deleteEntry(certAlias);
			
			// store the changes
			String keystorePassword = getKeyStorePassword();
			keystore.store (keystoreFile, keystorePassword.toCharArray());
		} catch (FileNotFoundException e) {
			LOGGER.error( who + "Caught exception(2) while deleting the certficate from keystore", e);
			throw new CertificateManagementException(8602, new LocalizableMessage("config.error.nbwss.certificate.DeleteFailed", new String[] {certAlias}));
		} catch(KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
			LOGGER.error( who + "Caught exception(3) while deleting the certficate from keystore", e);
			throw new CertificateManagementException(8602, new LocalizableMessage("config.error.nbwss.certificate.DeleteFailed", new String[] {certAlias}));
		}
	}

	/**
	 * Reads the store from disk on every call, so the answer reflects the file at that moment
	 * rather than an earlier load.
	 */
	public boolean containsAlias(String alias) throws KeyStoreException, CertificateManagementException {
		KeyStoreWrapper keystore = loadKeystore();
		return keystore.containsAlias(alias);
	}

	/**
	 * This function retrieves the certificate for the alias.
	 * 
	 * @param certAlias Alias of certificate to fetch.
	 * @return Certificate for alias
	 * @throws CertificateManagementException
	 */
	public Certificate getTrustedCertificate(String certAlias) throws CertificateManagementException{
		String who = "ManageCertificate.getTrustedCert() - ";
		KeyStoreWrapper keystore = loadKeystore();
		Certificate trustedCert=null;

		try {
			// A null ProtectionParameter is enough for trusted-certificate entries. An alias that
			// holds a key entry instead makes the cast fail.
			KeyStore.TrustedCertificateEntry entry = (KeyStore.TrustedCertificateEntry) keystore.getEntry(certAlias, null);
			// getEntry returns null for an unknown alias. Turning that into a KeyStoreException
			// sends it down the same 5963 path as other lookup failures.
			if(entry==null){
				throw new KeyStoreException("Alias was not found.");
			}
			trustedCert = entry.getTrustedCertificate();
		} catch (NoSuchAlgorithmException | UnrecoverableEntryException | KeyStoreException e1) {
			LOGGER.error(who + "Caught exception while attempting to get the certificate for " + certAlias
					+ " from the keystore " + trustStoreName, e1);
			throw new CertificateManagementException(5963);
		} catch (ClassCastException e2) {
			LOGGER.error(who + "The certificate for " + certAlias + " is not a trusted cert entry in the keystore " + trustStoreName, e2);
			throw new CertificateManagementException(5963);
		}
		return trustedCert;
	}
	
	/**
	 * This function computes the hash for a certificate.
	 * 
	 * @param hostName Host name for error message
	 * @param cert Certificate to hash
	 * @return String of the certificate hash
	 * @throws CertificateManagementException
	 */
	public String computeCertHash(String hostName, Certificate cert) throws CertificateManagementException {
		String who = ":computeCertHash() - ";
		
		try {
			// Hashes the DER encoding with SHA-512 and prints it as lowercase hex, so the result
			// is always 128 characters: 64 bytes at two hex digits each.
			return DatatypeConverter.printHexBinary
				       (MessageDigest.getInstance("SHA-512").digest (cert.getEncoded())).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			LOGGER.error(who + "unable to hash a certificate for " + hostName, e);
			throw new CertificateManagementException(5958);
		} catch (CertificateEncodingException e) {
			LOGGER.error(who + "unable to hash a certificate for " + hostName, e);
			throw new CertificateManagementException(5958);
		}
	}

	/**
	 * This function converts a certificate in String format to a Certficate object.
	 * 
	 * @param certString Certificate in String format
	 * @return Certificate object in Java
	 * @throws CertificateManagementException
	 */
	public Certificate stringToCert(String certString) throws CertificateManagementException {
		String who = "ManageCertificate.stringToCert() - ";

		try {
			// Turns real LF or CRLF breaks, and the literal escape texts backslash-n or
			// backslash-r-backslash-n, into CRLF. For example, "-----BEGIN
			// CERTIFICATE-----\n<body>\n-----END CERTIFICATE-----\n" becomes CRLF-separated, so
			// both markers then match BEGIN_CERT and END_CERT exactly.
			String certStringTemp = certString.replaceAll("(\r?\n)|((\\\\r)?\\\\n)", "\r\n");
			// The MIME decoder skips the CRLF pairs left between body lines, so the remaining
			// Base64 decodes to the bytes of a single certificate.
			byte[] decoded = Base64.getMimeDecoder().decode(certStringTemp.
					replaceAll(BEGIN_CERT, "").
					                replaceAll(END_CERT, ""));
			InputStream certStream = new ByteArrayInputStream(decoded);
			return CertificateFactory.getInstance("X.509").generateCertificate(certStream);
		}
		catch (Exception e) {
			LOGGER.error(who + "cannot convert certificate from encoded String format to Java Certificate object.", e);
			throw new CertificateManagementException(8609);
		}
	}
    
    /**
     * This function converts a certificate(s) in String format to a Certificate(s) object.
     * 
     * @param certsString string contains all certificates(chain), inclunding intermediates
     * @return a collection of Certificate objects in Java
     * @throws CertificateManagementException
     */
    public static Collection<? extends Certificate> stringToCerts(String certsString) throws CertificateManagementException {
    	// Unlike stringToCert, the text goes to the X.509 factory unchanged. The factory parses a
    	// run of concatenated certificates, handles the markers and line breaks itself, and
    	// returns them all.
    	String who = "ManageCertificate.stringToCerts() - ";
    	
    	try {
    		
    		// Encodes the text as UTF-8 bytes. BufferedInputStream gives the factory mark and
    		// reset support while it reads one certificate after another.
    		InputStream tmpIS = IOUtils.toInputStream(certsString, StandardCharsets.UTF_8);
    		BufferedInputStream certsStream = new BufferedInputStream(tmpIS);
    		CertificateFactory cf = CertificateFactory.getInstance("X.509");

    		return cf.generateCertificates(certsStream);
    	}
    	catch (CertificateException e) {
    		LOGGER.error(who + "cannot convert certificate(s) from " +
    				"encoded String format to Java Certificate object.", e);
    		throw new CertificateManagementException(8609);
    	}
    }
	
	public Certificate getMatchingCertificate(Certificate[] certificates, 
			Certificate certificateForMatching, String hostName) throws CertificateManagementException{
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Comparing the certificate hashes.");
		}
		
		// The reference hash is computed once. Each candidate is then hashed in array order, and
		// the first equal hash wins: with a three-element chain whose second entry matches, two
		// hashes are computed and the second certificate is returned.
		String providedCaCertHash = computeCertHash(hostName, certificateForMatching);
		
		for (Certificate certificate: certificates) {		
			String caCertHash = computeCertHash(hostName, certificate);
			
			if (providedCaCertHash.equals(caCertHash)) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Hash for CA Cert from " + hostName + " MATCHED provided CA cert's hash");
					LOGGER.debug("\t Provided cert's hash:    " + providedCaCertHash);
				}
				return certificate;
			}
		}
		
		// Reached when no candidate matched, including for an empty array, and ends with code
		// 8608.
		LOGGER.error("Hash for CA Cert from " + hostName + " did not match provided CA cert's hash");
		LOGGER.error("\t Provided cert's hash:    " + providedCaCertHash);
		throw new CertificateManagementException(8608);
	}
	
	/**
	 * Builds a fresh KeyStoreWrapper from the file on each call, with nothing cached between
	 * calls. Any open, parse or password failure is reported as code 8606.
	 */
	protected KeyStoreWrapper loadKeystore () throws CertificateManagementException {
		String who = "ManageCertificate.loadKeystore() - ";
		String keystorePath = getKeyStorePath();

		KeyStoreWrapper keystore = null;
		// The stream is closed once the store is loaded, because load has already read everything
		// it needs.
		try ( BufferedInputStream keystoreBufferStream = 
				new BufferedInputStream( getKeyStoreInputStream( keystorePath )) ) {
			keystore = getKeyStore( keystoreBufferStream );
		} catch(FileNotFoundException e) {
			LOGGER.error(who + "Caught exception while initializing the keystore: ", e);
			throw new CertificateManagementException(8606);
		} catch (NoSuchAlgorithmException | CertificateException | IOException | KeyStoreException e) {
			LOGGER.error(who + "Caught exception while initializing the keystore: ", e);
			throw new CertificateManagementException(8606);
		} 
		return keystore;
	}

	private String getKeyStorePath() {
		// The path is VAR_GLOBAL/wsl/credentials/<trustStoreName>. If the VAR_GLOBAL property is
		// unset, string concatenation puts the text null at its start.
		String keyStorePath=System.getProperty("VAR_GLOBAL") + 
				File.separator+ "wsl"+ 
				File.separator +"credentials"
				+ File.separator + trustStoreName;
		   
		LOGGER.debug("Keystore path is: FILE_NAME="+keyStorePath);
		 
		   return keyStorePath;
	}
	
	private String getStoreType() {
		return this.storeType;
	}
	
	/**
	 * Takes the first element of what FileUtils.getContents returns for VAR_GLOBAL/jkskey. The
	 * same password both opens and rewrites the store.
	 */
	protected String getKeyStorePassword() {
		return (String)FileUtils.getContents(System.getProperty("VAR_GLOBAL") 
				 + File.separator + "jkskey").toArray()[0];
	}

	/**
	 * Protected, so a subclass can supply another input stream in place of the file.
	 */
	protected FileInputStream getKeyStoreInputStream(String keystorePath) throws FileNotFoundException {
		return new FileInputStream( keystorePath );
	}

	/**
	 * Protected for the same reason, so writes can be redirected away from the truststore file.
	 */
	protected FileOutputStream getKeyStoreOutputStream(String keystorePath) throws FileNotFoundException {
		return new FileOutputStream(keystorePath);
	}

	/**
	 * Creates a KeyStore of the configured type and loads it from the stream with the password. A
	 * wrong password or type surfaces as one of the declared exceptions.
	 */
	protected KeyStoreWrapper getKeyStore(BufferedInputStream keystoreBufferStream)
			throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		String keystorePassword = getKeyStorePassword();	
		
		final String trustStore = getStoreType();
		KeyStoreWrapper keystore = new KeyStoreWrapper(trustStore);
		keystore.load(keystoreBufferStream, keystorePassword.toCharArray());
		return keystore;
	}

	
}
