/*
 * Manages Oracle RAC database registrations by turning DTOs into flat string-keyed command
 * parameter maps, handing them to the DAO, and turning the maps the DAO returns into DTOs or typed
 * exceptions. Reads either map stored entities through the injected converter and helper, or pass
 * DAO property lists through OracleInstancePropertiesConverter. Modification builds its parameter
 * map first, so password text is already copied into it. Only after that does it optionally
 * validate credentials through validateRACDatabaseCreds and clear the SecureString passwords. The
 * service keeps no mutable state of its own; every call works only on its arguments and the
 * injected collaborators.
 */
package com.cyvira.config.oracle.service;

import com.cyvira.common.ssi.SecureString;
import com.cyvira.config.exception.InstanceNotFoundException;
import com.cyvira.config.exception.OracleGenericException;
import com.cyvira.config.exception.OracleRACDatabaseNotFoundException;
import com.cyvira.config.exception.OracleUnauthorizedException;
import com.cyvira.config.exception.VerifierMatchFailedException;
import com.cyvira.config.oracle.converter.OracleInstancePropertiesConverter;
import com.cyvira.config.oracle.dao.OracleDatabaseDao;
import com.cyvira.config.oracle.dto.OracleCopyAreaInfoDto;
import com.cyvira.config.oracle.dto.OracleCredentials;
import com.cyvira.config.oracle.dto.OracleDataFilesDto;
import com.cyvira.config.oracle.dto.OracleDatabaseDto;
import com.cyvira.config.oracle.dto.OracleDatabaseFullDto;
import com.cyvira.config.oracle.dto.OracleDatabasePatchRequestDto;
import com.cyvira.config.oracle.dto.OracleDumpAreaDto;
import com.cyvira.config.oracle.dto.OraclePDBSDto;
import com.cyvira.config.oracle.dto.OracleRACCredsValidationDto;
import com.cyvira.config.oracle.dto.OracleRACCredsValidationResponseDto;
import com.cyvira.config.oracle.dto.OracleRACDatabaseCredentials;
import com.cyvira.config.oracle.dto.OracleRACDatabaseWalletCredentials;
import com.cyvira.config.oracle.dto.OracleSingleRACValidationResponse;
import com.cyvira.config.oracle.dto.OracleTableSpacesDto;
import com.cyvira.config.oracle.dto.RmanCredentials;
import com.cyvira.config.oracle.model.OracleDatabase;
import com.cyvira.config.oracle.util.OracleErrorMessageHelper;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbars.oracle.OracleCopyAreasProperties;
import com.cyvira.nbars.oracle.OracleDataFilesProperties;
import com.cyvira.nbars.oracle.OracleDumpAreaProperties;
import com.cyvira.nbars.oracle.OraclePDBSProperties;
import com.cyvira.nbars.oracle.OracleTablespacesProperties;
import com.cyvira.nbenums.domain.enums.GenericStatusEnum;
import com.cyvira.nbenums.domain.enums.OracleRACDatabaseState;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.NBEdmType;
import com.cyvira.nbfilter.queryfilter.sql.SqlBinaryExpression;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.utilities.DateConversionHelper;
import com.cyvira.web.converter.Converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;

import org.apache.commons.lang3.StringUtils;
import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.util.MultiValueMap;

/**
 * This is service for oracle management apis
 *
 */
@Service
public class OracleDatabaseService {

    /**
     * Logger instance.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(OracleDatabaseService.class);

    /**
     * Expected message id for a successful delete; deleteDatabase compares it as the string form
     * of the returned message id.
     */
    static final String SUCCESS_CODE = Integer.toString(0);

    /**
     * Maps stored OracleDatabase entities onto DTOs before credentials, registration time and
     * policy info are filled in.
     */
    private final Converter converter;

    /**
     * Adds policy information to DTOs built from stored entities.
     */
    private OracleDatabaseServiceHelper oracleDatabaseServiceHelper;

    private final OracleDatabaseDao dao;

    /**
     * Resolves status and per-instance message keys into text for the current request locale
     * during credential validation.
     */
    private MessageSource messageSource;

    @Autowired
    public OracleDatabaseService(Converter converter, OracleDatabaseServiceHelper oracleDatabaseServiceHelper, OracleDatabaseDao dao,
            MessageSource messageSource) {
        this.converter = converter;
        this.oracleDatabaseServiceHelper = oracleDatabaseServiceHelper;
        this.dao = dao;
        this.messageSource = messageSource;
    }

