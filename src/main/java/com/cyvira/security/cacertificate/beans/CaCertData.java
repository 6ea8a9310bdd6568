/*
 * Carries one trust-store CA certificate as a JSON:API resource of type caCertData, addressed
 * under the CA certificate API path by its identity. Jackson writes the fields in the listed order
 * and gives the two fingerprints hyphenated keys. The other members are plain getters and setters.
 */
package com.cyvira.security.cacertificate.beans;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.cacertificate.common.CaCertConstants;

import java.util.Date;

/**
 * Used to map the properties of CaCertificate
 */
@JsonPropertyOrder({"commonName", "issuerName", "expiry", "sha-1Fingerprint", "sha-256Fingerprint"})
@Type(value = CaCertConstants.CA_CERT_RESOURCE_TYPE, path = CaCertConstants.CACERT_API_PATH + "/{id}")
public class CaCertData extends CyviRaResource {
	/*
	 * Unique identifier
	 */
	@Id
	private String identity;


	// The JSON key is sha-1Fingerprint, not the field name, so clients and the property order
	// above must use that spelling.
	@JsonProperty("sha-1Fingerprint")
	private String sha1Fingerprint;

	@JsonProperty("sha-256Fingerprint")
	private String sha256Fingerprint;
	private String commonName;
	private String issuerName;
	private Date expiry;

	// A no-argument constructor lets Jackson create the object before it sets the fields from
	// JSON.
	public CaCertData() {

	}

	public String getCommonName() {
		return commonName;
	}

	public void setCommonName(String commonName) {
		this.commonName = commonName;
	}

	public String getIssuerName() {
		return issuerName;
	}

	public void setIssuerName(String issuerName) {
		this.issuerName = issuerName;
	}

	public Date getExpiry() {
		return expiry;
	}

	public void setExpiry(Date expiry) {
		this.expiry = expiry;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getSha1Fingerprint() {
		return sha1Fingerprint;
	}

	public void setSha1Fingerprint(String sha1Fingerprint) {
		this.sha1Fingerprint = sha1Fingerprint;
	}

	public String getSha256Fingerprint() {
		return sha256Fingerprint;
	}

	public void setSha256Fingerprint(String sha256Fingerprint) {
		this.sha256Fingerprint = sha256Fingerprint;
	}

	// Lists every field for logging; expiry is printed through Date's own toString.
	@Override
	public String toString() {
		return "CaCertData{" +
				"identity='" + identity + '\'' +
				", sha1fingerprint='" + sha1Fingerprint + '\'' +
				", sha256Fingerprint='" + sha256Fingerprint + '\'' +
				", commonName='" + commonName + '\'' +
				", issuerName='" + issuerName + '\'' +
				", expiry=" + expiry +
				'}';
	}
}
