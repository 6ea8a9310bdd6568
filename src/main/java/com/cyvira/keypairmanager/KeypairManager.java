package com.cyvira.keypairmanager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

/**
 * Manages JWT KeyPairs.
 */
public interface KeypairManager {

    /**
     * Gets the the JWT PublicKey.
     *
     * @return
     * @throws FileNotFoundException
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    PublicKey getPublicKey() throws FileNotFoundException, IOException,
            NoSuchAlgorithmException, InvalidKeySpecException;

    /**
     * Gets the PublicKey encoded in Base64 as String.
     *
     * @return
     * @throws FileNotFoundException
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    String getPublicKeyString() throws FileNotFoundException, IOException,
            NoSuchAlgorithmException, InvalidKeySpecException;

    /**
     * Gets the the JWT PrivateKey.
     *
     * @return
     * @throws FileNotFoundException
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    PrivateKey getPrivateKey() throws FileNotFoundException, IOException,
            NoSuchAlgorithmException, InvalidKeySpecException;
}
