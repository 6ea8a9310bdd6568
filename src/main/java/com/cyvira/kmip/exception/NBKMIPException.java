/*
 * Carries a numeric status code plus localizable error detail for KMIP failures; each constructor
 * hands the code and any additional message to the base class, then registers the localized text,
 * its arguments or a message object as error detail.
 */
package com.cyvira.kmip.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class NBKMIPException extends CyviRaLocalizableException{

	private static final long serialVersionUID = -1952519018275892539L;

	public NBKMIPException(){
		// The no-argument form uses status code 0.
		super(0);
	}
	public NBKMIPException(int statusCode) {
		super(statusCode);
	}
	
	public NBKMIPException(int statusCode, String localizedMsg){
		super(statusCode);
		addErrorDetail(localizedMsg);
	}
	
	public NBKMIPException(int statusCode, String localizedMsg, String additionalMsg) {
		super(statusCode,additionalMsg);
		addErrorDetail(localizedMsg);
	}

	public NBKMIPException(int statusCode, String localizedMsg, 
								String[] messageArgs, String additionalMsg) {
		super(statusCode,additionalMsg);
		addErrorDetail(localizedMsg,messageArgs);
	}
	
	public NBKMIPException(int statusCode, LocalizableMessage localizableMessage, String additionalMsg) {
		super(statusCode,additionalMsg);
		addErrorDetail(localizableMessage);
	}
	
	/**
	 * Only delegates to getLocalizedMessage, so its text is whatever the base class builds.
	 */
	public String getLocalizedMsg(){
		return getLocalizedMessage();
	}
}
