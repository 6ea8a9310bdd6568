/*
 * Builds KMIP requests from a stored or submitted key-manager configuration, sends them through a
 * new NBKMIPImpl client per call, and converts the returned key records into the service's key
 * DTOs. Each operation first builds a RequestJson holding server details and credentials from the
 * credential manager, then attaches an OperationInfo naming the operation (get key, list key IDs,
 * validate or create key) and its timeout. Get-key responses go through
 * getKeyDetailsListFromKeyResponse and list-key responses through
 * getKeyAttributeDetailsFromListKeyResponse. Both then map each record's state, dates, names and
 * groups into KeyAttributes, adding the configuration's server name, ID, port and type.
 */
package com.cyvira.security.kms.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.cyvira.common.web.filter.RequestTrackingHelper;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.kmip.NBKMIPImpl;
import com.cyvira.kmip.dto.CertInfo;
import com.cyvira.kmip.dto.CreateKeyResponseJson;
import com.cyvira.kmip.dto.GetKeyResponseJson;
import com.cyvira.kmip.dto.KeyGroupInfo;
import com.cyvira.kmip.dto.KeyIdInfo;
import com.cyvira.kmip.dto.KeyRecordGetKey;
import com.cyvira.kmip.dto.KeyRecordListKey;
import com.cyvira.kmip.dto.ListKeyResponseJson;
import com.cyvira.kmip.dto.OperationInfo;
import com.cyvira.kmip.dto.RequestJson;
import com.cyvira.kmip.dto.ServerInfo;
import com.cyvira.kmip.dto.ValidateResponseJson;
import com.cyvira.kmip.exception.NBKMIPException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbkms.NBKMSKeyQueryTypeEnum;
import com.cyvira.security.exception.FilterFormatException;
import com.cyvira.security.kms.credmgrclient.CredMgr;
import com.cyvira.security.kms.credmgrclient.CredMgrFactory;
import com.cyvira.security.kms.dao.table.KmsInfo;
import com.cyvira.security.kms.dto.CreateKeyDto;
import com.cyvira.security.kms.dto.KMSTypeEnum;
import com.cyvira.security.kms.dto.KeyAttributeDetails;
import com.cyvira.security.kms.dto.KeyAttributes;
import com.cyvira.security.kms.dto.KeyDetails;
import com.cyvira.security.kms.dto.KmsPrecheckRequestDto;
import com.cyvira.security.property.constant.ConfigConstant;
import com.cyvira.utilities.DateConversionHelper;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.util.encoders.Hex;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * Spring-managed so that credFactory is injected; an instance created with new would have a null
 * factory and fail on the first credential lookup.
 */
@Component
public class KMIPUtil {

    private static final ILogger LOGGER = LoggerFactory.getLogger(KMIPUtil.class);
    /**
     * Every log line starts with the fully qualified class name and a space, followed by the
     * method tag held in each method's local who string.
     */
    private static final String LOG_PREFIX = KMIPUtil.class.getName() + " ";
    private static final String EXIT_STATEMENT = "Exiting."; // NOSONAR - string literal
    private static final String ENTER_STATEMENT = "Entering."; // NOSONAR - string literal
    private static final String REQUEST_STATEMENT = "Request JSON : ";

    /**
     * Supplies a fresh CredMgr on each credential lookup; no CredMgr is cached between calls.
     */
    @Autowired
    private CredMgrFactory credFactory;

