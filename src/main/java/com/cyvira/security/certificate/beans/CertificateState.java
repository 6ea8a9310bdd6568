/*
 * Holds a certificate state and a revocation reason code, and checks the reason code before it is
 * used.
 */
package com.cyvira.security.certificate.beans;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.exception.InvalidDataExeception;

public class CertificateState {
	private static final ILogger LOGGER = LoggerFactory.getLogger(CertificateState.class);
	private static final String LOG_PREFIX = CertificateState.class.getName() + " ";

	public CertificateState() {
	}

	public CertificateState(int revocationCode) {
		this.revocationReason = revocationCode;
	}

	/**
	 * Set by the one-argument constructor or by the setter; it is 0 otherwise.
	 */
	private int revocationReason;
	private int state;

	public int getRevocationReason() {
		return revocationReason;
	}

	public void setRevocationReason(int revocationCode) {
		this.revocationReason = revocationCode;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Accepts only codes 0 to 5. A code below 0 or above 6, such as -1 or 7, fails the range check
	 * and throws error 5938. Exactly 6 passes the range check but then throws 5939 as unsupported.
	 * A code of 3 passes both checks and returns normally.
	 */
	public void validateReasonCode() {
		if (revocationReason < 0 || revocationReason > 6)
		{
			LOGGER.error(LOG_PREFIX + "Invalid revocation reason code specific.");

			throw new InvalidDataExeception(5938,
					new LocalizableMessage("security.error.certificate.Revocation.InvalidCode"));
		}

		if (this.revocationReason == 6) {
			LOGGER.error(LOG_PREFIX + "Hold reason code is not supported by the server.");
			throw new InvalidDataExeception(5939,
					new LocalizableMessage("security.error.certificate.Revocation.UnSupportedCode"));
		}
	}

	@Override
	public String toString() {
		return "CertificateState [revocationReason=" + revocationReason + ", state=" + state + "]";
	}

}