    /**
     * @param database to delete Oracle RAC database
     *
     * @throws VerifierMatchFailedException
     * @throws NBException
     * @throws OracleGenericException
     * @throws InstanceNotFoundException
     * @throws InvalidInputException
     */
    public void deleteDatabase(OracleDatabaseFullDto database)
            throws VerifierMatchFailedException, NBException, OracleGenericException, InstanceNotFoundException, InvalidInputException {

        // The full DTO carries an UpdateVerifier, so the delete request always includes it.
        Map<String, String> nbarsCmdParams = convertToNbarsCmdParams(database);
        Map<String, String> results = dao.deleteRacDatabase(nbarsCmdParams);

        // Both keys must be present and numeric; Integer.parseInt throws NumberFormatException on
        // a missing (null) or non-numeric value.
        int resultCode = Integer.parseInt(results.get("statusCode"));
        int msgID = Integer.parseInt(results.get("VxulMsgId"));
        // The regex matches the literal text "<ParamSeparator>", so "a<ParamSeparator>b" becomes
        // {"a", "b"}; without the key the message gets no arguments.
        String[] args = Objects.nonNull(results.get("VxulMsgParam")) ? results.get("VxulMsgParam").split("\\<ParamSeparator>") : null;
        // The message is built before the checks so the generic exception below can carry it.
        CyviRaMessage msg = OracleErrorMessageHelper.getErrorDetails(msgID, args);

        // Message id 89 maps to verifier code 1919, the same code the credential-validation switch
        // treats as a verifier mismatch.
        if (89 == msgID) {
            throw new VerifierMatchFailedException(1919);
        }
        // Message id 188 reports the database key that was sent as not found.
        if (188 == msgID) {
            throw new InstanceNotFoundException(new LocalizableMessage("config.error.workloads.oracle.database.id.not.found",
                    new String[] { database.getDatabaseKey() }));
        }
        // Only the message id decides success. Id 0 returns normally whatever statusCode says; any
        // other id throws a generic exception carrying the status code.
        if (!SUCCESS_CODE.equals(Integer.toString(msgID))) {
            throw new OracleGenericException(resultCode, msg);
        }
    }

    /**
     * @param database to create database
     * @return new oracle database
     *
     * @throws NBException
     * @throws ConflictingRequestException
     * @throws OracleGenericException
     * @throws InvalidInputException
     */
    public OracleDatabaseFullDto createDatabase(OracleDatabaseDto database)
            throws NBException, ConflictingRequestException, OracleGenericException, InvalidInputException {

        // A plain OracleDatabaseDto adds no UpdateVerifier. Only an OracleDatabaseFullDto instance
        // adds one.
        Map<String, String> nbarsCmdParams = convertToNbarsCmdParams(database);
        Map<String, String> results = dao.createRacDatabase(nbarsCmdParams);

        // The returned map is read directly; no status or message id is checked on this path.
        return convertToDto(results);
    }

    /**
     * Builds the DTO from a create result map. UpdateVerifier must be present and numeric,
     * otherwise Long.parseLong throws. Port, LoadBalanceNumber and RegisteredDateTime are optional
     * and are skipped when missing or empty. A missing or blank "Inactive" value becomes
     * UNREGISTERED through getState.
     */
    private OracleDatabaseFullDto convertToDto(Map<String, String> nbarsResults) {

        OracleDatabaseFullDto dto = new OracleDatabaseFullDto();

        dto.setUpdateVerifier(Long.parseLong(nbarsResults.get("UpdateVerifier")));
        dto.setDatabaseKey(nbarsResults.get("OCDatabaseKey"));
        dto.setDbUniqueName(nbarsResults.get("DatabaseUniqueName"));
        dto.setDbid(nbarsResults.get("DatabaseID"));
        dto.setRacType(nbarsResults.get("RACType"));
        dto.setScanName(nbarsResults.get("ScanName"));
        dto.setServiceName(nbarsResults.get("ServiceName"));

        // Both checks are needed: containsKey skips an absent port, and isEmpty skips an empty
        // string that Integer.parseInt would reject.
        if (nbarsResults.containsKey("Port") && !nbarsResults.get("Port").isEmpty()) {
            dto.setPort(Integer.parseInt(nbarsResults.get("Port")));
        }

        if (nbarsResults.containsKey("LoadBalanceNumber") && !nbarsResults.get("LoadBalanceNumber").isEmpty()) {
            dto.setLoadBalanceNodeCount(Integer.parseInt(nbarsResults.get("LoadBalanceNumber")));
        }

        dto.setState(getState(nbarsResults.get("Inactive")));
        dto.setOsType(nbarsResults.get("OSType"));

        // Blank or missing times leave the registered time unset instead of failing
        // Long.parseLong.
        String regTimeString = nbarsResults.get("RegisteredDateTime");
        if (StringUtils.isNotBlank(regTimeString)) {
            Long regTimeLong = Long.parseLong(regTimeString);
            dto.setRegisteredTimeUtc(DateConversionHelper.convertLongToUtcString(regTimeLong));
        }

        return dto;
    }

    /**
     * @param inputState database active/inactive/unregistered status
     * @return the database state, UNREGISTERED when missing or not a number
     *
     */
    OracleRACDatabaseState getState(String inputState) {

        // Null, empty and whitespace-only input all count as unregistered, so a database with no
        // state value never fails here.
        OracleRACDatabaseState result = null;
        if (inputState == null || inputState.trim().isEmpty()) {
            result = OracleRACDatabaseState.UNREGISTERED;
        } else {
            try {
                // For example, "1" is passed to OracleRACDatabaseState.fromId(1), while "abc" is
                // logged as a warning and becomes UNREGISTERED.
                int stateNumber = Integer.parseInt(inputState);
                result = OracleRACDatabaseState.fromId(stateNumber);

            } catch (NumberFormatException e) {
                LOGGER.warn("Unable to parse oracle rac database state: " + inputState, e);
                result = OracleRACDatabaseState.UNREGISTERED;
            }
        }
        return result;
    }

