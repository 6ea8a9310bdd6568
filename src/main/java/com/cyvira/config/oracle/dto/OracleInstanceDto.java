/*
 * Represents an Oracle instance as a JSON:API "oracleInstance" resource with required instance and
 * host names, state, OS type, Oracle home, TNS override, RAC id, backup settings, registration
 * time and credentials. The instance's group, its own policies and a second policy list are
 * relationships, and each has a paired links field. Several setters are overloaded to accept
 * numbers and store them as strings. computeOsType infers the OS family from the shape of a path.
 */
package com.cyvira.config.oracle.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbenums.domain.enums.InstanceState;
import com.cyvira.nbenums.domain.enums.OsType;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.utilities.DateConversionHelper;

import java.util.List;

import org.hibernate.validator.constraints.NotEmpty;

@Type("oracleInstance")
public class OracleInstanceDto extends CyviRaResource {

	@Id
	private String id;

	@NotEmpty(message = "common.error.IsBlank")
	private String instanceName;

	@NotEmpty(message = "common.error.IsBlank")
	private String hostName;

	/**
	 * Kept out of JSON; code fills it through either setVerifier overload.
	 */
	@JsonIgnore
	private String verifier;

	/**
	 * Written as a relationship to an "instanceGroup" resource, whose id is the group name; the
	 * links for it are held in the field below.
	 */
	@Relationship("instanceGroup")
	private OracleInstanceGroupNameDto instanceGroup;

	@RelationshipLinks("instanceGroup")
	private Links instanceGroupRelationshipLinks;

	@Relationship("policies")
	private List<PolicyNameDto> policyDtos;

	@RelationshipLinks("policies")
	private Links policyLink;

	/**
	 * A policy list under its own relationship name, kept separate from policyDtos.
	 */
	@Relationship("instanceGroupPolicies")
	private List<PolicyNameDto> instanceGroupPolicyDtos;

	@RelationshipLinks("instanceGroupPolicies")
	private Links instanceGroupPolicyLink;

	private InstanceState state;
	private OsType osType;
	private String oracleHome;
	private String overrideTnsAdmin;
	private String instanceType;
	private String oracleRACId;

	private Integer backupPriority;

	private String backupHost;
	private String registeredTimeUTC;

	private OracleInstanceCredentials credentials;

	public OracleInstanceDto() {

	}

