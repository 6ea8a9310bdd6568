/* Stand-in for the outside sign-in SDK (no registry serves it): only the members the project calls. */
package vrts.vss.sdk.at.comm.struct;

/** A group named in a domain. */
public class AtGroupInfo {
    private final AtDomainInfo domainInfo;
    private final String groupName;

    public AtGroupInfo(AtDomainInfo domainInfo, String groupName) {
        this.domainInfo = domainInfo;
        this.groupName = groupName;
    }

    public AtDomainInfo getDomainInfo() {
        return domainInfo;
    }

    public String getGroupName() {
        return groupName;
    }
}
