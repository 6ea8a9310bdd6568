package com.cyvira.security.kms.service;

import Symantec.NetBackup.SL.Input_KmsSecurePassphrase_Record_1;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.configclient.credentials.model.CredentialSchemaRequest;
import com.cyvira.configclient.credentials.service.SchemaService;
import com.cyvira.exception.NBEncryptionException;
import com.cyvira.exception.handler.ErrorDetailsBuilder;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.kmip.dto.ConnectionStatus;
import com.cyvira.kmip.dto.HealthCheckStatus;
import com.cyvira.kmip.dto.KeyGetAttributesStatus;
import com.cyvira.kmip.dto.KeyGetStatus;
import com.cyvira.kmip.dto.KeyListingStatus;
import com.cyvira.kmip.dto.KeySetAttributeStatus;
import com.cyvira.kmip.dto.ValidateResponseJson;
import com.cyvira.kmip.exception.NBKMIPException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbkms.NBKMSKeyQueryTypeEnum;
import com.cyvira.nbkms.exception.NBKMSRecordNotFoundException;
import com.cyvira.nbkms.exception.NBKMSServerException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.security.certificate.util.CertCommonUtil;
import com.cyvira.security.exception.EntityAlreadyExistsException;
import com.cyvira.security.exception.EntityDoesnotExistException;
import com.cyvira.security.exception.FilterFormatException;
import com.cyvira.security.exception.GenericException;
import com.cyvira.security.exception.GetMasterServerInfoException;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.exception.KMSException;
import com.cyvira.security.kms.audit.IKmsAudit;
import com.cyvira.security.kms.credmgrclient.CredMgr;
import com.cyvira.security.kms.credmgrclient.CredMgrFactory;
import com.cyvira.security.kms.dao.KmsEncryptionManager;
import com.cyvira.security.kms.dao.CyviRaKmsDaoImpl;
import com.cyvira.security.kms.dao.repository.KmsInfoRepository;
import com.cyvira.security.kms.dao.table.KmsInfo;
import com.cyvira.security.kms.dto.CredentialInfo;
import com.cyvira.security.kms.dto.KMIPAttributes;
import com.cyvira.security.kms.dto.KMSTypeEnum;
import com.cyvira.security.kms.dto.KeyAttributeDetails;
import com.cyvira.security.kms.dto.KmsConfigRequestDto;
import com.cyvira.security.kms.dto.KmsConfigResponseDto;
import com.cyvira.security.kms.dto.KmsConfigUpdateAuditRecord;
import com.cyvira.security.kms.dto.KmsConfigUpdateRequestDto;
import com.cyvira.security.kms.dto.KmsPrecheckRequestDto;
import com.cyvira.security.kms.dto.KmsValidateResponseDto;
import com.cyvira.security.kms.dto.NbkmsAttributes;
import com.cyvira.security.kms.utils.KMIPUtil;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.transaction.CannotCreateTransactionException;
import org.springframework.transaction.TransactionTimedOutException;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

/**
 * KMS configuration service for all KMS related operations.
 *
 */
@Service
public class KmsConfigServiceImpl implements IKmsConfigService {

    private static final ILogger LOGGER
            = LoggerFactory.getLogger(KmsConfigServiceImpl.class);
    private static final String LOG_PREFIX = KmsConfigServiceImpl.class.getName() + " ";

    @Autowired
    private KmsEncryptionManager kmsEncMgr;

    @Autowired
    private CyviRaKmsDaoImpl kmsConfigdao;

    @Autowired
    private IKmsAudit kmsAuditService;

    @Autowired
    private KmsInfoRepository kmsInfoRepo;

    @Autowired
    private CredMgrFactory credFactory;

    @Autowired
    private KMIPUtil kmipUtil;

    @Autowired
    private KmsKeysService kmsKeyService;
    
    @Autowired
    private SchemaService schemaService;
    
    @Autowired
    protected MessageSource messageSource;
    
    @Autowired
    protected CertCommonUtil certCommonUtil;

    /**
     * Lock objects are never removed, so the map grows by one entry for every distinct KMS id ever
     * locked. It is static, so all instances of this service share it.
     */
    private final static Map<String /* key id */, Object /* lock */> KMS_ID_MAP
            = new ConcurrentHashMap<>();

    //length for KPK and HMK passphrase
    private final static int PASSPHRASELENGTH = 32;
    
    /**
     * Registers the KMS credential schema once, at bean startup. Every failure is only logged, so
     * the service still starts without the schema.
     */
    @PostConstruct
    private void registerExternalKMSSchema() {
        try {
            final ObjectMapper objectMapper = new ObjectMapper();
            final ClassLoader classLoader = getClass().getClassLoader();
            // The schema JSON is read from the classpath. If the resource is missing, the null
            // stream makes readValue fail, and that failure is caught below.
            CredentialSchemaRequest requestObject = objectMapper.readValue(
                    classLoader.getResourceAsStream("schema/CredentialKMSSchema.json"),
                    CredentialSchemaRequest.class);
            schemaService.createSchema(requestObject, false);
            LOGGER.info("Successfully registered external KMS credential schema.");
        } catch (IOException e) {
            LOGGER.error("Failed to map json file to request object.");
            LOGGER.error(e, e);
        } catch (Exception e) {
            LOGGER.error("An unexpected error occurred while registering schema.");
            LOGGER.error(e, e);
        }
    }