    /**
     * Fetches key material plus attributes for one query type: a group name, a key ID or a KAD
     * value, all passed in queryKey. The request is built with the configuration's server and
     * credentials, sent as a GET_KEY operation, and each returned record becomes one KeyDetails.
     * Any query type other than the three handled ones is logged and rejected with a
     * FilterFormatException before any network call.
     */
    public List<KeyDetails> getKeyAndKeyDetails(String queryKey, int kadLength, NBKMSKeyQueryTypeEnum querytype, KmsInfo kmsInfo) throws NoSuchAlgorithmException, ReflectiveOperationException, FilterFormatException, NBKMIPException {

        String who = "getKeyAndKeyDetails() - ";
        LOGGER.debug(LOG_PREFIX + who + ENTER_STATEMENT + " Query type is " + querytype.toString());
        // Building the server part comes first, so a missing credential or bad CRL level fails
        // here for every query type, including the rejected ones.
        RequestJson requestJson = populateRequestJsonWithKmsInfo(kmsInfo, ConfigConstant.ekmsConnectionTimeoutInSeconds);
        List<KeyDetails> keysList = null;
        // Each case attaches its OperationInfo to the shared requestJson before sending; the
        // request is not sent without an operation set.
        switch (querytype) {
            case QUERY_ACTIVE_KEY_AND_KAD_BY_GROUP_NAME: {
                NBKMIPImpl nbkmipObjGroupName = new NBKMIPImpl();
                // Group and key-ID queries carry kadLength inside their info objects; the KAD
                // query below passes the KAD itself and no length.
                KeyGroupInfo keyGroupInfo = KeyGroupInfo.Builder.newInstance().nbKeyGroup(queryKey).kadLength(kadLength).build();
                OperationInfo operationInfoForGroupName = OperationInfo.Builder.newInstance().keyGroupInfo(keyGroupInfo).keyDetails(false).operation(OperationInfo.Operation.GET_KEY).requestTimeout(ConfigConstant.ekmsRequestTimeoutInSeconds).loggingContext(RequestTrackingHelper.getRequestId()).build();
                requestJson.setOperationInfo(operationInfoForGroupName);
                LOGGER.info(LOG_PREFIX + who + REQUEST_STATEMENT + requestJson.toString());
                GetKeyResponseJson getKeyByGroupNameResponse = nbkmipObjGroupName.getKeys(requestJson);
                keysList = getKeyDetailsListFromKeyResponse(getKeyByGroupNameResponse, kmsInfo);
                break;
            }
            case QUERY_A_KEY_AND_KAD_BY_KEY_ID: {
                NBKMIPImpl nbkmipObjKeyId = new NBKMIPImpl();
                KeyIdInfo keyIdInfo = KeyIdInfo.Builder.newInstance().keyId(queryKey).kadLength(kadLength).build();
                OperationInfo operationInfoForKeyId = OperationInfo.Builder.newInstance().keyIdInfo(keyIdInfo).keyDetails(false).operation(OperationInfo.Operation.GET_KEY).requestTimeout(ConfigConstant.ekmsRequestTimeoutInSeconds).loggingContext(RequestTrackingHelper.getRequestId()).build();
                requestJson.setOperationInfo(operationInfoForKeyId);
                LOGGER.info(LOG_PREFIX + who + REQUEST_STATEMENT + requestJson.toString());
                GetKeyResponseJson getKeyByKeyIdResponse = nbkmipObjKeyId.getKeys(requestJson);
                keysList =  getKeyDetailsListFromKeyResponse(getKeyByKeyIdResponse, kmsInfo);
                break;
            }
            // Here queryKey is the KAD value and goes directly onto the operation, not into a
            // KeyGroupInfo or KeyIdInfo wrapper.
            case QUERY_KEY_AND_KAD_LIST_BY_KEY_KAD: {
                NBKMIPImpl nbkmipObjKad = new NBKMIPImpl();
                OperationInfo operationInfoForKad = OperationInfo.Builder.newInstance().kad(queryKey).keyDetails(false).operation(OperationInfo.Operation.GET_KEY).requestTimeout(ConfigConstant.ekmsRequestTimeoutInSeconds).loggingContext(RequestTrackingHelper.getRequestId()).build();
                requestJson.setOperationInfo(operationInfoForKad);
                LOGGER.info(LOG_PREFIX + who + REQUEST_STATEMENT + requestJson.toString());
                GetKeyResponseJson getKeyByKadResponse = nbkmipObjKad.getKeys(requestJson);
                keysList = getKeyDetailsListFromKeyResponse(getKeyByKadResponse, kmsInfo);
                break;
            }
            // Only reached for query types this method does not serve, such as the list types
            // handled by getKeyAttributeDetails.
            default:
                LOGGER.error(LOG_PREFIX + who + "Invalid query type : " + querytype.toString() + " query value : " + queryKey);
                throw new FilterFormatException(9401, new LocalizableMessage("security.error.kms.OdataFilterInvalid"));
        }
        // keysList is non-null here because each case that breaks assigns it and the default case
        // throws.
        LOGGER.info(LOG_PREFIX + who + "List of key record is : " + keysList.toString());
        return keysList;
    }

