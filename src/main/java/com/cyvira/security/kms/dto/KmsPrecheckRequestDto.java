/*
 * Carries the input for a KMS configuration precheck: server attributes plus either a stored
 * credential id or inline PKI material. validatePrecheckDto requires exactly one of the two,
 * rejects the NBKMS type, requires server attributes and checks the certificate fields whenever
 * PKI material is given. It throws one InvalidDataExeception with code 1299 holding every error
 * found.
 */
package com.cyvira.security.kms.dto;

import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.kmip.dto.CertInfo;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.kms.utils.LocalizableMessageErrorMap;

/**
 * Unlike the configuration DTOs, this type declares no resource path.
 */
@Type(value = KeyManagementServiceType.KMS_CONFIG_PRECHECK)
public class KmsPrecheckRequestDto extends CyviRaResource {
	@Id(StringIdHandler.class)
	private String id;

	private CertInfo pkiAttributes;
	private KmsServerAttributes kmsServerAttributes;
	private KMSTypeEnum kmsType;
	private String credId;

	public KmsPrecheckRequestDto() {
	}

	public KmsPrecheckRequestDto(String id, CertInfo pkiAttributes, KmsServerAttributes kmsServerAttributes,
			KMSTypeEnum kmsType, String credId) {
		this.id = id;
		this.pkiAttributes = pkiAttributes;
		this.kmsServerAttributes = kmsServerAttributes;
		this.kmsType = kmsType;
		this.credId = credId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public CertInfo getPkiAttributes() {
		return pkiAttributes;
	}

	public void setPkiAttributes(CertInfo pkiAttributes) {
		this.pkiAttributes = pkiAttributes;
	}

	public KmsServerAttributes getKmsServerAttributes() {
		return kmsServerAttributes;
	}

	public void setKmsServerAttributes(KmsServerAttributes kmsServerAttributes) {
		this.kmsServerAttributes = kmsServerAttributes;
	}

	public KMSTypeEnum getKmsType() {
		return kmsType;
	}

	public void setKmsType(KMSTypeEnum kmsType) {
		this.kmsType = kmsType;
	}

	public String getCredId() {
		return credId;
	}

	public void setCredId(String credId) {
		this.credId = credId;
	}

	/**
	 * Certificate, CA certificate and private key must each be non-null and non-empty, and each
	 * missing one adds its own entry.
	 */
	private static LocalizableMessageErrorMap validatePkiAttributes(CertInfo cert) {
		LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
		if (cert.getCert() == null || cert.getCert().isEmpty()) {
			mapErrors.put("certificate", new LocalizableMessage("security.kms.error.CertificateInvalid"));
		}
		if (cert.getCacert() == null || cert.getCacert().isEmpty()) {
			mapErrors.put("caCertificate", new LocalizableMessage("security.kms.error.CaCertificateInvalid"));
		}
		if (cert.getKey() == null || cert.getKey().isEmpty()) {
			mapErrors.put("privateKey", new LocalizableMessage("security.kms.error.PrivatekeyInvalid"));
		}
		return mapErrors;
	}

	public static void validatePrecheckDto(KmsPrecheckRequestDto preCheckRequestDto) {
		LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
		// Either credId or pkiAttributes is mandatory, they are exclusive
		if (preCheckRequestDto.getCredId() != null && !preCheckRequestDto.getCredId().isEmpty()
				&& preCheckRequestDto.getPkiAttributes() != null) {
			// A non-empty credId together with any pkiAttributes object is an error. An empty
			// credId counts as absent, so "" together with pkiAttributes passes this check.
			mapErrors.put("credId OR pkiAttributes",
					new LocalizableMessage("security.kms.error.CredIdPkiAttributes.MutaullyExclusive"));
		}
		if ((preCheckRequestDto.getCredId() == null || preCheckRequestDto.getCredId().isEmpty())
				&& preCheckRequestDto.getPkiAttributes() == null) {
			// This uses the same key as the exclusivity check, and at most one of the two can fire
			// for a single request.
			mapErrors.put("credId OR pkiAttributes",
					new LocalizableMessage("security.kms.error.CredIdPkiAttributes.AtleastOneNeeded"));
		}
		// KMS Type Only KMIP
		if (preCheckRequestDto.getKmsType() != null && preCheckRequestDto.getKmsType() == KMSTypeEnum.NBKMS) {
			// A null kmsType is accepted; only an explicit NBKMS is rejected.
			mapErrors.put("kmsType", new LocalizableMessage("security.kms.error.NbkmsNotSupported"));
		}
		// KMS AttributesNeeded
		if (preCheckRequestDto.getKmsServerAttributes() == null) {
			mapErrors.put("kmsServerAttributes", new LocalizableMessage("security.kms.error.KmsAttributesInvalid"));
		} else {
			// Server attribute errors go into the same map, so all problems are reported together.
			mapErrors.putAll(
					KmsServerAttributes.validateKmsServerAttribues(preCheckRequestDto.getKmsServerAttributes()));
		}
		if (preCheckRequestDto.getPkiAttributes() != null) {
			// The PKI fields are checked whenever the object exists, even when the exclusivity
			// check has already failed.
			mapErrors.putAll(validatePkiAttributes(preCheckRequestDto.getPkiAttributes()));
		}
		if (!mapErrors.isEmpty()) {
			throw new InvalidDataExeception(1299, mapErrors);
		}
	}

	@Override
	public String toString() {
		// The id is not part of this text.
		return "KmsPrecheckRequestDto [pkiAttributes=" + pkiAttributes + ", kmsServerAttributes="
				+ kmsServerAttributes + ", kmsType=" + kmsType + ", credId=" + credId + "]";
	}
}
