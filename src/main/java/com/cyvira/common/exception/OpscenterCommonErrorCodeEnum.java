/*
 * Defines the shared error codes, each pairing a number with a severity and one message bundle
 * name, which exception classes read through the interface to look up messages.
 */
package com.cyvira.common.exception;

/**
 * Opscenter common error codes
 */
public enum OpscenterCommonErrorCodeEnum implements IOpscenterErrorCodeEnum {

	DEFAULT(10000, OpscenterExceptionSeverityEnum.SEVERE),
	INVALID_CONFIG(10001, OpscenterExceptionSeverityEnum.SEVERE),
    INVALID_INPUT(10002, OpscenterExceptionSeverityEnum.SEVERE);

    private final int errorCode;

	private final OpscenterExceptionSeverityEnum exceptionSeverityEnum;
	
	/**
	 * Same bundle for every constant; ExceptionUtil looks up the key OpsCenterMessages_ plus the
	 * code, for example OpsCenterMessages_10001 for INVALID_CONFIG.
	 */
	private final String resourceBundleName = "com.cyvira.common.exception.OpscenterCommonExceptionMessages";

	
	private OpscenterCommonErrorCodeEnum(int errorCode, OpscenterExceptionSeverityEnum severityEnum) {
		this.errorCode = errorCode;
		this.exceptionSeverityEnum = severityEnum;
	}

	@Override
	public int getErrorCode() {
		return this.errorCode;
	}

	@Override
	public String getResourceBundleName() {
		return resourceBundleName;
	}

	@Override
	public OpscenterExceptionSeverityEnum getExceptionServerity() {
		return exceptionSeverityEnum;
	}

}
