/*
 * Wraps a single java.security.KeyStore of type bcfks and passes each call straight through to it,
 * with no checks of its own. The keystore must be loaded before entries are read, listed, set or
 * deleted, because KeyStore throws KeyStoreException when it is not initialized. Changes stay in
 * memory until store writes them to a stream.
 */
package com.cyvira.passwordcrypt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Enumeration;

public class KeyStoreWrapper {

    private final KeyStore keystore;

    public KeyStoreWrapper() throws KeyStoreException {
        // getInstance throws KeyStoreException when no installed provider offers the bcfks type,
        // so a provider that supplies it must be registered before this runs.
        keystore = KeyStore.getInstance("bcfks");
    }

    public boolean containsAlias(String alias) throws KeyStoreException {
        return keystore.containsAlias(alias);
    }

    public void load(InputStream keyStoreInputStream, char[] keystorePassword)
            throws NoSuchAlgorithmException, CertificateException, IOException {
        // Passing a null stream creates an empty keystore instead of reading one.
        keystore.load(keyStoreInputStream, keystorePassword);
    }

    public KeyStore.Entry getEntry(String keyAlias, KeyStore.ProtectionParameter keyPassword)
            throws NoSuchAlgorithmException, UnrecoverableEntryException, KeyStoreException {
        return keystore.getEntry(keyAlias, keyPassword);
    }

    public Enumeration<String> aliases() throws KeyStoreException {
        return keystore.aliases();
    }

    public void setEntry(String keyAlias, KeyStore.Entry secretKeyEntry,
            KeyStore.ProtectionParameter keyStorePasswordProtection) throws KeyStoreException {
        keystore.setEntry(keyAlias, secretKeyEntry, keyStorePasswordProtection);
    }

    public void store(OutputStream keyStoreOutputStream, char[] keyStorePassword)
            throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        keystore.store(keyStoreOutputStream, keyStorePassword);
    }

    public void deleteEntry(String alias) throws KeyStoreException {
        keystore.deleteEntry(alias);
    }
}
