package com.cyvira.security.certificate.beans;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.NotBlank;

/**
 * Request to reset an external certificate record: the new subject name it is to be found by.
 */
@Type(value = ECACertificateResourceType.ECA_CERT_RESET_REQUEST_TYPE)
public class ExternalCertDto extends CyviRaResource {

	/**
	 * Has no accessors; a JSON:API resource must declare an id field.
	 */
	@Id
	private String id;

	/**
	 * Rejects null, empty and whitespace-only text, but only where bean validation is run on the
	 * request.
	 */
	@NotBlank
	private String subjectName;

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	@Override
	public String toString() {
		return "ExternalCertDto [subjectName=" + subjectName + "]";
	}
}
