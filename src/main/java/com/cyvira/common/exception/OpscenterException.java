package com.cyvira.common.exception;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/***
 * OpscenterException used to provide the error code, translated message and get the
 * translated error messages for the caller and will be maintained across all product suite
 *
 */
public class OpscenterException extends Exception {

    /**
     * OpscenterRuntimeException declares the same serialVersionUID value.
     */
    private static final long serialVersionUID = 5364526376920758126L;
    /**
     * Integer error code
     */
    private int errorCode;

	/**
     *  @deprecated
	 * String translated error message
     * This field has been deprecated. You should not refer to it.
     * You can refer {@link com.cyvira.common.exception.OpscenterException#getTranslatedMessage(java.util.Locale)} to
     * get the translated error message based the {@link java.util.Locale}.
	 */
	@Deprecated
    private String translatedMessage;

    private IOpscenterErrorCodeEnum errorCodeEnum;
    private Object[] messageArgs;

    /**
     * Constructor
     *
     * @deprecated
     * constructor signature has changed, you should use {@link #OpscenterException(IOpscenterErrorCodeEnum, Object...)}
     *
     * @param errorCodeEnum
     *            Integer error code
     * @param locale
     *            java.util.Locale for error localization
     * @param messageArgs The variable number of arguments
     *            The list of arguments matching specifiers in translatedMessage
     */
    @Deprecated
    public OpscenterException(IOpscenterErrorCodeEnum errorCodeEnum, java.util.Locale locale, Object... messageArgs) {
        // Delegates with a null cause.
        this(errorCodeEnum, null, locale, messageArgs);
    }

    /**
     * Constructor
     *
     * @deprecated
     * constructor signature has changed, you should use {@link #OpscenterException(IOpscenterErrorCodeEnum, Throwable, Object...)}
     *
     * @param errorCodeEnum
     *            Integer error code
     * @param cause
     *            Cause (another throwable)
     * @param locale
     *            java.util.Locale for error localization
     * @param messageArgs The variable number of arguments
     *            The list of arguments matching specifiers in translatedMessage
     */
    @Deprecated
    public OpscenterException(IOpscenterErrorCodeEnum errorCodeEnum, Throwable cause, java.util.Locale locale,
            Object... messageArgs) {
        // getMessage() is always built in English, while translatedMessage uses the caller's
        // locale. A copy of messageArgs is stored here for later getTranslatedMessage(Locale) calls.
        super(ExceptionUtil.getTranslatedMessage(errorCodeEnum.getResourceBundleName(), errorCodeEnum.getErrorCode(),
                Locale.ENGLISH, messageArgs), cause);
        this.errorCode = errorCodeEnum.getErrorCode();
        this.translatedMessage = ExceptionUtil.getTranslatedMessage(errorCodeEnum.getResourceBundleName(),
                errorCodeEnum.getErrorCode(), locale, messageArgs);
        this.errorCodeEnum = errorCodeEnum;
        this.messageArgs = messageArgs == null ? null : Arrays.copyOf(messageArgs, messageArgs.length);
    }


