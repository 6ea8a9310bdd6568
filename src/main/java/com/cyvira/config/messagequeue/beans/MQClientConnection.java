package com.cyvira.config.messagequeue.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One client connection as the broker's management API lists it (name and user columns).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MQClientConnection {

    /**
     * Only these two fields are read; any other field of the listing is ignored.
     */
    private String name;
    private String user;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
