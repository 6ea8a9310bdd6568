package com.cyvira.utilities;

import com.cyvira.exception.NBEncryptionException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.passwordcrypt.EncryptionTransform;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.DecoderException;
import org.bouncycastle.util.encoders.Hex;

/**
 * This is the class used for encrypting data
 */

public class EncryptionHelper {

    /**
     * Get the local logger for logging various trace information
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(EncryptionHelper.class);

    /**
     * The Size of the AES key in bytes.
     */
    private static final int AES_KEY_SIZE = 32;
    
    /**
     * The Size of the IV in bytes.
     */
    private static final int IV_SIZE = 12;
    
    /**
     * The Size of the Tag in bytes.
     */
    private static final int TAG_BIT_LENGTH = 16;

    /**
     * representation of the transform applied during the encryption.
     */
    private static final String ALGO_TRANSFORM_STRING = "AES/GCM/NoPadding";

    /**
     * Algorithm to be used for rsa encryption.
     */
    private static final String RSA_ALGORITHM = "RSA";

    /**
     * Mode to be used for rsa encryption.
     */
    private static final String RSA_MODE = "ECB";

    /**
     * Padding to be used for rsa encryption.
     */
    private static final String RSA_PADDING = "OAEPPadding";

    /**
     * Key size to be used for rsa encryption.
     */
    private static final Integer RSA_KEY_SIZE = 2048;

    /**
     * Symbol for key generation.
     */
    private static final String SYMBOLS = "ABCDEFGJKLMNPRSTUVWXYZ";

    /**
     * Secure random instance used for key generation.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The object used for input data encryption functions.
     */
    private static EncryptionTransform rsaTransform = new EncryptionTransform(RSA_ALGORITHM, RSA_MODE, RSA_PADDING,
            RSA_KEY_SIZE);

    /**
     * The byte array stores the Initialization Vector value.
     */
    private byte[] iv = null;
    /**
     * The byte array stores RSA encrypted data.
     */
    private byte[] encryptedBytes = { 'D', 'U', 'M', 'M', 'Y' };
    /**
     * The byte array stores AES encrypted data.
     */
    private byte[] aesEncryptedBytes = { 'D', 'U', 'M', 'M', 'Y' };

    /**
     * Shared by encryptData, which needs it set first by generateSecEncryptionKey; calling
     * encryptData on a fresh instance fails with a NullPointerException wrapped as
     * NBEncryptionException.
     */
    private SecretKey aesSecKey;

    /**
     * Encrypts the key using the RSA public key modulus and exponent
     * @param publicKeyBytes An RSA key in ASN1 format
     * @param key the key to use for encryption
     * @return RSA encrypted ciphertext
     */
    public static byte[] encryptString(byte[] publicKeyBytes, String key) {
        byte[] encryptedKey;
        String who = ":encryptString() - ";
        String method = "";
        // Both inputs are required; null for either is reported as a localized error rather than a
        // NullPointerException.
        if (publicKeyBytes != null && key != null) {
            try {
                // method tracks the step in progress so the error log names which call threw.
                method = "ASN1Sequenc.getInstance()";
                // publicKeyBytes must be a DER SEQUENCE of modulus then public exponent (PKCS#1
                // RSAPublicKey), the form loadPublicKey returns.
                ASN1Sequence sequence = ASN1Sequence.getInstance(publicKeyBytes);
                method = "ASN1Integer.getInstance.getObjectAt(0)";
                ASN1Integer modulus = ASN1Integer.getInstance(sequence.getObjectAt(0));
                method = "ASN1Integer.getInstance.getObjectAt(1)";
                ASN1Integer exponent = ASN1Integer.getInstance(sequence.getObjectAt(1));
                // getPositiveValue reads each integer as unsigned so a leading sign byte does not
                // make the modulus negative.
                RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(modulus.getPositiveValue(),
                        exponent.getPositiveValue());
                method = "KeyFactory.getInstance()";
                KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
                method = "keyFactory.generatePublic()";
                PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);
                method = "Cipher.getInstance()";
                Cipher cipher = Cipher.getInstance(rsaTransform.getTransform());
                method = "cipher.init()";
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                method = "cipher.doFinal";
                // OAEP limits the plaintext length for a 2048-bit key; an over-long key string
                // fails here and is wrapped like every other failure.
                encryptedKey = cipher.doFinal(key.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                LOGGER.error(who + e.getClass().getSimpleName() + " thrown from " + method);
                throw new NBEncryptionException(e);
            }
        } else {
            throw new NBEncryptionException(new LocalizableMessage("utilities.error.encryptionhelper.ValuesAreNull"));
        }
        return encryptedKey;
    }

