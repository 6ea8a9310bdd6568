/*
 * JPA embeddable composite key that maps user name, user domain and preference name to their
 * columns. Equality and hashing use all three parts, so two keys built from the same values
 * identify the same row.
 */
package com.cyvira.webui.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Key of one stored preference: the user's name and domain and the preference's name.
 */
@Embeddable
public class UserPreferencesPK implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "UserName")
    private String userName;

    @Column(name = "UserDomain")
    private String userDomain;

    @Column(name = "PreferenceName")
    private String prefName;

    /**
     * No-argument constructor for JPA to instantiate the key; all three fields stay null until
     * they are loaded.
     */
    public UserPreferencesPK() {
    }

    public UserPreferencesPK(final String userName, final String userDomain, final String prefName) {
        this.userName = userName;
        this.userDomain = userDomain;
        this.prefName = prefName;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserDomain() {
        return userDomain;
    }

    public String getPrefName() {
        return prefName;
    }

    @Override
    public boolean equals(final Object obj) {
        // The instanceof test also rejects null. Objects.equals lets null parts match, so ("bob",
        // null, "theme") equals another ("bob", null, "theme").
        if (!(obj instanceof UserPreferencesPK)) {
            return false;
        }
        UserPreferencesPK other = (UserPreferencesPK) obj;
        return Objects.equals(userName, other.userName) && Objects.equals(userDomain, other.userDomain)
                && Objects.equals(prefName, other.prefName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userName, userDomain, prefName);
    }
}
