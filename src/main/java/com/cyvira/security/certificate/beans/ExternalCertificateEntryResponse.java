/*
 * JSON:API resource returned for a stored host-to-subject mapping, addressed by the path
 * /security/external-certificates/{id}.
 */
package com.cyvira.security.certificate.beans;

import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;

/**
 * The host id to subject name mapping that was stored, identified by its subject name.
 */
@Type(value = "externalCertificateEntryResponse", path = "/security/external-certificates/{id}")
public class ExternalCertificateEntryResponse extends CyviRaResource {

	/**
	 * The subject name serves as the resource id, which fills {id} in the path; StringIdHandler
	 * passes it through as text.
	 */
	@Id(StringIdHandler.class)
	private String subjectName;

	private String hostId;

	private Date createOn;

	/**
	 * All three values are set only here, since the class has no setters.
	 */
	public ExternalCertificateEntryResponse(String hostId, String subjectName, Date createOn) {
		this.hostId = hostId;
		this.subjectName = subjectName;
		this.createOn = createOn;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getHostId() {
		return hostId;
	}

	public Date getCreateOn() {
		return createOn;
	}
}