    /**
     * Constructor
     *
     * @param errorCodeEnum
     *            Integer error code
     * @param messageArgs
     *            Rest of the arguments required by the substitution patterns
     */
	public OpscenterException(IOpscenterErrorCodeEnum errorCodeEnum, Object... messageArgs) {
        // An errorCodeEnum of null throws NullPointerException before the object exists. errorCode
        // is left at 0, so the deprecated getErrorCode() returns 0 for objects built this way.
        super(ExceptionUtil.getTranslatedMessage(errorCodeEnum.getResourceBundleName(), errorCodeEnum.getErrorCode(),
                Locale.ENGLISH, messageArgs));
        this.errorCodeEnum = errorCodeEnum;
        // The copy keeps later changes to the caller's array from changing messages translated
        // later.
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
    public OpscenterException(IOpscenterErrorCodeEnum errorCodeEnum, Throwable cause, Object... messageArgs) {
        super(ExceptionUtil.getTranslatedMessage(errorCodeEnum.getResourceBundleName(), errorCodeEnum.getErrorCode(),
                Locale.ENGLISH, messageArgs), cause);
        this.errorCodeEnum = errorCodeEnum;
        this.messageArgs = messageArgs == null ? null : Arrays.copyOf(messageArgs, messageArgs.length);
        this.translatedMessage = ExceptionUtil.getTranslatedMessage(errorCodeEnum.getResourceBundleName(),
                errorCodeEnum.getErrorCode(), Locale.ENGLISH, messageArgs);
    }
	
	/**
	 * Default constructor
	 * 
	 */
    @Deprecated
	public OpscenterException() {
		// The legacy constructors leave errorCodeEnum null. Calling getTranslatedMessage(Locale),
		// getExceptionSeverity or getErrorCodeDisplay on such an instance throws
		// NullPointerException.
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param e
	 *            Exception object
	 */
    @Deprecated
	public OpscenterException(Exception e) {
		super(e);
	}

	/**
	 * Constructor
	 * 
	 * @param translatedMessage
	 *            error message
	 */
    @Deprecated
	public OpscenterException(String translatedMessage) {
		super(translatedMessage);
	}

	/**
	 * Constructor
	 * 
	 * @param translatedMessage
	 *            error message
	 * @param errorCode
	 *            Integer error code
	 */
    @Deprecated
	public OpscenterException(String translatedMessage, int errorCode) {
		super(translatedMessage);
		this.errorCode = errorCode;
	}
	
	/**
	 * Constructor
	 * 
	 * @param translatedMessage
	 *            error message
	 * @param e
	 *            Exception object
	 */
    @Deprecated
	public OpscenterException(String translatedMessage, Exception e) {
		super(translatedMessage, e);
	}

	/**
	 * Constructor
	 * 
	 * @param e
	 *            Exception object
	 * @param errorCode
	 *            Integer error code
	 */
    @Deprecated
	public OpscenterException(Exception e, int errorCode) {
		super(e);
		this.errorCode = errorCode;
	}

    /**
     * Constructor
     *
     * @param message
     *            error message
     * @param cause
     *            Cause (another throwable)
     */
    @Deprecated
    public OpscenterException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor
     *
     * @param message
     *            error message
     * @param cause
     *            Cause (another throwable)
     * @param errorCode
     *            Integer error code
     */
    @Deprecated
    public OpscenterException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /**
	 * Constructor
	 * 
	 * @param translatedMessage
	 *            error message
	 * @param errorCode
	 *            Integer error code
	 * @param techMsg
	 *             technical error message
	 */
    @Deprecated
	public OpscenterException(String translatedMessage, int errorCode, String techMsg) {
		super(translatedMessage);
		this.errorCode = errorCode;
		// In this constructor, translatedMessage holds the technical message rather than a
		// translation.
		this.translatedMessage = techMsg;
	}
	
	/**
	 * Get error code
	 * 
	 * @return integer error code
     * @deprecated use the more flexible {@link #getDetailMessage()} to obtain detailed message
	 */
    @Deprecated
	public int getErrorCode() {
		return this.errorCode;
	}

	/**
	 *  Get translated error message
	 *  
	 * @return String error message
     * @deprecated use the more flexible {@link #getTranslatedMessage(java.util.Locale)} to obtain the  translated error message
	 */
    @Deprecated
	public String getTranslatedMessage() {
		return this.translatedMessage;
	}

    /**
     * This function returns the translated error message based on the parameters.
     *
     * @param locale
     *            - java.util.Locale, such as Locale.ENGLISH
     *
     * @return Translated message
     */
    public String getTranslatedMessage(java.util.Locale locale) {
        // Translates again on every call, using the stored copy of the arguments.
        return ExceptionUtil.getTranslatedMessage(this.errorCodeEnum.getResourceBundleName(),
                this.errorCodeEnum.getErrorCode(), locale, this.messageArgs);
    }

    /**
     * Get exception severity
     *
     * @return OpscenterExceptionSeverityEnum exception severity
     */
    public OpscenterExceptionSeverityEnum getExceptionSeverity(){
        return this.errorCodeEnum.getExceptionServerity();
    }

    /**
     * get exception detail
     * @return detail information
     *
     */
    public List<String> getDetailMessage() {
        List<String> messageList = new ArrayList<String>();
        Throwable current = this;
        Throwable prev;
        // Walks the cause chain and adds one entry per throwable, for example ["OpscenterException
        // msg", "IOException cause"]. It stops when getCause() returns null or returns the current
        // throwable itself.
        do {
            messageList.add(current.getClass().getSimpleName() + " " + current.getMessage());
            prev = current;
            current = current.getCause();
        } while (current != null && current != prev);
        return messageList;
    }
    public String getErrorCodeDisplay(){
        return "OpsCenter-" + errorCodeEnum.getErrorCode();
    }

    public IOpscenterErrorCodeEnum getErrorCodeEnum() {
        return errorCodeEnum;
    }

    /**
     * A quick and compatible way to get error message with error code
     * @return error message with error code
     */
    public String getErrorCodeWithMessage() {
        // Uses the deprecated field, which is the English text for enum-based constructors; it can
        // be null for the legacy ones.
        return getErrorCodeDisplay() + ":" + getTranslatedMessage();
    }
}
