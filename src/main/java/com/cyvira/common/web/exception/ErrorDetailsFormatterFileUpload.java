/*
 * Factory for ErrorDetailsFileUpload payloads. The two static methods set the code, the message
 * and optionally the file errors. The instance method also resolves the messages and field errors
 * from a BindingResult through a MessageSource.
 */
package com.cyvira.common.web.exception;

import java.util.List;

import org.springframework.context.MessageSource;
import org.springframework.validation.BindingResult;

public class ErrorDetailsFormatterFileUpload {

	public ErrorDetailsFormatterFileUpload() {

	}

	public static ErrorDetailsFileUpload getErrorDetailsFileUpload(final int errorCode, final String errorMessage,
			List<FileUploadErrorDetails> fileUploadErrors) {
		return new ErrorDetailsFileUpload(errorCode, errorMessage, fileUploadErrors);
	}

	public static ErrorDetailsFileUpload getErrorDetailsFileUpload(final int errorCode, final String errorMessage) {
		return new ErrorDetailsFileUpload(errorCode, errorMessage);
	}

	/**
	 * Unlike the other two, this is an instance method, so callers need a formatter object to use
	 * it.
	 */
	public ErrorDetailsFileUpload getErrorDetailsFileUpload(final int errorCode, final String errorMessage, List<FileUploadErrorDetails> fileUploadErros,
			final BindingResult bindingResult, final MessageSource messageSource) {
		return new ErrorDetailsFileUpload(errorCode, errorMessage, fileUploadErros, bindingResult, messageSource);
	}
}