	/**
	 * Sets every plain field and the instance group, but not the two policy lists or any links
	 * field, which stay null.
	 */
	public OracleInstanceDto(String id, String instanceName, String hostName, String verifier,
			OracleInstanceGroupNameDto instanceGroup, InstanceState state, OsType osType, String oracleHome,
			String overrideTnsAdmin, String instanceType, String oracleRACId, Integer backupPriority, String backupHost,
			String registeredTimeUTC, OracleInstanceCredentials credentials) {
		this.id = id;
		this.instanceName = instanceName;
		this.hostName = hostName;
		this.verifier = verifier;
		this.instanceGroup = instanceGroup;
		this.state = state;
		this.osType = osType;
		this.oracleHome = oracleHome;
		this.overrideTnsAdmin = overrideTnsAdmin;
		this.instanceType = instanceType;
		this.oracleRACId = oracleRACId;
		this.backupPriority = backupPriority;
		this.backupHost = backupHost;
		this.registeredTimeUTC = registeredTimeUTC;
		this.credentials = credentials;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public InstanceState getState() {
		return state;
	}

	public void setState(InstanceState state) {
		this.state = state;
	}

	public OracleInstanceCredentials getCredentials() {
		return credentials;
	}

	public void setCredentials(OracleInstanceCredentials credentials) {
		this.credentials = credentials;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getOracleHome() {
		return oracleHome;
	}

	public void setOracleHome(String oracleHome) {
		this.oracleHome = oracleHome;
	}

	public String getVerifier() {
		return verifier;
	}

	public void setVerifier(String verifier) {
		this.verifier = verifier;
	}

	/**
	 * String.valueOf on a null Long gives the text "null", not null; 42 is stored as "42".
	 */
	public void setVerifier(Long verifier) {
		this.verifier = String.valueOf(verifier);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = (id);
	}

	/**
	 * Converts the same way as the Long verifier setter: null becomes "null" and 7 becomes "7".
	 */
	public void setId(Integer id) {
		this.id = (String.valueOf(id));
	}

	public OsType getOsType() {
		return osType;
	}

	public void setOsType(OsType osType) {
		this.osType = osType;
	}

	public String getInstanceType() {
		return instanceType;
	}

	public void setInstanceType(String instanceType) {
		this.instanceType = instanceType;
	}

	public String getoracleRACId() {
		return oracleRACId;
	}

	public void setoracleRACId(String oracleRACId) {

		this.oracleRACId = oracleRACId;
	}

	/**
	 * Unlike the Integer id setter, a null here stores an empty string instead of "null".
	 */
	public void setoracleRACId(Integer oracleRACId) {
		if (oracleRACId != null) {
			this.oracleRACId = String.valueOf(oracleRACId);
		} else
			this.oracleRACId = "";
	}

	public Integer getBackupPriority() {
		return backupPriority;
	}

	public void setBackupPriority(Integer backupPriority) {
		this.backupPriority = backupPriority;
	}

	public String getBackupHost() {
		return backupHost;
	}

	public void setBackupHost(String backupHost) {
		this.backupHost = backupHost;
	}

	public String getRegisteredTimeUTC() {
		return registeredTimeUTC;
	}

	public void setRegisteredTimeUTC(String registeredTimeUTC) {
		this.registeredTimeUTC = registeredTimeUTC;
	}

	/**
	 * Only a positive value is passed through DateConversionHelper's convertLong and then
	 * convertDate; null, zero or a negative value leaves the stored string unchanged.
	 */
	public void setRegisteredTimeUTC(Long registeredTimeUTC) {
		if (null != registeredTimeUTC && 0 < registeredTimeUTC)
			this.registeredTimeUTC = DateConversionHelper
					.convertDate(DateConversionHelper.convertLong(registeredTimeUTC));
	}

	public String getOverrideTnsAdmin() {
		return overrideTnsAdmin;
	}

	public void setOverrideTnsAdmin(String overrideTnsAdmin) {
		this.overrideTnsAdmin = overrideTnsAdmin;
	}

	public OracleInstanceGroupNameDto getInstanceGroup() {
		return instanceGroup;
	}

	public void setInstanceGroup(OracleInstanceGroupNameDto instanceGroup) {
		this.instanceGroup = instanceGroup;
	}

	public Links getInstanceGroupRelationshipLinks() {
		return instanceGroupRelationshipLinks;
	}

	public void setInstanceGroupRelationshipLinks(Links instanceGroupRelationshipLinks) {
		this.instanceGroupRelationshipLinks = instanceGroupRelationshipLinks;
	}

	/**
	 * Returns UNIX for any path starting with "/", such as "/u01/app/oracle". Otherwise it returns
	 * WINDOWS for a path of at least three characters that starts with two backslashes or with a
	 * drive form like "C:\oracle". "C:" (too short), "C:/oracle" (forward slash) and null all give
	 * UNKNOWN.
	 */
	public static OsType computeOsType(String path) {

		if (path != null) {
			// unix check
			if (path.startsWith("/"))
				return OsType.UNIX;

			// The three-character minimum also applies to UNC paths, so a bare pair of backslashes
			// gives UNKNOWN. Character.isLetter accepts any Unicode letter as a drive letter.
			if (path.length() > 2) {

				char first = path.charAt(0);
				char second = path.charAt(1);
				char third = path.charAt(2);

				// windows UNC path
				if ((first == '\\') && (second == '\\'))
					return OsType.WINDOWS;

				// windows local path starting with a drive letter, e.g. C:\dir
				if ((second == ':') && (third == '\\') && (Character.isLetter(first)))
					return OsType.WINDOWS;
			}
		}
		return OsType.UNKNOWN;
	}

	public List<PolicyNameDto> getPolicyDtos() {
		return policyDtos;
	}

	public void setPolicyDtos(List<PolicyNameDto> policyDtos) {
		this.policyDtos = policyDtos;
	}

	public Links getPolicyLink() {
		return policyLink;
	}

	public void setPolicyLink(Links policyLink) {
		this.policyLink = policyLink;
	}

	public List<PolicyNameDto> getInstanceGroupPolicyDtos() {
		return instanceGroupPolicyDtos;
	}

	public void setInstanceGroupPolicyDtos(List<PolicyNameDto> instanceGroupPolicyDtos) {
		this.instanceGroupPolicyDtos = instanceGroupPolicyDtos;
	}

	public Links getInstanceGroupPolicyLink() {
		return instanceGroupPolicyLink;
	}

	public void setInstanceGroupPolicyLink(Links instanceGroupPolicyLink) {
		this.instanceGroupPolicyLink = instanceGroupPolicyLink;
	}

}
