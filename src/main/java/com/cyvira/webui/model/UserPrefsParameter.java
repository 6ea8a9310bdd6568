package com.cyvira.webui.model;

import java.util.Objects;

/**
 * The user whose preferences a request works on: a domain and a user name. Two parameters are
 * equal when both match; the id is "name@domain", the form the preferences URL uses.
 */
public class UserPrefsParameter {

    private final String userDomain;
    private final String userName;

    public UserPrefsParameter(final String userDomain, final String userName) {
        this.userDomain = userDomain;
        this.userName = userName;
    }

    public String getUserDomain() {
        return userDomain;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Builds the URL form: name "admin" and domain "local" give "admin@local". A null part shows
     * as "null".
     */
    public String getId() {
        return userName + "@" + userDomain;
    }

    /**
     * Compares the same two fields that hashCode hashes, so parameters work as map keys.
     */
    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof UserPrefsParameter)) {
            return false;
        }
        UserPrefsParameter other = (UserPrefsParameter) obj;
        return Objects.equals(userDomain, other.userDomain) && Objects.equals(userName, other.userName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userDomain, userName);
    }
}
