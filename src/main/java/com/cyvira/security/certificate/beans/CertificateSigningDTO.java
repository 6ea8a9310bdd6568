package com.cyvira.security.certificate.beans;

import com.cyvira.security.certificate.service.CertificateRequestContext;

import java.util.Arrays;

/**
 * What the CA needs to sign a host certificate: the CSR, the host id and name, and the host's
 * aliases for the subject alternative names.
 */
public class CertificateSigningDTO {

	private String csr;
	private String hostId;
	private String hostName;
	private String[] hostAlias;

	/**
	 * Values are read once from the context; later changes to the context are not seen, except
	 * through the shared alias array.
	 */
	public CertificateSigningDTO(CertificateRequestContext requestContext) {
		this.csr = requestContext.getCsr();
		this.hostId = requestContext.getHostId();
		this.hostName = requestContext.getHostName();
		this.hostAlias = requestContext.getHostAlias();
	}

	public String getCsr() {
		return csr;
	}

	public String getHostId() {
		return hostId;
	}

	public String getHostName() {
		return hostName;
	}

	public String[] getHostAlias() {
		return hostAlias;
	}

	@Override
	public String toString() {
		// The CSR is left out, so printing this object does not include the request.
		return "CertificateSigningDTO [hostId=" + hostId + ", hostName=" + hostName + ", hostAlias="
				+ Arrays.toString(hostAlias) + "]";
	}
}
