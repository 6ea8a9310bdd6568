/*
 * Describes one managed key as reported by a key management service: where it lives (server name,
 * configuration, port), its identifiers and names, lifecycle state and dates, protection type and
 * tag, revision and group memberships. Every field is nullable and set through the wide
 * constructor or setters, and serialization drops null or empty values, so a sparse object yields
 * compact JSON. The two enum fields parse through their own JSON creators, which handle unknown
 * input differently.
 */
package com.cyvira.security.kms.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * NON_EMPTY omits null fields as well as empty strings and empty lists from the output.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
public class KeyAttributes {

	private String kmsServerName;
	private String configurationName;
	/**
	 * The port is kept as a string here, unlike the int port of KMIPAttributes.
	 */
	private String kmsServerPort;
	
	/**
	 * Bean Validation marks keyId and requiredKad as required; the constraint is checked only
	 * where a validator is run on this object, not by the constructor or setters.
	 */
	@NotNull
	private String keyId;
	@NotNull
	private String requiredKad;
	private List<String> keyNames;
	private String keyState;
	private String creationTime;
	private String updateTime;
	private Boolean fipsApprovedKey;
	private String description;
	private String salt;
	/**
	 * Parsed through KPKTypeEnum.fromType, so an unknown value in the JSON makes reading fail.
	 */
	private KPKTypeEnum kpkType;
	private String kpkTag;
	private Integer rev;
	/**
	 * Parsed through KMSTypeEnum.fromType, so an unknown value becomes UNKNOWN_TYPE instead of
	 * failing.
	 */
	private KMSTypeEnum kmsType;
	/**
	 * Not among the constructor arguments; only setGroupInfoList fills it.
	 */
	private List<KeyGroupInfo> groupInfoList;

	/**
	 * Lifecycle dates are plain strings; no format is checked or compared in this class.
	 */
	private String activationDate;
	private String deactivationDate;
	private String compromiseOccurrenceDate;
	private String compromiseDate;

	public KeyAttributes() {
	}

	public KeyAttributes(String kmsServerName,
	        String configurationName,
	        String kmsPort,
	        String keyId,
	        String requiredKad,
	        List<String> keyNames,
	        String keyState,
	        String creationTime,
	        String updateTime,
	        Boolean fipsApprovedKey,
	        String description,
	        String salt,
	        KPKTypeEnum kpkType,
	        String kpkTag,
	        Integer rev,
	        KMSTypeEnum kmsType,
	        String activationDate,
	        String deactivationDate,
	        String compromiseOccurrenceDate,
	        String compromiseDate) {

		// Stores each argument by reference, so later changes to a caller's keyNames list show
		// through here; kmsPort lands in kmsServerPort and groupInfoList stays null.
		this.kmsServerName = kmsServerName;
		this.configurationName = configurationName;
		this.kmsServerPort = kmsPort;
		this.keyId = keyId;
		this.requiredKad = requiredKad;
		this.keyNames = keyNames;
		this.keyState = keyState;
		this.creationTime = creationTime;
		this.updateTime = updateTime;
		this.fipsApprovedKey = fipsApprovedKey;
		this.description = description;
		this.salt = salt;
		this.kpkType = kpkType;
		this.kpkTag = kpkTag;
		this.rev=rev;
		this.kmsType = kmsType;
		this.activationDate = activationDate;
		this.deactivationDate = deactivationDate;
		this.compromiseOccurrenceDate = compromiseOccurrenceDate;
		this.compromiseDate = compromiseDate;
	}

	public String getKmsServerName() {
		return kmsServerName;
	}

	public void setKmsServerName(String kmsServerName) {
		this.kmsServerName = kmsServerName;
	}

	public String getConfigurationName() {
		return configurationName;
	}

	public void setConfigurationName(String configurationName) {
		this.configurationName = configurationName;
	}

	public String getKmsServerPort() {
		return kmsServerPort;
	}

	public void setKmsServerPort(String kmsServerPort) {
		this.kmsServerPort = kmsServerPort;
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public List<String> getKeyNames() {
		return keyNames;
	}

	public void setKeyNames(List<String> keyNames) {
		this.keyNames = keyNames;
	}

	public String getKeyState() {
		return keyState;
	}

	public void setKeyState(String keyState) {
		this.keyState = keyState;
	}

	public String getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
	}

	/**
	 * Jackson detects is-prefixed getters by default only for primitive boolean, so this Boolean
	 * getter needs the explicit property name to be written as fipsApprovedKey.
	 */
	@JsonProperty("fipsApprovedKey")
	public Boolean isFipsApprovedKey() {
		return fipsApprovedKey;
	}

	public void setFipsApprovedKey(Boolean fipsApprovedKey) {
		this.fipsApprovedKey = fipsApprovedKey;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public String getRequiredKad() {
		return requiredKad;
	}

	public void setRequiredKad(String requiredKad) {
		this.requiredKad = requiredKad;
	}

	public KPKTypeEnum getKpkType() {
		return this.kpkType;
	}

	public void setKpkType(KPKTypeEnum kpkType) {
		this.kpkType = kpkType;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getKpkTag() {
		return this.kpkTag;
	}

	public void setKpkTag(String kpkTag) {
		this.kpkTag = kpkTag;
	}

	public Integer getRev() {
		return this.rev;
	}

	public void setRev(Integer rev) {
		this.rev = rev;
	}

	public KMSTypeEnum getKmsType() {
		return this.kmsType;
	}

	public void setKmsType(KMSTypeEnum kmsType) {
		this.kmsType = kmsType;
	}

	public String getActivationDate() {
		return activationDate;
	}

	public void setActivationDate(String activationDate) {
		this.activationDate = activationDate;
	}

	public String getDeactivationDate() {
		return deactivationDate;
	}

	public void setDeactivationDate(String deactivationDate) {
		this.deactivationDate = deactivationDate;
	}

	public String getCompromiseOccurrenceDate() {
		return compromiseOccurrenceDate;
	}

	public void setCompromiseOccurrenceDate(String compromiseOccurrenceDate) {
		this.compromiseOccurrenceDate = compromiseOccurrenceDate;
	}

	public String getCompromiseDate() {
		return compromiseDate;
	}

	public void setCompromiseDate(String compromiseDate) {
		this.compromiseDate = compromiseDate;
	}

	public List<KeyGroupInfo> getGroupInfoList() {
		return groupInfoList;
	}

	public void setGroupInfoList(List<KeyGroupInfo> groupInfoList) {
		this.groupInfoList = groupInfoList;
	}

	@Override
	public String toString() {
		// Lists every field, salt included.
		return "KeyAttributes [kmsServerName=" + kmsServerName 
				+ ", configurationName=" + configurationName 
				+ ", kmsServerPort=" + kmsServerPort
				+ ", keyId=" + keyId 
				+ ", requiredKad=" + requiredKad 
				+ ", keyNames=" + keyNames
				+ ", keyState=" + keyState 
				+ ", creationTime=" + creationTime 
				+ ", updateTime=" + updateTime
				+ ", fipsApprovedKey=" + fipsApprovedKey 
				+ ", description=" + description 
				+ ", salt=" + salt
				+ ", kpkType=" + kpkType 
				+ ", kpkTag=" + kpkTag 
				+ ", rev=" +rev
				+ ", kmsType=" + kmsType
				+ ", groupInfoList=" + groupInfoList
				+ ", activationDate=" + activationDate
				+ ", deactivationDate=" + deactivationDate
				+ ", compromiseOccurrenceDate=" + compromiseOccurrenceDate
				+ ", compromiseDate=" + compromiseDate
				+ "]";
	}
}
