/* Stand-in for the outside sign-in SDK (no registry serves it): only the members the project calls. */
package vrts.vss.sdk.at.comm.struct;

/** Which root certificates to trust: their hashes, how many, and the trust type. */
public class AtRootTrustHandlingInfo {
    private final byte[][] rootHash;
    private final int count;

    public AtRootTrustHandlingInfo(byte[][] rootHash, int count, int trustType) {
        this.rootHash = rootHash;
        this.count = count;
    }

    public byte[] getRootHash(int index) {
        return rootHash[index];
    }

    public int getCount() {
        return count;
    }
}
