package com.cyvira.config.servers.cpserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.config.servers.cpserver.SmsConstants;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.NotNull;

/**
 * Class represents the CP server CACert response.
 * This DTO class extends CyviRaResource which is needed for JSONAPI response.
 *
 */

@Type(value = "snapshotMgmtServerCACert",
 path = "/config/snapshot-mgmt-servers-cacerts/{snapshot-mgmt-server}/{id}")
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
public class CpServerCACertDTO extends CyviRaResource implements Authorizable {

	/**
	 * A new certificate DTO is treated as self signed until setIsSelfSigned changes it.
	 */
	public static final boolean DEFAULT_SELF_SIGNED = true;

	@Id
	@NotNull(message = "common.error.IsNull")
	private String id; 
	
	/**
	 * The certificate text is never serialized; only the fingerprint and self-signed flag reach
	 * the response.
	 */
	@JsonIgnore
	private String caCert;

	private String fingerprint;

	/**
	 * Flag to indicate whether CPServer uses self signed CA cert or 3rd party CA
	 * cert. false - Indicates 3rd party CA cert, true - Indicates self signed CA cert,
	 * which is the default
	 */
	private boolean isSelfSigned = DEFAULT_SELF_SIGNED;
	
	/**
	 * CP Server port number
	 */
	@JsonIgnore
	private int port;

	/**
	 * JsonIgnore on the getter keeps the port out of the response even though setPort is not
	 * ignored.
	 */
	@JsonIgnore
	public int getPort() {
		return port;
	}

	public void setPort(int cpPort) {
		this.port = cpPort;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The accessor pair is named with the Is prefix, so the JSON property follows those names
	 * instead of the field name.
	 */
	public void setIsSelfSigned (boolean fSigned) {
		this.isSelfSigned = fSigned;
	}

	public boolean getIsSelfSigned () { return isSelfSigned; }

	@JsonIgnore
	public String getCACert() {
		return this.caCert;
	}
	
	@JsonIgnore
	public void setCACert(String cacert) {
		this.caCert = cacert;
	}
	
	public String getFingerprint() {
		return this.fingerprint;
	}
	
	public void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}

	/**
	 * Returns the shared base namespace constant directly, unlike the wrapped copy used by the
	 * other server DTOs.
	 */
	@Override
	public Namespace getNamespace() {
		return SmsConstants.SMS_BASE_NAMESPACE;
	}
}