    /**
     * This method returns the RSA encrypted data
     * @return the encryptedBytes
     */
    public byte[] getEncryptedString() {
        // Callers get a defensive copy; the placeholder bytes are only returned if encryptedBytes
        // was set to null.
        byte encData[] = { 'D', 'U', 'M', 'M', 'Y' };
        if (encryptedBytes != null) {
            encData = Arrays.copyOf(encryptedBytes, encryptedBytes.length);
        }
        return encData;
    }

    private void generateSecEncryptionKey() {
        String who = "generateSecEncryptionKey() :";
        KeyGenerator keyGen;
        try {
            keyGen = KeyGenerator.getInstance("AES");
            // KeyGenerator takes bits, so 32 bytes becomes 256 for AES-256.
            keyGen.init(AES_KEY_SIZE*8);
            aesSecKey = keyGen.generateKey();
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error(who + "NoSuchAlgorithmException thrown for algorithm=AES");
            throw new NBEncryptionException(e);
        }
    }

    /**
     * This method returns the AES encrypted data
     * @return the aesEncryptedBytes
     */
    public byte[] getAesEncryptedString() {
        // Holds only the result of the latest encryptData call.
        byte encData[] = { 'D', 'U', 'M', 'M', 'Y' };
        if (aesEncryptedBytes != null) {
            encData = Arrays.copyOf(aesEncryptedBytes, aesEncryptedBytes.length);
        }
        return encData;
    }

    /**
     * This method iterates through passphraseData and adds the encrypted data into aesEncryptedData
     * @param passphraseData input Passphrase sequence
     * @param publicKeyBytes public key
     */
    public List<byte[]> encryptPassphraseList(List<String> passphraseData, byte[] publicKeyBytes) {
        String who = ":encryptPassphraseList - ";
        List<byte[]> aesEncPassphrases = new ArrayList<byte[]>();
        // One AES key and one IV are generated per call and reused for every passphrase in the
        // list, so all entries share getIV() and the key from getEncryptedString().
        generateSecEncryptionKey();
        generateIV();
        // The key and IV are already regenerated before this check, so rejected input still
        // replaces them.
        if (passphraseData == null || publicKeyBytes == null) {
            throw new NBEncryptionException(new LocalizableMessage("Invalid Input data"));
        }
        for (int itr = 0; itr < passphraseData.size(); itr++) {
            try {
                encryptData(passphraseData.get(itr), publicKeyBytes);
            } catch (NBEncryptionException e) {
                LOGGER.error(who + "Failed to encryot passphrase data");
                throw new NBEncryptionException(e);
            }
            // Stored as a copy, so later encryptData calls that overwrite aesEncryptedBytes do not
            // alter earlier list entries.
            aesEncPassphrases.add(itr, getAesEncryptedString());
        }
        return aesEncPassphrases;
    }

    /**
     * @param passphrase
     * @param publicKeyBytes
     */
    public void encryptData(String passphrase, byte[] publicKeyBytes) {
        String who = ":encryptAESString - ";
        String method = "";
        try {
            // Encrypt a random AES key with identity key pair
            byte[] key = aesSecKey.getEncoded();
            String randomKey = DatatypeConverter.printHexBinary(key);
            method = "aesCipher.getInstance()";
            Cipher aesCipher = Cipher.getInstance(ALGO_TRANSFORM_STRING);
            // Tag length is given in bits: 16 bytes times 8 is 128.
            GCMParameterSpec gcmParamSpec = new GCMParameterSpec(TAG_BIT_LENGTH * 8, iv);
            method = "aesCipher.init()";
            // Uses the current iv field; generateIV must have run since the key was made or iv is
            // null.
            aesCipher.init(Cipher.ENCRYPT_MODE, aesSecKey, gcmParamSpec, new SecureRandom());
            method = "aesCipher.doFinal()";
            aesEncryptedBytes = aesCipher.doFinal(passphrase.getBytes(StandardCharsets.UTF_8));
            // RSA-wraps the same AES key again on each call, so after a list this holds the last
            // wrap.
            encryptedBytes = encryptString(publicKeyBytes, randomKey);
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error(who + "NoSuchAlgorithmException thrown from " + method + ", algorithm=" + "AES");
            throw new NBEncryptionException(e);
        } catch (InvalidKeyException e) {
            LOGGER.error(who + "InvalidKeyException thrown from " + method);
            throw new NBEncryptionException(e);
        } catch (NoSuchPaddingException e) {
            LOGGER.error(who + "NoSuchPaddingException thrown from " + method);
            throw new NBEncryptionException(e);
        } catch (IllegalBlockSizeException e) {
            LOGGER.error(who + "IllegalBlockSizeException thrown from " + method);
            throw new NBEncryptionException(e);
        } catch (BadPaddingException e) {
            LOGGER.error(who + "BadPaddingException thrown from " + method);
            throw new NBEncryptionException(e);
        } catch (IllegalArgumentException e) {
            LOGGER.error(who + "IllegalArgException thrown from " + method);
            throw new NBEncryptionException(e);
        } catch (Exception e) {
            LOGGER.error(who + "General exception thrown from " + method);
            throw new NBEncryptionException(e);
        }
        LOGGER.debug(who + "Size of AES encryptedBytes = " + aesEncryptedBytes.length);
    }

