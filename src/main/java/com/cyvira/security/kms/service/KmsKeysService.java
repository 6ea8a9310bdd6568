package com.cyvira.security.kms.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.cyvira.kmip.exception.NBKMIPException;
import com.cyvira.nbkms.NBKMSKeyQueryTypeEnum;
import com.cyvira.nbkms.exception.NBKMSRecordNotFoundException;
import com.cyvira.nbkms.exception.NBKMSServerException;
import com.cyvira.security.exception.FilterFormatException;
import com.cyvira.security.kms.dto.CreateKeyDto;
import com.cyvira.security.kms.dto.KeyAttributeDetails;
import com.cyvira.security.kms.dto.KeyDetails;

import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 
 * Interface for the KMS key details (local NBKMS key list/key attribute values). Defines all the operations required for
 * the KMS key details service. All KMS provider key details classes should implement this class
 * 
 */

public interface KmsKeysService {

	/**
	 * queryType is an int beside the enum keyInfo; how the two combine is up to the
	 * implementation.
	 */
	List<KeyDetails> getKeyDetails(String kmsId, int queryType, NBKMSKeyQueryTypeEnum keyInfo) throws NBKMSServerException,
			FilterFormatException, NBKMIPException, ReflectiveOperationException, NBKMSRecordNotFoundException;

	/**
	 * keyKadLen and keyNumber are passed as given; the OData filter limits a kad length to 1 byte
	 * through 1 MB.
	 */
	List<KeyAttributeDetails> getKeyAttributeDetails(String kmsId, String KeyIdentifier,
			NBKMSKeyQueryTypeEnum queryByName, int keyKadLen, int keyNumber) throws NBKMSServerException, NBKMSRecordNotFoundException, FilterFormatException, NBKMIPException, ReflectiveOperationException;

    /**
     * Returns a String result of the key creation; the audit reason goes to the audit record.
     */
    String createKeyRequest(CreateKeyDto createKeyDto, String kmsId, String auditReason)throws NoSuchAlgorithmException, JsonProcessingException, NBKMIPException, ReflectiveOperationException;
}
