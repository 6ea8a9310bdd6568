/*
 * Carries the web root certificate wrappers. The getter and setter clone the array shallowly, and
 * a null input clears the stored array.
 */
package com.cyvira.security.certificate.beans;

import java.util.Arrays;

public class CACertDtoBase {

	public WebRootCertDetailsWrapper[] webRootCertificateData;

	/**
	 * Returns null when nothing has been set.
	 */
	public WebRootCertDetailsWrapper[] getWebRootCertificateData() {
		if (webRootCertificateData != null) {
			return webRootCertificateData.clone();
		}
		return null;
	}

	public void setWebRootCertificateData(WebRootCertDetailsWrapper[] webRootCertificateData) {
		if (webRootCertificateData != null) {
			this.webRootCertificateData = webRootCertificateData.clone();
		} else {
			this.webRootCertificateData = null;
		}
	}

	@Override
	public String toString() {
		return "webRootCertificateData=" + Arrays.toString(webRootCertificateData);
	}
}
