package com.cyvira.common.exception;

/**
 * IOpscenterErrorCodeEnum interface should be implemented for all product suite error codes.
 *
 */
public interface IOpscenterErrorCodeEnum {


	/**
	 * Return error code as an Integer.
	 * @return errorCode
	 */
	public int getErrorCode();

	/**
	 * Returns the resource bundle name.
	 * @return resourceBundleName
	 */
	public String getResourceBundleName();

	/**
	 * The method name has this misspelling, and implementers must override it exactly as written.
	 */
	public OpscenterExceptionSeverityEnum getExceptionServerity();

}