    private void configNBKmsDB(KmsConfigRequestDto kmsDto) {
        Input_KmsSecurePassphrase_Record_1 rec = null;
        try {
            // When random passphrases are requested, both passphrases are blanked before
            // encryption. The blanks tell nbkms to generate its own HMK and KPK, and any
            // passphrases supplied with the request are dropped.
            if (kmsDto.getNbkmsAttributes().getUseRandomPassphrase()) {
                LOGGER.error("Setting empty HMK and KPK passphrase , nbkms will create random HMK and KPK passphrase");
                kmsDto.getNbkmsAttributes().setHmkPassphrase("");
                kmsDto.getNbkmsAttributes().setKpkPassphrase("");

            }
            // Both passphrases go through encryption together. Any failure here, including a null
            // attribute object, surfaces as KMSException 1289.
            rec = kmsEncMgr.encryptDataforKmsDBConfiguration(kmsDto.getNbkmsAttributes().getHmkPassphrase(),
                    kmsDto.getNbkmsAttributes().getKpkPassphrase());
    
        } catch (NBEncryptionException e) {
            LOGGER.error("Found NBEncryptionException while encripting data for DBConnection" + Arrays.toString(e.getStackTrace()));
            throw new KMSException(1289, new LocalizableMessage("security.error.kms.PasspraseEncryptFailed"));
        } catch (Exception e) {
            LOGGER.error("Found Generic exception while encripting data for DBConnection" + Arrays.toString(e.getStackTrace()));
            throw new KMSException(1289, new LocalizableMessage("security.error.kms.PasspraseEncryptFailed"));
        }
        // The DB record is created before the name is forced to "nbkms". The KmsInfo saved later
        // by configureKms therefore always uses the id "nbkms", whatever name the caller supplied.
        kmsConfigdao.createEmptyDBKms(rec, kmsDto);
        kmsDto.setName("nbkms");
        LOGGER.warn(LOG_PREFIX + "Overwriting NetBackup KMS ID to nbkms");
    }

    /**
     * Only NBSLException is translated to KMSException 1288. A null result means nbkms is not
     * configured, and callers must handle that case.
     */
    private NbkmsAttributes getCyviRaKmsAttributes() {
        try {
            return kmsConfigdao.getKmsConfiguration();
        } catch (NBSLException ex) {
            throw new KMSException(1288, new LocalizableMessage("security.error.kms.GetKMSDetailsFailed"));
        }
    }

    //Additional checks for KMIP KMS
    private void additionalChecksKMIP(KMIPAttributes kmipAttribs) {

        verifyCredentialId(kmipAttribs.getCredId());
    }

    /**
     * Fails with InvalidDataExeception 1289 when the credential manager has no entry for this id.
     */
    private void verifyCredentialId(String credId) {
        CredMgr credMgr = credFactory.create();
        CredentialInfo credInfo = credMgr.getCredinfo(credId);
        if (credInfo == null) {
            LOGGER.error(LOG_PREFIX + "No credential information found for cred Id:" + credId);
            throw new InvalidDataExeception(1289, new LocalizableMessage("security.error.kms.kmipCredIdNotFound"));
        } else {
            LOGGER.debug(LOG_PREFIX + "Found credentials for cred Id :" + credId + "cred Info: " + credInfo);
        }
    }

    private void additionalChecksCyviRa(NbkmsAttributes dtoNBAttribs) {
        NbkmsAttributes nbAttribs = kmsConfigdao.getKmsConfiguration();
        // Both conditions work as a pair. Attributes must be supplied exactly when nbkms is not
        // yet configured. Configured plus attributes gives 1291, unconfigured without attributes
        // gives 1292, and the other two combinations pass.
        if (nbAttribs != null && dtoNBAttribs != null) {
            LOGGER.error("Request Type: Configure + Register NetBackup KMS.");
            LOGGER.error("Returning error as Cyvira is configured, so only registration is required.");
            throw new EntityAlreadyExistsException(1291, new LocalizableMessage("security.error.kms.CyviRaAlreadyConfigured"));
        } else if (nbAttribs == null && dtoNBAttribs == null) {
            LOGGER.error("Request Type: Register NetBackup KMS.");
            LOGGER.error("exception as Cyvira is not configured, so both config and registration is required.");
            throw new InvalidDataExeception(1292, new LocalizableMessage("security.error.kms.CyviRaNotConfigured"));
        }
    }

