/*
 * Records the outcome of one certificate validation check as an id, a display name, a status and
 * an optional error message. Instances are built field by field, through the three- or
 * four-argument constructors, or copied from a kmip HealthCheckStatus.
 */
package com.cyvira.security.kms.dto;

import com.cyvira.kmip.dto.HealthCheckStatus;

public class CertificateHealthCheckStatus {

	private String validationId;

	private String validationName;

	private String status;

	private String errorMessage;

	public CertificateHealthCheckStatus() {
	}

	public CertificateHealthCheckStatus(final String validationId,
			final String validationName,
			final String status) {
		// Leaves errorMessage null, for checks that produced no error text.
		this.validationId = validationId;
		this.validationName = validationName;
		this.status = status;
	}

	public CertificateHealthCheckStatus(final String validationId,
			final String validationName,
			final String status,
			final String errorMessage) {
		// Delegates the first three fields to the shorter constructor so both set them the same
		// way.
		this(validationId, validationName, status);
		this.errorMessage = errorMessage;
	}

	public CertificateHealthCheckStatus(final HealthCheckStatus healthCheckStatus) {
		// Copies all four values through the source's getters; a null source throws
		// NullPointerException at this first call.
		this.validationId = healthCheckStatus.getValidationId();
		this.validationName = healthCheckStatus.getValidationName();
		this.status = healthCheckStatus.getStatus();
		this.errorMessage = healthCheckStatus.getErrorMessage();
	}

	public String getValidationId() {
		return validationId;
	}

	public void setValidationId(String validationId) {
		this.validationId = validationId;
	}

	public String getValidationName() {
		return validationName;
	}

	public void setValidationName(String localizableMessage) {
		// Whatever its parameter is called, the argument is stored as validationName.
		this.validationName = localizableMessage;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "CertificateHealthCheckStatus [validationId=" + validationId + 
				", validationName=" + validationName + 
				", status=" + status + 
				", errorMessage=" + errorMessage + "]";
	}

}
