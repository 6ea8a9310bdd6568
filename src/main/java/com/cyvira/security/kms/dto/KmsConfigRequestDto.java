/*
 * Represents a request to create a key management service configuration and checks it before use.
 * Every constructor and setter keeps id and name equal. validateKMSDto collects all problems into
 * one error map, defaults enabledForBackup to true, then dispatches on kmsType to a per-type check
 * that also rejects the other type's attribute block, and throws a single InvalidDataExeception
 * with code 1289 if anything was recorded. The KmsInfo constructor rebuilds a request from a
 * stored row by converting its numeric type code and backup flag.
 */
package com.cyvira.security.kms.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.kms.dao.table.KmsInfo;
import com.cyvira.security.kms.utils.KmsConstants;
import com.cyvira.security.kms.utils.LocalizableMessageErrorMap;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@JsonPropertyOrder({ "name", "kmsType", "description", "enabledForBackup", "priority", "nbkmsAttributes",
		"kmipAttributes" })
@Type(value = KeyManagementServiceType.KMS_MANAGEMENT_SERVICE_TYPE, path = "/cyvira/security/key-management-services/{id}")
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
public class KmsConfigRequestDto extends CyviRaResource {
	@Id(StringIdHandler.class)
	private String id;

	@JsonProperty("name")
	private String name;

	// Deserialisation can still leave this null; validateKMSDto reports that case under the
	// "kmsType" key.
	@NotNull
	@JsonProperty("kmsType")
	@Valid
	private KMSTypeEnum kmsType;

	@JsonProperty("enabledForBackup")
	private Boolean enabledForBackup;

	@JsonProperty("description")
	private String description;

	@JsonProperty("priority")
	private Integer priority;

	@JsonProperty("nbkmsAttributes")
	private NbkmsAttributes nbkmsAttributes;

	@JsonProperty("kmipAttributes")
	private KMIPAttributes kmipAttributes;

	public KmsConfigRequestDto() {

	}

	// The name is copied from id, so both hold the same value.
	public KmsConfigRequestDto(String id, KMSTypeEnum kmsType, Boolean enabledForBackup, String description,
			Integer priority, NbkmsAttributes nbkmsAttributes, KMIPAttributes kmipAttributes) {
		this.id = id;
		this.name = id;
		this.kmsType = kmsType;
		this.enabledForBackup = enabledForBackup;
		this.description = description;
		this.priority = priority;
		this.nbkmsAttributes = nbkmsAttributes;
		this.kmipAttributes = kmipAttributes;
	}

	public KmsConfigRequestDto(KmsInfo kmsFound) {
		this.id = kmsFound.getKmsId();
		this.name = kmsFound.getKmsId();
		// The stored flag is numeric: 0 means false and any other value true.
		this.enabledForBackup = kmsFound.getEnabledForBackup() != 0 ? true : false;
		this.description = kmsFound.getDescription();
		this.priority = kmsFound.getPriority();
		// The row's numeric type is matched against each enum value. Only the KMIP branch builds
		// kmipAttributes, from the row's port, server name and credential id; nbkmsAttributes is
		// never filled here, and a code matching neither type leaves kmsType null.
		if (kmsFound.getKmsType() == KMSTypeEnum.NBKMS.getValue().intValue()) {
			this.kmsType = KMSTypeEnum.NBKMS;
		} else if (kmsFound.getKmsType() == KMSTypeEnum.KMIP.getValue().intValue()) {
			this.kmsType = KMSTypeEnum.KMIP;
			KMIPAttributes kmipAtrributes = new KMIPAttributes(kmsFound.getPort(), kmsFound.getKmsServerName(),
					kmsFound.getCredId());
			this.kmipAttributes = kmipAtrributes;
		}
	}

	public String getName() {
		return name;
	}

	// Setting the name also sets the id, and setId does the reverse, so the JSON:API id and the
	// name stay the same.
	public void setName(String name) {
		this.name = name;
		this.id = name;
	}

