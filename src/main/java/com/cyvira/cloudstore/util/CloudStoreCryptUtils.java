package com.cyvira.cloudstore.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * This is a CloudStoreCryptUtils class to provide cryptography methods related to cloudstore.
 */
public class CloudStoreCryptUtils {
    private static final String SECRET_KEY = "<SECRET_KEY>";

    private CloudStoreCryptUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Changes the given array in place and returns that same array. XOR is its own inverse, so a
     * second pass restores the original bytes.
     */
    private static byte[] xorWithSecretKey(byte[] dataToXor) {
        for (int i = 0; i < dataToXor.length; i++) {
            // XOR each byte with the corresponding character of the secret key
            dataToXor[i] ^= SECRET_KEY.charAt(i % SECRET_KEY.length());
        }
        return dataToXor;
    }

    /**
     * This encrypt method is invoked to encrypt the secret keys using custom xor key.
     * @param inputData secrey key to be encrypted.
     * @return CipherText of secret key.
     */
    public static byte[] encrypt(byte[] inputData) {
        // The caller's array is overwritten with the XORed bytes.
        byte[] xoredData = xorWithSecretKey(inputData);
        // Using MIME encoding as it is able to put very long secret key in multiline.
        return Base64.getMimeEncoder(64, System.getProperty("line.separator").getBytes(StandardCharsets.UTF_8))
                .encode(xoredData);
    }

    /**
     * This decrypt method is invoked to decrypt the provided cipher text using custom xor key.
     * @param inputData secrey key in encrypted form to be decrypted.
     * @return PlainText of secret key.
     */
    public static byte[] decrypt(String inputData) {
        // The MIME decoder skips line separators, so output from encrypt on any platform decodes
        // here.
        byte[] byteInputData = Base64.getMimeDecoder().decode(inputData);
       return xorWithSecretKey(byteInputData);
    }
}
