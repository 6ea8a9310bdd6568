// Stand-in for the service layer's password-encryption manager (PwdEncManager and its query facet): no
// server is built here. Makes one RSA key pair in memory and hands out its public key, DER-encoded as a
// PKCS#1 RSAPublicKey (modulus, exponent), the form the callers parse.
package Symantec.NetBackup.SL.PwdEncMgmt;

import Symantec.NetBackup.SL.NBSLOpException;
import Symantec.NetBackup.SL.OpErrors;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

public final class PwdEncManagerInMemory extends Symantec.NetBackup.SL.InMemoryObject implements PwdEncManager, PwdEncQueryFacet {
    private static final long serialVersionUID = 1L;
    private static final PwdEncManagerInMemory SHARED = new PwdEncManagerInMemory();

    private KeyPair keyPair;

    public static PwdEncManagerInMemory shared() {
        return SHARED;
    }

    @Override
    public Symantec.NetBackup.SL.QueryableFacet aqueryFacet() {
        return this;
    }

    @Override
    public synchronized byte[] getPublicEncryptionKey() throws NBSLOpException {
        try {
            if (keyPair == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                keyPair = generator.generateKeyPair();
            }
            RSAPublicKey key = (RSAPublicKey) keyPair.getPublic();
            return new org.bouncycastle.asn1.pkcs.RSAPublicKey(key.getModulus(), key.getPublicExponent()).getEncoded();
        } catch (GeneralSecurityException | IOException e) {
            throw OpErrors.error(OpErrors.EC_INVALID_INPUT, "unable to make the encryption key: " + e.getMessage());
        }
    }
}
