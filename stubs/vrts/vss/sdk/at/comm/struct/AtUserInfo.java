/* Stand-in for the outside sign-in SDK (no registry serves it): only the members the project calls. */
package vrts.vss.sdk.at.comm.struct;

/** A user in a domain, with the password given at sign-in (may be empty). */
public class AtUserInfo {
    private AtDomainInfo domainInfo;
    private final String userName;
    private final String password;

    public AtUserInfo(AtDomainInfo domainInfo, String userName, String password) {
        this.domainInfo = domainInfo;
        this.userName = userName;
        this.password = password;
    }

    public AtDomainInfo getDomainInfo() {
        return domainInfo;
    }

    public void setDomainInfo(AtDomainInfo domainInfo) {
        this.domainInfo = domainInfo;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