    /**
     * Lists key attributes without key material, either across the whole server or limited to one
     * group name. offset and maxItems are passed unchanged to the server for paging, so one call
     * returns at most one page. Other query types are rejected the same way as in
     * getKeyAndKeyDetails.
     */
    public List<KeyAttributeDetails> getKeyAttributeDetails(String queryKey, NBKMSKeyQueryTypeEnum queryType, KmsInfo kmsInfo, int offset, int maxItems) throws NoSuchAlgorithmException, ReflectiveOperationException, FilterFormatException, NBKMIPException {
        String who = "getKeyAttributeDetails() - ";
        LOGGER.debug(LOG_PREFIX + who + ENTER_STATEMENT + " Query type is " + queryType.toString());
        RequestJson requestJson = populateRequestJsonWithKmsInfo(kmsInfo, ConfigConstant.ekmsConnectionTimeoutInSeconds);
        List<KeyAttributeDetails> keyAttributeList = null;
        // Used only for the debug log at the end; it equals the size of the returned list because
        // one KeyAttributeDetails is built per record.
        int numberOfRecords = 0;
        switch (queryType) {
            case QUERY_KEY_LIST: {
                NBKMIPImpl nbkmipObjKeyList = new NBKMIPImpl();
                // Unlike the get-key operations, these use keyDetails(true) and the LISTKEY_IDS
                // operation. queryKey is ignored in this case.
                OperationInfo operationInfoForListKey = OperationInfo.Builder.newInstance().keyDetails(true).operation(OperationInfo.Operation.LISTKEY_IDS).offset(offset).maxItems(maxItems).requestTimeout(ConfigConstant.ekmsRequestTimeoutInSeconds).loggingContext(RequestTrackingHelper.getRequestId()).build();
                requestJson.setOperationInfo(operationInfoForListKey);
                LOGGER.info(LOG_PREFIX + who + REQUEST_STATEMENT + requestJson.toString());
                ListKeyResponseJson listKeyResponse = nbkmipObjKeyList.listKeys(requestJson);
                keyAttributeList = getKeyAttributeDetailsFromListKeyResponse(listKeyResponse, kmsInfo);
                // Reads the record count after mapping, so a null record list would already have
                // failed inside the mapping loop.
                numberOfRecords = listKeyResponse.getKeyRecords().size();
                break;
            }
            case QUERY_KEY_LIST_BY_GROUP_NAME: {
                NBKMIPImpl nbkmipObjGroupName = new NBKMIPImpl();
                // The group name is set directly on the operation here, whereas the get-key group
                // query wraps it in a KeyGroupInfo.
                OperationInfo operationInfoForListKeyByGroupName = OperationInfo.Builder.newInstance().nbKeyGroup(queryKey).keyDetails(true).operation(OperationInfo.Operation.LISTKEY_IDS).offset(offset).maxItems(maxItems).requestTimeout(ConfigConstant.ekmsRequestTimeoutInSeconds).loggingContext(RequestTrackingHelper.getRequestId()).build();
                requestJson.setOperationInfo(operationInfoForListKeyByGroupName);
                LOGGER.info(LOG_PREFIX + who + REQUEST_STATEMENT + requestJson.toString());
                ListKeyResponseJson listKeyByGroupNameResponse = nbkmipObjGroupName.listKeys(requestJson);
                keyAttributeList = getKeyAttributeDetailsFromListKeyResponse(listKeyByGroupNameResponse, kmsInfo);
                numberOfRecords = listKeyByGroupNameResponse.getKeyRecords().size();
                break;
            }
            default:
                LOGGER.error(LOG_PREFIX + who + "Invalid query type :" + queryType.toString() + " query value : " + queryKey);
                throw new FilterFormatException(9401, new LocalizableMessage("security.error.kms.OdataFilterInvalid"));
        }
        LOGGER.debug(LOG_PREFIX + who + "Successfully received " + numberOfRecords + " key attributes records.");
        return keyAttributeList;
    }