    /**
     * Values go in through setCmdParam, so null or empty DTO fields are left out of the map
     * instead of being sent as blanks.
     */
    private Map<String, String> convertToNbarsCmdParams(OracleDatabaseDto database) throws InvalidInputException {

        Map<String, String> nbarsCmdParams = new HashMap<>(11);

        setCmdParam(nbarsCmdParams, "OCDatabaseKey", database.getDatabaseKey());
        setCmdParam(nbarsCmdParams, "DatabaseUniqueName", database.getDbUniqueName());
        setCmdParam(nbarsCmdParams, "DatabaseID", database.getDbid());
        // The API value "RAC_ONE_NODE" is stored as "RACOneNode", and "RAC" is kept as it is. Any
        // other non-null type is rejected, and a null type is simply left out. The comparison is
        // case-sensitive, so "rac" is rejected.
        if (database.getRacType() != null && database.getRacType().equals("RAC")) {
            setCmdParam(nbarsCmdParams, "RACType", "RAC");
        } else if (database.getRacType() != null && database.getRacType().equals("RAC_ONE_NODE")) {
            setCmdParam(nbarsCmdParams, "RACType", "RACOneNode");
        } else if (database.getRacType() != null) {
            throw new InvalidInputException();
        }
        setCmdParam(nbarsCmdParams, "ScanName", database.getScanName());
        setCmdParam(nbarsCmdParams, "ServiceName", database.getServiceName());
        setCmdParam(nbarsCmdParams, "OSType", database.getOsType());
        if (database.getPort() != null) {
            setCmdParam(nbarsCmdParams, "Port", database.getPort().toString());
        }
        if (database.getLoadBalanceNodeCount() != null) {
            setCmdParam(nbarsCmdParams, "LoadBalanceNumber", database.getLoadBalanceNodeCount().toString());
        }
        // The state id is written under "Inactive", the same key that convertToDto reads back
        // through getState.
        if (database.getState() != null) {
            setCmdParam(nbarsCmdParams, "Inactive", Integer.toString(database.getState().getId()));
        }

        // Create passes a plain DTO, so it carries no verifier. Delete passes a full DTO, so its
        // verifier is sent.
        if (database instanceof OracleDatabaseFullDto) {
            long updateVerifier = ((OracleDatabaseFullDto) database).getUpdateVerifier();
            setCmdParam(nbarsCmdParams, "UpdateVerifier", Long.toString(updateVerifier));
        }

        return nbarsCmdParams;
    }

    /**
     * Patch variant. It sends the same descriptive fields except DatabaseUniqueName, always sends
     * UpdateVerifier, and adds credential entries plus the Use* flags when credentials are
     * supplied.
     */
    private Map<String, String> convertToNbarsCmdParams(OracleDatabasePatchRequestDto database) throws InvalidInputException {

        Map<String, String> nbarsCmdParams = new HashMap<>(11);

        setCmdParam(nbarsCmdParams, "OCDatabaseKey", database.getDatabaseKey());
        if (database.getRacType() != null && database.getRacType().equals("RAC")) {
            setCmdParam(nbarsCmdParams, "RACType", "RAC");
        } else if (database.getRacType() != null && database.getRacType().equals("RAC_ONE_NODE")) {
            setCmdParam(nbarsCmdParams, "RACType", "RACOneNode");
        } else if (database.getRacType() != null) {
            throw new InvalidInputException();
        }
        setCmdParam(nbarsCmdParams, "ScanName", database.getScanName());
        setCmdParam(nbarsCmdParams, "ServiceName", database.getServiceName());
        setCmdParam(nbarsCmdParams, "OSType", database.getOsType());
        setCmdParam(nbarsCmdParams, "DatabaseID", database.getDbid());

        if (database.getPort() != null) {
            setCmdParam(nbarsCmdParams, "Port", database.getPort().toString());
        }
        if (database.getLoadBalanceNodeCount() != null) {
            setCmdParam(nbarsCmdParams, "LoadBalanceNumber", database.getLoadBalanceNodeCount().toString());
        }
        if (database.getState() != null) {
            setCmdParam(nbarsCmdParams, "Inactive", Integer.toString(database.getState().getId()));
        }

        // Unlike the base variant, the verifier is written on every patch.
        long updateVerifier = database.getUpdateVerifier();
        setCmdParam(nbarsCmdParams, "UpdateVerifier", Long.toString(updateVerifier));

        // Without a credentials object, no credential keys or Use* flags are sent at all.
        if (Objects.nonNull(database.getCredentials())) {
            // The credential entries must be in the map before the flags below, because each flag
            // is derived from which keys are present.
            addRmanCredsToMap(nbarsCmdParams, database);
            addOracleCredsToMap(nbarsCmdParams, database);

            if (Objects.nonNull(database.getCredentials().getOracleWalletCredentials())
                    && StringUtils.isNotEmpty(database.getCredentials().getOracleWalletCredentials().getOracleWalletPath())) {
                setCmdParam(nbarsCmdParams, "WalletPath", database.getCredentials().getOracleWalletCredentials().getOracleWalletPath());
            }

            // Yields "true" when the key is in the map and "false" otherwise.
            BiFunction<String, Map<String, String>, String> checkKeyExistAndPutBooleanInMap =
                    (s, m) -> m.containsKey(s) ? "true" : "false";

            // OraUser is only added for a non-empty Oracle username, so a TNS alone still gives
            // UseOracleCredentials=false.
            nbarsCmdParams.put("UseOracleCredentials", checkKeyExistAndPutBooleanInMap.apply("OraUser", nbarsCmdParams));

            // When RMAN credentials exist with both username and TNS null or empty, the catalog is
            // explicitly turned off. Otherwise it is turned on if either RMAN key was added. For
            // example, username "" with TNS "x" gives "true". With no RMAN credentials object,
            // neither branch sets the flag.
            if (checkRmanUsernameAndRmanTnsIsEmpty(database)) {
                nbarsCmdParams.put("UseRmanCatalog", "false");
            } else {
                if (nbarsCmdParams.containsKey("RmanUser") || nbarsCmdParams.containsKey("RmanTns")) {
                    nbarsCmdParams.putIfAbsent("UseRmanCatalog", "true");
                }
            }

            // Wallet use follows whether a non-empty WalletPath was added above.
            nbarsCmdParams.put("UseWalletCredentials", checkKeyExistAndPutBooleanInMap.apply("WalletPath", nbarsCmdParams));

            // Only the three flags are logged, never the credential values.
            LOGGER.debug("convertToNbarsCmdParams: USE_FLAGS :UseOracleCredentials=" + nbarsCmdParams.get("UseOracleCredentials") + ","
                    + "UseRmanCatalog" + "=" + nbarsCmdParams.get("UseRmanCatalog") + "," + "UseWalletCredentials" + "="
                    + nbarsCmdParams.get("UseWalletCredentials"));

        }

        return nbarsCmdParams;
    }

