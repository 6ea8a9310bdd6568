package com.cyvira.config.smtpserver.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

/**
 * This class contains all SMTP server namespace constants.
 */
public class SMTPServerNamespaceConstants { 
	/**
	 * MANAGE level.
	 */
	public static final String MANAGE = "MANAGE";	
	
	/**
	 * EMAIL_NOTIFICATIONS group.
	 */
	public static final String ALERTS_NOTIFICATIONS = "EMAIL-NOTIFICATIONS";
	
	/**
	 * Namespace for managing or viewing details of SMTP server configurations.
	 */
	public static final Namespace MANAGE_ALERT_NOTIFICATIONS =
				new Namespace(new String[] {MANAGE,
							  ALERTS_NOTIFICATIONS});
	
	/**
	 * Private constructor so this class cannot be instantiated.
	 * The class exists only to declare constants.
	 */
	private SMTPServerNamespaceConstants() {
		//this class can't be instantiated
	}
}
