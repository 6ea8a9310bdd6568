/*
 * Wraps one javax.crypto Cipher that the constructor sets up for either encryption or decryption,
 * in GCM with an IV and additional authenticated data or in another mode without parameters.
 * encrypt and decrypt each run doFinal once over the whole input and throw CrytoException when
 * called against the chosen mode. Failures other than null input are logged and rethrown as
 * CrytoException carrying the cause's message. Static helpers generate a random key and report the
 * tag length in bytes.
 */
package com.cyvira.nbdrpkg;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;

/**
 * To encrypt or decrypt the data
 */
public class CryptoUtils {
    private Cipher cipher;
    /**
     * Holds the Cipher constant chosen in the constructor; encrypt and decrypt compare against it
     * before doing any work.
     */
    private int opmode;
    private static final ILogger LOGGER = LoggerFactory.getLogger(CryptoUtils.class);
    public static final int ENCRYPT_MODE = 1;
    public static final int DECRYPT_MODE = 2;
    /**
     * Tag length in bytes; 16 bytes matches the 128-bit tag passed to GCMParameterSpec in the
     * constructor.
     */
    public static final int GCM_TAG_LENGTH = 16;

    // Falls back to NoPadding when the PKCS5Padding transformation is unavailable
    public CryptoUtils(int ipmode, String algo, String mode, byte[] iv, String aad, Key key) throws CrytoException {
        try {
            String completeAlgo = algo + "/" + mode + "/" + "PKCS5Padding";
            try {
                this.cipher = Cipher.getInstance(completeAlgo);
            } catch(NoSuchAlgorithmException e) {
                this.cipher = Cipher.getInstance(algo + "/" + mode + "/" + "NoPadding");
            }
            // Any value other than ENCRYPT_MODE, including an unknown one, selects decryption.
            if (ipmode == CryptoUtils.ENCRYPT_MODE) {
                opmode = Cipher.ENCRYPT_MODE;
            } else {
                opmode = Cipher.DECRYPT_MODE;
            }
            if ("GCM".equalsIgnoreCase(mode)) {
                // 128 is the authentication tag length in bits, and iv is used as the GCM nonce.
                GCMParameterSpec spec = new GCMParameterSpec(128, iv);
                this.cipher.init(opmode, key, spec);
                // AAD is added before any data, as GCM requires; getBytes uses the platform
                // default charset, and a null aad here fails and is reported as CrytoException.
                this.cipher.updateAAD(aad.getBytes());
            } else {
                // Outside GCM the iv and aad arguments are not used.
                this.cipher.init(opmode, key);
            }

        } catch (Exception e) {
            // An unsupported algorithm, a wrong key or a bad IV all end up here as a single
            // CrytoException.
            LOGGER.error("Exception " + e);
            throw new CrytoException("Could not initialize the cipher suite. Details:" + e.getMessage());
        }
    }

    public byte[] encrypt(byte[] strToEncryptByte) throws CrytoException {
        if (opmode != Cipher.ENCRYPT_MODE) {
            throw new CrytoException("API selection is incompatible with the mode");
        }
        try {
            if (strToEncryptByte == null) {
                throw new NullPointerException("Input is NULL");
            }
            // doFinal ends the operation. In GCM mode the platform refuses a second encryption with
            // the same IV, so each encryption needs a new instance with a new IV.
            return cipher.doFinal(strToEncryptByte);
        } catch (NullPointerException e) {
            // Null input is rethrown unchanged rather than wrapped, so callers get an unchecked
            // NullPointerException.
            throw e;
        } catch (Exception e) {
            LOGGER.error("Exception " + e);
            throw new CrytoException("Could not encrypt the data. Details:" + e.getMessage());
        }
    }

    public byte[] decrypt(byte[] strToDecryptByte) throws CrytoException {
        if (opmode != Cipher.DECRYPT_MODE) {
            throw new CrytoException("API selection is incompatible with the mode");
        }
        try {
            if (strToDecryptByte == null) {
                throw new NullPointerException("Input is NULL");
            }
            // In GCM the input must include the appended tag; doFinal checks it against the
            // ciphertext and AAD, and a mismatch surfaces as CrytoException.
            return cipher.doFinal(strToDecryptByte);
        } catch (NullPointerException e) {
            throw e;
        } catch (Exception e) {
            LOGGER.error("Exception " + e);
            throw new CrytoException("Could not decrypt the data. Details:" + e.getMessage());
        }
    }

    /**
     * Produces a new random key of the given algorithm and size in bits; an unknown algorithm or
     * invalid size propagates as the library's exception.
     */
    public static Key generateKey(String algo, int sizeInBits) throws Exception {
        KeyGenerator keyGen = KeyGenerator.getInstance(algo);
        keyGen.init(sizeInBits);
        return keyGen.generateKey();
    }

    public static int getTagLength()
    {
        return GCM_TAG_LENGTH;
    }

}
