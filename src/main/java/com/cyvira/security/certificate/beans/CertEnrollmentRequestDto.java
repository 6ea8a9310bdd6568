/*
 * Request body for certificate enrollment, exposed as a JSON:API resource of type
 * certificateEnrollmentRequest at the enroll path. It carries a host name, an optional domain
 * context and a preCheck flag.
 */
package com.cyvira.security.certificate.beans;

import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@Type(value = CertEnrollmentResourceType.CERT_ENROLLMENT_REQUEST_TYPE, path = "/security/external-certificates/enroll")
public class CertEnrollmentRequestDto extends CyviRaResource {

	@Id(StringIdHandler.class)
	private String id;

	/**
	 * When validation runs on this object, Bean Validation rejects a host name that is null, empty
	 * or longer than 1024 characters.
	 */
	@NotNull
	@Size(min = 1, max = 1024)
	private String hostName;

	private Integer domainContext;
	
	/**
	 * Defaults to false, so the no-argument, two-argument and three-argument constructors leave it
	 * false. Only the four-argument constructor or the setter can change it, and either one can
	 * also set it to null.
	 */
	private Boolean preCheck = false;

	public CertEnrollmentRequestDto() {
	}

	public CertEnrollmentRequestDto(String id, String hostName, Integer domainContext, Boolean preCheck) {
		super();
		this.id = id;
		this.hostName = hostName;
		this.domainContext = domainContext;
		this.preCheck = preCheck;
	}

	public CertEnrollmentRequestDto(String id, String hostName, Integer domainContext) {
		super();
		this.id = id;
		this.hostName = hostName;
		this.domainContext = domainContext;
	}

	public CertEnrollmentRequestDto(String hostName, Integer domainContext) {
		super();
		this.hostName = hostName;
		this.domainContext = domainContext;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public Integer getDomainContext() {
		return domainContext;
	}

	public void setDomainContext(Integer domainContext) {
		this.domainContext = domainContext;
	}

	public Boolean getPreCheck() {
		return preCheck;
	}

	public void setPreCheck(Boolean preCheck) {
		this.preCheck = preCheck;
	}

	@Override
	public String toString() {
		return "CertEnrollmentRequestDto [id=" + id + ", hostName=" + hostName + ", domainContext=" + domainContext + ", preCheck=" + preCheck + "]";
	}

}