    /**
     * Builds the server half of a request shared by every operation on a stored configuration. It
     * fetches credentials by the configuration's credential ID, takes the CRL check level from
     * those credentials, and adds the current request locale as a language tag, for example
     * "en-US".
     */
    private RequestJson populateRequestJsonWithKmsInfo(KmsInfo kmsInfo, int connectTimeout) throws NoSuchAlgorithmException, ReflectiveOperationException, NBKMIPException {
        String who = "populateRequestJsonWithKmsInfo() - ";
        LOGGER.debug(LOG_PREFIX + who + ENTER_STATEMENT);
        CertInfo certInfo = getCredential(kmsInfo.getCredId());
        // Server names are split on commas with no trimming, so "kms1,kms2" gives two names and
        // "kms1, kms2" gives "kms1" and " kms2".
        ServerInfo serverInfo = ServerInfo.Builder.newInstance()
                .serverNames(Arrays.asList(kmsInfo.getKmsServerName().split(","))).crlCheckLevel(ServerInfo.CrlCheckLevel.fromValue(certInfo.getCrlCheckLevel()))
                .port(kmsInfo.getPort()).connectTimeout(connectTimeout).certInfo(certInfo).locale(LocaleContextHolder.getLocale().toLanguageTag()).build();
        // The request leaves here with no operation; each caller must call setOperationInfo before
        // sending it.
        return RequestJson.Builder.newInstance().serverInfo(serverInfo).build();
    }

    /**
     * Checks that the stored configuration can reach and authenticate to the server by sending a
     * VALIDATE operation; no key data is requested.
     */
    public ValidateResponseJson validateKMIPServer(KmsInfo kmsInfo) throws NoSuchAlgorithmException, ReflectiveOperationException, JsonProcessingException, NBKMIPException {
        String who = "validateKMIPServer() - ";
        LOGGER.debug(LOG_PREFIX + who + ENTER_STATEMENT);
        NBKMIPImpl nbkmip = new NBKMIPImpl();
        RequestJson requestJson = populateRequestJsonWithKmsInfo(kmsInfo, ConfigConstant.ekmsConnectionTimeoutInSeconds);
        // No key, group or paging fields are set; validation needs only the server part and the
        // timeouts.
        OperationInfo operationInfo = OperationInfo.Builder.newInstance().operation(OperationInfo.Operation.VALIDATE).requestTimeout(ConfigConstant.ekmsRequestTimeoutInSeconds).loggingContext(RequestTrackingHelper.getRequestId()).build();
        requestJson.setOperationInfo(operationInfo);
        return nbkmip.validateKMIPServer(requestJson);
    }

    /**
     * Creates a key in the given group by sending CREATE_KEY with the name, group and comment from
     * the DTO.
     */
    public CreateKeyResponseJson createKey(KmsInfo kmsInfo, CreateKeyDto keyRequestDto) throws NoSuchAlgorithmException, ReflectiveOperationException, JsonProcessingException, NBKMIPException {
        String who = "createKey() - ";
        LOGGER.debug(LOG_PREFIX + who + ENTER_STATEMENT);
        NBKMIPImpl nbkmip = new NBKMIPImpl();
        RequestJson requestJson = populateRequestJsonWithKmsInfo(kmsInfo, ConfigConstant.ekmsConnectionTimeoutInSeconds);
        // The key length sent is the algorithm enum's value, so the chosen algorithm in the DTO
        // decides the length; the DTO carries no separate length field.
        OperationInfo operationInfo = OperationInfo.Builder.newInstance()
                .keyName(keyRequestDto.getName()).nbKeyGroup(keyRequestDto.getKeyGroup())
                .keyLength(keyRequestDto.getAlgorithm().getValue()).keyComment(keyRequestDto.getComment())
                .operation(OperationInfo.Operation.CREATE_KEY).requestTimeout(ConfigConstant.ekmsRequestTimeoutInSeconds)
                .loggingContext(RequestTrackingHelper.getRequestId()).build();
        requestJson.setOperationInfo(operationInfo);
        return nbkmip.createKey(requestJson);
    }

