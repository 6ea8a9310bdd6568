/*
 * Composite key tying one user authentication record, one group and one user together. All three
 * links are final with only getters, so a key built in code never changes afterwards.
 */
package com.cyvira.security.rbac.model;

import java.io.Serializable;

import javax.persistence.Embeddable;
import javax.persistence.ManyToOne;

import org.apache.commons.lang3.Validate;

@Embeddable
public class UserGroupAuthPK implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each link is part of the key; UserGroupAuthentication maps these three links to the AuthKey,
     * GroupKey and UserKey columns.
     */
    @ManyToOne
    private final UserAuthenticationDetails userAuthentication;

    @ManyToOne
    private final UserGroupDetails group;

    @ManyToOne
    private final User user;

    /**
     * No arg constructor for hibernate, which sets the three links when it loads a key
     */
    protected UserGroupAuthPK() {
        this.userAuthentication = null;
        this.group = null;
        this.user = null;
    }

    /**
     * Constructor :
     *
     * @param userAuthentication user authentication details
     * @param group              group
     * @param user               user
     */
    public UserGroupAuthPK(final UserAuthenticationDetails userAuthentication, final UserGroupDetails group,
        final User user) {
        // The checks run in order, so with several null links the IllegalArgumentException names
        // the first one, the authentication details.
        Validate.isTrue(userAuthentication != null, "UserAuthenticationDetails cannot be null");
        Validate.isTrue(group != null, "UserGroupDetails cannot be null");
        Validate.isTrue(user != null, "User cannot be null");

        this.userAuthentication = userAuthentication;
        this.group = group;
        this.user = user;
    }

    public UserAuthenticationDetails getUserAuthentication() {
        return userAuthentication;
    }

    public UserGroupDetails getGroup() {
        return group;
    }

    public User getUser() {
        return user;
    }
}
