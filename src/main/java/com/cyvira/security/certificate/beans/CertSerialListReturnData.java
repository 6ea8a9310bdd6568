/*
 * Wraps a list of Long values, stored and returned by reference without copying.
 */
package com.cyvira.security.certificate.beans;

import java.util.List;

public class CertSerialListReturnData {
	List<Long> certificateList;

	public List<Long> getCertificateList() {
		return certificateList;
	}

	public void setCertificateList(List<Long> certificateList) {
		this.certificateList = certificateList;
	}

}
