/* Stand-in for the outside sign-in SDK (no registry serves it): only the members the project calls. */
package vrts.vss.sdk.at.comm.struct;

/** What a credential says: whose it is, its groups, serial number, subject and expiry ("MMM dd HH:mm:ss yyyy GMT"). */
public class AtCredential {
    private final AtUserInfo userInfo;
    private final String[] groups;
    private final String serialNumber;
    private final String issuedTo;
    private final String expireTime;

    public AtCredential(AtUserInfo userInfo, String[] groups, String serialNumber, String issuedTo,
            String expireTime) {
        this.userInfo = userInfo;
        this.groups = groups;
        this.serialNumber = serialNumber;
        this.issuedTo = issuedTo;
        this.expireTime = expireTime;
    }

    public AtUserInfo getUserInfo() {
        return userInfo;
    }

    public String[] getGroups() {
        return groups;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getIssuedTo() {
        return issuedTo;
    }

    public String getExpireTime() {
        return expireTime;
    }
}