    /**
     * Method determines whether the Rman Username and RmanTns is set to empty in OracleDatabasePatchRequestDto
     * 
     * @param database the OracleDatabasePatchRequestDto to be validated
     * @return return true if both RmanUsername and RmanTNS is set to empty
     */
    private boolean checkRmanUsernameAndRmanTnsIsEmpty(OracleDatabasePatchRequestDto database) {

        // Returns false when there is no RMAN credentials object. The caller then finds no RMAN
        // keys either, so UseRmanCatalog stays unset.
        if (Objects.nonNull(database.getCredentials().getRmanCredentials())) {

            return StringUtils.isEmpty(database.getCredentials().getRmanCredentials().getRmanUsername()) && StringUtils.isEmpty(
                    database.getCredentials().getRmanCredentials().getRmanTNS());
        }

        return false;
    }

    /*
     * add Rman Creds in the map
     */
    private void addRmanCredsToMap(Map<String, String> map, OracleDatabasePatchRequestDto databaseDto) {

        // RmanUser is put directly, so a non-null but empty username is still sent and counts
        // toward UseRmanCatalog. The password is only added alongside a non-null username, and
        // only when it is non-empty. The TNS is handled on its own.
        if (Objects.nonNull(databaseDto.getCredentials().getRmanCredentials())) {
            if (Objects.nonNull(databaseDto.getCredentials().getRmanCredentials().getRmanUsername())) {
                map.put("RmanUser", databaseDto.getCredentials().getRmanCredentials().getRmanUsername());
                setCmdParam(map, "RmanPass", databaseDto.getCredentials().getRmanCredentials().getRmanPassword());
            }
            if (Objects.nonNull(databaseDto.getCredentials().getRmanCredentials().getRmanTNS())) {
                map.put("RmanTns", databaseDto.getCredentials().getRmanCredentials().getRmanTNS());
            }
        }
    }

    /*
     * add Oracle Creds in the map
     */
    private void addOracleCredsToMap(Map<String, String> map, OracleDatabasePatchRequestDto databaseDto) {

        // OraUser and OraPass are only added together when the username is non-empty. OraTns is
        // added whenever it is non-empty, even without a user.
        if (Objects.nonNull(databaseDto.getCredentials().getOracleCredentials())) {
            if (StringUtils.isNotEmpty(databaseDto.getCredentials().getOracleCredentials().getOracleUsername())) {
                map.put("OraUser", databaseDto.getCredentials().getOracleCredentials().getOracleUsername());
                setCmdParam(map, "OraPass", databaseDto.getCredentials().getOracleCredentials().getOraclePassword());
            }
            setCmdParam(map, "OraTns", databaseDto.getCredentials().getOracleCredentials().getOracleTNS());
        }
    }

    /**
     * Clears all the passwords in OracleDatabasePatchRequestDto object
     * 
     * @param databaseDto the OracleDatabasePatchRequestDto to be processed
     */
    private void clearPassword(OracleDatabasePatchRequestDto databaseDto) {
        // Wipes the SecureString passwords in place, with a null check at each level. It must run
        // after the parameter map is built, because setCmdParam has already copied the password
        // text into the map.
        if (Objects.nonNull(databaseDto.getCredentials())) {

            if (Objects.nonNull(databaseDto.getCredentials().getOracleCredentials())) {
                Optional.ofNullable(databaseDto.getCredentials().getOracleCredentials().getOraclePassword()).ifPresent(SecureString::clear);
            }

            if (Objects.nonNull(databaseDto.getCredentials().getRmanCredentials())) {
                Optional.ofNullable(databaseDto.getCredentials().getRmanCredentials().getRmanPassword()).ifPresent(SecureString::clear);
            }
        }
    }

    /**
     * @param databaseId to get pdbs information
     * @return OraclePDBSDto
     * @throws OracleRACDatabaseNotFoundException
     * @throws OracleGenericException
     */
    public List<OraclePDBSDto> getOracleRacPDBS(Integer databaseId) throws OracleRACDatabaseNotFoundException, OracleGenericException {

        // The DAO result is returned as converted DTOs, with no further checks here.
        List<OraclePDBSProperties> nbarsResult = dao.fetchOracleRacPDBS(databaseId);

        return com.cyvira.config.oracle.converter.OracleInstancePropertiesConverter.convertPDBSToDTOList(nbarsResult);
    }

