/*
 * Composite key class for EMMHostServer, pairing a host key with a server name. JPA needs
 * value-based equals and hashCode, which are defined below.
 */
package com.cyvira.config.hosts.datatables;

import java.io.Serializable;

public class EMMHostServerId implements Serializable {
    private static final long serialVersionUID = -4079042394687008926L;
    private Long hostKey;
    private String serverName;

    /**
     * JPA needs this no-argument constructor to create key instances before setting the fields.
     */
    public EMMHostServerId() {
        
    }
    
    public EMMHostServerId(Long hKey, String serverName) {
        super();
        this.hostKey = hKey;
        this.serverName = serverName;
    }

    public Long getHostKey() {
        return hostKey;
    }

    public void setHostKey(Long hostKey) {
        this.hostKey = hostKey;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Two keys are equal only when both the host key and the server name are equal. The argument's
     * getters are dereferenced, so its parts are expected to be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o instanceof EMMHostServerId) {
            EMMHostServerId id = (EMMHostServerId) o;
            return id.getHostKey().equals(this.getHostKey()) && id.getServerName().equals(this.getServerName());
        }
        return false;
    }

    /**
     * The hash comes from joining the two parts as one string; hostKey 7 with serverName "srv"
     * hashes "7srv", and a null part becomes the text "null".
     */
    @Override
    public int hashCode() {
        String unique = hostKey + serverName;
        return unique.hashCode();
    }
}
