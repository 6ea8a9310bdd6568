package com.cyvira.config.agentlesshosts.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Generated;
import org.hibernate.annotations.GenerationTime;

@Entity
@Table(name = "NB_Generic_Host_Details", schema ="NBWEBSVC")
public class NBGenericHostDetails {

    @Id
    @Column(name = "HostId")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int hostId;

    @Column(name = "HostNameOrIp")
    private String hostNameOrIp;

    @Column(name = "Category")
    private String category;

    @Column(name = "HostDetails")
    private String hostDetails;

    @Generated(value = GenerationTime.INSERT)
    @Column(name = "CreatedDateTime", insertable = false, updatable = false)
    private Date createdDateTime;

    @Generated(value = GenerationTime.ALWAYS)
    @Column(name = "LastModifiedDateTime", insertable = false, updatable = false)
    private Date lastModifiedDateTime;


    
	public int getHostId() {
		return hostId;
	}

	public void setHostId(int hostId) {
		this.hostId = hostId;
	}

	public String getHostNameOrIp() {
		return hostNameOrIp;
	}

	public void setHostNameOrIp(String hostNameOrIp) {
		this.hostNameOrIp = hostNameOrIp;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getHostDetails() {
		return hostDetails;
	}

	public void setHostDetails(String hostDetails) {
		this.hostDetails = hostDetails;
	}

    
	public Date getCreatedDateTime() {
		return createdDateTime;
	}

	public void setCreatedDateTime(Date createdDateTime) {
		this.createdDateTime = createdDateTime;
	}

	public Date getLastModifiedDateTime() {
		return lastModifiedDateTime;
	}

	public void setLastModifiedDateTime(Date lastModifiedDateTime) {
		this.lastModifiedDateTime = lastModifiedDateTime;
	}


    @Override
    public String toString() {
        return "NBGenericHostDetails[ hostId=" + hostId + " hostNameOrIp=" + hostNameOrIp + " category=" + category + " hostDetails=" + hostDetails + " createdDateTime=" + createdDateTime + " lastModifiedDateTime=" + lastModifiedDateTime + "]";
    }
}
