package com.cyvira.common.exception;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Unchecked counterpart of OpscenterException with the same message handling, but without the
 * legacy constructors, so errorCodeEnum is always set.
 */
public class OpscenterRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 5364526376920758126L;
    /**
     * Integer error code
     */
    private int errorCode;

    /**
     * String translated error message
     */
    @Deprecated
    private final String translatedMessage;

    private final IOpscenterErrorCodeEnum errorCodeEnum;
    private Object[] messageArgs;

    /**
     * Constructor
     *
     * @param errorCodeEnum
     *            Integer error code
     * @param messageArgs
     *            Rest of the arguments required by the substitution patterns
     */
    public OpscenterRuntimeException(IOpscenterErrorCodeEnum errorCodeEnum, Object... messageArgs) {
        // A null errorCodeEnum throws NullPointerException here. getMessage() is always English.
        super(ExceptionUtil.getTranslatedMessage(errorCodeEnum.getResourceBundleName(), errorCodeEnum.getErrorCode(),
                Locale.ENGLISH, messageArgs));
        this.errorCodeEnum = errorCodeEnum;
        // A defensive copy is kept so that a later getTranslatedMessage(Locale) uses the arguments
        // as they were at the time of construction.
        this.messageArgs = messageArgs == null ? null : Arrays.copyOf(messageArgs, messageArgs.length);
        this.translatedMessage = ExceptionUtil.getTranslatedMessage(errorCodeEnum.getResourceBundleName(),
                errorCodeEnum.getErrorCode(), Locale.ENGLISH, messageArgs);
    }

    /**
     * Constructor
     *
     * @param errorCodeEnum
     *            Integer error code
     * @param cause
     *            Cause (another throwable)
     * @param messageArgs
     *            Rest of the arguments required by the substitution patterns
     */
    public OpscenterRuntimeException(IOpscenterErrorCodeEnum errorCodeEnum, Throwable cause, Object... messageArgs) {
        super(ExceptionUtil.getTranslatedMessage(errorCodeEnum.getResourceBundleName(), errorCodeEnum.getErrorCode(),
                Locale.ENGLISH, messageArgs), cause);
        this.errorCodeEnum = errorCodeEnum;
        this.messageArgs = messageArgs == null ? null : Arrays.copyOf(messageArgs, messageArgs.length);
        this.translatedMessage = ExceptionUtil.getTranslatedMessage(errorCodeEnum.getResourceBundleName(),
                errorCodeEnum.getErrorCode(), Locale.ENGLISH, messageArgs);
    }

    /**
     * This function returns the translated error message based on the parameters.
     *
     * @param locale
     *            - java.util.Locale, such as Locale.ENGLISH
     *
     * @return Translated message
     */
    public String getTranslatedMessage(Locale locale) {
        return ExceptionUtil.getTranslatedMessage(this.errorCodeEnum.getResourceBundleName(),
                this.errorCodeEnum.getErrorCode(), locale, this.messageArgs);
    }

    public OpscenterExceptionSeverityEnum getExceptionSeverity(){
        return this.errorCodeEnum.getExceptionServerity();
    }

    /**
     * Same cause-chain walk as in OpscenterException; it stops only on null or on a throwable that
     * is its own cause.
     */
    public List<String> getDetailMessage() {
        List<String> messageList = new ArrayList<String>();
        Throwable current = this;
        Throwable prev;
        do {
            messageList.add(current.getClass().getSimpleName() + " " + current.getMessage());
            prev = current;
            current = current.getCause();
        } while (current != null && current != prev);
        return messageList;
    }
    public String getErrorCodeDisplay() {
        return "OpsCenter-" + errorCodeEnum.getErrorCode();
    }

    public IOpscenterErrorCodeEnum getErrorCodeEnum() {
        return errorCodeEnum;
    }
}