    /**
     * Validates a configuration before it is stored, so the server details come from the DTO
     * instead of a KmsInfo row. Credentials are taken either by ID from the credential manager or
     * from inline PKI attributes, then a VALIDATE operation is sent just as in validateKMIPServer.
     */
    public ValidateResponseJson precheckKMIPServerConfig(KmsPrecheckRequestDto precheckDto)
            throws NoSuchAlgorithmException, ReflectiveOperationException, JsonProcessingException, NBKMIPException {
        String who = "precheckKMIPServerConfig() - ";
        LOGGER.debug(LOG_PREFIX + who + ENTER_STATEMENT);
        NBKMIPImpl nbkmip = new NBKMIPImpl();
        CertInfo certInfo;
        // A null or empty credId selects the inline PKI attributes. Any non-empty ID is looked up
        // instead, and inline attributes are then ignored even if present.
        if (precheckDto.getCredId() == null || precheckDto.getCredId().isEmpty()) {
            certInfo = new CertInfo(precheckDto.getPkiAttributes().getCert(),
                    precheckDto.getPkiAttributes().getCacert(), precheckDto.getPkiAttributes().getKey(),
                    precheckDto.getPkiAttributes().getPassPhrase(),
                    precheckDto.getPkiAttributes().getCrlCheckLevel());
        } else {
            certInfo = getCredential(precheckDto.getCredId());
        }
        // Mirrors populateRequestJsonWithKmsInfo, including the comma split and the CRL level
        // taken from the chosen credentials, but reads name and port from the precheck DTO.
        ServerInfo serverInfo = ServerInfo.Builder.newInstance().serverNames(Arrays.asList(precheckDto.getKmsServerAttributes().getKmsServerName().split(",")))
                .crlCheckLevel(ServerInfo.CrlCheckLevel.fromValue(certInfo.getCrlCheckLevel()))
                .port(precheckDto.getKmsServerAttributes().getPort()).connectTimeout(ConfigConstant.ekmsConnectionTimeoutInSeconds)
                .certInfo(certInfo).locale(LocaleContextHolder.getLocale().toLanguageTag()).build();
        RequestJson requestJson = RequestJson.Builder.newInstance().serverInfo(serverInfo).build();
        OperationInfo operationInfo = OperationInfo.Builder.newInstance().operation(OperationInfo.Operation.VALIDATE).requestTimeout(ConfigConstant.ekmsRequestTimeoutInSeconds).loggingContext(RequestTrackingHelper.getRequestId()).build();
        requestJson.setOperationInfo(operationInfo);
        return nbkmip.validateKMIPServer(requestJson);
    }

    /**
     * Resolves a credential ID into certificate, CA certificate, key, passphrase and CRL level
     * through a CredMgr from the factory. The result is returned as received; callers read its CRL
     * level without a null check.
     */
    private CertInfo getCredential(String credId) throws NoSuchAlgorithmException, ReflectiveOperationException, NBKMIPException {
        String who = "getCredential() - ";
        LOGGER.debug(LOG_PREFIX + who + ENTER_STATEMENT);
        // A new CredMgr is requested on every lookup, so each public operation triggers exactly
        // one factory call.
        CredMgr credMgr = credFactory.create();
        CertInfo certInfo = null;
        certInfo = credMgr.getCredentials(credId);
        LOGGER.debug(LOG_PREFIX + who + "Found credentials from cred manager for credId : " + credId);
        LOGGER.debug(LOG_PREFIX + who + EXIT_STATEMENT);
        return certInfo;
    }

    /**
     * Turns a list-key response into KeyAttributeDetails, one per record in server order. Each
     * entry's id is the record's key ID and its attributes come from
     * getKeyAttributesFromKeyRecordListKey.
     */
    private List<KeyAttributeDetails> getKeyAttributeDetailsFromListKeyResponse(ListKeyResponseJson listKeyResponse, KmsInfo kmsInfo) throws NBKMIPException {
        String who = "getKeyAttributeDetailsFromListKeyResponse() - ";
        LOGGER.debug(LOG_PREFIX + who + ENTER_STATEMENT);
        List<KeyAttributeDetails> keyAttributeDetailsList = new ArrayList<>();
        for (int i = 0; i < listKeyResponse.getKeyRecords().size(); i++) {
            KeyAttributeDetails keyAttributeDetails = new KeyAttributeDetails();
            keyAttributeDetails.setKeyAttributes(getKeyAttributesFromKeyRecordListKey(listKeyResponse.getKeyRecords().get(i), kmsInfo));
            // The id is copied from the record as is, while the attributes map an empty key ID to
            // null. For a record with key ID "" the entry therefore has id "" and attribute keyId
            // null.
            keyAttributeDetails.setId(listKeyResponse.getKeyRecords().get(i).getKeyId());
            keyAttributeDetailsList.add(keyAttributeDetails);
        }
        LOGGER.debug(LOG_PREFIX + who + EXIT_STATEMENT);
        return keyAttributeDetailsList;
    }

