/* Stand-in for the outside sign-in SDK (no registry serves it): only the members the project calls. */
package vrts.vss.sdk.at.comm.struct;

/** A validated user: name, domain, identifier, lock flag (above 0 = locked) and groups (names with parallel ids). */
public class AtPrincipalDetails {
    private final String principalName;
    private final String domainName;
    private final AtUserId userId;
    private final int userLocked;
    private final String[] groupInfo;
    private String[] groupIDInfo;
    private String description;
    private String displayName;

    public AtPrincipalDetails(String principalName, String domainName, AtUserId userId, int userLocked,
            String[] groupInfo) {
        this.principalName = principalName;
        this.domainName = domainName;
        this.userId = userId;
        this.userLocked = userLocked;
        this.groupInfo = groupInfo;
    }

    public AtPrincipalDetails(String principalName, String domainName, AtUserId userId, int userLocked,
            String[] groupInfo, String[] groupIDInfo, String description, String displayName) {
        this(principalName, domainName, userId, userLocked, groupInfo);
        this.groupIDInfo = groupIDInfo;
        this.description = description;
        this.displayName = displayName;
    }

    public String getPrincipalName() {
        return principalName;
    }

    public String getDomainName() {
        return domainName;
    }

    public AtUserId getUserId() {
        return userId;
    }

    public int isUserLocked() {
        return userLocked;
    }

    public String[] getGroupInfo() {
        return groupInfo;
    }

    public String[] getGroupIDInfo() {
        return groupIDInfo;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayName() {
        return displayName;
    }
}
