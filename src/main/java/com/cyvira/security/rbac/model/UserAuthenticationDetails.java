package com.cyvira.security.rbac.model;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

/**
 * Authentication details of a user with RBAC
 *
 */
@Entity
@Table(name = "AUTH_User_Authentication_Details", schema = "AUTH_MAIN")
@PrimaryKeyJoinColumn(name = "AuthKey")
public class UserAuthenticationDetails extends AuthenticationDetails {

	private static final long serialVersionUID = -3818838532208438594L;

	/**
     * Primary key (1:1)
     */
    @Column(name = "AuthKey", insertable = false, updatable = false)
    private int authKey;

    /**
     * Tied to user
     */
    @ManyToOne(fetch = FetchType.EAGER, cascade = {
        CascadeType.DETACH,
        CascadeType.MERGE,
        CascadeType.PERSIST,
        CascadeType.REFRESH })
    @JoinColumn(name = "UserKey", referencedColumnName = "UserKey")
    private User user;

    /**
     * Cascades every operation, so saving or removing this record does the same to its group
     * links.
     */
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "pk.userAuthentication", cascade = CascadeType.ALL)
    private Set<UserGroupAuthentication> groups = new HashSet<>();

    /**
     * No arg constructor for hibernate
     */
    public UserAuthenticationDetails() {
    }

    /**
     * Constructor
     *
     * @param id   key for Primary key to be shared
     * @param user the user
     */
    public UserAuthenticationDetails(final int id, final User user) {
        // The same id is passed to the superclass and kept in authKey, so both refer to the shared
        // primary key row.
        super(id, false);
        this.authKey = id;
        this.user = user;
    }

    /**
     * Constructor with the token of this authentication
     *
     * @param id        key for Primary key to be shared
     * @param user      the user
     * @param tokenInfo the token
     */
    public UserAuthenticationDetails(final int id, final User user, final TokenInfo tokenInfo) {
        super(id, false, tokenInfo);
        this.authKey = id;
        this.user = user;
    }

    /**
     * @return the groups
     */
    public Set<UserGroupAuthentication> getGroups() {
        if (groups == null) {
            groups = new HashSet<>();
        }
        return groups;
    }

    /**
     * @param groups the groups to set
     */
    public void setGroups(final Set<UserGroupAuthentication> groups) {
        this.groups = groups;
    }

    @Override
    public String getSubject() {
        // Throws NullPointerException when no user is set; the form is domain:username:domainType
        // without the principal id.
        return user.getDomain() + ":" + user.getUsername() + ":" + user.getDomainType();
    }

    public User getUser() {
        return user;
    }

    public void setUser(final User user) {
        this.user = user;
    }

    @Override
    public boolean hasPrincipal() {
        return null != user;
    }

    @Override
    public Principal getPrincipal() {
        return this.user;
    }

    /* (non-Javadoc)
     * @see com.cyvira.security.rbac.model.AuthenticationDetails#isCertificate()
     */
    @Override
    public boolean isCertificate() {
        return false;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[ Object : " + this.getClass().getName());
        sb.append("Identity: " + authKey + "  ");
        sb.append("User: " + user + "  ");
        sb.append("LastLoggedIn : " + getLastLoggedInAt() + "  ");
        // Printing groups may load the lazy collection, which needs an open session.
        sb.append("Groups : " + groups + " ]");
        return sb.toString();
    }

}
