/*
 * Wraps the Credentials of an Oracle recovery and delegates equality to them.
 */
package com.cyvira.recovery.dto.oracle;

import com.cyvira.recovery.dto.common.Credentials;
import java.util.Objects;

/**
 * What an Oracle recovery runs as: the credentials of the target host.
 */
public class OracleRecoveryObject {
    private Credentials credentials;

    public Credentials getCredentials() {
        return credentials;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        OracleRecoveryObject other = (OracleRecoveryObject) obj;
        // Calls Credentials.equals, so two objects are equal only when domain, user name and
        // password all match, or when both credentials are null.
        return Objects.equals(credentials, other.credentials);
    }

    @Override
    public int hashCode() {
        // Hashes the single Credentials value, which matches equals.
        return Objects.hash(credentials);
    }
}
