/*
 * Holds the host, user name and password of an MSDP storage server, and reports the storage root
 * namespace for authorization.
 */
package com.cyvira.config.servers.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;

/**
 * Credentials of an MSDP storage server (user name and encrypted password), checked under the
 * storage root namespace like the other MSDP server records.
 */
public class MSDPServerCredInfo implements Authorizable {

    private String hostName;
    private String username;
    private String password;

    /**
     * Leaves every field null.
     */
    public MSDPServerCredInfo() {
    }

    /**
     * Sets only the host name; the user name and password stay null until set.
     */
    public MSDPServerCredInfo(String hostName) {
        this.hostName = hostName;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    @JsonIgnore
    public Namespace getNamespace() {
        // A new STORAGE namespace on each call, the same for every host; @JsonIgnore keeps it out
        // of serialized JSON.
        return new Namespace(RootNamespaces.STORAGE);
    }
}
