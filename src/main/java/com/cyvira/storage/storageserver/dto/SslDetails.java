/*
 * Holds SSL settings and HTTP/HTTPS ports for a storage connection. The no-argument constructor
 * leaves every field null. The other constructor fills the SSL mode and the revocation flag from a
 * cloud provider's defaults and leaves both ports null.
 */
package com.cyvira.storage.storageserver.dto;

import com.cyvira.cloud.dto.ServiceProviderDto;
import com.cyvira.storage.util.SharedUtils;

public class SslDetails {
	private UseSSLMode useSSLMode;
	private Boolean checkCertificateRevocation;
	
	private Integer httpPort;
	private Integer httpsPort;

	public SslDetails() {

	}

	/**
	 * The SSL default must be non-null, since compareTo is called on it. "0", "1" and "2" map to
	 * NONE, AUTH and DATA; any other string, such as "3", matches none of the checks and leaves
	 * useSSLMode null.
	 */
	public SslDetails(ServiceProviderDto cloudProviderDto) {
		String sslIntValue = cloudProviderDto.getUseSSLDefault();

		if (sslIntValue.compareTo("0") == 0) {
			this.useSSLMode = UseSSLMode.NONE;
		}

		if (sslIntValue.compareTo("1") == 0) {
			this.useSSLMode = UseSSLMode.AUTH;
		}

		if (sslIntValue.compareTo("2") == 0) {
			this.useSSLMode = UseSSLMode.DATA;
		}

		this.checkCertificateRevocation = SharedUtils.numericStringToBoolean(cloudProviderDto.getUseCRLDefault());
	}

	public UseSSLMode getUseSSLMode() {
		return useSSLMode;
	}

	public void setUseSSLMode(UseSSLMode useSSLMode) {
		this.useSSLMode = useSSLMode;
	}

	/**
	 * Returns the wrapper type, so a caller that unboxes it must handle null when the flag was
	 * never set.
	 */
	public Boolean isCheckCertificateRevocation() {
		return checkCertificateRevocation;
	}

	public void setCheckCertificateRevocation(Boolean checkCertificateRevocation) {
		this.checkCertificateRevocation = checkCertificateRevocation;
	}

	public Integer getHttpPort() {
		return httpPort;
	}

	public void setHttpPort(Integer httpPort) {
		this.httpPort = httpPort;
	}

	public Integer getHttpsPort() {
		return httpsPort;
	}

	public void setHttpsPort(Integer httpsPort) {
		this.httpsPort = httpsPort;
	}

}
