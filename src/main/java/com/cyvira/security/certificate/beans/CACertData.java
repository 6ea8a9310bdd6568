/*
 * Holds a set of CA certificate strings plus one web root certificate string. The array is cloned
 * on the way in and on the way out, so a caller cannot change the stored array through a shared
 * reference.
 */
package com.cyvira.security.certificate.beans;

import java.util.Arrays;

public class CACertData {
	private String[] caCert;
	private String webRootCert;

	public CACertData() {
	}

	public CACertData(String[] cACert, String webRootCerts) {
		if (cACert != null) {
			this.caCert = cACert.clone();
		}
		this.webRootCert = webRootCerts;

	}

	public String getWebRootCert() {
		return webRootCert;
	}

	public void setWebRootCert(String webRootCert) {
		this.webRootCert = webRootCert;
	}

	/**
	 * Returns null, not an empty array, when no CA certificates were set.
	 */
	public String[] getCACert() {
		if (caCert != null) {
			return caCert.clone();
		}
		return null;
	}

	public void setCaCert(String[] caCert) {
		if (caCert != null) {
			this.caCert = caCert.clone();
		} else {
			this.caCert = null;
		}
	}

	@Override
	public String toString() {
		return "CACertData [caCert=" + Arrays.toString(caCert) + ", webRootCert=" + webRootCert + "]";
	}

}
