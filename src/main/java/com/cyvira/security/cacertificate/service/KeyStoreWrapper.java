/*
 * Thin wrapper around a java.security.KeyStore of a given type, where each method forwards to the
 * same-named KeyStore call without adding logic. The keystore must be loaded before entries are
 * read, changed or stored, because KeyStore rejects those calls on an uninitialized instance.
 * Changes made through setCertificateEntry or deleteEntry live only in memory until store writes
 * the whole keystore to an output stream.
 */
package com.cyvira.security.cacertificate.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Enumeration;

//wrapper to encapsulate KeyStore
public class KeyStoreWrapper {
    private final KeyStore keystore;

    /**
     * Throws KeyStoreException when no installed provider supports the requested store type.
     */
    public KeyStoreWrapper(String storeType) throws KeyStoreException {
        this.keystore = KeyStore.getInstance(storeType);
    }

    public boolean containsAlias(String alias) throws KeyStoreException {
        return keystore.containsAlias(alias);
    }

    public void load(InputStream input, char[] password) throws NoSuchAlgorithmException, CertificateException, IOException {
        keystore.load(input, password);
    }

    public KeyStore.Entry getEntry(String alias, KeyStore.ProtectionParameter protParam) throws NoSuchAlgorithmException, UnrecoverableEntryException, KeyStoreException {
        return keystore.getEntry(alias, protParam);
    }

    public void setCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
        keystore.setCertificateEntry(alias, cert);
    }

    public void store(OutputStream output, char[] password) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        keystore.store(output, password);
    }

    public void deleteEntry(String alias) throws KeyStoreException {
        keystore.deleteEntry(alias);
    }

    public Enumeration<String> aliases() throws KeyStoreException {
        return keystore.aliases();
    }

    public Certificate getCertificate(String alias) throws KeyStoreException {
        return keystore.getCertificate(alias);
    }
}
