package com.cyvira.security.kms.dao;

import Symantec.NetBackup.SL.Input_KmsSecurePassphrase_Record_1;

import com.cyvira.security.kms.dto.KmsConfigRequestDto;
import com.cyvira.security.kms.dto.NbkmsAttributes;

/**
 * Data access for the KMS database: creating an empty key database and reading back the HMK and
 * KPK ids in use.
 */
public interface ICyviRaKmsDao {

	/**
	 * Configures KMS server with server details
	 * @param rec
	 * @param kmsDto
	 */
	void createEmptyDBKms(Input_KmsSecurePassphrase_Record_1 rec, KmsConfigRequestDto kmsDto);

	/**
	 * Fetches KMS details master server. If no KMS details found, then returns null
	 * @return {@link NbkmsAttributes}
	 */
	public NbkmsAttributes getKmsConfiguration();
}
