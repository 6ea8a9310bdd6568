/* Stand-in for the outside sign-in SDK (no registry serves it): only the members the project calls. */
package vrts.vss.sdk.at.comm.struct;

/** One revoked certificate: decimal serial number, revocation time (epoch ms) and CRL reason code. */
public class AtRevocation {
    private final String serialNumber;
    private final long revocationTime;
    private final int reason;

    public AtRevocation(String serialNumber, long revocationTime, int reason) {
        this.serialNumber = serialNumber;
        this.revocationTime = revocationTime;
        this.reason = reason;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public long getRevocationTime() {
        return revocationTime;
    }

    public int getReason() {
        return reason;
    }
}
