/*
 * Fixes the banner endpoint path, the attribute keys, the defaults, and the id and namespace parts
 * that the login banner code uses.
 */
package com.cyvira.config.bannerinfo.constants;

import com.cyvira.accesscontrolclient.domain.Namespace;

public class LoginBannerDetailsConstants {
	
	private LoginBannerDetailsConstants() {
		// constant class
	}
	
	public static final String LOGIN_BANNER_INFO_URI = "/config/login-banner-details";
	public static final String ATTR_LEGAL_AGREEMENT_HEADING = "LOGIN_BANNER.HEADING";
	public static final String ATTR_LEGAL_AGREEMENT_TEXT = "LOGIN_BANNER.TEXT";
	public static final String ATTR_LEGAL_AGREEMENT_OPTIONS = "LOGIN_BANNER.ISCHKBOXREQ";
	
	/**
	 * Agree/disagree buttons are off by default, and the entity falls back to this value when it
	 * is given null.
	 */
	public static final Boolean SHOW_AGREE_BTN_DEFAULT = Boolean.FALSE;
	public static final String BANNER_TYPE = "loginBannerDetails";
	/**
	 * The update and delete endpoints accept only this banner id and reject any other path id.
	 */
	public static final String BANNER_ID = "bannerDetails";
	
	public static final String BASE = "SECURITY";
	public static final String OPERATIONS = "OPERATIONS";
	public static final String USERS = "USERS";
	public static final String USER_SESSIONS = "USER-SESSIONS";
	public static final String CONFIG = "CONFIG";
	
	/**
	 * The namespace path is SECURITY, USERS, USER-SESSIONS, CONFIG, in that order.
	 */
	public static final Namespace USER_SESSION_CONFIG_NAMESPACE = new Namespace(new String[] { BASE, USERS, USER_SESSIONS, CONFIG });
}