    /**
     * Null and empty values are skipped, but whitespace-only values are kept. Copying through a
     * StringBuilder stores a new String, so the map value survives a later SecureString.clear on
     * the source.
     */
    private void setCmdParam(Map<String, String> params, String key, CharSequence value) {

        if (StringUtils.isNotEmpty(value)) {
            params.put(key, new StringBuilder(value).toString());
        }
    }

    /**
     * @param databaseId to fetch Oracle RAC database
     *
     * @return OracleDatabaseFullDto
     * @throws NotInRepositoryException
     */
    public OracleDatabaseFullDto getDatabase(Integer databaseId) throws NotInRepositoryException {
        // A NoSuchElementException from the fetch or the conversion becomes
        // NotInRepositoryException, keeping its message and cause.
        try {
            OracleDatabase oracleDatabase = dao.fetchDatabase(databaseId);
            return convertToFullDto(oracleDatabase);
        } catch (NoSuchElementException e) {
            throw new NotInRepositoryException(new LocalizedMessage(e.getLocalizedMessage()), e);
        }
    }

    /**
     * @param filter      to fetch Oracle RAC database
     * @param pageRequest database
     *
     * @return Page&lt;OracleDatabaseDto&gt; List of database
     * @throws InvalidInputException
     */
    public Page<OracleDatabaseDto> getDatabases(String filter, LimitOffsetPageRequest pageRequest) throws InvalidInputException {

        // The filter uses the API spelling while rows store "RACOneNode", mirroring
        // convertToNbarsCmdParams. Every occurrence is replaced, so "racType eq 'RAC_ONE_NODE'"
        // becomes "racType eq 'RACOneNode'".
        String translatedFilter = filter;
        if (translatedFilter != null) {
            translatedFilter = translatedFilter.replaceAll("RAC_ONE_NODE", "RACOneNode");
        }

        // A null or blank filter still yields an expression object, so the where clause and
        // parameters below can be read without a null check.
        SqlExpression sqlWhere = buildFilterExpression(translatedFilter);

        // Each entity on the page goes through convertToDto(OracleDatabase), which adds credential
        // identifiers and policy info. Page.map keeps the paging metadata.
        return dao.fetchDatabases(sqlWhere.getWhereClause(), sqlWhere.getParameters(), pageRequest).map(this::convertToDto);
    }

    /**
     * @param databaseId to fetch data file information
     *
     * @return List of data files
     * @throws OracleRACDatabaseNotFoundException
     * @throws OracleGenericException
     */
    public List<OracleDataFilesDto> getOracleDataFiles(Integer databaseId) throws OracleRACDatabaseNotFoundException, OracleGenericException {

        // The DAO's data-file properties are converted one-to-one into DTOs.
        List<OracleDataFilesProperties> nbarsResult = dao.fetchOracleDataFiles(databaseId);

        return com.cyvira.config.oracle.converter.OracleInstancePropertiesConverter.convertDataFilesToDTOList(nbarsResult);
    }

    /**
     * @param databaseId to fetch Oracle table spaces
     *
     * @return List of table spaces
     * @throws OracleRACDatabaseNotFoundException
     * @throws OracleGenericException
     */
    public List<OracleTableSpacesDto> getOracleTableSpaces(Integer databaseId)
            throws OracleRACDatabaseNotFoundException, OracleGenericException {

        List<OracleTablespacesProperties> nbarsResult = dao.fetchOracleTableSpaces(databaseId);

        return com.cyvira.config.oracle.converter.OracleInstancePropertiesConverter.convertTableSpacesToDTOList(nbarsResult);
    }

    /**
     * @param databaseId to fetch pdbs Oracle table spaces
     * @param pdbName    name of the pluggable database
     * @return List of table spaces
     * @throws OracleRACDatabaseNotFoundException
     * @throws OracleGenericException
     */
    public List<OracleTableSpacesDto> getOraclePdbsTableSpaces(int databaseId, String pdbName)
            throws OracleRACDatabaseNotFoundException, OracleGenericException {

        // Tablespaces of one pluggable database, selected by name within the database.
        List<OracleTablespacesProperties> nbarsResult = dao.fetchOraclePdbsTableSpaces(databaseId, pdbName);

        return com.cyvira.config.oracle.converter.OracleInstancePropertiesConverter.convertTableSpacesToDTOList(nbarsResult);
    }

    /**
     * @param oracleDatabaseId to fetch pdbs data file information
     * @param pdbName          name of the pluggable database
     * @return List of data files
     * @throws OracleRACDatabaseNotFoundException
     * @throws OracleGenericException
     */
    public List<OracleDataFilesDto> getOracleDatabasePdbsDatafiles(Integer oracleDatabaseId, String pdbName)
            throws OracleRACDatabaseNotFoundException, OracleGenericException {

        // Data files of one pluggable database, selected by name within the database.
        List<OracleDataFilesProperties> nbarsResult = dao.fetchOraclePdbsDatafiles(oracleDatabaseId, pdbName);

        return com.cyvira.config.oracle.converter.OracleInstancePropertiesConverter.convertDataFilesToDTOList(nbarsResult);
    }

