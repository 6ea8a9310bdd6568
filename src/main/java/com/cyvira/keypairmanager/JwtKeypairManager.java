/*
 * Base for JWT key pair managers: it holds a KeyPair and the public key as PEM text, and both stay
 * null until a subclass's init sets them. generateKeyPair builds a generator from FIPSUtils,
 * initialized with the requested key size, and returns a fresh pair. convertKeyToPem wraps a key's
 * encoding in a PEM block with a given type label. The getters read the shared fields directly, so
 * getPublicKey and getPrivateKey throw NullPointerException if they are called before init.
 */
package com.cyvira.keypairmanager;

import com.cyvira.common.util.FIPSUtils;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.io.StringWriter;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemWriter;

public abstract class JwtKeypairManager implements KeypairManager {
    private static final ILogger LOGGER = LoggerFactory.getLogger(JwtKeypairManager.class);
    
    /**
     * Used by subclasses to build the KeyFactory that decodes saved key bytes.
     */
    protected static final String ALGORITHM = "RSA";
    /**
     * PEM type label, so the public key text is framed by BEGIN PUBLIC KEY and END PUBLIC KEY
     * lines.
     */
    protected static final String PUBLIC_KEY_PEM_DESCRIPTION = "PUBLIC KEY";
    
    protected KeyPair keyPair = null;
    /**
     * Holds full PEM text from convertKeyToPem, header and footer lines included, not bare Base64.
     */
    protected String publicKeyString = null;
    
    /**
     * Gets the the JWT KeyPair.
     */
    public KeyPair getKeyPair() {
        return keyPair;
    }
    
    /**
     * Gets the the JWT PublicKey.
     */
    @Override
    public PublicKey getPublicKey() {
        return keyPair.getPublic();
    }
    
    /**
     * Gets the the JWT PrivateKey.
     */
    @Override
    public PrivateKey getPrivateKey() {
        return keyPair.getPrivate();
    }
    
    /**
     * Gets the PublicKey encoded in Base64 as String.
     * 
     */
    @Override
    public String getPublicKeyString() {
        return publicKeyString;
    }
    
    /**
     * Generates KeyPair.
     */
    protected KeyPair generateKeyPair(int keysize) throws GeneralSecurityException, IOException {
        KeyPair retKeyPair = null;
        LOGGER.debug("Generating KeyPair");
        try {
            KeyPairGenerator keyPairGenerator = makeKeyPairGenerator(keysize);
            retKeyPair = keyPairGenerator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            LOGGER.error(e.getClass().getSimpleName() + " when generating KeyPair", e);
            // The exception is logged and then rethrown unchanged, so the caller still sees the
            // original type.
            throw e;
        }
        return retKeyPair;
    }
    
    /**
     * Converts Key to PEM Format String.
     */
    protected String convertKeyToPem(final Key key, final String pemType) throws IOException {
        final StringWriter strWriter = new StringWriter();
        final PemObject pemObject = new PemObject(pemType, key.getEncoded());
        PemWriter pemWriter = new PemWriter(strWriter);
        try {
            pemWriter.writeObject(pemObject);
        } finally {
            // PemWriter buffers its output, and closing it flushes the text into strWriter.
            // Without this, toString below could return partial PEM. Closing a StringWriter has no
            // effect on its contents.
            pemWriter.close();
            strWriter.close();
        }
        return strWriter.toString();
    }

    /**
     * @param keysize
     * @return This method returns the KeyPairGenerator object
     * @throws GeneralSecurityException
     */
    KeyPairGenerator makeKeyPairGenerator(int keysize) throws GeneralSecurityException {

        KeyPairGenerator keyPairGenerator = FIPSUtils.getKeyPairGenerator();
        SecureRandom random = FIPSUtils.getSecureRandom();
        // The size comes from the caller, for example 2048 from both subclasses.
        keyPairGenerator.initialize(keysize, random);
        return keyPairGenerator;
    }
}
