/* Stand-in for the outside sign-in SDK (no registry serves it): only the members the project calls. */
package vrts.vss.sdk.at.comm.struct;

/** The library version the caller was written for. */
public class AtVersionInfo {
    public AtVersionInfo(int major, int minor) {
    }
}
