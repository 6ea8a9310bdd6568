package com.cyvira.config.cct.model;

import com.cyvira.config.hosts.util.GMTCalendarType;

import java.io.Serializable;
import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Type;
import org.hibernate.annotations.TypeDef;

/**
 * Store the CCT host details
 */
@Entity
@Table(name = "EMM_CCT_Host_Info", schema = "EMM_MAIN")
@TypeDef(name = "gmtCalendar", typeClass = GMTCalendarType.class)
public class EMMCctHost implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Key of the host
	 */
	@Id
	@Column(name = "HostKey")
	private Long hostKey;

	/**
	 * UUID associated with the host.
	 */
	@Size(max = 64)
	@Column(name = "UUID")
	private String uuid;

	/**
	 * Status associated with this host
	 */
	@Size(max = 512)
	@Column(name = "StatusMessage")
	private String statusMessage;

	/**
	 * State of the CCT host
	 */
	@Size(max = 128)
	@Column(name = "State")
	private String state;

	/**
	 * Auxiliary info
	 */
	@Size(max = 512)
	@Column(name = "AuxiliaryInfo")
	private String auxiliaryInfo;

	/**
	 * Time stamp of record's last update
	 */
	@Column(name = "LastUpdatedDateTime", insertable = false, updatable = false)
	@Type(type = "gmtCalendar")
	private Calendar lastUpdatedDateTime;

	/**
	 * No-argument constructor kept for JPA, which instantiates the entity reflectively before
	 * populating columns.
	 */
	public EMMCctHost() {
	}

	/**
	 * Only the key, UUID and state are set here; status message and auxiliary info stay null until
	 * their setters are called.
	 */
	public EMMCctHost(Long hostkey, String uuid, String state) {
		this.hostKey = hostkey;
		this.uuid = uuid;
		this.state = state;
	}

	public Long getHostKey() {
		return hostKey;
	}

	public void setHostKey(Long hostKey) {
		this.hostKey = hostKey;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Getter for the auxiliaryInfo
	 *
	 * @return the auxiliaryInfo
	 */
	public String getAuxiliaryInfo() {
		return auxiliaryInfo;
	}

	/**
	 * Setter for the auxiliaryInfo
	 *
	 * @param auxiliaryInfo
	 *            the auxiliaryInfo to set
	 */
	public void setAuxiliaryInfo(String auxiliaryInfo) {
		this.auxiliaryInfo = auxiliaryInfo;
	}

	/**
	 * Getter for the lastUpdatedDateTime
	 *
	 * @return the lastUpdatedDateTime
	 */
	public Calendar getLastUpdatedDateTime() {
		return lastUpdatedDateTime;
	}

	/**
	 * Setter for the lastUpdatedDateTime
	 *
	 * @param lastUpdatedDateTime
	 *            the lastUpdatedDateTime to set
	 */
	public void setLastUpdatedDateTime(Calendar lastUpdatedDateTime) {
		// The column is mapped with insertable and updatable false, so a value set here is never
		// written back; the database owns this timestamp.
		this.lastUpdatedDateTime = lastUpdatedDateTime;
	}

	@Override
	public String toString() {
		// The label reads CctHostInfo rather than the class name, so log searches must use that
		// text.
		return "CctHostInfo [hostKey=" + hostKey + ", uuid=" + uuid + ", statusMessage=" + statusMessage + ", state="
				+ state + ", auxiliaryInfo=" + auxiliaryInfo + ", lastUpdatedDateTime=" + lastUpdatedDateTime + "]";
	}

}