    /**
     * To validate the Oracle RAC Database credentials
     * 
     * @param oracleRACCredsValidationDto the OracleRACCredsValidationDto carrying the OR, RMAN credentials and necessary flags
     * @return OracleRACCredsValidationResponseDto the validation result
     * @throws OracleGenericException
     * @throws OracleRACDatabaseNotFoundException
     * @throws VerifierMatchFailedException
     * @throws OracleUnauthorizedException
     */
    public OracleRACCredsValidationResponseDto validateRACDatabaseCreds(OracleRACCredsValidationDto oracleRACCredsValidationDto)
            throws OracleGenericException, OracleRACDatabaseNotFoundException, VerifierMatchFailedException, OracleUnauthorizedException {

        // The DTO is first flattened into DAO properties, and the DAO returns a multi-valued map
        // in which a key can hold one value per instance.
        MultiValueMap<String, String> resultMap = dao.validateRACDatabase(
                com.cyvira.config.oracle.converter.OracleInstancePropertiesConverter.convertRACDatabasetoProps(
                        oracleRACCredsValidationDto));

        // Passwords are cleared once the DAO call returns and before the result is interpreted, so
        // clearing happens whether interpretation returns or throws.
        clearPassword(oracleRACCredsValidationDto);

        // The RAC key is only used to name the database in a not-found error.
        return convertToCredsValidationResponseDto(resultMap, oracleRACCredsValidationDto.getRacKey());
    }

    /*
     * convert MultiValueMap &lt;String, String&gt; resultMap to OracleRACCredsValidationResponseDto object
     */
    private OracleRACCredsValidationResponseDto convertToCredsValidationResponseDto(MultiValueMap<String, String> result, Integer racKey)
            throws OracleRACDatabaseNotFoundException, OracleGenericException,
            VerifierMatchFailedException, OracleUnauthorizedException {

        // Builds the response from the DAO map, then returns it only for status 0 and throws a
        // typed exception for every other status. Each counter is read from the first value of its
        // key. Absent keys leave the DTO's default value untouched.
        OracleRACCredsValidationResponseDto responseDto = new OracleRACCredsValidationResponseDto();
        List<OracleSingleRACValidationResponse> validationResult = new ArrayList<>();

        if (result.getFirst("OpsRequested") != null) {
            responseDto.setOpsRequested(Integer.parseInt(result.getFirst("OpsRequested")));
        }

        if (result.getFirst("OpsSucceed") != null) {
            responseDto.setOpsSucceeded(Integer.parseInt(result.getFirst("OpsSucceed")));
        }

        if (result.getFirst("OpsFailed") != null) {
            responseDto.setOpsFailed(Integer.parseInt(result.getFirst("OpsFailed")));
        }

        if (result.getFirst("statusCode") != null) {
            responseDto.setStatusCode(Integer.parseInt(result.getFirst("statusCode")));
        }

        // The overall status code itself is the message key; for example, status 1921 is looked up
        // as "1921" in messageSource.
        CyviRaMessage msg = new LocalizableMessage(String.valueOf(responseDto.getStatusCode()));

        responseDto.setStatusMsg(msg.getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));

