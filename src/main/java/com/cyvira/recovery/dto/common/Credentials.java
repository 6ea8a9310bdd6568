/*
 * Holds a domain, user name and password, with equality by value over all three fields.
 */
package com.cyvira.recovery.dto.common;

import java.util.Objects;

/**
 * Windows credentials a database recovery runs with.
 */
public class Credentials {
    private String domain;
    private String userName;
    private String password;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance is never equal
        // to a plain Credentials.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Credentials other = (Credentials) obj;
        // All three fields take part, so objects that differ only in password are unequal, and
        // null fields count as equal to each other.
        return Objects.equals(domain, other.domain) && Objects.equals(userName, other.userName)
                && Objects.equals(password, other.password);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal objects produce the same hash.
        return Objects.hash(domain, userName, password);
    }
}
