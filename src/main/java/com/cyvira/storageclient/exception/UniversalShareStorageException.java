/*
 * Unchecked localizable exception for universal share storage errors, carrying an error code and
 * message-key or prebuilt message details.
 */
package com.cyvira.storageclient.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.List;

/**
 * Localizable exception for universal share storage errors.
 */
public class UniversalShareStorageException extends CyviRaLocalizableRuntimeException {

    private static final long serialVersionUID = 743266494250542076L;

    public UniversalShareStorageException(int errorCode, String errorMessage) {
        super(errorCode);
        addErrorDetail(errorMessage);
    }

    public UniversalShareStorageException(int errorCode, String errorMessage, List<String> args) {
        super(errorCode);
        addErrorDetail(errorMessage, args.toArray(new String[] {}));
    }

    public UniversalShareStorageException(int errorCode, List<CyviRaMessage> errorList) {
        super(errorCode);
        // Adds the prebuilt messages as error details, so several errors travel in one exception.
        super.addErrorDetails(errorList);
    }

	public UniversalShareStorageException(int errorCode) {
		// Carries the error code with no error detail.
		super(errorCode);
	}

}
