package com.cyvira.security.rbac.model;

import java.io.Serializable;

import javax.persistence.AssociationOverride;
import javax.persistence.AssociationOverrides;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.Table;

/**
 * Group of a user tied to the {@link UserAuthenticationDetails}
 *
 */
@Entity
@Table(name = "AUTH_Group_Authentication_Details", schema = "AUTH_MAIN")
@AssociationOverrides({
    // Maps each part of the embedded key to its column, which makes this table the join between an
    // authentication, a group and a user.
    @AssociationOverride(name = "pk.userAuthentication",
        joinColumns = @JoinColumn(name = "AuthKey")),
    @AssociationOverride(name = "pk.group",
        joinColumns = @JoinColumn(name = "GroupKey")),
    @AssociationOverride(name = "pk.user",
        joinColumns = @JoinColumn(name = "UserKey"))
})
public class UserGroupAuthentication implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private final UserGroupAuthPK pk;

    /**
     * No arg constructor for hibernate, which sets the key when it loads a record
     */
    protected UserGroupAuthentication() {
        this.pk = null;
    }

    /**
     * Constructor :
     *
     * @param userAuthDetails user authentication details
     * @param group           group
     * @param user            user
     */
    public UserGroupAuthentication(final UserAuthenticationDetails userAuthDetails, final UserGroupDetails group,
        final User user) {
        // The key is built once and is final, so the links of a saved record cannot be changed; a
        // new record is needed instead.
        this.pk = new UserGroupAuthPK(userAuthDetails, group, user);
    }

    public UserGroupAuthPK getPk() {
        return pk;
    }

    public UserAuthenticationDetails getAuthenticationDetails() {
        return pk.getUserAuthentication();
    }

    public UserGroupDetails getGroup() {
        return pk.getGroup();
    }

    public User getUser() {
        return pk.getUser();
    }
}
