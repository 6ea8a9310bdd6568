package com.cyvira.config.messagequeue.beans;

/**
 * What a message queue user name carries: the token expiry, the user (host) name and whether it
 * is an admin user.
 */
public class MQUserInfo {

    private String userName;
    /**
     * Kept as the text it came in; its format is not checked here.
     */
    private String expiry;
    private boolean isAdmin;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    /**
     * Named getIsAdmin rather than isAdmin, so bean tools see the property as isAdmin.
     */
    public boolean getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }
}
