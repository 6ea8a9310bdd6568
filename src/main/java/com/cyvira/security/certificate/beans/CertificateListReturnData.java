/*
 * Wraps a list of certificate info entries together with a server time value.
 */
package com.cyvira.security.certificate.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

public class CertificateListReturnData {
	List<ResponseCertificateInfo> certificateList;

	/**
	 * JsonIgnore keeps the server time out of Jackson output, so code can read it only through
	 * getServerTime.
	 */
	@JsonIgnore
	private long serverTime;

	public List<ResponseCertificateInfo> getCertificateList() {
		return certificateList;
	}

	public void setCertificateList(List<ResponseCertificateInfo> certificateList) {
		this.certificateList = certificateList;
	}

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

}
