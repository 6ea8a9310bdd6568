/*
 * Stores and fetches secret keys in a keystore file whose path and password come from RefreshKey.
 * Every public operation reloads the whole keystore from that file through loadKeystore, so no
 * keystore state is kept between calls; storeKey then writes the full keystore back to the same
 * path. Library exceptions are logged and turned into NBKeyManagementException with a numeric
 * code. The stream, password and keystore accessors are protected, so a subclass can replace the
 * file access or the password source.
 */
package com.cyvira.passwordcrypt;

import com.cyvira.common.util.Pair;
import com.cyvira.common.util.RefreshKey;
import com.cyvira.exception.NBKeyManagementException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Enumeration;

import javax.crypto.SecretKey;

public class ManageKeys {

    protected static final ILogger LOGGER = LoggerFactory.getLogger(ManageKeys.class);
    /**
     * Used only in log messages; the file that is read and written is the path from RefreshKey.
     */
    private String keyStoreName = null;
    public ManageKeys(String keyStoreName) {
        this.keyStoreName = keyStoreName;
    }

    /**
     * Refuses to overwrite, so an existing alias raises an error before anything is written. The
     * entry is added to a freshly loaded copy, and then the whole keystore is saved, so entries
     * stored by earlier calls are kept.
     */
    public void storeKey(SecretKey secretKey, String keyAlias) {
        String who = "Managekeys.storeKey() - ";
        KeyStoreWrapper keystore = loadKeystore();
        try {
            if( keystore.containsAlias(keyAlias))
            {
                LOGGER.error(who+ "A key with the specified alias already exists in the keystore.");
                throw new NBKeyManagementException(8634);
            }
            KeyStore.SecretKeyEntry secretKeyEntry = new KeyStore.SecretKeyEntry(secretKey);
            // The entry is protected with the keystore password, which getKey uses to read it back.
            keystore.setEntry(keyAlias, secretKeyEntry,
                    new KeyStore.PasswordProtection(getKeyStorePassword().toCharArray()));
            // The key is now in the in-memory keystore; write the updated keystore back to disk.
        } catch (KeyStoreException e) {
            LOGGER.error(who + "Caught exception while storing the key in keystore " +e);
            throw new NBKeyManagementException(8635);
        }

        // Opening a FileOutputStream on this path replaces the file's contents, and store then
        // rewrites it with every entry of the loaded keystore.
        String keystorePath = RefreshKey.getKeyStorePath();
        try (
                FileOutputStream keystoreFile = getKeyStoreOutputStream(keystorePath)
        ){
            String password = getKeyStorePassword();
            keystore.store(keystoreFile, password.toCharArray());
        } catch (FileNotFoundException e)
        {
            LOGGER.error (who + "Caught exception while getting output stream to store key in keystore" + e);
            throw new NBKeyManagementException(8635);
        } catch(NoSuchAlgorithmException | KeyStoreException | CertificateException | IOException e )
        {
            LOGGER.error (who + "Caught exception while storing the key in keystore" + e);
            throw new NBKeyManagementException(8635);
        }
    }

    /**
     * Loads the keystore just for this check; a KeyStoreException from the lookup is passed to the
     * caller unchanged.
     */
    public boolean containsAlias(String alias) throws  KeyStoreException, NBKeyManagementException {
        KeyStoreWrapper keystore = loadKeystore();
        return keystore.containsAlias(alias);
    }

    /**
     * The entry is read with the keystore password, which matches the protection storeKey sets. A
     * missing alias gives a null entry, which is turned into a KeyStoreException so it shares the
     * error path of other lookup failures. An entry that is not a secret key fails the cast and is
     * logged separately with the same code.
     */
    public SecretKey getKey(String keyAlias) throws NBKeyManagementException {
        String who = "ManageKeys.getKey() - ";
        KeyStoreWrapper keystore = loadKeystore();
        SecretKey secretKey = null;
        try {
            // Get the key
            KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keystore.getEntry(keyAlias,
                    new KeyStore.PasswordProtection(getKeyStorePassword().toCharArray()));
            if (entry == null) {
                throw new KeyStoreException("Alias was not found.");
            }

            secretKey = entry.getSecretKey();
        } catch (NoSuchAlgorithmException | UnrecoverableEntryException | KeyStoreException e1) {
            LOGGER.error(who + "Caught exception while attempting to get the key for " + keyAlias + " from the keystore " + keyStoreName, e1);
            throw new NBKeyManagementException(5963);
        } catch (ClassCastException e2) {
            LOGGER.error(who + "The key for " + keyAlias + " is not a key entry in the keystore " + keyStoreName, e2);
            throw new NBKeyManagementException(5963);
        }
        return secretKey;
    }

