package com.cyvira.recovery.utils;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.exception.NBException;

import java.io.IOException;
import java.io.StringReader;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.xml.bind.DatatypeConverter;

import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;
import org.springframework.stereotype.Component;

/**
 * This class is responsible for reading a PEM encoded public key and
 * performing RSA encryption with it.
 */
@Component
public class EncryptionUtil {
    private static final ILogger LOGGER = LoggerFactory.getLogger(EncryptionUtil.class);

    /**
     * OAEP padding with the provider's default digest; an RSA key of n bytes can encrypt only a
     * little less than n bytes of plain text.
     */
    private static final String CIPHER_ALGORITHM_OAEP_PADDING = "RSA/ECB/OAEPPadding";
    private static final String ALGORITHM = "RSA";

    /**
     * The method fetches the PublicKey from the PEM encoded key.
     * 
     * @param keyInPEM takes the PEM encoded key from which we extract the public key.
     * @return returns PublicKey
     */
    private PublicKey getPublicKey(String keyInPEM) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException, NBException {

        PublicKey publicKey = null;
        PemObject pem = null;

        PemReader reader = new PemReader(new StringReader(keyInPEM));
        // Returns null when the text has no PEM block, which is reported below as a PemReader
        // failure.
        pem = reader.readPemObject();
        reader.close();

        if (pem != null) {
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            // getInstance never returns null (it throws instead), so the else branch cannot run.
            if (keyFactory != null) {
                byte[] encodedPublicKey = pem.getContent();
                // The PEM body must be an X.509 SubjectPublicKeyInfo ("PUBLIC KEY"); a PKCS#1 "RSA
                // PUBLIC KEY" body fails with InvalidKeySpecException.
                X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(encodedPublicKey);
                publicKey = keyFactory.generatePublic(publicKeySpec);
            } else {
                LOGGER.error("Failed to get KeyFactory");
                throw new NBException("Failed to get KeyFactory");
            }
        } else {
            LOGGER.error("Failed to get PemReader");
            throw new NBException("Failed to get PemReader");
        }
        return publicKey;
    }

    /**
     * This method uses the Public key from PEM credentials to encrypt plain text.
     * 
     * @param plainText   text to be encrypted
     * @param rsaPublicKey Public key
     * @return returns encrypted string
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws IOException
     * @throws NoSuchPaddingException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws InvalidKeyException
     */
    public String doPublicEncryptWithPEMKey(String plainText, String rsaPublicKey) throws NoSuchAlgorithmException,
            InvalidKeySpecException, IOException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException,
            InvalidKeyException, NBException {
        String cipherText = null;
        PublicKey publicKey = null;
        Cipher cipher = null;
        byte[] passwordByte = null;

        // Text longer than the OAEP limit for the key size makes doFinal throw
        // IllegalBlockSizeException.
        byte[] plainTextByte = plainText.getBytes("UTF-8");

        publicKey = getPublicKey(rsaPublicKey);
        cipher = Cipher.getInstance(CIPHER_ALGORITHM_OAEP_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        passwordByte = cipher.doFinal(plainTextByte);
        // Lowercase hex doubles the length: a 2048-bit key gives 256 cipher bytes, so 512
        // characters.
        cipherText = DatatypeConverter.printHexBinary(passwordByte).toLowerCase();

        return cipherText;
    }
}
