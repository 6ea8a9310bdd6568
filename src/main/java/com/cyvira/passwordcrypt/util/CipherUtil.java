package com.cyvira.passwordcrypt.util;

import com.cyvira.common.util.FIPSUtils;
import com.cyvira.exception.PasswordCryptException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.passwordcrypt.CipherTextRecord;
import com.cyvira.passwordcrypt.EncryptionEnum;
import com.cyvira.passwordcrypt.EncryptionTransform;
import com.cyvira.passwordcrypt.exception.CipherUtilException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * The CipherUtil class provides utility functions for dealing with the Java Cipher
 * class.  This includes getting a properly initialized Cipher to be
 * used for encryption and decryption.  Cipher object can be used to encrypt or
 * decrypt an array of bytes.
 */

public class CipherUtil {
    public static final String WHO = "CipherUtil:";

    private static final ILogger LOGGER = LoggerFactory.getLogger(CipherUtil.class);

    /**
     * Private constructor to statefully initialize a CipherUtil object by
     * registering the approved FIPS Security Provider with the FIPSUtils class.
     */
    private CipherUtil() {

        // Use the FIPSUtils object to register the FIPS Security Provider so we
        // use FIPS validated algorithms and practices for encryption and decryption.
        FIPSUtils.registerFIPSSecurityProvider();
    }

    /**
     * Retrieve the correct padding scheme for the given algorithm.
     * @param algorithm
     *                  The encryption algorithm to find the correct padding for.
     * @return  The padding scheme used for the given algorithm.
     * @throws com.cyvira.passwordcrypt.exception.CipherUtilException
     *                  Thrown when the algorithm is unknown and the padding cannot be
     *                  found.
     */
    public static String getPaddingForAlgorithm(String algorithm) throws CipherUtilException {
        String who = WHO + "getPaddingForAlgorithm() - ";

        // Iterate through each enum to find the correct Algorithm and the
        // corresponding padding mode.
        for (EncryptionEnum encryptionEnum : EncryptionEnum.values()) {
            if (encryptionEnum.getAlgorithm().equals(algorithm)) {
                return encryptionEnum.getPadding();
            }
        }

        // The padding scheme can't be found if we get out of the for loop so the
        // algorithm must be unknown.
        LOGGER.error(who + "Can't set padding for unknown algorithm: " + algorithm + ".");
        throw new CipherUtilException("Padding value unknown for algorithm: " + algorithm + ".");
    }

    /**
     * Get an initialized Cipher to use for encryption.
     * @param encryptionTransform
     *                          The validated transform to use when initializing the cipher.
     *                          This is used to call the Cipher.getInstance() method.
     * @param key
     *                          The SecretKey used to encrypt and set the mode of operation.
     * @param ivParameterSpec
     *                          The IvParameterSpec used to encrypt and set the mode of operation.
     * @return  New Cipher object set to the encrypt mode of operation if the given parameters or
     *          their individual data members are not null.  Cipher can be used to encrypt a
     *          byte[].
     */
    public static Cipher retrieveEncryptionCipher(EncryptionTransform encryptionTransform,
                                                  SecretKey key, IvParameterSpec ivParameterSpec) {
        String who = WHO + "retrieveEncryptionCipher() - ";
        // Despite its name, this local holds the encryption cipher returned by
        // getEncryptionCipher; it is only ever assigned on success, since any failure throws
        // before the return.
        Cipher decryptionCipher = null;

        try {
            decryptionCipher = CipherUtil.getEncryptionCipher(encryptionTransform, key, ivParameterSpec);
        } catch (CipherUtilException ex) {
            LOGGER.error(who + "CipherUtilException thrown when trying to retrieve " +
                "encryption cipher.  " + ex.getMessage());
            // Every CipherUtilException is collapsed into the same unchecked
            // PasswordCryptException code, so callers cannot tell a bad transform from a bad key
            // or IV; the detail survives only in the log line above.
            throw new PasswordCryptException(8638);
        }

        return decryptionCipher;
    }

    /**
     * Get an initialized Cipher for encryption.
     * @param encryptionTransform
     *                          The abstract representation between encryption algorithms and
     *                          the expected transforms for each opening and closing the
     *                          encryption process.
     * @param key
     *                          The SecretKey used when initializing the Cipher.
     * @param ivParameterSpec
     *                          The IvParameterSpec containing the IV used when initializing
     *                          the Cipher.
     * @return  A new Cipher object for use in encrypting bytes.  If all the input data is
     *          initialized properly, then the Cipher will also be properly initialized.
     * @throws CipherUtilException  Thrown when the required process fails and the resulting Cipher might
     *                              not be properly initialized
     */
    private static Cipher getEncryptionCipher(EncryptionTransform encryptionTransform,
                                              SecretKey key, IvParameterSpec ivParameterSpec)
            throws CipherUtilException {
        Cipher returnCipher;

        // These three checks run before Cipher.getInstance so a null transform, key or IV spec
        // fails fast with a PasswordCryptException instead of surfacing later as a provider
        // exception. They throw the unchecked exception directly, so they bypass the
        // CipherUtilException wrapping in the caller.
        EncryptionTransform.verifyEncryptionTransform(encryptionTransform);
        KeyUtil.verifyEncryptionSecretKey(key);
        IvUtil.verifyIVParameterSpec(ivParameterSpec);

        try {
            // The transform string comes straight from the EncryptionTransform, so any algorithm,
            // mode or padding the registered providers do not offer lands in the two catch blocks
            // below.
            returnCipher = Cipher.getInstance(encryptionTransform.getTransform());
        } catch (NoSuchPaddingException ex) {
            throw new CipherUtilException("Failed to get encryption cipher instance.  " +
                ex.getMessage());
        } catch (NoSuchAlgorithmException ex) {
            throw new CipherUtilException("Failed to get encryption cipher instance.  " +
                ex.getMessage());
        }

        try {
            // ENCRYPT_MODE with an explicit IV spec means the caller owns IV uniqueness; reusing
            // the same key and IV pair produces the same ciphertext for the same plaintext.
            returnCipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);
        } catch (InvalidAlgorithmParameterException ex) {
            throw new CipherUtilException("Failed to initialize encryption cipher.  " +
                ex.getMessage());
        } catch (InvalidKeyException ex) {
            throw new CipherUtilException("Failed to initialize encryption cipher.  " +
                ex.getMessage());
        }

