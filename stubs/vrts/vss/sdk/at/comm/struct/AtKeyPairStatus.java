/* Stand-in for the outside sign-in SDK (no registry serves it): only the members the project calls. */
package vrts.vss.sdk.at.comm.struct;

/** A generated key pair: PKCS#1 "RSA PRIVATE KEY" and "PUBLIC KEY" PEM, and whether it was made in FIPS mode (1). */
public class AtKeyPairStatus {
    private final String privateKey;
    private final String publicKey;
    private final int keysFipsStatus;

    public AtKeyPairStatus(String privateKey, String publicKey, int keysFipsStatus) {
        this.privateKey = privateKey;
        this.publicKey = publicKey;
        this.keysFipsStatus = keysFipsStatus;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public int getKeysFipsStatus() {
        return keysFipsStatus;
    }
}
