package com.cyvira.config.messagequeue.beans;

import javax.validation.constraints.NotBlank;

/**
 * Fields the message queue broker sends with every authorization question: the user and the
 * virtual host.
 */
public class BaseAuthorizationData {

    /**
     * Validation rejects a null, empty or whitespace-only user name; the virtual host is not
     * checked.
     */
    @NotBlank
    private String username;

    private String vhost;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVhost() {
        return vhost;
    }

    public void setVhost(String vhost) {
        this.vhost = vhost;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so a subclass that keeps this method shows its own name.
        return getClass().getSimpleName() + " [username=" + username + ", vhost=" + vhost + "]";
    }
}
