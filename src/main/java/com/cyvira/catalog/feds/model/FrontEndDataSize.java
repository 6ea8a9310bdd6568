/*
 * Models one stored front-end data size row, keyed by fedsKey, that holds both a numeric
 * backupTime and a java.sql.Timestamp. Because of the PROPERTY access type, JAXB binds it through
 * its getter and setter pairs, while Jackson writes uuid under the JSON name UUID. The backup id
 * is never stored; each call assembles it from clientName and backupTime. getOldMetering also
 * turns a null flag into false the first time it is read.
 */
package com.cyvira.catalog.feds.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.sql.Timestamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.PROPERTY)
public class FrontEndDataSize {
	
	private long fedsKey;
	private int rootJobId;
	private long backupTime;
	private String clientName;
	private Timestamp timestamp;
	private String policyName;
	private String backupSelection;
	private String clientTypeDef;
	private double frontEndDataSizeMb;
	/**
	 * Jackson names this property UUID in JSON instead of uuid.
	 */
	@JsonProperty("UUID")
	private String uuid;
	private String virtualName;
	private Boolean oldMetering;

	public FrontEndDataSize() {}

	public FrontEndDataSize(long fedsKey, int rootJobId, long backupTime, String clientName, Timestamp timestamp,
							String policyName, String backupSelection, String clientTypeDef, double frontEndDataSizeMb, String uuid, String virtualName, Boolean oldMetering) {
		super();
		this.fedsKey = fedsKey;
		this.rootJobId = rootJobId;
		this.backupTime = backupTime;
		this.clientName = clientName;
		this.timestamp = timestamp;
		this.policyName = policyName;
		this.backupSelection = backupSelection;
		this.clientTypeDef = clientTypeDef;
		this.frontEndDataSizeMb = frontEndDataSizeMb;
		this.uuid = uuid;
		this.virtualName = virtualName;
		this.oldMetering=oldMetering;
	}

	public long getFedsKey() {
		return fedsKey;
	}

	public void setFedsKey(long fedsKey) {
		this.fedsKey = fedsKey;
	}

	public int getRootJobId() {
		return rootJobId;
	}

	public void setRootJobId(int rootJobId) {
		this.rootJobId = rootJobId;
	}

	public long getBackupTime() {
		return backupTime;
	}

	public void setBackupTime(long backupTime) {
		this.backupTime = backupTime;
	}



	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	/**
	 * Concatenating a String with the char '_' appends the underscore itself, so clientName host1
	 * and backupTime 12345 give host1_12345, and a null clientName gives null_12345. There is no
	 * setter, so the value always follows the two fields.
	 */
	public String getBackupId() {
		return clientName + '_' + backupTime;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public String getBackupSelection() {
		return backupSelection;
	}

	public void setBackupSelection(String backupSelection) {
		this.backupSelection = backupSelection;
	}

	public String getClientTypeDef() {
		return clientTypeDef;
	}

	public void setClientTypeDef(String clientTypeDef) {
		this.clientTypeDef = clientTypeDef;
	}

	public double getFrontEndDataSizeMb() {
		return frontEndDataSizeMb;
	}

	public void setFrontEndDataSizeMb(double frontEndDataSizeMb) {
		this.frontEndDataSizeMb = frontEndDataSizeMb;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getVirtualName() {
		return virtualName;
	}

	public void setVirtualName(String virtualName) {
		this.virtualName = virtualName;
	}

	public Boolean getOldMetering() {
		// Reading has a side effect: a null flag is replaced with false and stored, so this getter
		// never returns null. A later setOldMetering(null) restores null until the next read.
		if(oldMetering==null){
			oldMetering=false;
		}
		return oldMetering;
	}

	public void setOldMetering(Boolean oldMetering) {
		this.oldMetering = oldMetering;
	}

	@Override
	public String toString() {
		// Reads the field directly, so it shows null when the flag is null and getOldMetering has
		// not been called since.
		return "FrontEndDataSize [fedsKey="+ fedsKey+", rootJobId="+rootJobId+", backupTime="+backupTime+", clientName="+clientName+", timestamp="+timestamp+", policyName="+policyName+", backupSelection="+backupSelection+", clientTypeDef="+clientTypeDef+", frontEndDataSizeMb="+frontEndDataSizeMb+", uuid="+uuid+", virtualName="+virtualName+", oldMetering="+oldMetering+"]";
	}

	
	
}
