/*
 * Holds a partial update of a KMS configuration: only description, backup flag, priority and KMIP
 * attributes can change, and the id names the service. validateUpdateAttribs checks that at least
 * one changeable field is present for the given numeric type. validateKMSDto checks the ranges of
 * the fields that are present and throws one InvalidDataExeception with code 1290 for all errors
 * found.
 */
package com.cyvira.security.kms.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.kms.utils.LocalizableMessageErrorMap;

@JsonPropertyOrder({ "description", "enabledForBackup", "priority", "kmipAttributes" })
@Type(value = KeyManagementServiceType.KMS_MANAGEMENT_SERVICE_UPDATE_REQUEST_TYPE, path = "/cyvira/security/key-management-services/{id}")

public class KmsConfigUpdateRequestDto extends CyviRaResource {
	@Id(StringIdHandler.class)
	private String id;

	@JsonProperty("description")
	private String description;

	@JsonProperty("enabledForBackup")
	private Boolean enabledForBackup;

	@JsonProperty("priority")
	private Integer priority;

	@JsonProperty("kmipAttributes")
	private KMIPAttributes kmipAttributes;

	public KmsConfigUpdateRequestDto() {

	}

	public KmsConfigUpdateRequestDto(String id, Boolean enabledForBackup, String description, Integer priority,
			KMIPAttributes kmipAttributes) {
		this.id = id;
		this.enabledForBackup = enabledForBackup;
		this.description = description;
		this.priority = priority;
		this.kmipAttributes = kmipAttributes;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	// Returns the Boolean wrapper, which is null when the field was absent, and
	// validateUpdateAttribs counts on that null.
	public Boolean isEnabledForBackup() {
		return enabledForBackup;
	}

	public void setEnabledForBackup(Boolean enabledForBackup) {
		this.enabledForBackup = enabledForBackup;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public KMIPAttributes getKmipAttributes() {
		return kmipAttributes;
	}

	public void setKmipAttributes(KMIPAttributes kmipAttributes) {
		this.kmipAttributes = kmipAttributes;
	}

	/**
	 * Only partial fields are allowed to update
	 * 
	 * @param kmsDto  KMS configuration request received from client
	 * @param kmsType KMS Type
	 * @return true if at least one updatable field is present
	 */
	public static boolean validateUpdateAttribs(KmsConfigUpdateRequestDto kmsDto, int kmsType) {
		// kmsType is the numeric code, compared with KMSTypeEnum.KMIP's value. For example, a KMIP
		// service updated only with kmipAttributes returns true, while the same request for an
		// NBKMS service returns false because KMIP attributes do not count there.
		boolean commonFieldsPresent = false;

		if (null != kmsDto.getDescription() || null != kmsDto.isEnabledForBackup() || null != kmsDto.getPriority())
			commonFieldsPresent = true;
		// At least one field must be present: common fields for any type, or KMIP
		// attributes for the KMIP type
		if ((KMSTypeEnum.KMIP.getValue() == kmsType && null != kmsDto.getKmipAttributes()) || commonFieldsPresent) {
			return true;
		} else {
			// Reached only when no common field is set, so this returns false.
			return commonFieldsPresent;
		}
	}

	public static void validateKMSDto(KmsConfigUpdateRequestDto kmsDto) {
		LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
		// KMIP priority validation uses across kmip
		if (kmsDto.getPriority() != null && kmsDto.getPriority() < 0) {
			// Only a negative priority fails; null skips the check.
			mapErrors.put("priority", new LocalizableMessage("security.error.kms.KMIPPriorityInvalidNonCumpolsary"));
		}
		if (null != kmsDto.getKmipAttributes()) {
			// A null server name passes; only an empty string is reported.
			if (null != kmsDto.getKmipAttributes().getKmsServerName()) {
				if (kmsDto.getKmipAttributes().getKmsServerName().length() == 0) {
					mapErrors.put("kmsServerName",
							new LocalizableMessage("security.error.kms.KMIPKMSServerNameInvalid"));
				}
			}
			// The port must fall within 0 to 65535 inclusive; for example 8080 passes and 70000 is
			// reported under "port".
			if (kmsDto.getKmipAttributes().getPort() < 0 || kmsDto.getKmipAttributes().getPort() > 65535) {
				mapErrors.put("port", new LocalizableMessage("security.error.kms.KMIPPortInvalidNonCumpolsary"));
			}
		}

		if (!mapErrors.isEmpty()) {
			throw new InvalidDataExeception(1290, mapErrors);
		}
	}

	@Override
	public String toString() {
		return "KmsConfigUpdateRequestDto [id=" + id + ", enabledForBackup=" + enabledForBackup + ", description="
				+ description + ", priority=" + priority + ", kmipAttributes=" + kmipAttributes + "]";
	}
}
