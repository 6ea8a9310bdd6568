package com.cyvira.config.servers.domain;

/**
 * One NDMP credential record: the NDMP host, the media server it is kept for, the user and
 * decrypted password, the credential type (2 for all media servers, 3 for one media server) and
 * when it last changed (seconds).
 */
public class NdmpHostInfo {

    private String ndmpHostName;
    private String mediaServer;
    private String userId;
    private String password;
    /**
     * Per the class comment, 2 means all media servers and 3 means one media server.
     */
    private int credentialType;
    /**
     * This holds the last change time in seconds.
     */
    private long lastModifiedDateTime;

    public String getNdmpHostName() {
        return ndmpHostName;
    }

    public void setNdmpHostName(String ndmpHostName) {
        this.ndmpHostName = ndmpHostName;
    }

    public String getMediaServer() {
        return mediaServer;
    }

    public void setMediaServer(String mediaServer) {
        this.mediaServer = mediaServer;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getCredentialType() {
        return credentialType;
    }

    public void setCredentialType(int credentialType) {
        this.credentialType = credentialType;
    }

    public long getLastModifiedDateTime() {
        return lastModifiedDateTime;
    }

    public void setLastModifiedDateTime(long lastModifiedDateTime) {
        this.lastModifiedDateTime = lastModifiedDateTime;
    }

    @Override
    public String toString() {
        // The password is left out, so this text can be logged without the decrypted password.
        return "NdmpHostInfo [ndmpHostName=" + ndmpHostName + ", mediaServer=" + mediaServer + ", userId=" + userId
                + ", credentialType=" + credentialType + ", lastModifiedDateTime=" + lastModifiedDateTime + "]";
    }
}