    /**
     * Turns a get-key response into KeyDetails, one per record in response order, carrying the key
     * value together with its mapped attributes.
     */
    private List<KeyDetails> getKeyDetailsListFromKeyResponse(com.cyvira.kmip.dto.GetKeyResponseJson getKeyResponse, KmsInfo kmsInfo) {
        String who = "getKeyDetailsListFromKeyResponse() - ";
        LOGGER.debug(LOG_PREFIX + who + ENTER_STATEMENT);
        List<KeyDetails> keyDetailsList = new ArrayList<>();
        for (int i = 0; i < getKeyResponse.getKeyRecords().size(); i++) {
            KeyDetails keyDetails = new KeyDetails();
            keyDetails.setKey(getKeyResponse.getKeyRecords().get(i).getKey());
            keyDetails.setKeyAttributes(getKeyAttributesFromKeyRecordGetKey(getKeyResponse.getKeyRecords().get(i), kmsInfo));
            // The id is read back from the attributes just built, which copy the record's key ID
            // without an emptiness check, so id and keyId always match here.
            keyDetails.setId(keyDetails.getKeyAttributes().getKeyId());
            keyDetailsList.add(keyDetails);
        }
        LOGGER.debug(LOG_PREFIX + who + EXIT_STATEMENT);
        return keyDetailsList;
    }

