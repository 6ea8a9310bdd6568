/*
 * Holds one image search result as a JSON:API resource of type "imageSearchResult", built by the
 * catalog side and turned into JSON through the CyviRaResource base. Each field is set and read
 * through its own accessor pair, and no method reads or changes another field, so fields can be
 * filled in any order. Dates and lock times are kept as text exactly as supplied, with no parsing
 * or checking here.
 */
package com.cyvira.paf.catalog.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * NON_NULL only drops the String fields when they are null; the int and boolean fields are
 * primitives, so they are always written, as 0 or false if never set.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Type("imageSearchResult")
public class ImageInfoDto extends CyviRaResource {
	
    @Id @JsonIgnore
    private String id;

    /**
     * Held as a plain string, so its format is whatever the caller supplies; nothing here compares
     * or sorts dates.
     */
    private String backupDate;

    private String policy;

    private String schedule;

    private String mediaServer;

    private String mediaId;

    /**
     * Defaults to 0 when no copy number is set, and 0 is still written because the field cannot be
     * null.
     */
    private int copyNumber;

    /**
     * The primaryCopy and mirrorCopy flags are independent, and nothing here stops both from being
     * true at once.
     */
    private boolean primaryCopy;
    
    private boolean mirrorCopy;

    private String mountHost;

    private String dataFormat;

    private boolean onHold;
    
    private boolean valid;
    
    private boolean hasDependee;
    
    private boolean hasDependents;
    
    private boolean iscloudOrVsoSnapshotFlag;
    
    private String immutableState;
    
    private String indelibleState;
    
    private String wormLockEndTime;
    
    private String expiration;
    
    private boolean dteMode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBackupDate() {
		return backupDate;
	}

	public void setBackupDate(String backupDate) {
		this.backupDate = backupDate;
	}

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public String getMediaServer() {
		return mediaServer;
	}

	public void setMediaServer(String mediaServer) {
		this.mediaServer = mediaServer;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public int getCopyNumber() {
		return copyNumber;
	}

	public void setCopyNumber(int copyNumber) {
		this.copyNumber = copyNumber;
	}

	public boolean isPrimaryCopy() {
		return primaryCopy;
	}

	public void setPrimaryCopy(boolean primaryCopy) {
		this.primaryCopy = primaryCopy;
	}

	public boolean isMirrorCopy() {
		return mirrorCopy;
	}

	public void setMirrorCopy(boolean mirrorCopy) {
		this.mirrorCopy = mirrorCopy;
	}

	public String getMountHost() {
		return mountHost;
	}

	public void setMountHost(String mountHost) {
		this.mountHost = mountHost;
	}

	public String getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}

	public boolean isOnHold() {
		return onHold;
	}

	public void setOnHold(boolean onHold) {
		this.onHold = onHold;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	/**
	 * Jackson strips the "is" prefix from this getter, so the JSON property is "hasDependee";
	 * renaming the getter renames the property.
	 */
	public boolean isHasDependee() {
		return hasDependee;
	}

	public void setHasDependee(boolean hasDependee) {
		this.hasDependee = hasDependee;
	}

	public boolean isHasDependents() {
		return hasDependents;
	}

	public void setHasDependents(boolean hasDependents) {
		this.hasDependents = hasDependents;
	}

	/**
	 * With the "is" prefix stripped, the property name comes out as "iscloudOrVsoSnapshotFlag",
	 * matching the field name.
	 */
	public boolean isIscloudOrVsoSnapshotFlag() {
		return iscloudOrVsoSnapshotFlag;
	}

	public void setIscloudOrVsoSnapshotFlag(boolean iscloudOrVsoSnapshotFlag) {
		this.iscloudOrVsoSnapshotFlag = iscloudOrVsoSnapshotFlag;
	}

	public String getImmutableState() {
		return immutableState;
	}

	public void setImmutableState(String immutableState) {
		this.immutableState = immutableState;
	}

	public String getIndelibleState() {
		return indelibleState;
	}

	public void setIndelibleState(String indelibleState) {
		this.indelibleState = indelibleState;
	}

	public String getWormLockEndTime() {
		return wormLockEndTime;
	}

	public void setWormLockEndTime(String wormLockEndTime) {
		this.wormLockEndTime = wormLockEndTime;
	}

	/**
	 * Like backupDate and wormLockEndTime, this is stored unparsed, so a null value is left out of
	 * the output.
	 */
	public String getExpiration() {
		return expiration;
	}

	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}

	public boolean isDteMode() {
		return dteMode;
	}

	public void setDteMode(boolean dteMode) {
		this.dteMode = dteMode;
	}

}
