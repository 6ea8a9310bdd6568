/*
 * Localizable error for a rejected CA certificate. It is built from an error code plus any mix of
 * one message detail and a list of file upload errors, so a single exception can report problems
 * with several uploaded files.
 */
package com.cyvira.security.cacertificate.exception;

import com.cyvira.common.web.exception.FileUploadErrorDetails;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.List;

/**
 * InvalidCaCertException is used when
 * an invalid CA certificate is encountered.
 *
 */
public class InvalidCaCertException extends CyviRaLocalizableException {

	private static final long serialVersionUID = 1L;

	public InvalidCaCertException(int errorCode) {
		super(errorCode);
	}

	public InvalidCaCertException(int errorCode, CyviRaMessage errorMsg) {
		super(errorCode);
		this.addErrorDetail(errorMsg);
	}

	public InvalidCaCertException(int errorCode, List<FileUploadErrorDetails> errorListMsg) {
		super(errorCode);
		this.addFileUploadErrors(errorListMsg);
	}

	public InvalidCaCertException(int errorCode, CyviRaMessage errorMsg, List<FileUploadErrorDetails> errorListMsg) {
		super(errorCode);
		this.addErrorDetail(errorMsg);
		this.addFileUploadErrors(errorListMsg);
	}
}
