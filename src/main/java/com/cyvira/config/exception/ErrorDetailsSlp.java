/*
 * Builds the error body for a failed request. It holds an error code, a message, a list of
 * operation errors and a map from field name to field message. Constructors that take a
 * MessageSource look up localized text by error code for the current request locale. Field errors
 * from a BindingResult are added to the details map.
 */
package com.cyvira.config.exception;

import com.cyvira.common.web.exception.OperationErrorDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;

/**
 * This Class holds detailed information about an error. Validation errors as
 * well as simple exception details will be handled by this class.
 */
public class ErrorDetailsSlp {
	private int errorCode;
	private String errorMessage;
	/**
	 * Null unless a constructor or setOperationErrors supplies a list.
	 */
	private List<OperationErrorDetails> operationValidationErrors;
	/**
	 * Starts empty, so getDetails is non-null unless setDetails is called with null.
	 */
	private Map<String, String> details = new HashMap<>();

	public ErrorDetailsSlp() {
	}

	public ErrorDetailsSlp(int errorCode, String errorMessage, List<OperationErrorDetails> operationValidationErrors,
			MessageSource messageSource) {
		this(errorCode, errorMessage);
		// The errorMessage argument is overwritten by the lookup, keyed by the code as a string,
		// e.g. 8961 gives "8961". Spring's getMessage without a default throws if the key is
		// missing.
		this.errorMessage = messageSource.getMessage(String.valueOf(errorCode), null, LocaleContextHolder.getLocale());
		setOperationErrors(operationValidationErrors, messageSource);
	}

	public ErrorDetailsSlp(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public ErrorDetailsSlp(int errorCode, String errorMessage, List<OperationErrorDetails> operationValidationErrors,
			BindingResult bindingResult, MessageSource messageSource) {
		// Runs the localizing constructor first, then adds field errors. The operation-error
		// lookups happen before the details are filled in.
		this(errorCode, errorMessage, operationValidationErrors, messageSource);
		initDetails(bindingResult, messageSource);
	}

	public ErrorDetailsSlp(int errorCode, String errorMessage, BindingResult bindingResult,
			MessageSource messageSource) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		initDetails(bindingResult, messageSource);
	}

	private void initDetails(BindingResult bindingResult, MessageSource messageSource) {
		// A null BindingResult leaves the details map empty.
		if (bindingResult != null) {
			for (FieldError fieldError : bindingResult.getFieldErrors()) {
				// Keyed by field name, so a second error on the same field replaces the first.
				this.details.put(fieldError.getField(), getFieldErrorMessage(fieldError, messageSource));
			}
		}
	}

	private String getFieldErrorMessage(FieldError fieldError, MessageSource messageSource) {
		// Without a MessageSource, the validator's default message is used as is.
		if (messageSource == null) {
			return fieldError.getDefaultMessage();
		}
		return messageSource.getMessage(fieldError, LocaleContextHolder.getLocale());
	}

	public Map<String, String> getDetails() {
		return details;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setDetails(Map<String, String> details) {
		this.details = details;
	}

	public List<OperationErrorDetails> getOperationErrors() {
		return operationValidationErrors;
	}

	public void setOperationErrors(List<OperationErrorDetails> operationValidationErrors, MessageSource messageSource) {
		// Needs a non-null list and MessageSource. It overwrites each element's message in place,
		// so the caller's objects change, then keeps the same list by reference.
		for (int index = 0; index < operationValidationErrors.size(); index++) {
			String localizedErrorMessage = messageSource.getMessage(String.valueOf(operationValidationErrors.get(index).getErrorCode()), null, LocaleContextHolder.getLocale());
			operationValidationErrors.get(index).setErrorMessage(localizedErrorMessage);
		}
		this.operationValidationErrors = operationValidationErrors;
	}
}