    /**
     * Get complete KMS details from DB record.
     * For NB, fetch N.B data
     *
     * @param kmsRec KMS record from KMS detailsDb.
     * @param listOp true to fetch NetBackup KMS attributes for NB records
     * @return KMS details DTO.
     */
    private KmsConfigRequestDto getKMSDtoFromDBRecord(KmsInfo kmsRec, boolean listOp) {
        KmsConfigRequestDto kmsConfigDto = new KmsConfigRequestDto(kmsRec);
        //get NetBackup KMS attribute details
        if (kmsRec.getKmsType() == KMSTypeEnum.NBKMS.getValue() && listOp) {
            LOGGER.info("Found NetBackup record fetching NetBackup KMS attributes");
            try {
                NbkmsAttributes nbkmsDetails = getCyviRaKmsAttributes();
                LOGGER.info("completed query to NBKMS.");
                if (nbkmsDetails == null) {
                    // nbkms attributes not found in nbkms db
                    LOGGER.info("NB KMS configuration not configured, setting Attribute data to not found.");
                    nbkmsDetails = NbkmsAttributes.getNBKMSNotFoundRecord();
                   
                }
                kmsConfigDto.setNbkmsAttributes(nbkmsDetails);
            } catch (KMSException e) {
                kmsConfigDto.setNbkmsAttributes(NbkmsAttributes.getNBKMSNotFoundRecord());
                LOGGER.warn("Exception occured while getting NB KMS details, setting Attribute data to not found." + Arrays.toString(e.getStackTrace()));
            }
        }
        return kmsConfigDto;
    }

    /**
     * Save KMS record into KMS info DB.
     *
     * @param kmsInfo KMS details to be inserted in KMS info data base.
     * @param update true if updating the record else false
     */
    private void saveKmsConfiguration(KmsInfo kmsInfo, boolean update) {

        KmsInfo kmsInfoExists = null;
        LOGGER.debug(LOG_PREFIX + "Entering saveKmsConfiguration. KMS data -" + kmsInfo);

        // This assignment leaves the id unchanged.
        kmsInfo.setKmsId(kmsInfo.getKmsId());

        try {
            //check if kms info record exists only if it is not updating the record
            if (!update) {
                // Existence is checked only for inserts. Updates always save.
                kmsInfoExists = kmsInfoRepo.findByKmsIdIgnoreCase(kmsInfo.getKmsId());
            }
            //record does not exists then save it 
            if (update || kmsInfoExists == null) {
                LOGGER.debug(LOG_PREFIX + "Saving external kms configuration into kms info DB:" + kmsInfo);
                kmsInfoRepo.save(kmsInfo);
            }
        } catch (DataIntegrityViolationException e) {
            LOGGER.error(LOG_PREFIX + "constraint violation exception occurred in database." + e);
            throw new DataIntegrityViolationException("constraint violation exception occurred in database." + e.getMessage());
        } catch (CannotCreateTransactionException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity." + e);
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out." + e);
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred." + e);
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }

    }

    /**
     * fetch all the KMS record details from KMS Details DB.
     *
     * @return KMS Details from KMS Details DB.
     */
    private Iterable<KmsInfo> getAllKMSRecords() {
        Iterable<KmsInfo> kmsList = null;
        LOGGER.entering("getKmsInfobyId.");

        try {
            LOGGER.debug("getKmsInfobyId - Getting all Kms info from Db");
            kmsList = kmsInfoRepo.findAll();
        } catch (DataIntegrityViolationException e) {
            LOGGER.error("constraint violation exception occurred in database." + e);
            throw new DataIntegrityViolationException("constraint violation exception occurred in database." + e.getMessage());
        } catch (CannotCreateTransactionException e) {
            LOGGER.error("Database exception occurred, check database connectivity." + e);
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error("Database exception occurred, time out." + e);
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        } catch (Exception e) {
            LOGGER.error("Unknown exception occurred." + e);
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }
        return kmsList;
    }