    /**
     * Maps one get-key record to KeyAttributes. It translates the state, hex-encodes the KAD,
     * converts each date field that is present, copies names and groups, and adds the
     * configuration's server name, ID, port and type. Fields absent from the record stay null or
     * unset.
     */
    private KeyAttributes getKeyAttributesFromKeyRecordGetKey(KeyRecordGetKey keyRecordGetKey, KmsInfo kmsInfo) {
        String who = "getKeyAttributesFromKeyRecordGetKey() - ";
        LOGGER.debug(LOG_PREFIX + who + ENTER_STATEMENT);
        KeyAttributes keyAttributes = new KeyAttributes();
        keyAttributes.setKeyId(keyRecordGetKey.getKeyId());

        // An empty or null state leaves keyState unset instead of passing it to KeyStateMapper.
        if (null != keyRecordGetKey.getState() && !keyRecordGetKey.getState().isEmpty()) {
            String kmipKeyState = KeyStateMapper.mapKmipKeyStates(keyRecordGetKey.getState());
            keyAttributes.setKeyState(kmipKeyState);
        }
        // Only the get-key path fills requiredKad; list-key records are mapped without one.
        String kad = keyRecordGetKey.getKad();
        if (null != kad && !kad.isEmpty()) {
            // The KAD's UTF-8 bytes are written as lowercase hex text, so a KAD of "AB" (bytes
            // 0x41 0x42) becomes "4142". An empty or null KAD gives null instead of "".
            byte[] byteKad = Hex.encode(kad.getBytes(StandardCharsets.UTF_8));
            String strKad = new String(byteKad, StandardCharsets.UTF_8);
            keyAttributes.setRequiredKad(strKad);
        } else {
            keyAttributes.setRequiredKad(null);
        }

        // The name is the raw comma-separated server string from the configuration, not the split
        // list sent in the request.
        keyAttributes.setKmsServerName(kmsInfo.getKmsServerName() != null ? kmsInfo.getKmsServerName() : null);
        keyAttributes.setConfigurationName(kmsInfo.getKmsId() != null ? kmsInfo.getKmsId() : null);
        // A port of 0 is treated as not set and gives null; any other port becomes its decimal
        // string, for example 5696 gives "5696".
        keyAttributes.setKmsServerPort(kmsInfo.getPort() != 0 ? Integer.toString(kmsInfo.getPort()) : null);
        // The stored type value is converted through KMSTypeEnum.fromValue with no null guard,
        // unlike the fields around it.
        keyAttributes.setKmsType(KMSTypeEnum.fromValue(kmsInfo.getKmsType()));
        keyAttributes.setDescription(keyRecordGetKey.getKeyComment() != null ? keyRecordGetKey.getKeyComment() : null);
        // Each date arrives as a string, is converted to a long by
        // DateConversionHelper.convertLong, and then to the DTO's date form by convertDate. A null
        // date skips both steps and stays null.
        keyAttributes.setCreationTime(keyRecordGetKey.getInitialDate() != null ? DateConversionHelper.convertDate(DateConversionHelper.convertLong(keyRecordGetKey.getInitialDate())) : null);
        keyAttributes.setUpdateTime(keyRecordGetKey.getLastChangeDate() != null ? DateConversionHelper.convertDate(DateConversionHelper.convertLong(keyRecordGetKey.getLastChangeDate())) : null);
        keyAttributes.setActivationDate(keyRecordGetKey.getActivationDate() != null ? DateConversionHelper.convertDate(DateConversionHelper.convertLong(keyRecordGetKey.getActivationDate())) : null);
        keyAttributes.setDeactivationDate(keyRecordGetKey.getDeactivationDate() != null ? DateConversionHelper.convertDate(DateConversionHelper.convertLong(keyRecordGetKey.getDeactivationDate())) : null);
        keyAttributes.setCompromiseDate(keyRecordGetKey.getCompromiseDate() != null ? DateConversionHelper.convertDate(DateConversionHelper.convertLong(keyRecordGetKey.getCompromiseDate())) : null);
        keyAttributes.setCompromiseOccurrenceDate(keyRecordGetKey.getCompromiseOccurrenceDate() != null ? DateConversionHelper.convertDate(DateConversionHelper.convertLong(keyRecordGetKey.getCompromiseOccurrenceDate())) : null);
        
        // A null or empty name list leaves keyNames unset; a non-empty list is stored as the same
        // list object.
        if (keyRecordGetKey.getKeyNames() != null && !keyRecordGetKey.getKeyNames().isEmpty()) {
            keyAttributes.setKeyNames(keyRecordGetKey.getKeyNames());
        }
        // Group IDs are not present in the record, so every group entry gets only a name and a
        // null ID. A null name inside the list is kept as a null-named entry, not skipped.
        List<com.cyvira.security.kms.dto.KeyGroupInfo> groupInfoList = new ArrayList<>();
        if (keyRecordGetKey.getNbKeyGroups() != null && !keyRecordGetKey.getNbKeyGroups().isEmpty()) {
            for (int i = 0; i < keyRecordGetKey.getNbKeyGroups().size(); i++) {
                com.cyvira.security.kms.dto.KeyGroupInfo groupInfo = new com.cyvira.security.kms.dto.KeyGroupInfo();
                groupInfo.setKeyGroupName(keyRecordGetKey.getNbKeyGroups().get(i) != null ? keyRecordGetKey.getNbKeyGroups().get(i) : null);
                groupInfo.setKeyGroupId(null);
                groupInfoList.add(groupInfo);
            }
            keyAttributes.setGroupInfoList(groupInfoList);
        } else {
            // No groups gives a null group list rather than an empty one, so callers must check
            // for null.
            keyAttributes.setGroupInfoList(null);
        }
        LOGGER.debug(LOG_PREFIX + who + EXIT_STATEMENT);
        return keyAttributes;
    }

