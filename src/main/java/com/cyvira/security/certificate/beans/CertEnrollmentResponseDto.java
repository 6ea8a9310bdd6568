/*
 * Response for certificate enrollment, a JSON:API resource at the same enroll path as the request,
 * carrying a host id and a master host id.
 */
package com.cyvira.security.certificate.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type(value = CertEnrollmentResourceType.CERT_ENROLLMENT_RESPONSE_TYPE, path = "/security/external-certificates/enroll")
public class CertEnrollmentResponseDto extends CyviRaResource {

	/**
	 * The JSON:API Id annotation marks this field as the resource id, while JsonIgnore keeps
	 * Jackson from also writing it as an ordinary attribute.
	 */
	@Id(StringIdHandler.class)
	@JsonIgnore
	private String id;

	private String hostId;

	private String masterHostId;

	public CertEnrollmentResponseDto() {
	}

	/**
	 * Leaves id null; call setId when the resource needs an id.
	 */
	public CertEnrollmentResponseDto(String hostId, String masterHostId) {
		super();
		this.hostId = hostId;
		this.masterHostId = masterHostId;
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getMasterHostId() {
		return masterHostId;
	}

	public void setMasterHostId(String masterHostId) {
		this.masterHostId = masterHostId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {

		return "CertEnrollmentResponseDto [id=" + this.id + ", hostId=" + this.hostId + ", masterHostId=" + this.masterHostId + "]";
	}

}
