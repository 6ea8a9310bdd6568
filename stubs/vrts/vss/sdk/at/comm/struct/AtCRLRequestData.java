/* Stand-in for the outside sign-in SDK (no registry serves it): only the members the project calls. */
package vrts.vss.sdk.at.comm.struct;

/** What a CRL is made from: the issuing user, the validity (milliseconds from now) and the revocations. */
public class AtCRLRequestData {
    private final long nextUpdate;
    private final AtRevocation[] revocations;

    public AtCRLRequestData(AtUserInfo userInfo, long nextUpdate, AtRevocation[] revocations) {
        this.nextUpdate = nextUpdate;
        this.revocations = revocations;
    }

    public long getNextUpdate() {
        return nextUpdate;
    }

    public AtRevocation[] getRevocations() {
        return revocations;
    }
}
