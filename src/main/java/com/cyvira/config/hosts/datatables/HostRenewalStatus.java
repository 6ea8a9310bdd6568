/*
 * Maps a row of EMM_MAIN.Host_Renewal_Status that holds a renewal indicator for each host ID
 * string. There is no logic beyond construction and plain accessors.
 */
package com.cyvira.config.hosts.datatables;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "Host_Renewal_Status", schema = "EMM_MAIN")
public class HostRenewalStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The host ID string is the primary key and must not be null. The accessors are named
     * getHostId and setHostId, which is harmless because JPA reads the fields directly.
     */
    @Id
    @Column(name = "HostID", nullable = false)
    private String hostID;

    /**
     * This is a nullable Long, not a boolean; the one-argument constructor leaves it null.
     */
    @Column(name = "RenewRequired")
    private Long renewRequired;

    public HostRenewalStatus(String hostId, Long isRenewRequired) {
        this.hostID = hostId;
        this.renewRequired = isRenewRequired;
    }

    public HostRenewalStatus(String hostId) {
        this.hostID = hostId;
    }

    /**
     * JPA needs this no-argument constructor to create instances when loading rows.
     */
    public HostRenewalStatus() {

    }

    public String getHostId() {
        return hostID;
    }

    public void setHostId(String id) {
        hostID = id;
    }

    public Long getRenewRequired() {
        return renewRequired;
    }

    public void setRenewRequired(Long renewRequired) {
        this.renewRequired = renewRequired;
    }

    @Override
    public String toString() {
        return "HostRenewalStatus [hostID=" + hostID + ", renewRequired=" + renewRequired + "]";
    }
    
}
