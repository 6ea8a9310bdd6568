/* Stand-in for the outside sign-in SDK (no registry serves it): only the members the project calls. */
package vrts.vss.sdk.at.comm.struct;

/** A validated group. */
public class AtGroupDetails {
    private final String groupName;
    private final String domainName;
    private final AtGroupId groupId;
    private final String description;
    private final String displayName;

    public AtGroupDetails(String groupName, String domainName, AtGroupId groupId, String description,
            String displayName) {
        this.groupName = groupName;
        this.domainName = domainName;
        this.groupId = groupId;
        this.description = description;
        this.displayName = displayName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDomainName() {
        return domainName;
    }

    public AtGroupId getGroupId() {
        return groupId;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayName() {
        return displayName;
    }
}
