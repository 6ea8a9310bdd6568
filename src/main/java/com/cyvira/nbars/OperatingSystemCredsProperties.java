/*
 * Carries Unix and Windows operating-system credentials as a JSON-bound bean. The usernames and
 * the Windows domain are plain strings that Jackson both reads and writes. The two passwords are
 * SecureString fields marked write-only, so Jackson fills them from input but leaves them out of
 * serialized output.
 */
package com.cyvira.nbars;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.common.ssi.SecureString;

public class OperatingSystemCredsProperties {
    private String unixUsername;

    private String winUsername;

    private String winDomainName;

    /**
     * Write-only also covers the getter below: Jackson does not call it when writing JSON.
     */
    @JsonProperty(access= JsonProperty.Access.WRITE_ONLY)
    private SecureString unixPassword;

    @JsonProperty(access= JsonProperty.Access.WRITE_ONLY)
    private SecureString winPassword;

    // Default constructor
    public OperatingSystemCredsProperties() {}

    /**
     * Stores every argument as given, including null, with no checks.
     */
    public OperatingSystemCredsProperties(String unixUsername, String winUsername, String winDomainName,
                                     SecureString unixPassword, SecureString winPassword) {
        this.unixUsername = unixUsername;
        this.winUsername = winUsername;
        this.winDomainName = winDomainName;
        this.unixPassword = unixPassword;
        this.winPassword = winPassword;
    }

    public String getUnixUsername() {
        return unixUsername;
    }

    public void setUnixUsername(String unixUsername) {
        this.unixUsername = unixUsername;
    }

    public String getWinUsername() {
        return winUsername;
    }

    public void setWinUsername(String winUsername) {
        this.winUsername = winUsername;
    }

    public String getWinDomainName() {
        return winDomainName;
    }

    public void setWinDomainName(String winDomainName) {
        this.winDomainName = winDomainName;
    }

    public SecureString getUnixPassword() {
        return unixPassword;
    }

    public void setUnixPassword(SecureString unixPassword) {
        this.unixPassword = unixPassword;
    }

    public SecureString getWinPassword() {
        return winPassword;
    }

    public void setWinPassword(SecureString winPassword) {
        this.winPassword = winPassword;
    }
}
