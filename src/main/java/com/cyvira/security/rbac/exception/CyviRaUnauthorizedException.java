package com.cyvira.security.rbac.exception;

import com.cyvira.exception.CyviRaLocalizableThrowable;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.shiro.authz.UnauthorizedException;

/**
 * Shiro UnauthorizedException that also carries CyviRa error details; the code is always 8000
 * and the message is its string form.
 */
public class CyviRaUnauthorizedException extends UnauthorizedException implements CyviRaLocalizableThrowable {
	
	private List<CyviRaMessage> errorDetails = new ArrayList<>();
	
	public CyviRaUnauthorizedException(CyviRaMessage errorDetail) {
		super(String.valueOf(8000));
		errorDetails.add(errorDetail);
	}
	
	public int getErrorCode() {
		return 8000;
	}
	
	public List<CyviRaMessage> getErrorDetails(){
		return errorDetails;
	}
}
