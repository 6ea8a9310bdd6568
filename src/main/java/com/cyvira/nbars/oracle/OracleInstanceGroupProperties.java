/*
 * Mutable holder for an instance group's name, flags and nested credentials, filled through
 * setters. The instance-group util reads it when it builds the request map.
 */
package com.cyvira.nbars.oracle;

public class OracleInstanceGroupProperties {
    private String groupName;
    private boolean useRmanCat;
    private boolean useUnixAuth;
    private boolean useWinAuth;
    private boolean useOraAuth;
    private long unregistered;
    private int authType;
    private int applicableOS;
    /**
     * Starts as an empty string rather than null, unlike the other reference fields.
     */
    private String encryptionKey = "";
    /**
     * When left null, the request map gets no credential keys, every Use*Credentials flag is FALSE
     * and UseRmanCatalog is left out.
     */
    private OracleInstanceCredsProperties oracleInstanceCredentials;

    /**
     * Package-private, unlike the other getters, so only classes in this package can read the
     * name.
     */
    String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isUseRmanCat() {
        return this.useRmanCat;
    }

    public void setUseRmanCat(boolean useRmanCat) {
        this.useRmanCat = useRmanCat;
    }

    public long getUnregistered() {
        return this.unregistered;
    }

    public void setUnregistered(long unregistered) {
        this.unregistered = unregistered;
    }

    public int getAuthType() {
        return this.authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public int getApplicableOS() {
        return this.applicableOS;
    }

    public void setApplicableOS(int applicableOS) {
        this.applicableOS = applicableOS;
    }

    public String getEncryptionKey() {
        return this.encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public OracleInstanceCredsProperties getOracleInstanceCredentials() {
        return this.oracleInstanceCredentials;
    }

    public void setOracleInstanceCredentials(OracleInstanceCredsProperties oracleInstanceCredentials) {
        this.oracleInstanceCredentials = oracleInstanceCredentials;
    }

    public boolean isUseUnixAuth() {
        return this.useUnixAuth;
    }

    public void setUseUnixAuth(boolean useUnixAuth) {
        this.useUnixAuth = useUnixAuth;
    }

    public boolean isUseWinAuth() {
        return this.useWinAuth;
    }

    public void setUseWinAuth(boolean useWinAuth) {
        this.useWinAuth = useWinAuth;
    }

    public boolean isUseOraAuth() {
        return this.useOraAuth;
    }

    public void setUseOraAuth(boolean useOraAuth) {
        this.useOraAuth = useOraAuth;
    }
}
