package com.cyvira.config.remoteservercacert.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.config.remoteservercacert.accesscontrol.RemoteMasterCacertServiceAccessControl;
import com.cyvira.config.servers.dto.RootCaType;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Serialized under the JSON:API type "remoteCAInfo"; clients that match on the type string depend
 * on that constant.
 */
@Type(RemoteServerCacertResourceType.REMOTE_CA_INFO_RESOURCE_TYPE)
public class RemoteServerCacertDto extends CyviRaResource implements Authorizable {

	/**
	 * The remote master server name is also the JSON:API resource id, so it has to be set before
	 * the DTO is serialized.
	 */
	@Id(StringIdHandler.class)
	private String remoteMasterServerName;

	private RootCaType rootCAType;

	/**
	 * Boxed, so it stays null until the service sets it from the DAO's secure-communication check.
	 */
	private Boolean isCommunicationSecured;

	private String subjectName;
	private String subjectCN;
	private String subjectOU;
	private String fingerprint;
	/**
	 * The wire name contains a hyphen, so renaming the field or its accessors leaves the JSON key
	 * "sha-256Fingerprint" as it is.
	 */
	@JsonProperty("sha-256Fingerprint")
	private String sha256Fingerprint;

	/**
	 * @return the remoteMasterServerName
	 */
	public String getRemoteMasterServerName() {
		return remoteMasterServerName;
	}

	/**
	 * @param remoteMasterServerName
	 *            the remoteMasterServerName to set
	 */
	@JsonProperty
	public void setRemoteMasterServerName(String remoteMasterServerName) {
		this.remoteMasterServerName = remoteMasterServerName;
	}

	/**
	 * @return the rootCAType
	 */
	@JsonProperty
	public RootCaType getRootCAType() {
		return rootCAType;
	}

	/**
	 * @param rootCAType
	 *            the rootCAType to set
	 */
	@JsonProperty
	public void setRootCAType(RootCaType rootCAType) {
		this.rootCAType = rootCAType;
	}

	/**
	 * @return the isCommunicationSecured
	 */
	@JsonProperty
	public Boolean getIsCommunicationSecured() {
		return isCommunicationSecured;
	}

	/**
	 * @param isCommunicationSecured
	 *            the isCommunicationSecured to set
	 */
	@JsonProperty
	public void setIsCommunicationSecured(Boolean isCommunicationSecured) {
		this.isCommunicationSecured = isCommunicationSecured;
	}

	/**
	 * @return the subjectName
	 */
	@JsonProperty
	public String getSubjectName() {
		return subjectName;
	}

	/**
	 * @param subjectName
	 *            the subjectName to set
	 */
	@JsonProperty
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	/**
	 * @return the subjectCN
	 */
	@JsonProperty
	public String getSubjectCN() {
		return subjectCN;
	}

	/**
	 * @param subjectCN
	 *            the subjectCN to set
	 */
	@JsonProperty
	public void setSubjectCN(String subjectCN) {
		this.subjectCN = subjectCN;
	}

	/**
	 * @return the subjectOU
	 */
	@JsonProperty
	public String getSubjectOU() {
		return subjectOU;
	}

	/**
	 * @param subjectOU
	 *            the subjectOU to set
	 */
	@JsonProperty
	public void setSubjectOU(String subjectOU) {
		this.subjectOU = subjectOU;
	}

	/**
	 * @return the fingerprint
	 */
	@JsonProperty
	public String getFingerprint() {
		return fingerprint;
	}

	/**
	 * @param fingerprint
	 *            the fingerprint to set
	 */
	@JsonProperty
	public void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}

	/**
	 * @return the sha256Fingerprint
	 */
	@JsonProperty
	public String getSha256Fingerprint() {
		return sha256Fingerprint;
	}

	/**
	 * @param sha256Fingerprint
	 *            the sha256Fingerprint to set
	 */
	@JsonProperty
	public void setSha256Fingerprint(String sha256Fingerprint) {
		this.sha256Fingerprint = sha256Fingerprint;
	}

	/**
	 * Kept out of JSON. Every instance reports the same remote master servers namespace, and
	 * access checks on this DTO are made against that namespace.
	 */
	@Override
	@JsonIgnore
	public Namespace getNamespace() {
		return new Namespace(RemoteMasterCacertServiceAccessControl.REMOTE_MASTER_SERVERS_NAMESPACE);
	}

}
