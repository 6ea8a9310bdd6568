/*
 * Describes an Oracle instance group as a JSON:API resource. It holds the group name, the login
 * names and TNS entries for the operating system, Oracle, RMAN and wallet, and relationships to
 * the group's Oracle instances and policies. Key and bookkeeping fields marked JsonIgnore stay on
 * the Java side, so they travel between layers without appearing in the serialized attributes. The
 * class holds no password fields, only user names, domain and connection strings.
 */
package com.cyvira.config.oracle.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;
import java.util.List;

@Type("instanceGroup")
public class InstanceGroupDto extends CyviRaResource {
	/**
	 * The string key serves as the JSON:API resource id, so it identifies the group in links and
	 * relationship references rather than appearing as an attribute.
	 */
	@Id
	private String ocInstanceGroupKey;
	/**
	 * Jackson excludes this field from JSON, together with the credential-set key and the two
	 * timestamps. Deserialized input never fills them, so callers that need these values must set
	 * them on the Java object.
	 */
	@JsonIgnore
	private Long updateVerifier;
	private String groupName;
	@JsonIgnore
	private Integer ocCredSetKey;
	@JsonIgnore
	private Date createdDateTime;
	@JsonIgnore
	private Date lastModifiedDateTime;
	private String unixUsername;
	private String winUsername;
	private String winDomainName;
	private String oracleUsername;
	private String oracleTNS;
	private String rmanUsername;
	private String rmanTns;
	private String oracleWalletPath;
	private String oracleWalletTNS;

	/**
	 * Serialized as the oracleInstance relationship of the resource, with each element referenced
	 * through its own resource id.
	 */
	@Relationship("oracleInstance")
	private List<OracleInstanceDto> oracleInstances;
	/**
	 * Holds the link object for the oracleInstance relationship. It is paired with the list above
	 * only by the shared relationship name, so renaming one without the other breaks the pairing.
	 */
	@RelationshipLinks("oracleInstance")
	private Links oracleInstanceLink;
	
	/**
	 * The policies relationship uses the same list-plus-links pairing as the instances, keyed by
	 * the name policies.
	 */
	@Relationship("policies")
	private List<PolicyNameDto> policyDtos;
	@RelationshipLinks("policies")
	private Links policyLink;
	
	public List<PolicyNameDto> getPolicyDtos() {
		return policyDtos;
	}

	public void setPolicyDtos(List<PolicyNameDto> policyNameDtos) {
		this.policyDtos = policyNameDtos;
	}

	public Links getPolicyLink() {
		return policyLink;
	}

	public void setPolicyLink(Links policyLink) {
		this.policyLink = policyLink;
	}

	public String getOcInstanceGroupKey() {
		return ocInstanceGroupKey;
	}

	public void setOcInstanceGroupKey(String ocInstanceGroupKey) {
		this.ocInstanceGroupKey = ocInstanceGroupKey;
	}

	public Long getUpdateVerifier() {
		return updateVerifier;
	}

	public void setUpdateVerifier(Long updateVerifier) {
		this.updateVerifier = updateVerifier;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public Integer getOcCredSetKey() {
		return ocCredSetKey;
	}

	public void setOcCredSetKey(Integer ocCredSetKey) {
		this.ocCredSetKey = ocCredSetKey;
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

	public String getUnixUsername() {
		return unixUsername;
	}

	public void setUnixUsername(String unixUsername) {
		this.unixUsername = unixUsername;
	}

	public String getWinUsername() {
		return winUsername;
	}

	public void setWinUsername(String winUsername) {
		this.winUsername = winUsername;
	}

	public String getWinDomainName() {
		return winDomainName;
	}

	public void setWinDomainName(String winDomainName) {
		this.winDomainName = winDomainName;
	}

	public String getOracleUsername() {
		return oracleUsername;
	}

	public void setOracleUsername(String oracleUsername) {
		this.oracleUsername = oracleUsername;
	}

	public String getOracleTNS() {
		return oracleTNS;
	}

	public void setOracleTNS(String oracleTNS) {
		this.oracleTNS = oracleTNS;
	}

	public String getRmanUsername() {
		return rmanUsername;
	}

	public void setRmanUsername(String rmanUsername) {
		this.rmanUsername = rmanUsername;
	}

	public String getRmanTns() {
		return rmanTns;
	}

	public void setRmanTns(String rmanTns) {
		this.rmanTns = rmanTns;
	}

	public String getOracleWalletPath() {
		return oracleWalletPath;
	}

	public void setOracleWalletPath(String oracleWalletPath) {
		this.oracleWalletPath = oracleWalletPath;
	}

	public String getOracleWalletTNS() {
		return oracleWalletTNS;
	}

	public void setOracleWalletTNS(String oracleWalletTNS) {
		this.oracleWalletTNS = oracleWalletTNS;
	}

	public List<OracleInstanceDto> getOracleInstances() {
		return oracleInstances;
	}

	public void setOracleInstances(List<OracleInstanceDto> oracleInstances) {
		this.oracleInstances = oracleInstances;
	}

	public Links getOracleInstanceLink() {
		return oracleInstanceLink;
	}

	public void setOracleInstanceLink(Links oracleInstanceLink) {
		this.oracleInstanceLink = oracleInstanceLink;
	}

}
