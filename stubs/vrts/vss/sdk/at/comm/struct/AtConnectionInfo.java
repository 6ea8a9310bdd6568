/* Stand-in for the outside sign-in SDK (no registry serves it): only the members the project calls. */
package vrts.vss.sdk.at.comm.struct;

/** An authenticated connection to a peer process. */
public class AtConnectionInfo {
    private final long connectionHandle;
    private final String peerCredential;

    public AtConnectionInfo(long connectionHandle, String peerCredential) {
        this.connectionHandle = connectionHandle;
        this.peerCredential = peerCredential;
    }

    public long getConnectionHandle() {
        return connectionHandle;
    }

    public String getPeerCredential() {
        return peerCredential;
    }
}
