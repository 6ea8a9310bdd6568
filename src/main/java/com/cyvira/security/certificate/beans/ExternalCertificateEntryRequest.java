/*
 * JSON:API request resource of type externalCertificateEntryRequest that asks to map a host id to
 * the subject name of its external certificate.
 */
package com.cyvira.security.certificate.beans;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.NotBlank;

/**
 * Request to map a host id to the subject name of its external certificate.
 */
@Type(value = "externalCertificateEntryRequest")
public class ExternalCertificateEntryRequest extends CyviRaResource {

	/**
	 * The JSON:API mapping needs this as the resource id; no accessor exposes it.
	 */
	@Id
	private String id;

	/**
	 * NotBlank on both fields rejects null, empty or whitespace-only values when bean validation
	 * runs on the request.
	 */
	@NotBlank
	private String hostId;

	@NotBlank
	private String subjectName;

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	@Override
	public String toString() {
		return "ExternalCertificateEntryRequest [hostId=" + hostId + ", subjectName=" + subjectName + "]";
	}
}
