package com.cyvira.config.bannerinfo.dto;

/**
 * This class will contain the resource type definition for the login banner information object.
 */
public class LoginBannerInfoResourceType {
	/**
	 * Must stay equal to LoginBannerDetailsConstants.BANNER_TYPE.
	 */
	public static final String LOGIN_BANNER_INFO_TYPE = "loginBannerDetails";
}
