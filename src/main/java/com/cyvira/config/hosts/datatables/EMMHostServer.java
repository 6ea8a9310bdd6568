/*
 * Maps a row of EMM_MAIN.EMM_Host_Server that links a host key to a server name, with an index
 * column. The two-part key is described by EMMHostServerId, and every mapped column is read-only
 * to JPA.
 */
package com.cyvira.config.hosts.datatables;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

@Entity
@Table(name = "EMM_Host_Server", schema = "EMM_MAIN")
@IdClass(value = EMMHostServerId.class)
public class EMMHostServer implements Serializable{
    private static final long serialVersionUID = 4911626646843057641L;

    @Id
    @Column(name = "HostKey", insertable = false, updatable = false)
    private Long hostKey;

    @Id
    @Column(name = "ServerName", insertable = false, updatable = false)
    private String serverName;
    
    /**
     * As with the key columns, insert and update are disabled, so JPA only reads this value and
     * setting it never changes the stored row.
     */
    @Column(name = "ServerIndex", insertable = false, updatable = false)
    private Long serverIndex;

    @JsonIgnore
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
     * This static getter exposes the serialization constant and is not a property of the row.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    @JsonIgnore
    public Long getServerIndex() {
        return serverIndex;
    }

    public void setServerIndex(Long serverIndex) {
        this.serverIndex = serverIndex;
    }

    @Override
    public String toString() {
        return "HostDetails [ hostKey=" + hostKey + ", ServerIndex = " + serverIndex + ", ServerName=" + serverName + " ]";
    }  
}
