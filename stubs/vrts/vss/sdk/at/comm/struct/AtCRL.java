/* Stand-in for the outside sign-in SDK (no registry serves it): only the members the project calls. */
package vrts.vss.sdk.at.comm.struct;

/** A certificate revocation list in PEM and DER form. */
public class AtCRL {
    private final String pemCRL;
    private final byte[] derCRL;

    public AtCRL(String pemCRL, byte[] derCRL) {
        this.pemCRL = pemCRL;
        this.derCRL = derCRL;
    }

    public String getPemCRL() {
        return pemCRL;
    }

    public byte[] getDerCRL() {
        return derCRL;
    }
}