        return returnCipher;
    }

    /**
     * Get an initialized Cipher to use for decryption with a given key.
     * @param cipherTextRecord
     *                      The cipher text record that contains all the CipherText bytes, IV,
     *                      and EncryptionTransform needed for decryption.
     * @param key
     *                      The SecretKey use to decrypt.
     * @return  The Cipher object to decrypt CipherText when providing the CipherText bytes
     *          through the doFinal method.
     * @throws  PasswordCryptException  Thrown wrapping the CipherUtilException exception
     *                                  that arose in the course of retrieving the decryption
     *                                  cipher.
     */
    public static Cipher retrieveDecryptionCipher(CipherTextRecord cipherTextRecord, SecretKey key){
        String who = WHO + "retrieveDecryptionCipher() - ";
        Cipher decryptionCipher = null;

        try {
            decryptionCipher = CipherUtil.getDecryptionCipher(cipherTextRecord, key);
        } catch (CipherUtilException ex) {
            LOGGER.error(who + "CipherUtilException thrown when trying to get decryption cipher.  "
            + ex.getMessage());
            // Uses the same error code as the encryption path, so logs are the only way to tell
            // which direction failed.
            throw new PasswordCryptException(8638);
        }

        return decryptionCipher;
    }

    /**
     * Initialize, setup, and retrieve a Cipher object to use for decrypting.
     *
     * @param cipherTextRecord
     *              Contains get methods for the IV, transform, and CipherText associated
     *              with the Cipher that is to be used for decrypting.
     * @param key
     *              The SecretKey used to initialize in decrypt mode.
     * @return  The initialized Cipher object for decrypting the CipherText contained
     *          within the cipherTextRecord object.
     * @throws CipherUtilException
     *              Thrown with information on the cause of the initialization process
     *              of the Cipher to fail.
     */
    private static Cipher getDecryptionCipher(CipherTextRecord cipherTextRecord,
                                                        SecretKey key) throws CipherUtilException {
        String who = WHO + "getDecryptionCipher() - ";
        Cipher decryptionCipher;

        // The record is verified before any getter is called on it, so the later
        // getInitializationVector and getTransform calls are not reached with a record that failed
        // verification.
        CipherTextRecord.verifyCipherTextRecord(cipherTextRecord);
        KeyUtil.verifyEncryptionSecretKey(key);

        byte[] iv = cipherTextRecord.getInitializationVector();
        // The spec is built before the array is wiped below; IvParameterSpec takes its own copy of
        // the bytes, so zeroing iv afterwards does not blank the IV the cipher will use.
        // Reordering these two steps would initialize the cipher with an all-zero IV.
        IvParameterSpec ivParamSpec = new IvParameterSpec(iv);

        // Fill the local IV byte array so we don't have a copy hanging around
        // in the JVM.
        Arrays.fill(iv, Byte.decode("0"));

        try {
            decryptionCipher = Cipher.getInstance(cipherTextRecord.getTransform().getTransform());
        } catch (NoSuchPaddingException ex) {
            LOGGER.error(who + "NoSuchPaddingException thrown when trying to get decryption cipher " +
                "with transform" + cipherTextRecord.getTransform().getMode());

            throw new CipherUtilException("Failed to get decryption cipher.  " +
                ex.getMessage());
        } catch (NoSuchAlgorithmException ex) {
            LOGGER.error(who + "NoSuchAlgorithmException thrown when trying to get decryption cipher " +
                "with transform " + cipherTextRecord.getTransform().getAlgorithm());

            throw new CipherUtilException("Failed to get decryption cipher.  " +
                ex.getMessage());
        }

        try {
            // The IV must match the one used at encryption time; a wrong IV does not fail here but
            // produces corrupted plaintext or a padding failure at doFinal.
            decryptionCipher.init(Cipher.DECRYPT_MODE, key, ivParamSpec);
        } catch (InvalidKeyException ex) {
            LOGGER.error(who + "InvalidKeyException thrown when trying to initialize decryption cipher.");
            throw new CipherUtilException("Failed to initialize decryption cipher.  " +
                ex.getMessage());
        } catch (InvalidAlgorithmParameterException ex) {
            LOGGER.error(who + "InvalidAlgorithmParameterException thrown when trying to initialize " +
                "decryption cipher.");
            throw new CipherUtilException("Failed to initialize decryption cipher.  " +
                ex.getMessage());
        }

        return decryptionCipher;
    }
}
