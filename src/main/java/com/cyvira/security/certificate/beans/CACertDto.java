/*
 * Adds an array of CA certificate wrappers to the web root data inherited from CACertDtoBase. The
 * array is cloned in and out, but the copy is shallow, so the wrapper objects themselves stay
 * shared.
 */
package com.cyvira.security.certificate.beans;

import java.util.Arrays;

public class CACertDto extends CACertDtoBase {

	private CACertDetailsWrapper[] caCertificateData;

	public CACertDetailsWrapper[] getCaCertificateData() {
		if (caCertificateData != null) {
			return caCertificateData.clone();
		}
		return null;
	}

	public void setCaCertificateData(CACertDetailsWrapper[] caCert) {
		if (caCert != null) {
			this.caCertificateData = caCert.clone();
		} else {
			this.caCertificateData = null;
		}
	}

	@Override
	public String toString() {
		return "CACertDto [caCertificateData=" + Arrays.toString(caCertificateData) + ", " + super.toString() + "]";
	}

}
