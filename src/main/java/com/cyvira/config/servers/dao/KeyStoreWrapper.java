package com.cyvira.config.servers.dao;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

/**
 * This class implements a lightweight facade (wrapper) to a java.security.KeyStore.
 * Since the JDK KeyStore methods are final, there is no way to stub them for unit
 * test. Using a wrapper allows concrete methods to be exercised (mocked) by the
 * calling method.
 *
 */
public class KeyStoreWrapper {
	
	private final KeyStore keystore;

	public KeyStoreWrapper(String traustoreType) throws KeyStoreException {
		// The store type is fixed here for the wrapper's lifetime; the returned KeyStore is
		// uninitialized until load is called, and other calls before that throw KeyStoreException.
		keystore = KeyStore.getInstance(traustoreType);
	}

	public boolean containsAlias(String alias) throws KeyStoreException {
		return keystore.containsAlias(alias);
	}

	/**
	 * A null stream creates an empty keystore instead of reading one; the password is also used to
	 * check the loaded data's integrity.
	 */
	public void load(InputStream keystoreBufferStream, char[] keystorePassword) throws NoSuchAlgorithmException, CertificateException, IOException {
		keystore.load(keystoreBufferStream, keystorePassword);		
	}

	public KeyStore.Entry getEntry(String certAlias, KeyStore.ProtectionParameter object) throws NoSuchAlgorithmException, UnrecoverableEntryException, KeyStoreException {
		return keystore.getEntry(certAlias, object);
		
	}

	public void setCertificateEntry(String certAlias, Certificate cert) throws KeyStoreException {
		keystore.setCertificateEntry(certAlias, cert);
	}

	public void store(OutputStream keystoreFile, char[] keystorePassword) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		keystore.store(keystoreFile, keystorePassword);
	}

	public void deleteEntry(String certAlias) throws KeyStoreException {
		keystore.deleteEntry(certAlias);		
	}

}