    /**
     * @param passphrase
     * @param publicKeyBytes
     */
    public void encryptPassphrase(String passphrase, byte[] publicKeyBytes) {
        String who = ":encryptAESString - ";

        LOGGER.debug(who + "Encrypt passphrase data");

        // Fresh key and IV before each single encryption so a key and IV pair is not reused across
        // calls of this method.
        generateSecEncryptionKey();

        generateIV();

        try {
            encryptData(passphrase, publicKeyBytes);
        } catch (NBEncryptionException e) {
            LOGGER.error(who + "Failed to encryot passphrase data");
            throw new NBEncryptionException(e);
        }

        return;
    }

    // Generate the IV
    private void generateIV() {
        iv = new byte[IV_SIZE];
        SecureRandom secRandom = new SecureRandom();
        secRandom.nextBytes(iv);
    }

    /**
     * Returns IV in byte array format.
     * @return IV in byte array format.
     */

    public byte[] getIV() {
        // Before any generateIV call this returns the five placeholder bytes instead of a 12-byte
        // IV.
        byte ivData[] = { 'D', 'U', 'M', 'M', 'Y' };
        if (iv != null) {
            ivData = Arrays.copyOf(iv, iv.length);
        }

        return ivData;
    }

    /**
     *
     * @param publicKey
     * @return hex formatted public key.
     */
    public static String convertPublicKeyToHex(PublicKey publicKey) {
        return Hex.toHexString(publicKey.getEncoded());
    }

    /**
     *
     * @param dataToDecrypt
     * @param privateKey
     * @return decrypted AES key
     */
    public static SecretKey decryptUsingPrivateKey(byte[] dataToDecrypt, PrivateKey privateKey) {
        SecretKey secretKey = null;
        try {
            Cipher cipher = Cipher.getInstance(rsaTransform.getTransform());
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // decrypt using private key.
            byte[] resultInHex = cipher.doFinal(dataToDecrypt);
            // decode the result
            byte[] keyInBytes = Hex.decode(resultInHex);
            secretKey = new SecretKeySpec(keyInBytes, 0, keyInBytes.length, "AES");
        } catch (final GeneralSecurityException e) {
            LOGGER.error(e.getMessage());
            throw new NBEncryptionException(8638);
        }
        return secretKey;
    }

    /**
     *
     * @param publicKeyInString
     * @return DER encoding of the PKCS#1 public key.
     */
    public static byte[] loadPublicKey(String publicKeyInString) {
        byte[] publicKeyPKCS1;
        try {
            // Decode the hex formatted public key.
            byte[] data = Hex.decode(publicKeyInString.getBytes(StandardCharsets.UTF_8));
            // Convert the public key into ASN.1 SubjectPublicKeyInfo format
            SubjectPublicKeyInfo spkInfo = SubjectPublicKeyInfo.getInstance(data);
            if (spkInfo == null) {
                throw new NBEncryptionException(8961);
            }
            // Get the key
            ASN1Primitive primitive = spkInfo.parsePublicKey();
            if (primitive == null) {
                throw new NBEncryptionException(8961);
            }
            // Getting byte stream
            publicKeyPKCS1 = primitive.getEncoded();
        } catch (final DecoderException | IOException e) {
            LOGGER.error(e.getMessage());
            throw new NBEncryptionException(8961);
        }
        return publicKeyPKCS1;
    }

    /**
     * Generates a secure/random token string in characters with length specified by 'tokenSize'.
     * @param tokenSize
     * @return char[] containing secure random characters
     */
    public static char[] generateTokenString(int tokenSize) {
        // A negative tokenSize throws NegativeArraySizeException; zero gives an empty array.
        char[] buff = new char[tokenSize];
        for (int i = 0; i < tokenSize; ++i) {
            // Each character is drawn uniformly from the 22 SYMBOLS letters.
            buff[i] = SYMBOLS.charAt(RANDOM.nextInt(SYMBOLS.length()));
        }
        return buff;
    }

}