	public void setId(String id) {
		this.name = id;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public Boolean getEnabledForBackup() {
		return enabledForBackup;
	}

	public KMSTypeEnum getKmsType() {
		return kmsType;
	}

	public void setKmsType(KMSTypeEnum kmsType) {
		this.kmsType = kmsType;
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

	public NbkmsAttributes getNbkmsAttributes() {
		return nbkmsAttributes;
	}

	public void setNbkmsAttributes(NbkmsAttributes nbkmsAttributes) {
		this.nbkmsAttributes = nbkmsAttributes;
	}

	public KMIPAttributes getKmipAttributes() {
		return kmipAttributes;
	}

	public void setKmipAttributes(KMIPAttributes kmipAttributes) {
		this.kmipAttributes = kmipAttributes;
	}

	// Every check runs and records into one map before anything is thrown, so a caller sees all
	// field errors at once. It also changes the DTO by defaulting enabledForBackup.
	public static void validateKMSDto(KmsConfigRequestDto kmsDto) {
		LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
		// KMS name Validation
		if (kmsDto.getName() != null && !kmsDto.getName().isEmpty()) {
			// check if all the characters in the string are alphanumeric with space, dot,
			// dash
			if (!kmsDto.getName().matches("\\w[\\w -\\.]*")) {
				// The first character must be a word character, and the rest come from word
				// characters or the class range from space to dot; for example "kms-01.a" passes
				// while "-kms" and "kms/1" fail.
				mapErrors.put("name", new LocalizableMessage("security.error.kms.name.InvalidFormat"));
			}
		} else {
			// A null or empty name is reported here and skips both the format check and the
			// reserved-name check.
			mapErrors.put("name", new LocalizableMessage("security.error.kms.IdInvalid"));
		}
		// Name validation ends here

		// KMIP priority validation uses across kmip
		if (kmsDto.getPriority() != null && kmsDto.getPriority() < 0) {
			// Zero is accepted; only a negative priority is an error, and a missing priority is
			// not checked.
			mapErrors.put("priority", new LocalizableMessage("security.error.kms.KMIPPriorityInvalidNonCumpolsary"));
		}

		// Kms name must not be one of the reserved names
		if (null != kmsDto.getName() && !kmsDto.getName().isEmpty()) {
			// Compared ignoring case with each reserved name; this error is recorded under "id",
			// while format errors use "name".
			for (String reserverName : KmsConstants.getReservedNamesList()) {
				if (kmsDto.getName().equalsIgnoreCase(reserverName)) {
					mapErrors.put("id", new LocalizableMessage("security.error.kms.IdReserved",
							new String[] { kmsDto.getName() }));
				}
			}
		}
		// enabledForBackup if not present make it true
		if (kmsDto.getEnabledForBackup() == null) {
			// Runs before the type checks, so the default is applied even when validation later
			// throws.
			kmsDto.setEnabledForBackup(true);
		}
		// KMS Type validation based on it NbkmsAttributes or KMIpAttributes will
		// required
		if (kmsDto.getKmsType() == null) {
			mapErrors.put("kmsType", new LocalizableMessage("security.error.kms.KMSTypeInvalid"));
		} else if (kmsDto.getKmsType() == KMSTypeEnum.NBKMS) {
			mapErrors.putAll(validateForCyviraType(kmsDto));
		} else if (kmsDto.getKmsType() == KMSTypeEnum.KMIP) {
			mapErrors.putAll(validateForKMIPType(kmsDto));
		} else {
			// Reached only for an enum constant other than NBKMS and KMIP.
			mapErrors.put("kmsType", new LocalizableMessage("security.error.kms.KMSTypeUnsupported"));
		}

		if (!mapErrors.isEmpty()) {
			throw new InvalidDataExeception(1289, mapErrors);
		}
	}

	// For the NBKMS type the name must be "nbkms" in any case, with that error recorded under
	// "nbkmsAttributes". nbkmsAttributes are optional but checked when present, and any
	// kmipAttributes block is an error.
	private static LocalizableMessageErrorMap validateForCyviraType(KmsConfigRequestDto kmsDto) {
		LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
		if (!"nbkms".equalsIgnoreCase(kmsDto.getName())) {
			mapErrors.put("nbkmsAttributes", new LocalizableMessage("security.error.kms.CyviRaNameInvalid",
					new String[] { "nbkms" }));
		}
		if (kmsDto.getNbkmsAttributes() != null) {
			mapErrors.putAll(NbkmsAttributes.validateCyviraAttributes(kmsDto.getNbkmsAttributes()));
		}
		if (kmsDto.getKmipAttributes() != null) {
			mapErrors.put("kmipAttributes", new LocalizableMessage("security.error.kms.CyviRaAttribInvalid"));
		}
		return mapErrors;
	}

	private static LocalizableMessageErrorMap validateForKMIPType(KmsConfigRequestDto kmsDto) {
		LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
		// Validation for KMIP type
		// Name "nbkms" is reserved and can't be used as id
		if ("nbkms".equalsIgnoreCase(kmsDto.getName())) {
			mapErrors.put("id", new LocalizableMessage("security.error.kms.InternalIdUsed"));
		}
		// kmipAttributes are required for this type and their own checks are merged in; an
		// nbkmsAttributes block is rejected with the same message key.
		if (kmsDto.getKmipAttributes() == null) {
			mapErrors.put("kmipAttributes", new LocalizableMessage("security.error.kms.KMIPAttribInvalid"));
		} else {
			mapErrors.putAll(KMIPAttributes.validateKMIPAttributes(kmsDto.getKmipAttributes()));
		}
		if (kmsDto.getNbkmsAttributes() != null) {
			mapErrors.put("nbkmsAttributes", new LocalizableMessage("security.error.kms.KMIPAttribInvalid"));
		}
		return mapErrors;
	}

	@Override
	public String toString() {
		return "KmsConfigRequestDto [id=" + id + ", name=" + name + ", kmsType=" + kmsType
				+ ", enabledForBackup=" + enabledForBackup + ", description=" + description + ", priority=" + priority
				+ ", nbkmsAttributes=" + nbkmsAttributes + ", kmipAttributes=" + kmipAttributes + "]";
	}

}
