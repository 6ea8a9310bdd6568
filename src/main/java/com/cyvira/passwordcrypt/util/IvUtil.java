package com.cyvira.passwordcrypt.util;

import com.cyvira.exception.PasswordCryptException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.passwordcrypt.EncryptionEnum;
import com.cyvira.passwordcrypt.exception.IvUtilException;

import java.security.SecureRandom;
import java.util.Objects;

import javax.crypto.spec.IvParameterSpec;

/**
 * The IvUtil class is responsible for generating random IV byte arrays for use by
 * the Cipher in the PasswordCrypt library, and for verifying IVs before use.
 */

public class IvUtil {
    public static final String WHO = "IvUtil:";

    private static final ILogger LOGGER = LoggerFactory.getLogger(IvUtil.class);

    /**
     * Private constructor to proctect this stateless utility class.
     */
    private IvUtil() {
        // Prevent instantiation
    }

    /**
     * Get an IV with the correct size, in bytes, for the given algorithm.
     * @param algorithm
     *                  The algorithm to get an IV for.
     * @return  A byte array containing the random bits for the IV.
     */
    public static byte[] getIVforAlgorithm(String algorithm) {
        String who = WHO + "getIVforAlgorithm() - ";
        int sizeOfIV = 0;
        // A Boolean constant is assigned to a primitive boolean, so it is auto-unboxed; the later
        // Objects.equals comparison boxes it again.
        boolean foundAlgorithm = Boolean.FALSE;

        if (Objects.isNull(algorithm)) {
            LOGGER.error(who + "Can't get IV for a null algorithm.");
            throw new PasswordCryptException(8637);
        }

        // Reject an empty algorithm string.
        if (algorithm.length() < 1) {
            LOGGER.error(who + "Can't get IV for an empty algorithm");
            throw new PasswordCryptException(8637);
        }

        // Iterate through all the known EncryptionEnums, looking for the supplied
        // algorithm.  Set sizeOfIV to the size in bytes required for the IV
        // for the supplied algorithm.
        for (EncryptionEnum encryptionEnums : EncryptionEnum.values()) {
            // The loop does not break, so if two enum entries shared an algorithm the last one's
            // IV size would win.
            if(algorithm.equals(encryptionEnums.getAlgorithm())) {
                sizeOfIV = encryptionEnums.getIvSizeInBytes();
                foundAlgorithm = Boolean.TRUE;
            }
        }

        // The algorithm was unknown so there is no way to know the size for the IV.
        if (Objects.equals(foundAlgorithm, Boolean.FALSE)) {
            LOGGER.error(who + "Can't make IV for unknown algorithm: " + algorithm + ", aborting.");
            throw new PasswordCryptException(8637);
        }

        // Use the getIV method below to produce the properly sized byte[].
        try {
            return IvUtil.getIV(sizeOfIV);
        } catch (IvUtilException ex) {
            LOGGER.error(who + "IvUtilException thrown when trying to get " +
                "IV of size: " + sizeOfIV + ", aborting.");
            // getIV only throws when the size is below 1, so reaching this means the matching enum
            // entry declares an IV size of zero or less.
            throw new PasswordCryptException(8637);
        }
    }

    /**
     * Verify that an IV is both set to something other than null and that a
     * byte array has been initialized to contain bytes.
     * @param iv
     *                  The IV to check for null or size 0 byte array.
     */
    public static void verifyEncryptionIV(final byte[] iv) {
        String who = WHO + "verifyEncryptionIV() - ";
        if (Objects.isNull(iv)) {
            LOGGER.error(who + "Found null IV.");
            throw new PasswordCryptException(8637);
        }

        // Only emptiness is checked; an IV of the wrong length for the algorithm passes here and
        // is rejected later by Cipher.init.
        if (iv.length < 1) {
            LOGGER.error(who + "The IV is empty.");
            throw new PasswordCryptException(8637);
        }
    }

    /**
     * Only null is rejected; the spec's byte length is left for Cipher.init to validate against
     * the chosen mode.
     */
    public static void verifyIVParameterSpec(final IvParameterSpec ivParamSpec) {
        String who = WHO + "verifyIVParameterSpec() - ";
        if (Objects.isNull(ivParamSpec)) {
            LOGGER.error(who + "IvParameterSpec is null.");
            throw new PasswordCryptException(8637);
        }
    }

    /**
     * Generate a random IV using a SecureRandom to fill the byte[].
     * @param ivSizeInBytes
     *                      The size of the IV byte buffer in bytes.
     * @return  The random byte[] to be used as an IV of the given size in bytes.
     * @throws IvUtilException Thrown when the requested size is less than 1.
     */
    private static byte[] getIV(int ivSizeInBytes) throws IvUtilException{
        String who = WHO + "getIV() - ";
        if (ivSizeInBytes < 1) {
            LOGGER.error(who + "IV can't must be greater than 0 bytes in length.");
            throw new IvUtilException("IV byte size must be greater than 0.");
        }

        byte[] initializationVector = new byte[ivSizeInBytes];
        // A fresh SecureRandom is used per call, unlike KeyUtil, which takes its generator from
        // FIPSUtils.
        SecureRandom random = new SecureRandom();
        // Every call fills a new array, for example 16 random bytes for a 16-byte IV size, so two
        // encryptions never share an IV array.
        random.nextBytes(initializationVector);
        return initializationVector;
    }
}
