/*
 * Looks up key records on the configured KMS servers and creates keys on one of them, sending each
 * request either to the nbkms queryable or to the KMIP utility depending on the server's stored
 * type. getKeyDetails walks every KMS entry from the repository in descending priority and stops
 * at the first server that returns keys. Failures along the way are gathered into one
 * communication exception, which is thrown only when no server returned anything.
 * getKeyAttributeDetails and createKeyRequest work on a single KMS chosen by id through
 * getKmsInfobyId. nbkms records are turned into KeyDetails and KeyAttributes with hex-encoded key
 * and KAD, while KMIP results come back from kmipUtil already shaped.
 */
package com.cyvira.security.kms.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.cyvira.exception.NBEncryptionException;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.kmip.dto.CreateKeyResponseJson;
import com.cyvira.kmip.exception.NBKMIPException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbkms.NBKMSKeyDetails;
import com.cyvira.nbkms.NBKMSKeyQueryTypeEnum;
import com.cyvira.nbkms.NBKMSKeyQueryable;
import com.cyvira.nbkms.exception.NBKMSRecordNotFoundException;
import com.cyvira.nbkms.exception.NBKMSServerException;
import com.cyvira.nbsl.KmsKeyManager;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.security.certificate.util.CertCommonUtil;
import com.cyvira.security.exception.EntityDoesnotExistException;
import com.cyvira.security.exception.FilterFormatException;
import com.cyvira.security.exception.GenericException;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.exception.KMSCommunicationException;
import com.cyvira.security.exception.KMSException;
import com.cyvira.security.kms.audit.IKmsAudit;
import com.cyvira.security.kms.dao.repository.KmsInfoRepository;
import com.cyvira.security.kms.dao.table.KmsInfo;
import com.cyvira.security.kms.dto.CreateKeyDto;
import com.cyvira.security.kms.dto.KMSTypeEnum;
import com.cyvira.security.kms.dto.KPKTypeEnum;
import com.cyvira.security.kms.dto.KeyAttributeDetails;
import com.cyvira.security.kms.dto.KeyAttributes;
import com.cyvira.security.kms.dto.KeyDetails;
import com.cyvira.security.kms.dto.KeyEncryptAlgoEnum;
import com.cyvira.security.kms.dto.KeyGroupInfo;
import com.cyvira.security.kms.utils.KMIPUtil;
import com.cyvira.security.kms.utils.KeyStateMapper;
import com.cyvira.security.kms.utils.TimeUtil;
import com.cyvira.utilities.DateConversionHelper;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bouncycastle.util.encoders.DecoderException;
import org.bouncycastle.util.encoders.Hex;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.CannotCreateTransactionException;
import org.springframework.transaction.TransactionTimedOutException;

/**
 *
 *  Provides function to query key details from KMS server(s) configured in CyviRa.
 */