    /**
     * The single source of the password, used both to open the keystore and to protect and read
     * entries; override it to supply the password another way.
     */
    protected String getKeyStorePassword() {
        return RefreshKey.getKeyStorePassword();
    }

    /**
     * Returns the key together with the alias it was stored under.
     */
    public Pair<SecretKey, String> getCurrentKey() throws NBKeyManagementException {
        String who = "ManageKeys.getCurrentKey() - ";
        KeyStoreWrapper keystore = loadKeystore();
        String alias = null;
        try {
            // The last alias enumerated is taken as the current key
            Enumeration<String> enumeration = keystore.aliases();
            // Walks the whole enumeration and keeps only the last alias; which alias that is
            // depends on the order in which the keystore implementation enumerates them.
            while(enumeration.hasMoreElements()){
                alias = enumeration.nextElement();
            }
        } catch (KeyStoreException e) {
            LOGGER.error(who+"The keystore was not initialized");
            throw new NBKeyManagementException(8636);
        }

        // From here on the lookup matches getKey, using the alias chosen above.
        KeyStore.SecretKeyEntry entry = null;
        SecretKey secretKey = null;
        try {
            // Get the key
            entry = (KeyStore.SecretKeyEntry) keystore.getEntry(alias,
                    new KeyStore.PasswordProtection(getKeyStorePassword().toCharArray()));
            if (entry == null) {
                throw new KeyStoreException("Alias was not found.");
            }

            secretKey = entry.getSecretKey();
        } catch (NoSuchAlgorithmException | UnrecoverableEntryException | KeyStoreException e1) {
            LOGGER.error(who + "Caught exception while attempting to get the key for " + alias + " from the keystore " + keyStoreName, e1);
            throw new NBKeyManagementException(5963);
        } catch (ClassCastException e2) {
            LOGGER.error(who + "The key for " + alias + " is not a key entry in the keystore " + keyStoreName, e2);
            throw new NBKeyManagementException(5963);
        }

        return new Pair<>(secretKey, alias);
    }

    /**
     * Each call opens the file at the current RefreshKey path and returns a newly loaded wrapper;
     * the buffered stream and the file are closed when the try block ends. Any failure to open or
     * load the file, including a wrong password, which KeyStore.load reports as an IOException,
     * becomes code 8636.
     */
    protected KeyStoreWrapper loadKeystore() throws NBKeyManagementException {
        String who = "ManageKeys.loadKeystore() - ";
        String keystorePath = RefreshKey.getKeyStorePath();
        KeyStoreWrapper keystore = null;

        try (
                BufferedInputStream keystoreBufferStream = new BufferedInputStream(getKeyStoreInputStream(keystorePath))
        ) {
            keystore = getKeyStore(keystoreBufferStream);
        } catch (FileNotFoundException e) {
            LOGGER.error(who + "Caught exception while initializing the keystore: ", e);
            throw new NBKeyManagementException(8636);
        } catch(NoSuchAlgorithmException | CertificateException | IOException | KeyStoreException e)
        {
            LOGGER.error(who + "Caught exception(1) while initializing the keystore: ", e);
            throw new NBKeyManagementException(8636);
        }
        return keystore;
    }

    protected FileInputStream getKeyStoreInputStream(String keystorePath )
            throws FileNotFoundException {
        return new FileInputStream(keystorePath);
    }

    protected FileOutputStream getKeyStoreOutputStream(String keystorePath )
            throws FileNotFoundException {
        return new FileOutputStream(keystorePath);
    }

    /**
     * Creates an empty wrapper and fills it from the stream using the keystore password; the
     * caller owns the stream and closes it.
     */
    protected KeyStoreWrapper getKeyStore(BufferedInputStream keystoreBufferStream)
            throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        String keystorePassword = getKeyStorePassword();
        KeyStoreWrapper keystore = new KeyStoreWrapper();
        keystore.load(keystoreBufferStream, keystorePassword.toCharArray());
        return keystore;
    }
}