        // Per-instance entries are only built when at least one operation was requested. Their
        // count follows the number of VxulErrMsgString values.
        if (responseDto.getOpsRequested() > 0) {

            for (int idx = 0; idx < result.get("VxulErrMsgString").size(); idx++) {

                OracleSingleRACValidationResponse instanceValidation = new OracleSingleRACValidationResponse();
                String[] args = null;
                // Ids and params are read at idx + 1, so the first value of each list is not used
                // per instance. With two error strings, the values at positions 1 and 2 are used.
                instanceValidation.setMessageId(Integer.valueOf(result.get("VxulMsgId").get(idx + 1)));
                // Parameters are only used when the list has a value at that position; otherwise
                // the message is built without arguments.
                if (Objects.nonNull(result.get("VxulMsgParam")) && result.get("VxulMsgParam").size() > (idx + 1)) {
                    args = result.get("VxulMsgParam").get(idx + 1).split("\\<ParamSeparator>");
                }
                msg = OracleErrorMessageHelper.getErrorDetails(instanceValidation.getMessageId(), args);
                // When the helper returns a LocalizedMessage, it is replaced by a
                // LocalizableMessage keyed by the message id, so the text is resolved through
                // messageSource.
                if (msg instanceof com.cyvira.i18n.message.LocalizedMessage) {
                    msg = new LocalizableMessage(String.valueOf(instanceValidation.getMessageId()));
                }
                instanceValidation.setMesssageString(msg.getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));
                // An instance succeeds only with message id 0; any other id marks it FAILED.
                if (instanceValidation.getMessageId() == 0) {
                    instanceValidation.setStatus(GenericStatusEnum.SUCCESS);
                } else {
                    instanceValidation.setStatus(GenericStatusEnum.FAILED);
                }
                validationResult.add(instanceValidation);
            }
        }
        // The list is set even when empty, so callers can iterate it without a null check.
        responseDto.setValidationResult(validationResult);

        // At this point msg holds the last instance's message if the loop ran, and the status
        // message otherwise. So for status 1916 with two instances, the exception carries the
        // second instance's message.
        switch (responseDto.getStatusCode()) {
        case 0:
            LOGGER.debug("Oracle RAC Validation was Successful");
            return responseDto;
        case 1916:
            LOGGER.debug("Oracle RAC Validation: DB Errorr..");
            LOGGER.debug("Oracle RAC Validation Failed : " + responseDto.getStatusCode() + " , " + msg.toString());
            throw new OracleGenericException(responseDto.getStatusCode(), msg);
        case 1919:
            LOGGER.debug("Oracle RAC Validation: Mismatch in verifier..");
            LOGGER.debug("Oracle RAC Validation: " + responseDto.getStatusCode() + " , " + msg.toString());
            throw new VerifierMatchFailedException(responseDto.getStatusCode(), msg);
        case 1921:
            LOGGER.debug("Oracle RAC Validation: Cannot find a instance by this name..");
            LOGGER.debug("Oracle RAC Validation: " + responseDto.getStatusCode() + " , " + msg.toString());
            // The not-found message names the RAC key, or an empty string when no key was given.
            throw new OracleRACDatabaseNotFoundException(

                    new LocalizableMessage("config.error.workloads.oracle.database.id.not.found",
                            new String[]{Optional.ofNullable(racKey).isPresent() ? racKey.toString() : ""})
            );
        default: {
            LOGGER.debug("Oracle RAC Validation: Instance Validation Failed..");
            LOGGER.debug("Oracle RAC Validation: " + responseDto.getStatusCode() + " , " + msg.toString());
            // The error text lists the status message first, then each instance message after ",
            // ". For example, status text S with instance texts A and B gives "S\n, A\n, B\n".
            StringBuilder errorDetails = new StringBuilder();
            errorDetails.append(responseDto.getStatusMsg() + "\n");
            for (OracleSingleRACValidationResponse resp : responseDto.getValidationResult()) {
                errorDetails.append(", " + resp.getMesssageString() + "\n");
            }
            throw new OracleUnauthorizedException(responseDto.getStatusCode(), new LocalizedMessage(errorDetails.toString()));
        }
        }
    }

    /**
     * @param oracleRACCredsValidationDto the OracleRACCredsValidationDto The DTO Object where password is to be cleared
     */
    private void clearPassword(OracleRACCredsValidationDto oracleRACCredsValidationDto) {
        // The credentials container is dereferenced directly, so it must not be null; only the
        // Oracle and RMAN passwords inside it are null-checked.
        if (Objects.nonNull(oracleRACCredsValidationDto.getOracleRACDatabaseCredentials().getOracleCredentials())) {
            Optional.ofNullable(oracleRACCredsValidationDto.getOracleRACDatabaseCredentials().getOracleCredentials().getOraclePassword())
                    .ifPresent(SecureString::clear);
        }
        if (Objects.nonNull(oracleRACCredsValidationDto.getOracleRACDatabaseCredentials().getRmanCredentials())) {
            Optional.ofNullable(oracleRACCredsValidationDto.getOracleRACDatabaseCredentials().getRmanCredentials().getRmanPassword())
                    .ifPresent(SecureString::clear);
        }
    }

    /**
     * @param filter to build filter expression
     * @return filter expression
     * @throws InvalidInputException
     */
    SqlExpression buildFilterExpression(String filter) throws InvalidInputException {

        // A non-blank filter is parsed against the OracleDatabase fields into a where clause and
        // its bound parameters.
        try {
            SqlExpression filterFor;

            if (filter != null && !filter.trim().isEmpty()) {
                SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(OracleDatabase.class);
                filterFor = sqlQueryFilter.getFilterFor(filter);
                return filterFor;
            }

            // For a null or blank filter this returns an expression with no operand instead of
            // null.
            filterFor = new SqlBinaryExpression(null, NBEdmType.STRING);

            return filterFor;
        } catch (NBExpressionVisitException e) {
            LOGGER.error("The specified OData filter cannot be converted to an SQL query.");
            throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
        }

    }

    /**
     * @param oracleDatabaseDto the database information
     * @param skipValidation    whether to skip the credential validation
     * @return String
     *
     * @throws NBException
     * @throws InvalidInputException
     * @throws OracleGenericException
     * @throws OracleUnauthorizedException
     * @throws VerifierMatchFailedException
     * @throws OracleRACDatabaseNotFoundException
     */
    public String modifyOracleDatabase(OracleDatabasePatchRequestDto oracleDatabaseDto, boolean skipValidation)
            throws NBException, InvalidInputException, OracleGenericException, OracleUnauthorizedException, VerifierMatchFailedException,
            OracleRACDatabaseNotFoundException {

        // The map is built before any validation or clearing, so the password text it copied is
        // still available for the modify call.
        Map<String, String> nbarsCmdParams = convertToNbarsCmdParams(oracleDatabaseDto);

        // Validation runs only when it is not skipped and credentials are supplied. Otherwise
        // passwords are cleared and the modification is sent at once.
        if (!skipValidation && Objects.nonNull(oracleDatabaseDto.getCredentials())) {
            // validateRACDatabaseCreds returns only for status 0 and throws
            // OracleGenericException, VerifierMatchFailedException,
            // OracleRACDatabaseNotFoundException or OracleUnauthorizedException for other
            // statuses, and those propagate from here.
            OracleRACCredsValidationResponseDto validationResult = validateRACDatabaseCreds(
                    convertPatchDtoToValidationDto(oracleDatabaseDto));

            int statusCode = validationResult.getStatusCode();

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("modifyOracleDatabase() : validateRACDatabase()  status code is " + statusCode);
            }

            // Status 0 means the credentials passed, so the prepared parameter map is sent
            // unchanged.
            if (statusCode == 0) {
                return dao.modifyRacDatabase(nbarsCmdParams);
            } else {
                StringBuilder errorDetails = new StringBuilder();
                errorDetails.append(validationResult.getStatusMsg() + "\n");
                for (OracleSingleRACValidationResponse resp : validationResult.getValidationResult()) {
                    errorDetails.append(", " + resp.getMesssageString() + "\n");
                }
                throw new OracleUnauthorizedException(statusCode, new LocalizedMessage(errorDetails.toString()));
            }
        } else {
            // Clearing here is safe for the request because the map already holds String copies of
            // the passwords.
            clearPassword(oracleDatabaseDto);
            return dao.modifyRacDatabase(nbarsCmdParams);
        }

    }

    /*
     * converts OracleDatabasePatchRequestDto to OracleRACCredsValidationDto
     */
    private OracleRACCredsValidationDto convertPatchDtoToValidationDto(OracleDatabasePatchRequestDto dto) {

        // ModelMapper copies matching properties into the validation DTO. The RAC key is parsed
        // from the database key, so a null or non-numeric key throws NumberFormatException.
        ModelMapper mapper = new ModelMapper();
        OracleRACCredsValidationDto validationDto = mapper.map(dto, OracleRACCredsValidationDto.class);
        validationDto.setRacKey(Integer.parseInt(dto.getDatabaseKey()));
        return validationDto;

    }

    /**
     * @param oracleDatabase database information to convert OracleDatabaseDto
     * @return OracleDatabaseDto
     */
    OracleDatabaseDto convertToDto(OracleDatabase oracleDatabase) {

        // The credential containers are filled with usernames, TNS names and the wallet path only;
        // no passwords are set on the DTO.
        OracleDatabaseDto dto = converter.convert(oracleDatabase, OracleDatabaseDto.class);

        dto.setRegisteredTimeUtc(DateConversionHelper.convertLongToUtcString(oracleDatabase.getRegisteredDateTime()));
        dto.setCredentials(new OracleRACDatabaseCredentials(
                new OracleCredentials(oracleDatabase.getOracleUsername(), oracleDatabase.getOracleTNS()),
                new RmanCredentials(oracleDatabase.getRmanUsername(), oracleDatabase.getRmanTNS()),
                new OracleRACDatabaseWalletCredentials(oracleDatabase.getOracleWalletPath())));

        oracleDatabaseServiceHelper.setPolicyInfos(oracleDatabase, dto);

        return dto;
    }

    /**
     * @param oracleDatabase database information to convert OracleDatabaseFullDto
     * @return OracleDatabaseFullDto
     */
    OracleDatabaseFullDto convertToFullDto(OracleDatabase oracleDatabase) {

        // Same steps as convertToDto, producing the full DTO returned by getDatabase.
        OracleDatabaseFullDto dto = converter.convert(oracleDatabase, OracleDatabaseFullDto.class);

        dto.setRegisteredTimeUtc(DateConversionHelper.convertLongToUtcString(oracleDatabase.getRegisteredDateTime()));
        dto.setCredentials(new OracleRACDatabaseCredentials(
                new OracleCredentials(oracleDatabase.getOracleUsername(), oracleDatabase.getOracleTNS()),
                new RmanCredentials(oracleDatabase.getRmanUsername(), oracleDatabase.getRmanTNS()),
                new OracleRACDatabaseWalletCredentials(oracleDatabase.getOracleWalletPath())));

        oracleDatabaseServiceHelper.setPolicyInfos(oracleDatabase, dto);

        return dto;
    }

    /**
     * @param databaseKey to fetch Oracle dump areas
     * @return List&lt;OracleDumpAreaDto&gt;
     * @throws OracleGenericException
     * @throws OracleRACDatabaseNotFoundException
     * @throws InvalidInputException
     */
    public List<OracleDumpAreaDto> getOracleDumpArea(Integer databaseKey, String filter)
            throws OracleGenericException, OracleRACDatabaseNotFoundException, InvalidInputException {

        // The OData filter is reduced by parseFilter to a single value before it reaches the DAO.
        List<OracleDumpAreaProperties> nbarsResult = dao.fetchOracleRacDumpAreas(databaseKey, parseFilter(filter));

        return OracleInstancePropertiesConverter.convertDumpAreaToDTOList(nbarsResult);
    }

    /**
     * @param databaseKey to fetch Oracle copy areas
     *
     * @return List&lt;OracleCopyAreaInfoDto&gt;
     * @throws OracleGenericException
     * @throws OracleRACDatabaseNotFoundException
     */
    public List<OracleCopyAreaInfoDto> getOracleCopyArea(Integer databaseKey)
            throws OracleGenericException, OracleRACDatabaseNotFoundException {

        // Copy areas are fetched by database key alone; no filter applies.
        List<OracleCopyAreasProperties> nbarsResult = dao.fetchOracleRacCopyAreas(databaseKey);

        return OracleInstancePropertiesConverter.convertCopyAreasToDtoList(nbarsResult);
    }

    /**
     * The filter must not be null, because isEmpty is called on it directly. An empty filter
     * yields "". Otherwise the filter is parsed against the OracleDumpAreaDto fields, and only the
     * first bound parameter of the expression is kept as a string; any other conditions are
     * dropped.
     */
    private String parseFilter(String filter) throws InvalidInputException {

        SqlExpression sqlWhere = null;
        String filterDatabaseName = "";
        if (!filter.isEmpty()) {
            SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(OracleDumpAreaDto.class);
            try {
                sqlWhere = sqlQueryFilter.getFilterFor(filter);
            } catch (NBExpressionVisitException e) {
                LOGGER.error("Failed to parse Odata filter: " + e.getLocalizedMessage());
                // Parse failures become InvalidInputException with the parser's error code and
                // details.
                throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails());
            }

            if (sqlWhere != null) {
                filterDatabaseName = sqlWhere.getParameters().get(0).toString();
            }
        }

        return filterDatabaseName;

    }

}
