package com.cyvira.config.bannerinfo.model;

import com.github.dozermapper.core.Mapping;
import com.cyvira.config.bannerinfo.constants.LoginBannerDetailsConstants;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Generated;
import org.hibernate.annotations.GenerationTime;

/**
 * The LoginBanner entity.
 */
@Entity
@Table(name = "CONFIG_Login_Banner", schema = "NBWEBSVC", catalog = "NBDB")
public class LoginBanner implements Serializable {

	private static final long serialVersionUID = 5375759579066485402L;
	
	public static final String ID_COL_NAME = "LoginBannerId";
	public static final String HEADING_COL_NAME = "Heading";
	public static final int HEADING_MAX_LENGTH = 2048;
	public static final String DESCRIPTION_COL_NAME = "Description";
	public static final String SHOW_AGREE_BTN_C0L_NAME = "ShowAgreeBtn";
	public static final String LAST_MOD_TIME_COL_NAME = "LastModifiedDateTime";
	public static final String CREATED_TIME_COL_NAME = "CreatedDateTime";
	
	@Id
	@Column(name = ID_COL_NAME)
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer loginBannerId;
	
	@Column(name = HEADING_COL_NAME, nullable = false, length = HEADING_MAX_LENGTH)
	private String heading;
	
	@Column(name = DESCRIPTION_COL_NAME, columnDefinition = "text", nullable = false)
	private String description;
	
	@Column(name = SHOW_AGREE_BTN_C0L_NAME)
	@Mapping("showAgreeDisagreeButtons")
	private Boolean showAgreeBtn = LoginBannerDetailsConstants.SHOW_AGREE_BTN_DEFAULT;
	
	@Column(name = LAST_MOD_TIME_COL_NAME, insertable = false, updatable = false)
	@Generated(value = GenerationTime.ALWAYS)
	private Date lastModifiedDateTime;

	@Column(name = CREATED_TIME_COL_NAME, insertable = false, updatable = false)
	@Generated(value = GenerationTime.INSERT)
	private Date createDateTime;
	
	/**
	 * For default constructor mapping. 
	 */
	@SuppressWarnings("unused")
	private LoginBanner() {};
	
	/**
	 * Construct and initialise required fields for a new LoginBanner object.
	 * 
	 * @param inputId
	 * 			The banner id.
	 * @param inputHeading
	 * 			The banner heading.
	 * @param inputDescription
	 * 			The banner description.
	 * @param inputShowAgreeBtn
	 * 			Whether agree/disagree buttons are shown; null means the default.
	 */
	public LoginBanner(Integer inputId, String inputHeading, String inputDescription, Boolean inputShowAgreeBtn) {
		this.loginBannerId = inputId;
		this.heading = inputHeading;
		this.description = inputDescription;
		this.setShowAgreeDisagreeButtons(inputShowAgreeBtn);
	}
	
	
	/**
	 * @return the loginBannerId
	 */
	public Integer getLoginBannerId() {
		return loginBannerId;
	}

	/**
	 * @param inputLoginBannerId the loginBannerId to set
	 */
	public void setLoginBannerId(Integer inputLoginBannerId) {
		this.loginBannerId = inputLoginBannerId;
	}

	/**
	 * @return the heading
	 */
	public String getHeading() {
		return heading;
	}

	/**
	 * @param inputHeading the heading to set
	 */
	public void setHeading(String inputHeading) {
		this.heading = inputHeading;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param inputDescription the description to set
	 */
	public void setDescription(String inputDescription) {
		this.description = inputDescription;
	}

	/**
	 * @return the showAgreeDisagreeButtons
	 */
	public Boolean isShowAgreeDisagreeButtons() {
		return showAgreeBtn;
	}

	/**
	 * @param inputShowAgreeDisagreeButtons the showAgreeDisagreeButtons to set
	 */
	public void setShowAgreeDisagreeButtons(Boolean inputShowAgreeDisagreeButtons) {
		if (inputShowAgreeDisagreeButtons == null) {
			this.showAgreeBtn = LoginBannerDetailsConstants.SHOW_AGREE_BTN_DEFAULT;
		} else {
			this.showAgreeBtn = inputShowAgreeDisagreeButtons;
		}
	}

	/**
	 * @return the lastModifiedDateTime
	 */
	public Date getLastModifiedDateTime() {
		return lastModifiedDateTime;
	}

	/**
	 * @param inputLastModifiedDateTime the lastModifiedDateTime to set
	 */
	public void setLastModifiedDateTime(Date inputLastModifiedDateTime) {
		this.lastModifiedDateTime = inputLastModifiedDateTime;
	}

	/**
	 * @return the createDateTime
	 */
	public Date getCreateDateTime() {
		return createDateTime;
	}

	/**
	 * @param inputCreateDateTime the createDateTime to set
	 */
	public void setCreateDateTime(Date inputCreateDateTime) {
		this.createDateTime = inputCreateDateTime;
	}
	
}
