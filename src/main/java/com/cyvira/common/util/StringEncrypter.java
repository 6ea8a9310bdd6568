/*
 * Builds a key and cipher once per instance from the key phrase and the chosen scheme name, then
 * decrypt Base64-decodes the input, decrypts it with that key and reads the bytes as UTF-8. Every
 * failure, from a missing key phrase to bad input, comes out as EncryptionException.
 */
package com.cyvira.common.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.spec.KeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

/**
 * The older way of encrypting stored strings, decrypt side: DES or triple DES ("DESede") in the provider's
 * default mode, with the cipher text in Base64. It is kept so that strings written that way can
 * still be read. The key phrase is the system property string.encrypter.key.
 */
public class StringEncrypter {

    public static final String DESEDE_ENCRYPTION_SCHEME = "DESede";
    public static final String DES_ENCRYPTION_SCHEME = "DES";

    private static final String KEY_PROPERTY = "string.encrypter.key";

    private final Cipher cipher;
    private final SecretKey key;

    public StringEncrypter(String encryptionScheme) throws EncryptionException {
        // The key phrase is read once, at construction, so setting the property later does not
        // change an existing instance.
        final String encryptionKey = System.getProperty(KEY_PROPERTY);
        if (encryptionKey == null) {
            throw new EncryptionException("no key phrase set in " + KEY_PROPERTY);
        }
        try {
            byte[] keyBytes = encryptionKey.getBytes(StandardCharsets.UTF_8);
            KeySpec keySpec;
            // The scheme must be exactly one of the two constants, and the same name is then used
            // to look up both the key factory and the cipher.
            if (DESEDE_ENCRYPTION_SCHEME.equals(encryptionScheme)) {
                // The DES key specs use only the first 24 (DESede) or 8 (DES) bytes of the phrase
                // and reject a shorter one with InvalidKeyException, which is caught below.
                keySpec = new DESedeKeySpec(keyBytes);
            } else if (DES_ENCRYPTION_SCHEME.equals(encryptionScheme)) {
                keySpec = new DESKeySpec(keyBytes);
            } else {
                // EncryptionException is not a GeneralSecurityException, so it leaves the try
                // block unchanged.
                throw new EncryptionException("Encryption scheme not supported: " + encryptionScheme);
            }
            key = SecretKeyFactory.getInstance(encryptionScheme).generateSecret(keySpec);
            cipher = Cipher.getInstance(encryptionScheme);
        } catch (GeneralSecurityException e) {
            throw new EncryptionException(e);
        }
    }

    public String decrypt(String encryptedString) throws EncryptionException {
        try {
            // The cipher is initialised again on every call, so each decryption starts from a
            // fresh state.
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new EncryptionException(e);
        }
    }

    public static class EncryptionException extends Exception {

        private static final long serialVersionUID = 1L;

        public EncryptionException(String message) {
            super(message);
        }

        public EncryptionException(Throwable cause) {
            super(cause);
        }
    }
}
