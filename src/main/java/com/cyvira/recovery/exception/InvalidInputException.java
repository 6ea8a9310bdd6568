package com.cyvira.recovery.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.List;

/**
 * This is an exception to represent error when user passes invalid input to
 * accompany the request.
 *
 */
public class InvalidInputException extends CyviRaLocalizableException {

    private static final long serialVersionUID = -7926077263663987338L;
    private final String errorMessage;
    /**
     * Kept so getAttributeErrorKey can return the key; null when no attribute error was given.
     */
    private final LocalizableMessage attributeErrorCopy;

    /**
     * Default InvalidInputException uses error code 8961
     */
    public InvalidInputException() {
        // 8961 is the same code the JSON parse handlers use for a malformed body.
        super(8961);
        errorMessage = "";
        attributeErrorCopy = null;
    }

    /**
     * InvalidInputException takes input as the invalid parameter name and the localizable message
     * to be thrown for the same and constructor uses attributeError method to add the error and
     * sets the default error code to 4718
     * 
     * @param attribute
     * @param attributeError
     */
    public InvalidInputException(String attribute, LocalizableMessage attributeError) {
        // Code 4718 marks an error tied to one named attribute.
        super(4718);
        setAttributeError(attribute, attributeError);
        attributeErrorCopy = attributeError;
        // errorMessage is empty, never null, unless the String constructor is used.
        errorMessage = "";
    }

    public InvalidInputException(int errorCode, String attribute, LocalizableMessage attributeError) {
        super(errorCode);
        setAttributeError(attribute, attributeError);
        attributeErrorCopy = attributeError;
        errorMessage = "";
    }

    public InvalidInputException(int errorCode) {
        super(errorCode);
        errorMessage = "";
        attributeErrorCopy = null;
    }

    public InvalidInputException(int errorCode, CyviRaMessage message) {
        super(errorCode);
        errorMessage = "";
        attributeErrorCopy = null;
        super.addErrorDetail(message);

    }

    public InvalidInputException(int errorCode, List<CyviRaMessage> messages) {
        super(errorCode);
        errorMessage = "";
        attributeErrorCopy = null;
        super.addErrorDetails(messages);

    }

    /**
     * The only constructor that sets a custom errorMessage; errorMessage may be null if null is
     * passed.
     */
    public InvalidInputException(int errorCode, String errorMessage) {
        super(errorCode);
        this.errorMessage = errorMessage;
        attributeErrorCopy = null;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getAttributeErrorKey() {
        // Null when the exception was built without an attribute error.
        return (attributeErrorCopy != null) ? attributeErrorCopy.getKey() : null;
    }
}
