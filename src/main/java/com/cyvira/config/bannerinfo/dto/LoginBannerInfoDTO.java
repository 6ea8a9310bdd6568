package com.cyvira.config.bannerinfo.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.dozermapper.core.Mapping;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.config.bannerinfo.constants.LoginBannerDetailsConstants;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.validation.constraints.ByteSize;
import com.cyvira.validation.constraints.CodePointSize;

import javax.validation.constraints.Size;

/**
 * This class will contain the information for login banner information.
 */
@Type(value = LoginBannerInfoResourceType.LOGIN_BANNER_INFO_TYPE)
public class LoginBannerInfoDTO extends CyviRaResource {
	
	public static final int MAX_HEADING_CODE_POINTS = 2048;
	/**
	 * Four bytes per code point is the UTF-8 worst case, so 2048 code points need at most 8192
	 * bytes.
	 */
	public static final int MAX_HEADING_BYTES = MAX_HEADING_CODE_POINTS * 4;
	
	/**
	 * Always BANNER_ID, so every serialized banner carries the single id the controller accepts.
	 */
	@SuppressWarnings("unused")
	@Id
	private String id = LoginBannerDetailsConstants.BANNER_ID;
	
	/**
	 * Both limits apply together; with min = 1 an empty heading is rejected, though a null heading
	 * is left to other checks.
	 */
	@ByteSize(min = 1, max = MAX_HEADING_BYTES, message = "config.error.bannerinfo.bannerHeadingToLarge")
	@CodePointSize(min = 1, max = MAX_HEADING_CODE_POINTS, message = "config.error.bannerinfo.bannerHeadingToLarge")
	private String heading;
	
	@Size(min = 1)
	private String description;
	
	/**
	 * Mapped to the entity's showAgreeBtn, so the field names on the two sides must stay paired.
	 */
	@Mapping("showAgreeBtn")
	private Boolean showAgreeDisagreeButtons = LoginBannerDetailsConstants.SHOW_AGREE_BTN_DEFAULT;	// Whether the login banner shows agree/disagree buttons.
	
	/**
	 * Not part of the JSON body, so clients can neither read nor set it.
	 */
	@JsonIgnore
	private boolean bannerEnabled = true;
	

	public LoginBannerInfoDTO() {
		super();
	}

	/**
	 * @param heading the banner heading
	 * @param description the banner body text
	 * @param showAgreeDisagreeButtons whether agree/disagree buttons are shown
	 */
	public LoginBannerInfoDTO(String heading, String description, boolean showAgreeDisagreeButtons) {
		super();
		this.heading = heading;
		this.description = description;
		this.showAgreeDisagreeButtons = showAgreeDisagreeButtons;
	}
	
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}



	/**
	 * @return the heading of the banner.
	 */
	public String getHeading() {
		return this.heading;
	}

	/**
	 * @param heading the heading to set
	 */
	public void setHeading(String heading) {
		this.heading = heading;
	}

	/**
	 * @return the text that will be displayed in the banner.
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * @param description the description to set, this is the body text of the login banner.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the showAgreeDisagreeButtons
	 */
	public Boolean isShowAgreeDisagreeButtons() {
		return showAgreeDisagreeButtons;
	}

	/**
	 * @param showAgreeDisagreeButtons the showAgreeDisagreeButtons to set
	 */
	public void setShowAgreeDisagreeButtons(Boolean showAgreeDisagreeButtons) {
		this.showAgreeDisagreeButtons = showAgreeDisagreeButtons;
	}
	
	/**
	 * @return Whether or not the banner is enabled.
	 */
	public boolean isBannerEnabled() {
		return bannerEnabled;
	}

	/**
	 * @param inputBannerEnabled To set whether or not the banner is enabled.
	 */
	public void setIsBannerEnabled(boolean inputBannerEnabled) {
		this.bannerEnabled = inputBannerEnabled;
	}
	
}
