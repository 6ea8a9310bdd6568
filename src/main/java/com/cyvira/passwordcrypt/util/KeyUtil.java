package com.cyvira.passwordcrypt.util;

import com.cyvira.common.util.FIPSUtils;
import com.cyvira.exception.PasswordCryptException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.passwordcrypt.EncryptionTransform;
import com.cyvira.passwordcrypt.exception.KeyUtilException;

import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.Objects;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 *  Utility class for generating new Keys for encrypting and decrypting password
 *  strings.  In addition to generating new Keys, it provides a helper function
 *  for verifying Key objects.
 *
 */
public class KeyUtil {

    private static final String WHO = "KeyUtil:";

    private static final ILogger LOGGER = LoggerFactory.getLogger(KeyUtil.class);

    /**
     * Private constructor to protect this stateless utility class.
     */
    private KeyUtil() {}

    /**
     * Create a random Key for encryption and decryption based on the given
     * EncryptionTransform.
     * @param encryptionTransform
     *                      The encryptionTransform representing the Algorithm, IV size, and
     *                      transform to use to encrypt and decrypt using the returned
     *                      Key.
     * @return  A new SecretKey for use in encrypting or decrypting data based on the requirements
     *          set forth by the supplied EncryptionTransform.
     */
    public static SecretKey makeKey(EncryptionTransform encryptionTransform) {
        String who = WHO + "makeKey() - ";
        SecretKey newKey = null;

        try {
            newKey = generateKey(encryptionTransform);
        } catch (KeyUtilException ex) {
            LOGGER.error(who + "Unable to generate new encryption key, aborting.  " + ex.getMessage());
            // Every KeyUtilException, whether from a missing provider, a bad key size or a null
            // key, becomes the same error code 8639; the cause is only in the log.
            throw new PasswordCryptException(8639);
        }

        return newKey;
    }

    /**
     * Verifies that a key is not null.
     * @param secretKey
     *                  The SecretKey object to be checked before allowing it to be used
     *                  for encryption or decryption.
     */
    public static void verifyEncryptionSecretKey(final SecretKey secretKey) {
        String who = WHO + "verifyEncryptionSecretKey() - ";
        if (Objects.isNull(secretKey)) {
            LOGGER.error(who + "Found null key.");
            throw new PasswordCryptException(8639);
        }
    }

    /**
     * Generate a new SecretKey for use encrypting and decrypting.
     * @param encryptionTransform
     *                      The pattern followed when getting a KeyGenerator and initializing a Cipher
     *                      so the returned SecretKey can be used for those operations.
     * @return  A SecretKey to use for encryption and decryption.
     * @throws KeyUtilException Thrown with a specific error message for why the operation
     *                      couldn't return a valid SecretKey for use in encryption and decryption.
     */
    private static SecretKey generateKey(EncryptionTransform encryptionTransform)
            throws KeyUtilException {
        String who = WHO + "generateKey() - ";
        // Verification runs before getAlgorithm and getKeySize are read, so a null transform
        // throws PasswordCryptException here rather than a NullPointerException below.
        EncryptionTransform.verifyEncryptionTransform(encryptionTransform);

        SecureRandom random;
        KeyGenerator keyGenerator = null;

        try {
            // Both the random source and the generator are obtained in one try, so a
            // NoSuchProviderException from either lands in the same handler, whose message names
            // the KeyGenerator even if FIPSUtils threw it.
            random = FIPSUtils.getSecureRandom();
            keyGenerator = KeyGenerator.getInstance(encryptionTransform.getAlgorithm());
        } catch (NoSuchAlgorithmException ex) {
            LOGGER.error(who + "NoSuchAlgorithmException thrown when trying " +
                    "to get KeyGenerator instance with algorithm: " +
                    encryptionTransform.getAlgorithm());
            throw new KeyUtilException("Failed to get key generator.  " + ex.getMessage());
        } catch (NoSuchProviderException ex) {
            LOGGER.error(who + "NoSuchProviderException thrown when trying " +
                    "to get KeyGenerator instance with algorithm: " +
                    encryptionTransform.getAlgorithm());
            throw new KeyUtilException("Failed to get key generator.  " + ex.getMessage());
        }

        // KeyGenerator.getInstance either returns a generator or throws, so this check is a guard
        // that the shown calls never trigger.
        if (Objects.isNull(keyGenerator)) {
            throw new KeyUtilException(who + "KeyGenerator is null after requesting" +
                    " new KeyGenerator instance, aborting.");
        }

        try {
            // getKeySize returns a wrapper that is unboxed here, so a null key size would throw a
            // NullPointerException that is not caught. The size is in bits, for example 256 for a
            // 256-bit AES key; a size the algorithm does not support raises
            // InvalidParameterException.
            keyGenerator.init(encryptionTransform.getKeySize().intValue(), random);
        } catch (InvalidParameterException ex) {
            LOGGER.error(who + "InvalidParameterException thrown when " +
                    "initializing key generator. ");
            throw new KeyUtilException("Keysize is incorrect for algorithm: " +
                    encryptionTransform.getAlgorithm());
        }

        SecretKey returnKey = keyGenerator.generateKey();
        // generateKey is not expected to return null; like the generator check, this turns an
        // unexpected null into a KeyUtilException rather than a later NullPointerException.
        if (Objects.isNull(returnKey)) {
            throw new KeyUtilException(who + "The key generator failed to properly " +
                    "generate a key with size: " + encryptionTransform.getKeySize() + ".");
        }

        return returnKey;
    }
}
