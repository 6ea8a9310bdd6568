/* Stand-in for the outside sign-in SDK (no registry serves it): only the members the project calls. */
package vrts.vss.sdk.at.comm.struct;

/** A domain: its name and its type (vx, unixpwd, nt, ldap ...). */
public class AtDomainInfo {
    private final String domainName;
    private final String domainType;

    public AtDomainInfo(String domainName, String domainType) {
        this.domainName = domainName;
        this.domainType = domainType;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getDomainType() {
        return domainType;
    }
}
