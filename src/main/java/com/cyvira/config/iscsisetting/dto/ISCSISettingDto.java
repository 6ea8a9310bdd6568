package com.cyvira.config.iscsisetting.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;

/**
 * ISCSISettingDto provides Data object for iSCSISettings for NBP Auto
 * 
 */

@Type(value = ISCSISettingResourceType.ISCSI_SETTING)
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
public class ISCSISettingDto extends CyviRaResource {

	/**
	 * Marks the JSON:API resource id; the service always sets it to the setting name.
	 */
	@Id
	private String id;
	
	private AuthType authType;
	
	@Min(value = 1)
	@Max(value = 365)
	private Integer passwordRenewIntervalDays;

	/**
	 * Gets the id.
	 *
	 * @return the id of the setting
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the id.
	 *
	 * @param id the id of the setting
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Gets the password renew interval days
	 * 
	 * @return renewal interval between (1, 365)
	 */
	public Integer getPasswordRenewIntervalDays() {
		return this.passwordRenewIntervalDays;
	}

	/**
	 * Sets the password Renew Interval Days
	 *
	 * @param passwordRenewIntervalDays Renewal interval days for automatic mode.
	 *                                  Range(1, 365)
	 */
	public void setPasswordRenewIntervalDays(Integer passwordRenewIntervalDays) {
		this.passwordRenewIntervalDays = passwordRenewIntervalDays;

	}

	/**
	 * Gets the authType
	 *
	 * @return ONEWAY_CHAP/MUTUAL_CHAP_AUTOMATIC/MUTUAL_CHAP_MANUAL
	 */
	public AuthType getAuthType() {
		return this.authType;
	}

	/**
	 * Sets the authType for access host
	 *
	 * @param nameValue be the authType. It can be ONEWAY_CHAP/MUTUAL_CHAP_AUTOMATIC/MUTUAL_CHAP_MANUAL
	 */
	public void setAuthType(AuthType nameValue) {
		this.authType = nameValue;
	}

}
