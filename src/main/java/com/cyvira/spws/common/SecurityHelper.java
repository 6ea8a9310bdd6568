package com.cyvira.spws.common;

import com.cyvira.common.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.spws.exception.MsdpxException;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureException;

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
 * Util for secure communication with SPWS.
 *
 */
@Component
public class SecurityHelper {
    private static final ILogger LOGGER = LoggerFactory.getLogger(SecurityHelper.class);
    private static final String CIPHER_ALGORITHM_OAEP_PADDING = "RSA/ECB/OAEPPadding";
    private static final String ALGORITHM = "RSA";

    /**
     * Get PublicKey from string with format pem
     * @param keyInPEM  KEY in PEM format
     * @return PublicKey
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws NBException
     */
    public PublicKey getPublicKey(final String keyInPEM)
            throws IOException, NoSuchAlgorithmException, InvalidKeySpecException, NBException {
        PublicKey publicKey = null;
        PemObject pem = null;
        // Only the first PEM block in the string is read; any later blocks are ignored.
        PemReader reader = new PemReader(new StringReader(keyInPEM));
        pem = reader.readPemObject();
        reader.close();

        // readPemObject returns null when the text holds no PEM block, such as empty or non-PEM
        // input.
        if (pem == null) {
            throw new NBException("Failed to get PemReader");
        }

        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        if (keyFactory == null) {
            throw new NBException("Failed to get KeyFactory");
        }
        // The PEM body must be an X.509 SubjectPublicKeyInfo, usually a "PUBLIC KEY" block; other
        // encodings fail in generatePublic.
        byte[] encodedPublicKey = pem.getContent();
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(encodedPublicKey);
        publicKey = keyFactory.generatePublic(publicKeySpec);

        return publicKey;
    }

    /**
     * Do Encrypt
     * @param plainText         Text in clear
     * @param rsaPublicKey      Raw String of publickey
     * @return cipher text
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws IOException
     * @throws NoSuchPaddingException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws InvalidKeyException
     * @throws NBException
     */
    public String doPublicEncryptWithPEMKey(final String plainText, final String rsaPublicKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException, IOException, NoSuchPaddingException,
            IllegalBlockSizeException, BadPaddingException, InvalidKeyException, NBException {
        String cipherText = null;
        PublicKey publicKey = null;
        Cipher cipher = null;
        byte[] passwordByte = null;
        // Encoding as UTF-8 keeps the bytes the same on every platform default charset.
        byte[] plainTextByte = plainText.getBytes("UTF-8");
        publicKey = getPublicKey(rsaPublicKey);
        // OAEP padding must match what the SPWS side uses to decrypt; the plaintext must also be
        // small enough for the key size with OAEP overhead, or doFinal throws.
        cipher = Cipher.getInstance(CIPHER_ALGORITHM_OAEP_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        passwordByte = cipher.doFinal(plainTextByte);
        // Lowercase hex doubles the size: a 2048-bit key yields 256 cipher bytes, which is 512 hex
        // characters.
        cipherText = DatatypeConverter.printHexBinary(passwordByte).toLowerCase();

        return cipherText;
    }

    /**
     * Verify JWT signature
     * @param strPublicKey
     * @param jwt
     * @throws MsdpxException
     */
    public void verifyJwtSignature(final String strPublicKey, final String jwt) throws MsdpxException {
        PublicKey publicKey;
        try {
            // Any key parsing failure becomes error 4033, so a bad key and a bad token look the
            // same to callers.
            publicKey = getPublicKey(strPublicKey);
        } catch (final Exception e) {
            LOGGER.error(String.format("Failed to get JWT public key: %s", e.getMessage()));
            throw new MsdpxException(4033);
        }

        try {
            // parseClaimsJws requires a signed token and checks its signature, and also rejects
            // unsigned, expired or malformed tokens; each failure maps to 4033 below.
            Jwts.parser().setSigningKey(publicKey).parseClaimsJws(jwt);
        } catch (final SignatureException signatureException) {
            LOGGER.error(String.format("JWT signature validation failed: %s", signatureException.getMessage()));
            throw new MsdpxException(4033);
        } catch (final Exception e) {
            LOGGER.error(String.format("JWT is invalid: %s", e.getMessage()));
            throw new MsdpxException(4033);
        }
    }
}
