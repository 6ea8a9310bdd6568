/*
 * Carries the RMAN username, TNS string and password as a JSON-bound bean; the password is a
 * SecureString marked write-only, so Jackson accepts it from input but never writes it out.
 */
package com.cyvira.nbars;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.common.ssi.SecureString;

public class RmanCredsProperties {
    private String rmanUsername;

    private String rmanTNS;

    @JsonProperty(access= JsonProperty.Access.WRITE_ONLY)
    private SecureString rmanPassword;

    // Default constructor
    public RmanCredsProperties() {}

    /**
     * Stores the arguments as given, with no checks; the no-argument constructor leaves all three
     * fields null.
     */
    public RmanCredsProperties(String rmanUsername, String rmanTNS, SecureString rmanPassword) {
        this.rmanUsername = rmanUsername;
        this.rmanTNS = rmanTNS;
        this.rmanPassword = rmanPassword;
    }

    public String getRmanUsername() {
        return rmanUsername;
    }

    public void setRmanUsername(String rmanUsername) {
        this.rmanUsername = rmanUsername;
    }

    public String getRmanTNS() {
        return rmanTNS;
    }

    public void setRmanTNS(String rmanTNS) {
        this.rmanTNS = rmanTNS;
    }

    public SecureString getRmanPassword() {
        return rmanPassword;
    }

    public void setRmanPassword(SecureString rmanPassword) {
        this.rmanPassword = rmanPassword;
    }
}