@Service
public class KmsKeysServiceImpl implements KmsKeysService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(KmsKeysServiceImpl.class);

    /**
     * The trailing space keeps the class name apart from the text after it, so messages read like
     * "<class> getKeyDetails() - Entering.".
     */
    private static final String LOG_PREFIX = KmsKeysServiceImpl.class.getName() + " "; 

    @Autowired
    private KmsInfoRepository kmsInfoRepo;

    @Autowired
    private KMIPUtil kmipUtil;

    /**
     * Not injected: the constructor builds it, so every nbkms query made by this bean goes through
     * that one instance.
     */
    private NBKMSKeyQueryable nbkmsKeyQueryable;

    private static final int PASSPHRASELENGTH = 32;
    @Autowired
	private KmsKeyManager kmsKeyManager;

	@Autowired
	private IKmsAudit kmsAuditService;

	@Autowired
	protected MessageSource messageSource;

	@Autowired
	private CertCommonUtil certCommonUtil;

	/** Debug statement to exit a method. */
	private static final String EXIT_STATEMENT = "Exiting.";

	/** Debug statement to enter a method. */
	private static final String ENTER_STATEMENT = "Entering.";

	/** Debug statement to report an exception */
	private static final String EXCEPTION_STATEMENT = "Exception occured : ";


    /**
     * Initialize an instance of KmsKeysServiceImpl.
     */
    public KmsKeysServiceImpl() {
        nbkmsKeyQueryable = new NBKMSKeyQueryable();
    }

    /**
     * Returns null, not an empty list, when nbkms reports no record or returns zero records;
     * getKeyDetails treats null and empty the same and moves on to the next server.
     */
    private List<KeyDetails> getKeyDetailsFromNbkms(String queryKey, int kadLength, NBKMSKeyQueryTypeEnum querytype,
            KmsInfo kmsinfo)
            throws NBKMSServerException,
            FilterFormatException,
            NBKMIPException,
            ReflectiveOperationException,
            NBKMSRecordNotFoundException {

        List<NBKMSKeyDetails> nbkmskeyDetail = null;
        List<KeyDetails> keysList = null;
        try {
            if (querytype == NBKMSKeyQueryTypeEnum.QUERY_KEY_AND_KAD_LIST_BY_KEY_KAD) {
                // A DecoderException from a malformed KAD is not caught here; getKeyDetails turns
                // it into InvalidDataExeception. Odd-length input never reaches this point because
                // getKeyDetails rejects it first.
                byte[] byteKad = Hex.decode(queryKey);
                nbkmskeyDetail = nbkmsKeyQueryable.kmsGetKeyDetails(byteKad);
            }
            else {
                nbkmskeyDetail = nbkmsKeyQueryable.kmsGetKeyDetails(queryKey, kadLength, querytype);
            }
            // Each record returned by nbkms is added to keysList, so with three matching records
            // the caller gets a list holding all three.
            for (int j = 0; j < nbkmskeyDetail.size(); j++) {
                KeyDetails keyDetail = getKeyDetailsResponseObject(nbkmskeyDetail.get(j), kmsinfo);
                if (keysList == null) {
                    // The first converted record creates a mutable list and later records are
                    // appended, so three matching records give a three-element list.
                    keysList = getKeyList(keyDetail);
                } else {
                    keysList.add(keyDetail);
                }
            }
        } catch (NBKMSRecordNotFoundException e) {
            // Only kmsGetKeyDetails can raise this, before the loop runs, so a not-found result
            // leaves keysList null.
            LOGGER.debug(LOG_PREFIX + "No key details found in nbkms" + e.getLocalizedMessage());
        }
		return keysList;
    }
    
    /**
     * Same contract as the nbkms path, but for a KMIP server: null when the server reports the key
     * missing, and any other KMIP error propagates so getKeyDetails records it against this
     * server.
     */
    private List<KeyDetails> getKeyDetailsFromKmipEkms(String queryKey, int kadLength, NBKMSKeyQueryTypeEnum querytype,
            KmsInfo kmsinfo)
            throws NBKMSServerException,
            FilterFormatException,
            NBKMIPException,
            ReflectiveOperationException,
            NBKMSRecordNotFoundException {
        List<KeyDetails> keysList = null;
        try {

            if (querytype == NBKMSKeyQueryTypeEnum.QUERY_KEY_AND_KAD_LIST_BY_KEY_KAD) {
                byte[] byteKad = Hex.decode(queryKey);
                // The decoded KAD bytes are read as UTF-8 text, so the hex query "6162" reaches
                // the KMIP server as "ab", and kadLength is passed as 0 for this query type.
                String strKad = new String(byteKad, StandardCharsets.UTF_8);
                keysList = kmipUtil.getKeyAndKeyDetails(strKad, 0, querytype, kmsinfo);
            }
            else
                keysList = kmipUtil.getKeyAndKeyDetails(queryKey, kadLength, querytype, kmsinfo);

        } catch (NoSuchAlgorithmException e) {
            LOGGER.error(LOG_PREFIX + "Exception occured " + e.getLocalizedMessage());
            // The wrapped exception still reaches getKeyDetails, whose catch-all records it as a
            // communication error for this server and tries the next one.
            throw new NBEncryptionException(e);
        } catch (NBKMIPException e) {
            // Key not found on the KMIP server is not treated as an error.
            if (e.getErrorCode() == 0x2011) {
                LOGGER.debug(LOG_PREFIX + "No key details found in KMIP server : " + kmsinfo.toString());
            } else {
                throw e;
            }
        }
		return keysList;
    }

	/*
	 * Extracts all the  error details messages from CyviRaMessage
	 */
	private String extractErrorMessages(List<CyviRaMessage> errorDetails){
		// A null list yields an empty string, so the message argument built from it is never null.
		if(errorDetails == null)
			return "";

		StringBuilder errorMessage = new StringBuilder();

		for(CyviRaMessage contextMessage : errorDetails){
			// Locale.ROOT renders every detail the same way whatever the caller's locale. Details
			// are joined with newlines, and trim removes the trailing one.
			errorMessage.append(contextMessage.getLocalizedMessage(messageSource, Locale.ROOT));
			errorMessage.append("\n");
		}

		return errorMessage.toString().trim();
	}

    /**
     * Tries each configured KMS in priority order and returns the first non-empty list of keys. It
     * throws a communication exception when no keys were found and at least one server failed, and
     * a not-found exception when every consulted server answered with nothing.
     */
    @Override
    public List<KeyDetails> getKeyDetails(String queryKey, int kadLength, NBKMSKeyQueryTypeEnum querytype)
            throws NBKMSServerException,
            FilterFormatException,
            NBKMIPException,
            ReflectiveOperationException,
            NBKMSRecordNotFoundException {

    	final String who = "getKeyDetails() - ";

        LOGGER.debug(LOG_PREFIX + who + ENTER_STATEMENT);

        List<KeyDetails> keysList = null;

        // KAD queries must be whole hex bytes, so "abc" is rejected before any server is
        // contacted; other query types skip this check.
        if(querytype == NBKMSKeyQueryTypeEnum.QUERY_KEY_AND_KAD_LIST_BY_KEY_KAD && 0!=queryKey.length()%2) {
            throw new InvalidDataExeception(20);
        }

        // Highest priority first, so the first server that yields keys is the preferred one.
        List<KmsInfo> kmsPriorityList = kmsInfoRepo.findAllByOrderByPriorityDesc();
        if (kmsPriorityList.isEmpty()) {
            throw new KMSException(1288, new LocalizableMessage("security.error.kms.KmsNotConfigured"));
        }

        LOGGER.info(LOG_PREFIX + who + "Priority list of kms servers is : " + kmsPriorityList.toString());

        // Created lazily on the first failure; each later failing server adds one more detail to
        // the same exception.
        KMSCommunicationException kmsCommunicationException = null;

        for (int i = 0; i < kmsPriorityList.size(); i++) {

            LOGGER.info(LOG_PREFIX + who + "Query Type is : " + querytype.toString() + " KMS server info : " + kmsPriorityList.get(i).toString());

            // Servers with enabledForBackup equal to 0 are skipped only for
            // active-key-by-group-name queries; every other query type consults every server in
            // the list.
            if(0 != kmsPriorityList.get(i).getEnabledForBackup() || NBKMSKeyQueryTypeEnum.QUERY_ACTIVE_KEY_AND_KAD_BY_GROUP_NAME != querytype) {
				try {
    				// Only the NBKMS type value goes to nbkms; every other stored type is treated
    				// as a KMIP server.
    				if ((kmsPriorityList.get(i).getKmsType()) == KMSTypeEnum.NBKMS.getValue()) {
    					keysList = getKeyDetailsFromNbkms(queryKey, kadLength, querytype, kmsPriorityList.get(i));
    				}
    				else {
    					keysList = getKeyDetailsFromKmipEkms(queryKey, kadLength, querytype, kmsPriorityList.get(i));
    				}
    				// A non-empty result ends the search, and lower-priority servers are never
    				// contacted. Null or empty results fall through to the next entry.
    				if (null != keysList && !keysList.isEmpty()) {
						LOGGER.debug(LOG_PREFIX + "Received list of key records from kms : " + kmsPriorityList.get(i).toString());
						break;
    				}
				} catch (DecoderException e) {
					LOGGER.error(LOG_PREFIX + "Hex decode failed for KAD : " + queryKey);
					throw new InvalidDataExeception(20);
				} catch(CyviRaLocalizableRuntimeException | CyviRaLocalizableException exception) {
					LOGGER.error(LOG_PREFIX + "Exception occured in communication with KMS server - " 
								+ kmsPriorityList.get(i) + ", Will be trying next KMS in the list (if any). " + "Errorcode - "
								+ exception.getErrorCode() + ", Error Details - " + exception.getErrorDetails());

					if (null == kmsCommunicationException) {
						kmsCommunicationException = new KMSCommunicationException(1298);
					}

					LocalizableMessage errMessage = new LocalizableMessage("security.error.kms.KmsCommunicationError", new String[] { 
					        kmsPriorityList.get(i).getKmsServerName(), Integer.toString(kmsPriorityList.get(i).getPort()), Integer.toString(exception.getErrorCode()),
					        extractErrorMessages(exception.getErrorDetails())
					    });
					kmsCommunicationException.addErrorDetail(errMessage);
				}
				catch(Exception exception) {
					LOGGER.error(LOG_PREFIX + "Exception occured in communication with KMS server - " 
								+ kmsPriorityList.get(i) + ", Will be trying next KMS in the list (if any). " + "Exception - "
								+ exception + ", Message - " + exception.getMessage());

					if (null == kmsCommunicationException) {
						kmsCommunicationException = new KMSCommunicationException(1298);
					}

					LocalizableMessage errMessage = new LocalizableMessage("security.error.kms.KmsCommunicationError", new String[] { 
					        kmsPriorityList.get(i).getKmsServerName(), Integer.toString(kmsPriorityList.get(i).getPort()), exception.toString(),
					        exception.getMessage()
					    });
					kmsCommunicationException.addErrorDetail(errMessage);
				}
            }
        }

        // Example: the first server throws, the second returns nothing, and the third returns two
        // keys, so both keys are returned and the first failure is only logged. If the third also
        // returned nothing, the collected communication exception would be thrown instead of
        // not-found.
        if (keysList == null || true == keysList.isEmpty()) {
			if (null != kmsCommunicationException) {
				throw kmsCommunicationException;
			}
            throw new NBKMSRecordNotFoundException(1260, 
                    new LocalizableMessage("security.error.kms.KeyRecordNotFound"), "security.error.kms.KeyRecordNotFound");
        }
        LOGGER.debug(LOG_PREFIX + who + EXIT_STATEMENT);
        return keysList;
    }

    /**
     * Maps one nbkms record to the response object: the record tag becomes the id, the encrypted
     * key is hex-encoded, and attributes come from getKeyAttributesByKeyRecord.
     */
    private KeyDetails getKeyDetailsResponseObject(NBKMSKeyDetails keyrecord, KmsInfo kmsInfo) {
    	
    	final String who = "getKeyDetailsResponseObject() - ";
    	
        LOGGER.debug(LOG_PREFIX + who + ENTER_STATEMENT);
        KeyDetails keyDetails = new KeyDetails();

        keyDetails.setId(keyrecord.getKeyRecord().tag);

        // converting binary encoded key to hex encoded. Need to do this, so that
        // key will be displayed in printable format.
        final String hexEncodedKey = new String(Hex.encode(keyrecord.getKeyRecord().encKey), StandardCharsets.UTF_8);
        keyDetails.setKey(hexEncodedKey);

        keyDetails.setKeyAttributes(getKeyAttributesByKeyRecord(keyrecord, kmsInfo));
        LOGGER.debug(LOG_PREFIX + who + EXIT_STATEMENT);
        return keyDetails;
    }

    /**
     * Builds the attribute view of an nbkms record; getKeyDetails and getKeyAttributeDetails both
     * use it. With a null kmsInfo, the configuration name, port, type and server name stay unset.
     */
    private KeyAttributes getKeyAttributesByKeyRecord(NBKMSKeyDetails keyrecord, KmsInfo kmsInfo) {
    	
    	final String who = "getKeyAttributesByKeyRecord() - ";
    	
        KeyAttributes keyAttributes = new KeyAttributes();
        TimeUtil timeUtil = new TimeUtil();

        if(null != kmsInfo) {
            keyAttributes.setConfigurationName(kmsInfo.getKmsId());
            // A stored port of 0 is reported as null rather than "0".
            keyAttributes.setKmsServerPort((kmsInfo.getPort() != 0) ? Integer.toString(kmsInfo.getPort()) : null);
            keyAttributes.setKmsType(KMSTypeEnum.fromValue(kmsInfo.getKmsType()));
            if(keyAttributes.getKmsType() == KMSTypeEnum.NBKMS) {
                try {
                	// For nbkms the reported host is the master server name, not the name stored
                	// in the KMS entry.
                	keyAttributes.setKmsServerName(certCommonUtil.getMasterServerName());
                } catch(NBSLException ex) {
                    /*
                     * If fetching master Server name fails then don't fail the overall operation, 
                     * just log the warning and use whatever KMS host name is stored in DB
                    */
                    LOGGER.warn(LOG_PREFIX + who + " error occured while fetching Master server information : " + ex.getMessage() 
                                + " Setting " + kmsInfo.getKmsServerName() + " as KMS server name.");
                    keyAttributes.setKmsServerName(kmsInfo.getKmsServerName());
                }
            } else {
                keyAttributes.setKmsServerName(kmsInfo.getKmsServerName());
            }
        }

        List<String> keyNames = new ArrayList<>();
        // An nbkms record carries a single name, so the list always has exactly one entry.
        keyNames.add(keyrecord.getKeyRecord().name);
        keyAttributes.setKeyNames(keyNames);

        keyAttributes.setKeyId(keyrecord.getKeyRecord().tag);

        keyAttributes.setKeyState(KeyStateMapper.mapNbkmsKeyStates(keyrecord.getKeyRecord().state));

        // Both timestamps go through the same chain: TimeUtil converts the record's UTC time to
        // Unix time, and DateConversionHelper then turns that into the date value stored on the
        // attributes.
        keyAttributes.setCreationTime(DateConversionHelper.convertDate(DateConversionHelper.convertLong(
                timeUtil.utcTimeToUnixTime(keyrecord.getKeyRecord().createTime))));

        keyAttributes.setUpdateTime(DateConversionHelper.convertDate(DateConversionHelper.convertLong(
                timeUtil.utcTimeToUnixTime(keyrecord.getKeyRecord().updateTime))));

        keyAttributes.setKpkTag(keyrecord.getKeyRecord().kpkTag);

        keyAttributes.setKpkType(KPKTypeEnum.fromValue(keyrecord.getKeyRecord().kpkType));

        keyAttributes.setDescription(keyrecord.getKeyRecord().description);

        keyAttributes.setRev(keyrecord.getKeyRecord().rev);

        // One group entry pairs the group name held on NBKMSKeyDetails with the group id held on
        // the key record.
        List<KeyGroupInfo> groupInfoList = new ArrayList<>();
        KeyGroupInfo keyGroupInfo = new KeyGroupInfo();
        keyGroupInfo.setKeyGroupName(keyrecord.getKeyGrpName());
        keyGroupInfo.setKeyGroupId(keyrecord.getKeyRecord().keyGroup);
        groupInfoList.add(keyGroupInfo);
        keyAttributes.setGroupInfoList(groupInfoList);

        // Only KEY_FIPS and KEY_SALT are read from the attribute list; every other name is
        // ignored. If a name repeats, the last occurrence decides the value.
        final int attributeListSize = keyrecord.getKeyRecord().attributeList.length;
        for (int j = 0; j < attributeListSize; j++) {
            final String value = keyrecord.getKeyRecord().attributeList[j].value;
            switch (keyrecord.getKeyRecord().attributeList[j].name) {
                case "KEY_FIPS":
                    // Reset to false first, so only the exact string "true" marks the key
                    // FIPS-approved; "TRUE" or "yes" leave it false.
                    keyAttributes.setFipsApprovedKey(false);
                    if ("true".equals(value)) {
                        keyAttributes.setFipsApprovedKey(true);
                    }

                    break;
                case "KEY_SALT":
                    // An empty salt leaves the field at the default it has on a new KeyAttributes.
                    if (!value.isEmpty()) {
                        keyAttributes.setSalt(value);
                    }
                    break;
                default:
                    break;
            }
        }
        // The KAD is set only when present and non-empty; the bytes 0x01 0xAB are reported as
        // "01ab".
        if (keyrecord.getKeyKAD() != null && 0 != keyrecord.getKeyKAD().length) {
        	final String hexEncodedKad = new String(Hex.encode(keyrecord.getKeyKAD()), StandardCharsets.UTF_8);
            keyAttributes.setRequiredKad(hexEncodedKad);
        }

        return keyAttributes;
    }

    /**
     * Returns a mutable ArrayList so getKeyDetailsFromNbkms can append later records to it.
     */
    private List<KeyDetails> getKeyList(KeyDetails keyDetail) {
        List<KeyDetails> keyList = new ArrayList<>();
        keyList.add(keyDetail);

        return keyList;
    }

    /**
     * Queries one KMS chosen by id and returns a single page of key attributes. An empty page, for
     * example an offset past the end, is reported as record-not-found.
     */
    @Override
    public List<KeyAttributeDetails> getKeyAttributeDetails(String kmsId, String queryKey, NBKMSKeyQueryTypeEnum queryType,
            int pageOffset, int pageLimit) throws NBKMSServerException,
            NBKMSRecordNotFoundException,
            FilterFormatException,
            NBKMIPException,
            ReflectiveOperationException {
    	
    	final String who = "getKeyAttributeDetails() - ";
    	
        LOGGER.debug(LOG_PREFIX + who + ENTER_STATEMENT);
        final KmsInfo kmsInfo = getKmsInfobyId(kmsId);
        LOGGER.debug(LOG_PREFIX + who +"found kms info configured with id:" + kmsInfo);

        List<KeyAttributeDetails> keyAttributeDetailList = new ArrayList<>();

        if (KMSTypeEnum.NBKMS.getValue() == kmsInfo.getKmsType()) {
            List<NBKMSKeyDetails> nbkmskeyDetail = null;
            // QUERY_KEY_LIST ignores queryKey and fetches every key from nbkms.
            if (queryType == NBKMSKeyQueryTypeEnum.QUERY_KEY_LIST) {
                LOGGER.debug(LOG_PREFIX + who + "No filter is provided. Returning all");
                nbkmskeyDetail = nbkmsKeyQueryable.kmsGetKeyDetails();
            } else {
                LOGGER.debug(LOG_PREFIX + who + "filter value is: " + queryKey);
                nbkmskeyDetail = nbkmsKeyQueryable.kmsGetKeyDetails(queryKey, queryType);
            }

            // Paging happens in memory after the full fetch: with 25 records, offset 20 and limit
            // 10, indices 20 to 24 are returned; with offset 30, nothing is returned.
            for (int i = pageOffset; i < Math.min(nbkmskeyDetail.size(), pageOffset + pageLimit); i++) {
                KeyAttributeDetails keyAttributeDetails = new KeyAttributeDetails();
                getKeyAttributeDetailsResponseObject(nbkmskeyDetail.get(i), keyAttributeDetails, kmsInfo);
                keyAttributeDetailList.add(keyAttributeDetails);
            }
        } else {
            LOGGER.debug(LOG_PREFIX + who + "Querying EKMS to fetch key attributes list");
            try {
                // For KMIP servers, offset and limit are handed to kmipUtil, which does the paging
                // itself.
                keyAttributeDetailList = kmipUtil.getKeyAttributeDetails(queryKey, queryType,
                        kmsInfo, pageOffset, pageLimit);
            } catch (NoSuchAlgorithmException e) {
                LOGGER.error(LOG_PREFIX + who + EXCEPTION_STATEMENT + e.getLocalizedMessage());
                throw new NBEncryptionException(e);
            }
        }
        // Same not-found code and message as getKeyDetails, so callers handle an empty page like a
        // missing key.
        if (keyAttributeDetailList != null && !keyAttributeDetailList.isEmpty()) {
            LOGGER.debug(LOG_PREFIX + who + EXIT_STATEMENT);
            return keyAttributeDetailList;
        }
        LOGGER.error(LOG_PREFIX + who + "Empty key Attribute detail list.");
        throw new NBKMSRecordNotFoundException(1260, 
                new LocalizableMessage("security.error.kms.KeyRecordNotFound"), "security.error.kms.KeyRecordNotFound");
    }

	/**
	 * Creates a key on the KMS with the given id and returns its tag or id. The audit call runs
	 * only after creation succeeded on either path, so a failed creation is never audited.
	 */
	@Override
	public String createKeyRequest(CreateKeyDto keyRequestDto, String kmsId, String auditReasonHeader)
			throws NoSuchAlgorithmException, JsonProcessingException, NBKMIPException, ReflectiveOperationException {
		LOGGER.debug(LOG_PREFIX + "Entering createKeyRequest");
    	String keyTag = null;
        KmsInfo kmsInfo = getKmsInfobyId(kmsId);
        if (KMSTypeEnum.NBKMS.getValue() == kmsInfo.getKmsType()) {
        	LOGGER.debug(LOG_PREFIX + "Create key request is for CyviRa KMS. Key details [" + keyRequestDto +"].");
        	// This changes the caller's DTO, so the audit record later sees the empty passphrase
        	// instead of null.
        	if(keyRequestDto.getPassphrase() == null) {
        		LOGGER.info("Passphrase is not set to create a key [" +keyRequestDto.getName()+ "]. "
        				+ "Setting empty passphrase so that nbkms creates a random key.");
        		keyRequestDto.setPassphrase("");
        	}

			// Checked before any create call, so an uninitialized KMS fails with its own error
			// code instead of a create failure.
			if (!kmsKeyManager.isKmsConfigured()) {
				LOGGER.error("Failed to get KMS configuration. Please check if KMS is initialized");
				throw new KMSException(1202,
						new LocalizableMessage("security.error.kms.CyviRaNotConfigured"));
			}
            try {
				// The algorithm is translated to its nbkms value through KeyEncryptAlgoEnum, and
				// the state is taken from the DTO's state value.
				keyTag = kmsKeyManager.createKeyBygroup(keyRequestDto.getKeyGroup(), keyRequestDto.getName(),
						keyRequestDto.getPassphrase(),
						KeyEncryptAlgoEnum.getNbkmsEncryptvalue(keyRequestDto.getAlgorithm()),
						keyRequestDto.getComment(), false, keyRequestDto.getState().getValue());
			} catch (NBSLException e) {
				// Two nbkms error codes are turned into KMSExceptions with localized messages; any
				// other NBSLException is rethrown unchanged.
				if (e.getErrorCode() == 133) {
					throw new KMSException(1230,
							new LocalizableMessage("security.error.kms.key.CipherMismatch"));
				} else if (e.getErrorCode() == 1231) {
					throw new KMSException(1231,
							new LocalizableMessage("security.error.kms.keyAlreadyExists"));
				}
				throw e;
			}
        } else {
        	LOGGER.debug(LOG_PREFIX + "Create key request is for External KMS. Key details [" + keyRequestDto +"].");
        	keyTag = createKeyEKMS(keyRequestDto, kmsId, kmsInfo);
        }
		kmsAuditService.auditKmsKeyCreationOperation(keyRequestDto, kmsId, auditReasonHeader);
		return keyTag;
	}

	/**
	 * Writes the id returned by the KMIP server back into the DTO, so the audit call in
	 * createKeyRequest records the new key's id.
	 */
	private String createKeyEKMS(CreateKeyDto keyRequestDto, String kmsId, KmsInfo kmsInfo)
			throws NoSuchAlgorithmException, ReflectiveOperationException, JsonProcessingException, NBKMIPException {
		try {
			CreateKeyResponseJson response = kmipUtil.createKey(kmsInfo, keyRequestDto);
			String keyId = response.getKeyId();
			keyRequestDto.setId(keyId);
			return keyId;

		} catch (NBKMIPException e) {
			LOGGER.error(LOG_PREFIX + "Createkey operation failed for kmsId [" + kmsId + "]." + e);
			throw e;
		}

	}

    /**
     * Fills the object passed in instead of returning a new one; the id is the record tag, as in
     * getKeyDetailsResponseObject.
     */
    private void getKeyAttributeDetailsResponseObject(NBKMSKeyDetails keyrecord,
        KeyAttributeDetails keyAttributeDetails, KmsInfo kmsinfo) {
    	
        keyAttributeDetails.setId(keyrecord.getKeyRecord().tag);

        keyAttributeDetails.setKeyAttributes(getKeyAttributesByKeyRecord(keyrecord, kmsinfo));
    }

    /**
     * Looks up a KMS entry by id, ignoring case, so "Kms1" and "KMS1" find the same entry. The
     * three Spring database exceptions are rethrown as the same type with a prefixed message;
     * anything else becomes GenericException.
     */
    private KmsInfo getKmsInfobyId(
        String kmsId) throws EntityDoesnotExistException {

    	final String who = "getKmsInfobyId() - ";

        LOGGER.debug(LOG_PREFIX + who + ENTER_STATEMENT);

        KmsInfo kmsFound = null;
        try {
            LOGGER.debug(LOG_PREFIX + who + "Getting Kms info from Db for Kms [" + kmsId + "]");
            kmsFound = kmsInfoRepo.findByKmsIdIgnoreCase(kmsId);

        } catch (DataIntegrityViolationException e) {
            LOGGER.error(LOG_PREFIX + who + "constraint violation exception occurred in database." + e);
            throw new DataIntegrityViolationException("constraint violation exception occurred in database." + e.getMessage());
        } catch (CannotCreateTransactionException e) {
            LOGGER.error(LOG_PREFIX + who + "Database exception occurred, check database connectivity." + e);
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + who + "Database exception occurred, time out." + e);
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + who + "Unknown exception occurred." + e);
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }

        // This check sits outside the try, so the not-found exception is not swallowed by the
        // catch-all and rewrapped as GenericException.
        if (kmsFound == null) {
            LOGGER.debug(LOG_PREFIX + who + "Failed to get KMS server entry with KMS Id " + kmsId);
            throw new EntityDoesnotExistException(5963
                        ,new LocalizableMessage("security.error.kms.ConfigNotFound"
                                ,new String[] {kmsId}));
        }

        LOGGER.debug(LOG_PREFIX + who + "Kms info from Db " + kmsFound);

        return kmsFound;
    }
}
