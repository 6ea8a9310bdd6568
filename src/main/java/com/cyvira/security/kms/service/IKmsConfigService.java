package com.cyvira.security.kms.service;

import com.cyvira.kmip.exception.NBKMIPException;
import com.cyvira.security.exception.EntityAlreadyExistsException;
import com.cyvira.security.kms.dto.KmsConfigRequestDto;
import com.cyvira.security.kms.dto.KmsConfigResponseDto;
import com.cyvira.security.kms.dto.KmsConfigUpdateRequestDto;
import com.cyvira.security.kms.dto.KmsPrecheckRequestDto;
import com.cyvira.security.kms.dto.KmsValidateResponseDto;

import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 
 * Interface file for the KMS service. Defines all the operations required for
 * the KMS service. All KMS provider classes should implement this class
 * 
 */
public interface IKmsConfigService {
	/**
	 * Throws EntityAlreadyExistsException when a KMS configuration matching the request already
	 * exists, so it is meant to run before configureKms.
	 */
	void checkKMSConfigured(KmsConfigRequestDto postKmsRequestDto) throws EntityAlreadyExistsException;

	/**
	 * The audit reason is passed through to the audit record of the change.
	 */
	KmsConfigResponseDto configureKms(KmsConfigRequestDto postKmsRequestDto, String auditReason);

	/**
	 * Paged listing; the no-argument overload below returns every configuration.
	 */
	List<KmsConfigRequestDto> getAllKMSConfig(Integer limit, Integer offset);

	KmsConfigRequestDto getKmsConfigbyId(String kmsId, boolean view);

	void deleteKmsRecord(String kmsId, String auditReason);

	/**
	 * Connects to an already saved KMS entry, while precheckKMSConfig checks details that are not
	 * yet saved.
	 */
	KmsValidateResponseDto validateKMSServer(String kmsId)
			throws NBKMIPException, ReflectiveOperationException, NoSuchAlgorithmException;

    void patchEKMSData(String kmsId, KmsConfigUpdateRequestDto requestDto, String auditReason);

	List<KmsConfigRequestDto> getAllKMSConfig();

    /**
     * Validate KMS details before saving to database.
     */
	KmsValidateResponseDto precheckKMSConfig(KmsPrecheckRequestDto kmsPrecheck) throws ReflectiveOperationException, NoSuchAlgorithmException, NBKMIPException;
}