    /**
     * fetch all the KMS record details from KMS Details DB.
     *
     * @param pageOffset Page information Offset number
     * @param pageSize Number of record to be fetched.
     * @return KMS Details from KMS Details DB.
     */
    private Iterable<KmsInfo> getAllKMSRecords(Integer pageOffset, Integer pageSize) {
        Iterable<KmsInfo> kmsList = null;
        LOGGER.entering("getKmsInfobyId.");
        Page<KmsInfo> result = null;
   
        try {
            // makeValid is given the page size first and then the offset. A null pageOffset or
            // pageSize throws here and is rethrown as GenericException.
            LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageSize.intValue(), pageOffset.intValue());
            LOGGER.debug("getKmsInfobyId - Getting all Kms info from Db with pageination");
            // The two null arguments apply no filter and no sort, so every record is paged.
            result = kmsInfoRepo.findAllWhere(null, null,
                    pageRequest);
            kmsList = result.getContent();
        } catch (DataIntegrityViolationException e) {
            LOGGER.error("constraint violation exception occurred in database." + e);
            throw new DataIntegrityViolationException("constraint violation exception occurred in database." + e.getMessage());
        } catch (CannotCreateTransactionException e) {
            LOGGER.error("Database exception occurred, check database connectivity." + e);
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error("Database exception occurred, time out." + e);
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        } catch (Exception e) {
            LOGGER.error("Unknown exception occurred." + e);
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }
        return kmsList;
    }

    /**
     * Fetch the KMS details from KMS Info Database for the given ID.
     *
     * @param kmsId KMS ID to check KMS info for.
     *
     * @return KMS info record.
     * @throws EntityDoesnotExistException when KMS details are not found.
     */
    private KmsInfo getKmsInfobyId(String kmsId) {
        KmsInfo kmsFound = null;

        LOGGER.entering("getKmsInfobyId.");
        try {
            LOGGER.debug("getKmsInfobyId - Getting Kms info from Db for Kms [" + kmsId + "]");
            kmsFound = kmsInfoRepo.findByKmsIdIgnoreCase(kmsId);
        } catch (DataIntegrityViolationException e) {
            LOGGER.error(LOG_PREFIX + "constraint violation exception occurred in database." + e);
            throw new DataIntegrityViolationException("constraint violation exception occurred in database." + e.getMessage());
        } catch (CannotCreateTransactionException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity." + e);
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out." + e);
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred." + e);
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }

        if (kmsFound == null) {
            LOGGER.debug("Failed to get KMS server entry with KMS Id " + kmsId);
            throw new EntityDoesnotExistException(5963,
                    new LocalizableMessage("security.error.kms.ConfigNotFound", new String[]{kmsId}));
        }
        LOGGER.debug("getKmsInfobyId - Returning Kms info from Db " + kmsFound);
        return kmsFound;
    }

    /**
     * Delete KMS record from kms info table.
     *
     * @param kmsInfo KMS record to delete.
     *
     */
    private void deleteKmsRecord(KmsInfo kmsInfo) {

        try {
            LOGGER.debug(LOG_PREFIX + "deleting kms record from kms info DB:" + kmsInfo);
            kmsInfoRepo.delete(kmsInfo);
        } catch (DataIntegrityViolationException e) {
            LOGGER.error(LOG_PREFIX + "constraint violation exception occurred in database." + e);
            throw new DataIntegrityViolationException("constraint violation exception occurred in database." + e.getMessage());
        } catch (CannotCreateTransactionException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity." + e);
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out." + e);
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred." + e);
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }
    }

    /**
     * Get the lock that is assigned to the KMS id.
     *
     * @param kmsId KMS id
     * @return lock
     */
    private Object getKmsIdLock(String kmsId) {
        return getLock(KMS_ID_MAP, kmsId);
    }

    /**
     * Get the lock for the key, putting a new one if absent.
     *
     * @param map hold all lock objects for corresponding key id
     * @param key key id
     * @return lock
     */
    private Object getLock(Map<String, Object> map, String key) {
        // A new candidate lock is built on every call and is thrown away when one is already
        // mapped. putIfAbsent is atomic on the ConcurrentHashMap, so every caller for the same key
        // gets the same winning object.
        Object newLock = new Object();
        Object oldLock = map.putIfAbsent(key, newLock);
        return oldLock == null ? newLock : oldLock;
    }

    /**
     * fill the response in case of NBKMS.
     *
     * @return returns NBKMS response for validate operation
     */
    private ValidateResponseJson getNBKMSValidateResponse() {
        // For NetBackup KMS no remote probe is made. The connection, get, get-attributes and
        // set-attribute statuses are all fixed at 0.
        ValidateResponseJson response = new ValidateResponseJson(null, null, null, null,
                null, null);
        response.setConnectionStatus(new ConnectionStatus(0, getErrorStringForCode(0), getErrorStringForCode(0)));
        response.setKeyGetAttributesStatus(new KeyGetAttributesStatus(0, getErrorStringForCode(0), getErrorStringForCode(0)));
        response.setKeyGetStatus(new KeyGetStatus(0, getErrorStringForCode(0), getErrorStringForCode(0)));
        response.setKeySetAttributeStatus(new KeySetAttributeStatus(0, getErrorStringForCode(0), getErrorStringForCode(0)));
        try {
            // Asks for every nbkms key (offset 0, limit Integer.MAX_VALUE) only to report how many
            // there are.
            List<KeyAttributeDetails> keyList = kmsKeyService.getKeyAttributeDetails("nbkms", null, NBKMSKeyQueryTypeEnum.QUERY_KEY_LIST, 0, Integer.MAX_VALUE);
            response.setKeyListingStatus(new KeyListingStatus(0, getErrorStringForCode(0), keyList.size(), getErrorStringForCode(0)));
        } catch (NBKMSRecordNotFoundException e) {
            LOGGER.info(LOG_PREFIX + "NBKMSRecordNotFoundException occured as no keys are configured on NBKMS." + e);
            //this exception occurs when we try to get list of keys but no keys are configured on NBKMS server
            response.setKeyListingStatus(new KeyListingStatus(0, getErrorStringForCode(0), 0, getErrorStringForCode(0)));
        } catch (NBKMSServerException | EntityDoesnotExistException | FilterFormatException
                | NBKMIPException | ReflectiveOperationException e) {
            // Other listing failures report 1288 with a null key count. The connection and key
            // statuses above stay at 0.
            response.setKeyListingStatus(new KeyListingStatus(1288, getErrorStringForCode(1288), null, getErrorStringForCode(1288)));
        }
        return response;
    }

    /**
     * get error string for a particular errorCode by looking into resource
     * bundle
     *
     * @param errorCode error code
     *
     * @return error string
     */
    private String getErrorStringForCode(int errorCode) {
        // Resolves the message text for a numeric code, using the code's decimal string as the
        // lookup key. For example, 1288 is looked up as "1288".
        ErrorDetails error = new ErrorDetailsBuilder().code(errorCode).message(messageSource, String.valueOf(errorCode)).build();
        return error.getErrorMessage();
    }

    /**
     * Sets user readable validation names on the health check statuses.
     * @param validateResponse validation response to update
     */
    private void setvalidationName(ValidateResponseJson validateResponse) {
        // Gives every health check a localized display name chosen by its validation id. Any id
        // not listed below gets the unknown-operation name.
        HealthCheckStatus healthCheck = null;
        for (int idx = 0; idx < validateResponse.getHealthCheckStatus().length; idx++) {
            healthCheck = validateResponse.getHealthCheckStatus()[idx];
            switch (healthCheck.getValidationId()) {
                case "USER_INPUT_CERTIFICATES_VALIDATION":
                    healthCheck.setValidationName(new LocalizableMessage("security.kms.CertValidation").getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));
                    break;
                case "USER_INPUT_TRUST_STORE_VALIDATION":
                    healthCheck.setValidationName(new LocalizableMessage("security.kms.CACertValidation").getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));
                    break;
                case "USER_INPUT_PRIVATE_KEY_READ_VALIDATION":
                    healthCheck.setValidationName(new LocalizableMessage("security.kms.PrivateKeyvalidation").getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));
                    break;
                case "CERTIFICATE_CN_EMPTINESS_VALIDATION":
                    healthCheck.setValidationName(new LocalizableMessage("security.kms.Cert.CNEmptinessValidation").getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));
                    break;
                case "CERTIFICATE_CHAIN_EXPIRY_VALIDATION":
                    healthCheck.setValidationName(new LocalizableMessage("security.kms.Cert.Expiryvalidation").getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));
                    break;
                case "CERTIFICATE_CHAIN_CURRENT_ACTIVE_VALIDATION":
                    healthCheck.setValidationName(new LocalizableMessage("security.kms.Cert.StateValidation").getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));
                    break;
                case "PRIVATE_KEY_VALIDATION":
                    healthCheck.setValidationName(new LocalizableMessage("security.kms.Privatekey.Passphrasevalidation").getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));
                    break;
                case "CERTIFICATES_ORDER":
                    healthCheck.setValidationName(new LocalizableMessage("security.kms.Cert.OrderCheck").getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));
                    break;
                case "USER_INPUT_CRL_CHECK_LEVEL_VALIDATION":
                    healthCheck.setValidationName(new LocalizableMessage("security.kms.Cert.CrlCheckLevelValiation").getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));
                    break;
                case "USER_INPUT_CRL_PATH_VALIDATION":
                    healthCheck.setValidationName(new LocalizableMessage("security.kms.Cert.CrlPathValiation").getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));
                    break;
                case "ALL_CRLS_READABLE":
                    healthCheck.setValidationName(new LocalizableMessage("security.kms.Cert.CrlReadable").getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));
                    break;
                case "USER_INPUT_CRL_PATH_CONTAINS_CRLS":
                    healthCheck.setValidationName(new LocalizableMessage("security.kms.Cert.CrlPathContainsCrl").getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));
                    break;
                case "CRL_CDP_URL_VALIDATION":
                    healthCheck.setValidationName(new LocalizableMessage("security.kms.CRL.Validation").getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));
                    break;
                default:
                    healthCheck.setValidationName(new LocalizableMessage("security.kms.UnknonwnOperation").getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));
                    break;
            }
        }

    }
    
    /**
     * {@inheritDoc}.
     * @param kmsDto The kms configuration details.
     */
    @Override
    public void checkKMSConfigured(KmsConfigRequestDto kmsDto) {
        //check if KMS record is already added into the DB with given name
        try {
            // The lookup throws EntityDoesnotExistException when no record exists, and that is the
            // success path. Finding a record is treated as a conflict.
            getKmsInfobyId(kmsDto.getName());
            // if we reach here, KMS entry is found in DB
            LOGGER.error("KMD id [" + kmsDto.getName()
                    + "] is already added to the database.");
            throw new EntityAlreadyExistsException(1289,
                    new LocalizableMessage("security.error.kms.ConfigAlreadyExists"));

        } catch (EntityDoesnotExistException e) {
            // KMS Entry is not found in DB, we should add it and 
            //configure the KMS server settings
            LOGGER.info("No KMS server with ID [" + kmsDto.getName()
                    + "] exists in DB");
        }

        //For KMIP type server check credential id is valid or not.
        if (kmsDto.getKmsType() == KMSTypeEnum.KMIP) {
            //In case of KMIP, user can provide credential id. 
            //Check if it is valid or not.
            additionalChecksKMIP(kmsDto.getKmipAttributes());

        } else if (kmsDto.getKmsType() == KMSTypeEnum.NBKMS) {
            additionalChecksCyviRa(kmsDto.getNbkmsAttributes());
        }

    }
    
    /**
     * 1.	The configured KMS server name is saved to the KMS Info DB table
     * and the corresponding ID is allotted to the KMS server.
     * 2.	The details provided in REST request are saved to nbkms tables.
     * @param kmsDto KMS Details DTO from user.
     * @param auditReasonHeader audit reason entered by user during api invocation
     * @return response dto for rest layer.
     */
    @Override
    public KmsConfigResponseDto configureKms(KmsConfigRequestDto kmsDto, String auditReasonHeader) {
        Integer auditParentId = null;
        //If request is to configure and register NetBackup KMS.
        //First configure the db connection then save details in KmsInfo 
        //repository.
        if (kmsDto.getKmsType() == KMSTypeEnum.NBKMS && kmsDto.getNbkmsAttributes() != null) {
            // For NetBackup KMS, the nbkms database is configured and audited before the KMS info
            // row is saved. If the later save fails, the nbkms configuration and its audit entry
            // have already been written.
            configNBKmsDB(kmsDto);
             //audit the success operation
            auditParentId = kmsAuditService.auditCyviRaKmsDBConfiguration(kmsDto.getNbkmsAttributes(), auditReasonHeader);

        }
        //convert the kms Dto recieved from user in to Kms info repo table.
        KmsInfo kmsInfo = new KmsInfo(kmsDto);

        // NetBackup KMS records take the master server name as their server name. If that lookup
        // fails, the request aborts with 8740 before anything is saved to the KMS info table.
        if (kmsInfo.getKmsType() == KMSTypeEnum.NBKMS.getValue()) {
            try{
                kmsInfo.setKmsServerName(certCommonUtil.getMasterServerName());
            } catch (NBSLException e) {
                LOGGER.error(LOG_PREFIX + "Failed to fetch master server name" + e.getMessage());
                throw new GetMasterServerInfoException(8740);
            }
        }
        
        //Save the KMS details in KMS info repository
        saveKmsConfiguration(kmsInfo, false);
        LOGGER.info(LOG_PREFIX + "Added kms record [" + kmsInfo.toString() + "] in KMS DB, Exiting");
        
        //audit the success operation
        kmsAuditService.auditKmsCreateOperation(auditParentId, kmsDto, auditReasonHeader);

        //Create response DTO
        KmsConfigResponseDto kmsResponseDto = new KmsConfigResponseDto();
        kmsResponseDto.setName(kmsDto.getName());
      
        return kmsResponseDto;
    }

    /**
     * interface method for patchEKMSDataWithTransaction.
     * In this auditing gets performed.
     *
     * @param kmsId
     * @param requestDto
     * @param auditReasonHeader
     *
     */
    @Override
    public void patchEKMSData(String kmsId, KmsConfigUpdateRequestDto requestDto, String auditReasonHeader) {
        // The audit runs only after the transactional update has returned. A failed update throws
        // before any audit record is written.
        KmsConfigUpdateAuditRecord updateKMSAudit = patchEKMSDataWithTransaction(kmsId, requestDto);
        //audit success scenario
        kmsAuditService.auditKmsUpdateOperation(updateKMSAudit.getOldKmsInfo(), updateKMSAudit.getNewKmsInfo(), auditReasonHeader);
    }

    /**
     * This method updates KMS record in the database for the KMS having
     * id=kmsId
     *
     * @param kmsId KMS ID
     * @param requestDto
     *
     * @return old and updated KMS records for auditing.
     */
    @Transactional(readOnly = false, isolation = Isolation.SERIALIZABLE, rollbackFor = Exception.class)
    public KmsConfigUpdateAuditRecord patchEKMSDataWithTransaction(String kmsId, KmsConfigUpdateRequestDto requestDto) {
        // Updates to one KMS id are serialized through a per-id lock taken inside the SERIALIZABLE
        // transaction. The lock is released on return, which may come before the transaction
        // commits.
        synchronized (getKmsIdLock(kmsId)) {

            KmsInfo existingKmsInfo = getKmsInfobyId(kmsId);
            
            // The copy keeps the pre-update state for the audit record, because existingKmsInfo is
            // changed in place below.
            KmsInfo oldKmsInfo = new KmsInfo(existingKmsInfo);
            LOGGER.debug(LOG_PREFIX + "Existing record is " + existingKmsInfo.toString());

            //At least one attribute must be set for update operation.
            if (!KmsConfigUpdateRequestDto.validateUpdateAttribs(requestDto, existingKmsInfo.getKmsType())) {
                LOGGER.debug(LOG_PREFIX + "No Attributes provided for update operation. Not allowing update.");
                throw new InvalidDataExeception(1290, new LocalizableMessage("security.error.kms.ConfigUpdateFailedNoAttrib", new String[]{kmsId}));
            }
            //NBKMS cannot set KMIP attributes
            if ((existingKmsInfo.getKmsId().equalsIgnoreCase("nbkms") || existingKmsInfo.getKmsType() == KMSTypeEnum.NBKMS.getValue()) && requestDto.getKmipAttributes() != null) {
                LOGGER.debug(LOG_PREFIX + "Trying to modify NBKMS record with KMIP attributes. "
                        + "Operation is not allowed");
                throw new InvalidDataExeception(1290, new LocalizableMessage("security.error.kms.ConfigUpdateFailedNBKMS", new String[]{kmsId}));
            }

            //if KMIP attributes needs to be updated
            if (requestDto.getKmipAttributes() != null && requestDto.getKmipAttributes().getCredId() != null) {
                verifyCredentialId(requestDto.getKmipAttributes().getCredId());
            }
            //now update the data
            existingKmsInfo.updateKMSRecord(requestDto, existingKmsInfo.getKmsType());
            // The key is reset to the id from the request path, so the update cannot rename the
            // record.
            existingKmsInfo.setKmsId(kmsId);
            //store the updated KMS record
            saveKmsConfiguration(existingKmsInfo, true);
            LOGGER.debug(LOG_PREFIX + "Updated record is ::" + existingKmsInfo.toString());
            return new KmsConfigUpdateAuditRecord(oldKmsInfo, existingKmsInfo);
        }
    }

    /**
     * interface method for deleteKmsRecordWithTransaction.
     *
     * @param kmsId
     * @param auditReasonHeader
     */
    @Override
    public void deleteKmsRecord(String kmsId, String auditReasonHeader) {
        // The deleted record is audited only after the transactional delete returns without an
        // exception.
        KmsInfo kmsInfo = deleteKmsRecordWithTransaction(kmsId);
        kmsAuditService.auditKmsDeleteoperation(auditReasonHeader, kmsInfo);
    }

    /**
     * Delete KMS record with given kms id .
     *
     * @param kmsId name of the kms.
     * @return the kmsInfo corresponding to 'kmsId'.
     */
    @Transactional(readOnly = false, isolation = Isolation.SERIALIZABLE, rollbackFor = Exception.class)
    public KmsInfo deleteKmsRecordWithTransaction(String kmsId) {
        // A fresh String instance is used as the map key, but the lock map compares keys by
        // equals, so two requests for the same id still share one lock object.
        kmsId = new String(kmsId);
        // The JVM lock only serializes callers within this process for the same exact id string.
        // Ids that differ only in case get different locks, even though the lookup below ignores
        // case.
        synchronized (getKmsIdLock(kmsId)) {
            LOGGER.info(LOG_PREFIX + "Deleting KMS record from DB for KMS [" + kmsId + "]");
            //create KMS info object from DB
            KmsInfo kmsInfo = getKmsInfobyId(kmsId);
            deleteKmsRecord(kmsInfo);
            LOGGER.debug(LOG_PREFIX + "Successfully deleted kms record for KMS[" + kmsId + "]");
            return kmsInfo;
        }
    }
    

    /**
     * Fetches all the KMS details from the database.
     *
     * @return JsonList of KMS details.
     */
    @Override
    public List<KmsConfigRequestDto> getAllKMSConfig() {
        List<KmsConfigRequestDto> returnList = new ArrayList<>();
        //Get All KMS detail records from KMS configuration DB
        Iterable<KmsInfo> kmsDBList = getAllKMSRecords();
        for (KmsInfo kmsRec : kmsDBList) {
            // Convert the KMSDetailsDB record to REST DTO
            returnList.add(getKMSDtoFromDBRecord(kmsRec, true));
        }

        return returnList;
    }

    /**
     * Fetches all the KMS details from the database.
     *
     * @param pageOffset page number
     * @param pageSize page size acts as per number
     * @return JsonList of KMS details.
     */
    @Override
    public List<KmsConfigRequestDto> getAllKMSConfig(Integer pageOffset, Integer pageSize) {
        List<KmsConfigRequestDto> returnList = new ArrayList<>();
        //Get All KMS detail records from KMS configuration DB
        Iterable<KmsInfo> kmsDBList = getAllKMSRecords(pageOffset, pageSize);
        for (KmsInfo kmsRec : kmsDBList) {
            // Convert the KMSDetailsDB record to REST DTO
            returnList.add(getKMSDtoFromDBRecord(kmsRec, true));
        }

        return returnList;
    }

    /**
     * Gets the KMS configuration based on KMS id.
     *
     * @param kmsConfigId KMS ID of which configuration is to be shown
     * @param listOp true to fetch NetBackup KMS attributes for NB records
     *
     * @return KMS details.
     */
    @Override
    public KmsConfigRequestDto getKmsConfigbyId(String kmsConfigId, boolean listOp) {
        try {
            // Retreive the record from KMS confiuration DB for given ID. 
            KmsInfo kmsFound = null;
            try {
                kmsFound = getKmsInfobyId(kmsConfigId);
                LOGGER.info("Found record for KMS Id = " + kmsFound.getKmsId());
                // Convert the KMSDetailsDB record to REST DTO
                return getKMSDtoFromDBRecord(kmsFound, listOp);
            } catch (EntityDoesnotExistException e) {
                LOGGER.debug("KMS configuration with id = " + kmsConfigId + "not found");
                throw e;
            }
        } catch (KMSException e) {
            LOGGER.error("Found KMSException while retriving KMS details" + Arrays.toString(e.getStackTrace()));
            throw new EntityDoesnotExistException(1288,
                    new LocalizableMessage("security.error.kms.ConfigNotFound", new String[]{kmsConfigId}));
        }
    }

    /**
     * Validates the KMS details of given id
     *
     * @param kmsId KMS ID
     * @throws EntityDoesnotExistException in case there is no valid KMS with
     * the given Id.
     */
    @Override
    public KmsValidateResponseDto validateKMSServer(String kmsId) throws NBKMIPException, ReflectiveOperationException, NoSuchAlgorithmException {

        KmsInfo kmsFound;
        kmsFound = getKmsInfobyId(kmsId);
        KmsValidateResponseDto validateResponse = new KmsValidateResponseDto();
        LOGGER.debug(LOG_PREFIX + " validateKMSServer - found kms info configured with id:" + kmsFound.getKmsId());
        validateResponse.setId(kmsId);

        KmsConfigRequestDto kmsConfigDto = new KmsConfigRequestDto(kmsFound);
        try {
            if (kmsFound.getKmsType() == KMSTypeEnum.NBKMS.getValue()) {
                //get NetBackup KMS attribute details
                LOGGER.info("Found NetBackup record for validation, fetching NetBackup KMS attributes");
                NbkmsAttributes nbkmsDetails = getCyviRaKmsAttributes();
                LOGGER.info("completed query to NBKMS.");
                // Unlike the listing path, a missing nbkms configuration fails validation with
                // GenericException 1296.
                if (nbkmsDetails == null) {
                    LOGGER.error("NB KMS configuration not configured, failing validate request.");
                    throw new GenericException(1296, new LocalizableMessage("security.error.kms.NbkmsAccessFailed"));
                }
                validateResponse.setValidateResponseJson(getNBKMSValidateResponse());
                //NB KMS attribute found,set if found
                kmsConfigDto.setNbkmsAttributes(nbkmsDetails);
            } else {
                ValidateResponseJson response = kmipUtil.validateKMIPServer(kmsFound);
                setvalidationName(response);
                // The KMIP result is rebuilt so each status pairs its code with the localized text
                // for that code, while keeping the server's own error message.
                validateResponse.setValidateResponseJson(updatevalidateResponseJson(response));
            }
            validateResponse.setKmsConfig(kmsConfigDto);
            return validateResponse;
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error(LOG_PREFIX + "Specified algorithm is not supported." + e);
            throw e;
        } catch (JsonProcessingException e) {
            LOGGER.error(LOG_PREFIX + "Failed to parse server response ." + e);
            throw new GenericException("Failed to parse server response : " + e.getMessage());
        } catch (NBKMIPException e) {
            LOGGER.error(LOG_PREFIX + "Exception occured in communication with KMS server." + e);
            throw e;
        }
    }

    @Override
    public KmsValidateResponseDto precheckKMSConfig(KmsPrecheckRequestDto precheckDto) 
            throws ReflectiveOperationException, NoSuchAlgorithmException, NBKMIPException {
        KmsValidateResponseDto validateResponse = new KmsValidateResponseDto();
        // The credential is checked only when one is given. A precheck without a credential id
        // goes straight to the server probe.
        if (precheckDto.getCredId() != null) {
            verifyCredentialId(precheckDto.getCredId());
        }
        
        try {
            ValidateResponseJson response = kmipUtil.precheckKMIPServerConfig(precheckDto);
            setvalidationName(response);
            validateResponse.setValidateResponseJson(updatevalidateResponseJson(response));
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error(LOG_PREFIX + "Specified algorithm is not supported." + e);
            throw e;
        } catch (JsonProcessingException e) {
            LOGGER.error(LOG_PREFIX + "Failed to parse server response ." + e);
            throw new GenericException("Failed to parse server response : " + e.getMessage());
        } catch (NBKMIPException e) {
            LOGGER.error(LOG_PREFIX + "Exception occured in communication with KMS server." + e);
            throw e;
        }
        
        // The returned config is assembled from the request alone. Nothing is read from or saved
        // to the database.
        KmsInfo kmsInfo = new KmsInfo();
        kmsInfo.setKmsServerName(precheckDto.getKmsServerAttributes().getKmsServerName());
        kmsInfo.setPort(precheckDto.getKmsServerAttributes().getPort());
        kmsInfo.setKmsType(precheckDto.getKmsType().getValue());
        
        KmsConfigRequestDto kmsConfigDto = new KmsConfigRequestDto(kmsInfo);
        // enabledForBackup and priority are not part of precheck request
        kmsConfigDto.setEnabledForBackup(null);
        kmsConfigDto.setPriority(null);
        
        validateResponse.setKmsConfig(kmsConfigDto);
        return validateResponse;
    }

    private ValidateResponseJson updatevalidateResponseJson(ValidateResponseJson response) {
        // Each status keeps its error number and the server's message, and gains localized text
        // for that number. The health check list is passed through unchanged.
        ConnectionStatus connectionStatus = new ConnectionStatus(response.getConnectionStatus().getErrNo(), getErrorStringForCode(response.getConnectionStatus().getErrNo()), response.getConnectionStatus().getErrMsg());
        KeyGetAttributesStatus keyGetAttributeStatus = new KeyGetAttributesStatus(response.getKeyGetAttributesStatus().getErrNo(), getErrorStringForCode(response.getKeyGetAttributesStatus().getErrNo()), response.getKeyGetAttributesStatus().getErrMsg());
        KeyGetStatus keyGetStatus = new KeyGetStatus(response.getKeyGetStatus().getErrNo(), getErrorStringForCode(response.getKeyGetStatus().getErrNo()), response.getKeyGetStatus().getErrMsg());
        KeySetAttributeStatus keySetAttributeStatus = new KeySetAttributeStatus(response.getKeySetAttributeStatus().getErrNo(), getErrorStringForCode(response.getKeySetAttributeStatus().getErrNo()), response.getKeySetAttributeStatus().getErrMsg());
        KeyListingStatus keyListingStatus = new KeyListingStatus(response.getKeyListingStatus().getErrNo(), getErrorStringForCode(response.getKeyListingStatus().getErrNo()), response.getKeyListingStatus().getNoOfKeys(), response.getKeyListingStatus().getErrMsg());
        return new ValidateResponseJson(connectionStatus, keyListingStatus, keyGetStatus, keyGetAttributeStatus, keySetAttributeStatus, response.getHealthCheckStatus());
    }

}