    /**
     * Maps one list-key record the same way as the get-key mapper, with the field assignments in a
     * different order. It sets no key value and no requiredKad, and it maps an empty key ID to
     * null.
     */
    private KeyAttributes getKeyAttributesFromKeyRecordListKey(KeyRecordListKey keyRecordListKey, KmsInfo kmsInfo) throws NBKMIPException {
        KeyAttributes keyAttributes = new KeyAttributes();
        // A null or empty key ID both end up as null, so callers see one absent value instead of
        // two.
        if (null != keyRecordListKey.getKeyId() && !keyRecordListKey.getKeyId().isEmpty()) {
            keyAttributes.setKeyId(keyRecordListKey.getKeyId());
        } else {
            keyAttributes.setKeyId(null);
        }
        if (null != keyRecordListKey.getState() && !keyRecordListKey.getState().isEmpty()) {
            String kmipKeyState = KeyStateMapper.mapKmipKeyStates(keyRecordListKey.getState());
            keyAttributes.setKeyState(kmipKeyState);
        }

        // Dates follow the same convertLong then convertDate path as in the get-key mapper; a null
        // date stays null.
        keyAttributes.setDescription(keyRecordListKey.getKeyComment() != null ? keyRecordListKey.getKeyComment() : null);
        keyAttributes.setCreationTime(keyRecordListKey.getInitialDate() != null ? DateConversionHelper.convertDate(DateConversionHelper.convertLong(keyRecordListKey.getInitialDate())) : null);
        keyAttributes.setUpdateTime(keyRecordListKey.getLastChangeDate() != null ? DateConversionHelper.convertDate(DateConversionHelper.convertLong(keyRecordListKey.getLastChangeDate())) : null);
        keyAttributes.setActivationDate(keyRecordListKey.getActivationDate() != null ? DateConversionHelper.convertDate(DateConversionHelper.convertLong(keyRecordListKey.getActivationDate())) : null);
        keyAttributes.setDeactivationDate(keyRecordListKey.getDeactivationDate() != null ? DateConversionHelper.convertDate(DateConversionHelper.convertLong(keyRecordListKey.getDeactivationDate())) : null);
        keyAttributes.setCompromiseDate(keyRecordListKey.getCompromiseDate() != null ? DateConversionHelper.convertDate(DateConversionHelper.convertLong(keyRecordListKey.getCompromiseDate())) : null);
        keyAttributes.setCompromiseOccurrenceDate(keyRecordListKey.getCompromiseOccurrenceDate() != null ? DateConversionHelper.convertDate(DateConversionHelper.convertLong(keyRecordListKey.getCompromiseOccurrenceDate())) : null);

        // Configuration fields are copied identically to the get-key mapper, including null for
        // port 0 and the raw comma-separated server name.
        keyAttributes.setKmsServerName(kmsInfo.getKmsServerName() != null ? kmsInfo.getKmsServerName() : null);
        keyAttributes.setConfigurationName(kmsInfo.getKmsId() != null ? kmsInfo.getKmsId() : null);
        keyAttributes.setKmsServerPort(kmsInfo.getPort() != 0 ? Integer.toString(kmsInfo.getPort()) : null);
        keyAttributes.setKmsType(KMSTypeEnum.fromValue(kmsInfo.getKmsType()));

        // As in the get-key mapper, an empty name list leaves keyNames unset and not an empty
        // list.
        if (keyRecordListKey.getKeyNames() != null && !keyRecordListKey.getKeyNames().isEmpty()) {
            keyAttributes.setKeyNames(keyRecordListKey.getKeyNames());
        }
        List<com.cyvira.security.kms.dto.KeyGroupInfo> groupInfoList = new ArrayList<>();
        // Builds one group entry per listed name, with no group ID. A null or empty group list
        // from the server becomes a null group list on the attributes.
        if (keyRecordListKey.getNbKeyGroups() != null && !keyRecordListKey.getNbKeyGroups().isEmpty()) {
            for (int i = 0; i < keyRecordListKey.getNbKeyGroups().size(); i++) {
                com.cyvira.security.kms.dto.KeyGroupInfo groupInfo = new com.cyvira.security.kms.dto.KeyGroupInfo();
                groupInfo.setKeyGroupName(keyRecordListKey.getNbKeyGroups().get(i) != null ? keyRecordListKey.getNbKeyGroups().get(i) : null);
                groupInfo.setKeyGroupId(null);
                groupInfoList.add(groupInfo);
            }
            keyAttributes.setGroupInfoList(groupInfoList);
        } else {
            keyAttributes.setGroupInfoList(null);
        }
        return keyAttributes;
    }
}
