package com.cyvira.security.kms.audit;

import com.cyvira.security.kms.dao.table.KmsInfo;
import com.cyvira.security.kms.dto.CreateKeyDto;
import com.cyvira.security.kms.dto.KmsConfigRequestDto;
import com.cyvira.security.kms.dto.NbkmsAttributes;

/**
 * Auditing operations for KMS configuration and key management.
 */
public interface IKmsAudit {

	/**
	 * auditCyviRaKmsDBConfiguration creates the audit format for the auditing of default configuration of nbkms db
	 * Adds the details of audit like principal details, server details, KMS type, reason, etc.
	 * @param nbkmsAttributes - NBKMS attributes
	 * @param auditReason - reason for audit
	 * @return - parent record ID
	 */
	Integer auditCyviRaKmsDBConfiguration(NbkmsAttributes nbkmsAttributes, String auditReason);

	/**
	 * auditKmsCreateOperation creates the audit format for the auditing of KMS Create operation
	 * Adds the details of audit like principal details, user input, KMS type, reason, etc.
	 * @param parentId - parent record id in case of parent child relation
	 * @param kmsConfigDto - KMS Config Dto object which contains input details
	 * @param auditReason - reason for audit
	 */
	void auditKmsCreateOperation(Integer parentId, KmsConfigRequestDto kmsConfigDto, String auditReason);

	/**
	 * auditKmsDeleteoperation creates the audit format for the auditing of KMS Delete operation
	 * Adds the details of audit like principal details, user input, KMS type, reason, etc.
	 * @param auditReason - reason for audit
	 * @param kmsInfo - KMS info object which contains input details
	 */
	void auditKmsDeleteoperation(String auditReason, KmsInfo kmsInfo);

	/**
	 * auditKmsUpdateOperation creates the audit format for the auditing of KMS Config Update operation
	 * Adds the details of audit like principal details, changed attributes, etc.
	 * @param oldKmsInfo - kms info obj before the update
	 * @param newKmsInfo - kms info obj after the update
	 * @param auditReasonHeader - reason for audit
	 */
	void auditKmsUpdateOperation(KmsInfo oldKmsInfo, KmsInfo newKmsInfo, String auditReasonHeader);

	/**
	 * auditKmsKeyCreationOperation creates the audit format for the auditing of KMS Key Creation operation
	 * Adds the details of audit like principal details, user input, KMS type, reason, etc.
	 * @param createKeyDto - CreateKeyDto object contains key info provided by user
	 * @param kmsId - The KMS ID used in creating the key
	 * @param auditReason - reason for audit
	 */
	void auditKmsKeyCreationOperation(CreateKeyDto createKeyDto, String kmsId, String auditReason);

}
