package com.cyvira.webapp.gateway.bean;

/**
 * CyviRaRestErrorInfo is a java bean that represents the error response.
 * This class is globally use interface to return error result. If a method
 * returns an error, it should construct this class to pass error details.
 *
 */
public class CyviRaRestErrorInfo {

	private String message;
    
	/**
	 * Boxed so an error can carry no code at all; unset it stays null rather than zero.
	 */
	private Integer errorCode;
	
	private String moreInfoURL;

	public CyviRaRestErrorInfo(String message, Integer errorCode) {
		this.message = message;
		this.errorCode = errorCode;
	}
	
	/**
	 * No-argument form leaves every field null, for frameworks that fill the bean through setters.
	 */
	public CyviRaRestErrorInfo() {
		
	}
	
	public String getMessage() {
		return message;
	}

	public Integer getErrorCode() {
		return errorCode;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}

	public String getMoreInfoURL() {
		return moreInfoURL;
	}

	public void setMoreInfoURL(String moreInfoURL) {
		this.moreInfoURL = moreInfoURL;
	}
	
}
