/* Stand-in for the outside sign-in SDK (no registry serves it): only the members the project calls. */
package vrts.vss.sdk.at.comm.struct;

/** Where the private key of a stored credential lies. */
public class AtCredKeypairPathStatus {
    private final String privateKeyPath;

    public AtCredKeypairPathStatus(String privateKeyPath) {
        this.privateKeyPath = privateKeyPath;
    }

    public String getPrivateKeyPath() {
        return privateKeyPath;
    }
}
