/*
 * Turns MSSQL instant-access mount and attach requests into SPWS create-mount requests and MSSQL
 * recovery requests, builds mount responses from SPWS replies, and validates incoming input. Each
 * public method builds fresh objects from its arguments, and the class holds no mutable state.
 * Validation methods throw InvalidInputException on the first rule broken, carrying either a field
 * name with a localizable message or a numeric code. updateAttachDatabaseInput needs a recovery
 * request whose alternate recovery options are already set, which buildMssqlRecoveryRequest does.
 */
package com.cyvira.recovery.instantaccess.service.mssql;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.recovery.dto.common.AlternateFileLocation;
import com.cyvira.recovery.dto.common.Credentials;
import com.cyvira.recovery.dto.common.RenameFile;
import com.cyvira.recovery.dto.mssql.MssqlAlternateRecoveryOptions;
import com.cyvira.recovery.dto.mssql.MssqlRecovery;
import com.cyvira.recovery.dto.mssql.MssqlRecoveryObject;
import com.cyvira.recovery.dto.mssql.MssqlRecoveryOptions;
import com.cyvira.recovery.dto.mssql.TrxLogRecoveryOptions;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.instantaccess.dto.mssql.MssqlDatabaseAttach;
import com.cyvira.recovery.instantaccess.dto.mssql.MssqlDatabaseDetach;
import com.cyvira.recovery.instantaccess.dto.mssql.MssqlMount;
import com.cyvira.recovery.instantaccess.enums.InstantAccessAction;
import com.cyvira.recovery.instantaccess.enums.InstantAccessDatabaseStatus;
import com.cyvira.recovery.instantaccess.enums.MountStatus;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.recoveryclient.dto.ImageCopyInfo;
import com.cyvira.recoverypointserviceclient.dto.OptionalMssqlSourceFiles;
import com.cyvira.spws.enums.SpwsMountType;
import com.cyvira.spws.instantaccess.dto.SpwsMssqlConfig;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountRequest;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class MssqlServiceHelper {
    /**
     * Joins full backup ids into the single string that the SPWS mount request constructor takes.
     */
    private static final String SEPARATOR = ",";
    private static final ILogger LOGGER = LoggerFactory.getLogger(MssqlServiceHelper.class);

    /**
     * Retention starts at the MSSQL default constant and is replaced only when the request gives
     * one, converted to seconds. Image copy details come from the first full recovery image. The
     * full backup ids go both into the config as a list and into the request as a comma-joined
     * string.
     */
    public SpwsCreateMountRequest buildSpwsCreateMountRequest(MssqlMount nbuMountRequest) {

        // Build SPWS request
        Long retention = Constants.IA_MSSQL_DEFAULT_RETENTION;
        if (nbuMountRequest.getRetention() != null) {
            retention = nbuMountRequest.getRetention().convertRetentionToSeconds();
        }

        SpwsMssqlConfig mssqlConfig = new SpwsMssqlConfig();
        mssqlConfig.setTargetServer(nbuMountRequest.getTargetServer());
        mssqlConfig.setRecoverPoint(nbuMountRequest.getRecoveryPoint());
        ImageCopyInfo mssqlImageCopyInfo = new ImageCopyInfo();
        // Any exception while reading image copy details is logged and swallowed, including one
        // from a null link in the copy-info chain. The request is then still built with whatever
        // mssqlImageCopyInfo holds, possibly nothing.
        try {
            validateStorageImage(nbuMountRequest, mssqlImageCopyInfo);
        } catch (Exception e) {
            LOGGER.error("Exception: ", e);
        }
        mssqlConfig.setFullBackupIdList(nbuMountRequest.getFullBackupIds());

        // Build comma separated full backup id string
        String commaSeparatedBackupIdList = String.join(SEPARATOR, nbuMountRequest.getFullBackupIds());

        // Constructor arguments in order are mount type, retention in seconds, joined backup ids,
        // copy number and image copy info. The asset id is then attached as metadata.
        SpwsCreateMountRequest msdpxRequest = new SpwsCreateMountRequest(SpwsMountType.MSSQL, retention, commaSeparatedBackupIdList, nbuMountRequest.getCopyNumber(), mssqlImageCopyInfo);
        msdpxRequest.setMssqlConfig(mssqlConfig);
        msdpxRequest.setNbuMetaData(nbuMountRequest.getAssetId());
        return msdpxRequest;
    }

    /**
     * Attach variant of the mount request builder. It also sets asset id, database name and
     * instance name on the config. The recovery object must be non-null, since its asset id is
     * read twice. Image copy details come from the request's recovery options rather than directly
     * from the request.
     */
    public SpwsCreateMountRequest buildSpwsCreateMountRequest(MssqlDatabaseAttach nbuAttachRequest) {

        // Build SPWS request
        Long retention = Constants.IA_MSSQL_DEFAULT_RETENTION;
        if (nbuAttachRequest.getRetention() != null) {
            retention = nbuAttachRequest.getRetention().convertRetentionToSeconds();
        }

        SpwsMssqlConfig mssqlConfig = new SpwsMssqlConfig();
        mssqlConfig.setFullBackupIdList(nbuAttachRequest.getFullBackupIds());
        mssqlConfig.setTargetServer(nbuAttachRequest.getTargetServer());
        mssqlConfig.setAssetId(nbuAttachRequest.getRecoveryObject().getAssetId());
        mssqlConfig.setRecoverPoint(nbuAttachRequest.getRecoveryPoint());
        mssqlConfig.setDatabaseName(nbuAttachRequest.getDatabaseName());
        mssqlConfig.setInstanceName(nbuAttachRequest.getInstanceName());
        ImageCopyInfo mssqlImageCopyInfo = new ImageCopyInfo();
        try {
            validateStorageImage(nbuAttachRequest, mssqlImageCopyInfo);
        } catch (Exception e) {
            LOGGER.error("Exception: ", e);
        }


        // Build comma separated full backup id string
        String commaSeparatedBackupIdList = String.join(SEPARATOR, nbuAttachRequest.getFullBackupIds());

        SpwsCreateMountRequest msdpxRequest = new SpwsCreateMountRequest(SpwsMountType.MSSQL, retention, commaSeparatedBackupIdList, nbuAttachRequest.getCopyNumber(), mssqlImageCopyInfo);
        msdpxRequest.setMssqlConfig(mssqlConfig);
        msdpxRequest.setNbuMetaData(nbuAttachRequest.getRecoveryObject().getAssetId());
        return msdpxRequest;
    }

    /**
     * When the attach request carries recovery options, that same options object is changed and
     * reused, otherwise a new one is created. It is always marked with the Attach action.
     * Alternate options aim the recovery at the requested instance and database on the target
     * server, which is used as the client.
     */
    public MssqlRecovery buildMssqlRecoveryRequest(MssqlDatabaseAttach nbuAttachRequest) {

        MssqlRecovery mssqlRecoveryRequest = new MssqlRecovery();
        MssqlRecoveryOptions mssqlRecoveryOptions = nbuAttachRequest.getRecoveryOptions();
        if(mssqlRecoveryOptions == null){
            mssqlRecoveryOptions = new MssqlRecoveryOptions();
        }
        mssqlRecoveryOptions.setInstantAccessAction(InstantAccessAction.Attach);
        mssqlRecoveryRequest.setRecoveryOptions(mssqlRecoveryOptions);
        mssqlRecoveryRequest.setRecoveryObject(nbuAttachRequest.getRecoveryObject());
        mssqlRecoveryRequest.setRecoveryPoint(nbuAttachRequest.getRecoveryPoint());

        MssqlAlternateRecoveryOptions alternateRecoveryOptions = new MssqlAlternateRecoveryOptions();
        alternateRecoveryOptions.setInstanceName(nbuAttachRequest.getInstanceName());
        alternateRecoveryOptions.setDatabaseName(nbuAttachRequest.getDatabaseName());
        alternateRecoveryOptions.setClient(nbuAttachRequest.getTargetServer());
        mssqlRecoveryRequest.setAlternateRecoveryOptions(alternateRecoveryOptions);

        //Add Samba user credentials when both are given
        if (!(nbuAttachRequest.getSambaUser() == null || nbuAttachRequest.getSambaPassword() == null)) {
            mssqlRecoveryOptions.setOtherOptions("sambaUser",  nbuAttachRequest.getSambaUser());
            mssqlRecoveryOptions.setOtherOptions("sambaPassword", nbuAttachRequest.getSambaPassword());
        }

        return mssqlRecoveryRequest;
    }

    /**
     * If the SPWS response is null, mount id, status and job id stay unset while the request
     * fields are still copied. The SPWS status string is mapped through MountStatus.fromStatus.
     * The database status always starts as DETACHED, because a new mount has no database attached
     * yet.
     */
    public MssqlMount buildCreateMssqlMountResponse(SpwsCreateMountResponse msdpxResponse, MssqlDatabaseAttach request) {

        MssqlMount nbuResponse = new MssqlMount();
        if (msdpxResponse != null) {
            nbuResponse.setMountId(msdpxResponse.getMountId());
            nbuResponse.setStatus(MountStatus.fromStatus(msdpxResponse.getStatus()));
            nbuResponse.setNbuJobId(msdpxResponse.getNbuJobId());
        }
        nbuResponse.setDatabaseStatus(InstantAccessDatabaseStatus.DETACHED);
        nbuResponse.setFullBackupIds(request.getFullBackupIds());
        nbuResponse.setTargetDatabase(request.getDatabaseName());
        nbuResponse.setTargetInstance(request.getInstanceName());
        nbuResponse.setRetention(request.getRetention());
        nbuResponse.setAssetId(request.getRecoveryObject().getAssetId());
        nbuResponse.setRecoveryPoint(request.getRecoveryPoint());

        return nbuResponse;
    }

    /**
     * Plain mount variant: it copies no target database or instance, and the asset id comes
     * straight from the request rather than from a recovery object.
     */
    public MssqlMount buildCreateMssqlMountResponse(SpwsCreateMountResponse msdpxResponse, MssqlMount request) {
        MssqlMount nbuResponse = new MssqlMount();

        if (msdpxResponse != null) {
            nbuResponse.setMountId(msdpxResponse.getMountId());
            nbuResponse.setStatus(MountStatus.fromStatus(msdpxResponse.getStatus()));
            nbuResponse.setNbuJobId(msdpxResponse.getNbuJobId());
        }

        nbuResponse.setDatabaseStatus(InstantAccessDatabaseStatus.DETACHED);
        nbuResponse.setFullBackupIds(request.getFullBackupIds());
        nbuResponse.setRetention(request.getRetention());
        nbuResponse.setAssetId(request.getAssetId());
        nbuResponse.setRecoveryPoint(request.getRecoveryPoint());

        return nbuResponse;
    }

    /**
     * Copies backup id and storage info from the first image in the full recovery collection into
     * mssqlImageCopy. A null or empty collection leaves mssqlImageCopy unchanged. A null copy-info
     * object raises NullPointerException, which the caller catches.
     */
    private void validateStorageImage(MssqlMount nbuMountRequest, ImageCopyInfo mssqlImageCopy) throws InvalidInputException {
        if ((nbuMountRequest.getMssqlRecoveryCopyInfo().getFullRecoveryCollection() != null)) {
            List<ImageCopyInfo> fullImages = nbuMountRequest.getMssqlRecoveryCopyInfo().getFullRecoveryCollection();
            if(!fullImages.isEmpty()) {
                mssqlImageCopy.setBackupId(fullImages.get(0).getBackupId());
                mssqlImageCopy.setImageStorageInfo(fullImages.get(0).getImageStorageInfo());
            }
        }
    }

    /**
     * Same as the mount variant, but reads the collection through the request's recovery options.
     * If those options are null, the NullPointerException is caught by the caller's catch block.
     */
    private void validateStorageImage(MssqlDatabaseAttach nbuAttachRequest, ImageCopyInfo mssqlImageCopy) throws InvalidInputException {
        if ((nbuAttachRequest.getRecoveryOptions().getMssqlRecoveryCopyInfo().getFullRecoveryCollection() != null)) {

            List<ImageCopyInfo> fullImages = nbuAttachRequest.getRecoveryOptions().getMssqlRecoveryCopyInfo().getFullRecoveryCollection();
            if (!fullImages.isEmpty()) {
                mssqlImageCopy.setBackupId(fullImages.get(0).getBackupId());
                mssqlImageCopy.setImageStorageInfo(fullImages.get(0).getImageStorageInfo());
            }
        }
    }


    /**
     * True only for a non-null string with some non-whitespace content, so "  " gives false.
     */
    public boolean filterExists(String filter)
    {
        return !Objects.isNull(filter) && !filter.trim().isEmpty();
    }

    /**
     * Converts an OData filter string into an NBExpression over MssqlMount fields. Any parse
     * failure is logged and rethrown as code 9401, without the original exception attached.
     */
    public  NBExpression getNBExpression(String odataFilter) throws InvalidInputException  {
        FilterConverter filterConverter = new FilterConverter(MssqlMount.class);
        try {
            return filterConverter.convertFilterToExpression(odataFilter, MssqlMount.class);
        } catch (Exception e) {
            LOGGER.error("Failed to parse Odata filter: " + e.getLocalizedMessage());
            throw new InvalidInputException(9401);
        }
    }

    /**
     * Checks assetId, then targetServer, then recoveryPoint, so the first empty field is the one
     * reported. StringUtils.isEmpty fails only null or "", which means a whitespace-only value
     * such as " " passes.
     */
    public void validateCreateMountInput(MssqlMount request) throws InvalidInputException {

        //Validata assetId in request
        if (StringUtils.isEmpty(request.getAssetId())) {
            throw new InvalidInputException("assetId", new LocalizableMessage("recovery.error.param.Invalid"));
        }

        //Validata targetServer in request
        if (StringUtils.isEmpty(request.getTargetServer())) {
            throw new InvalidInputException("targetServer", new LocalizableMessage("recovery.error.param.Invalid"));
        }

        //Validata recoveryPoint in request
        if (StringUtils.isEmpty(request.getRecoveryPoint())) {
            throw new InvalidInputException("recoveryPoint", new LocalizableMessage("recovery.error.param.Invalid"));
        }
    }

    /**
     * Order matters for which error is reported. Checks run on target server, then recovery point
     * with code 9907, then recovery object credentials, then optional recovery options.
     */
    public void validateAttachDatabaseInput(MssqlDatabaseAttach request) throws InvalidInputException {

        //Validate targetServer in request
        if (StringUtils.isEmpty(request.getTargetServer())) {
            throw new InvalidInputException("targetServer", new LocalizableMessage("recovery.error.param.Invalid"));
        }

        //Validata recoveryPoint in request
        if (StringUtils.isEmpty(request.getRecoveryPoint())) {
            throw new InvalidInputException(9907);
        }

        //Validata recoveryObject in request
        validateRecoveryObject(request.getRecoveryObject());

        //Validate recovery options
        validateRecoveryOptions(request.getRecoveryOptions());
    }

    /**
     * Builds one RenameFile per source file and replaces any existing alternate file location on
     * the recovery request. The request's alternate recovery options must already be non-null.
     */
    public void updateAttachDatabaseInput(List<OptionalMssqlSourceFiles> uniqueFileList, MssqlRecovery mssqlRecoveryRequest) throws InvalidInputException {
        AlternateFileLocation alternateFileLocation = new AlternateFileLocation();
        List<RenameFile> fileList = new ArrayList<>();
        for (OptionalMssqlSourceFiles entry : uniqueFileList ) {
            RenameFile item = new RenameFile();
            item.setName(entry.getFileName());
            String filePath = entry.getFilePath();
            // Drop the first ':' from the path
            int index =  filePath.indexOf((int)':');
            // For example "C:\data\db.mdf" becomes "C\data\db.mdf". A path without ':' gives index
            // -1, and substring(0, -1) then throws StringIndexOutOfBoundsException.
            item.setPath(filePath.substring(0, index) + filePath.substring(index + 1));
            fileList.add(item);
        }
        alternateFileLocation.setRenameEachFileToDifferentLocation(fileList);
        mssqlRecoveryRequest.getAlternateRecoveryOptions().setAlternateFileLocation(alternateFileLocation);
    }

    /**
     * Domain, user name and password must each be non-null and non-blank, with codes 9900, 9974
     * and 9975.
     */
    public void validateDetachDatabaseInput(MssqlDatabaseDetach request) throws InvalidInputException {
        checkForNullOrBlank(request.getDomain(), 9900);
        checkForNullOrBlank(request.getUserName(), 9974);
        checkForNullOrBlank(request.getPassword(), 9975);
    }

    /**
     * The credentials object is converted with Jackson into Credentials, so any map or bean with
     * matching property names is accepted. Null credentials convert to null and give code 9974
     * before any field is checked. Note that a blank domain here gives 9973, while the detach
     * check uses 9900.
     */
    private void validateRecoveryObject(MssqlRecoveryObject recoveryObject) throws InvalidInputException {

        ObjectMapper mapper = new ObjectMapper();
        Credentials creds = mapper.convertValue(recoveryObject.getCredentials(), Credentials.class);

        if (creds == null) {
            throw new InvalidInputException(9974);
        }
        checkForNullOrBlank(recoveryObject.getAssetId(), 9900);
        checkForNullOrBlank(creds.getDomain(), 9973);
        checkForNullOrBlank(creds.getUserName(), 9974);
        checkForNullOrBlank(creds.getPassword(), 9975);
    }

    /**
     * Null options skip every check. Consistency check and trace level are always passed on
     * because their validators accept null. The remaining three are checked only when present.
     */
    private void validateRecoveryOptions(MssqlRecoveryOptions recoveryOptions) throws InvalidInputException {
        if (recoveryOptions != null) {
            validateConsistencyCheck(recoveryOptions.getConsistencyCheck());
            validateTraceLevel(recoveryOptions.getTraceLevel());

            if (recoveryOptions.getTrxLogRecoveryOptions() != null)
                validateTrxLogRecoveryOptions(recoveryOptions.getTrxLogRecoveryOptions());

            if (recoveryOptions.getMaxTransferSize() != null)
                validateMaxTransferSize(recoveryOptions.getMaxTransferSize());

            if (recoveryOptions.getNumBuffs() != null)
                validateNumBuffers(recoveryOptions.getNumBuffs());
        }
    }

    // Fails only when a value is present but blank
    private void checkForNotNullAndBlank(String inputString, int errCode) throws InvalidInputException {
        if (inputString != null && StringUtils.isBlank(inputString)) {
            throw new InvalidInputException(errCode);
        }
    }

    /**
     * Fails on null, "" and whitespace-only strings alike.
     */
    private void checkForNullOrBlank(String inputString, int errCode) throws InvalidInputException {
        if (inputString == null || StringUtils.isBlank(inputString)) {
            throw new InvalidInputException(errCode);
        }
    }

    /**
     * Null is allowed, and a blank value gives 7452. Any other value must exactly match one of
     * five uppercase names, compared case-sensitively, so "none" gives 7453.
     */
    private void validateConsistencyCheck(String consistencyCheck) throws InvalidInputException {
        checkForNotNullAndBlank(consistencyCheck, 7452);

        if (consistencyCheck != null && !"NONE".equals(consistencyCheck) && !"FULLINCLUDINGINDICES".equals(consistencyCheck)
                && !"FULLEXCLUDINGINDICES".equals(consistencyCheck) && !"CHECKCATALOG".equals(consistencyCheck)
                && !"PHYSICALCHECKONLY".equals(consistencyCheck)) {
            throw new InvalidInputException(7453);
        }
    }

    /**
     * Maps the textual size to the matching constant value, with "4M" mapping to SIZE_DEFAULT.
     * validateRecoveryOptions calls it only with non-null values, so the switch never sees null. A
     * blank value fails with 7454 before the switch, and any other unknown text such as "8M" gives
     * 7455.
     */
    private String validateMaxTransferSize(String maxTransferSize) throws InvalidInputException {
        checkForNotNullAndBlank(maxTransferSize, 7454);
        switch (maxTransferSize) {
            case "64K":
                return Constants.MaxTransferSize.SIZE_64K.getValue();
            case "128K":
                return Constants.MaxTransferSize.SIZE_128K.getValue();
            case "256K":
                return Constants.MaxTransferSize.SIZE_256K.getValue();
            case "512K":
                return Constants.MaxTransferSize.SIZE_512K.getValue();
            case "1M":
                return Constants.MaxTransferSize.SIZE_1M.getValue();
            case "2M":
                return Constants.MaxTransferSize.SIZE_2M.getValue();
            case "4M":
                return Constants.MaxTransferSize.SIZE_DEFAULT.getValue();
            default:
                LOGGER.debug("validateMaxTransferSize: Invalid Max Transfer Size: " + maxTransferSize);
                throw new InvalidInputException(7455);
        }
    }

    /**
     * Null is allowed, and blank gives 7459. Otherwise only the exact, case-sensitive "Minimum",
     * "Medium" or "Maximum" pass, so "minimum" gives 7460.
     */
    private void validateTraceLevel(String traceLevel) throws InvalidInputException {

        checkForNotNullAndBlank(traceLevel, 7459);

        if (traceLevel != null && !"Minimum".equals(traceLevel) && !"Medium".equals(traceLevel)
                && !"Maximum".equals(traceLevel)) {
            throw new InvalidInputException(7460);
        }
    }

    /**
     * The range is inclusive: 1 and 32 pass, while 0 or 33 give 7456. The caller passes only
     * non-null values, so unboxing cannot fail.
     */
    private void validateNumBuffers(Integer numBuffs) throws InvalidInputException {

        // Min value = 1 Max value = 32
        if (numBuffs < 1 || numBuffs > 32) {
            throw new InvalidInputException(7456);
        }
    }

    /**
     * Exactly one of the five recovery targets must be set. Zero or two or more give 7461. After
     * that, each set value, or each set mark and time of a compound target, must not be blank.
     */
    private void validateTrxLogRecoveryOptions(TrxLogRecoveryOptions trxLogRecoveryOptions) throws InvalidInputException {
        if (trxLogRecoveryOptions == null) {
            return;
        }

        // Make sure only one is set
        List<Object> options = new ArrayList<>();
        // Becomes true at the first non-null target. Meeting a second non-null target while it is
        // true throws at once. For example, point in time plus log mark fails on the mark.
        boolean nonNullFound = false;

        options.add(trxLogRecoveryOptions.getToPointInTime());
        options.add(trxLogRecoveryOptions.getToTrxLogMark());
        options.add(trxLogRecoveryOptions.getToTrxLogMarkButAfter());
        options.add(trxLogRecoveryOptions.getBeforeTrxLogMark());
        options.add(trxLogRecoveryOptions.getBeforeTrxLogMarkButAfter());

        for (Object option : options) {
            if (option != null) {
                if (!nonNullFound) {
                    nonNullFound = true;
                } else {
                    // We have found two recovery point details
                    throw new InvalidInputException(7461);
                }
            }
        }

        // We don't have valid recovery point details
        if (!nonNullFound) {
            throw new InvalidInputException(7461);
        }

        // Validate each of the options
        checkForNotNullAndBlank(trxLogRecoveryOptions.getToPointInTime(), 7462);
        checkForNotNullAndBlank(trxLogRecoveryOptions.getToTrxLogMark(), 7463);

        // For the compound targets, a blank mark or a blank time both give the same code, 7464
        // here and 7466 below.
        if (trxLogRecoveryOptions.getToTrxLogMarkButAfter() != null) {
            checkForNotNullAndBlank(trxLogRecoveryOptions.getToTrxLogMarkButAfter().getMark(), 7464);
            checkForNotNullAndBlank(trxLogRecoveryOptions.getToTrxLogMarkButAfter().getTime(), 7464);
        }
        checkForNotNullAndBlank(trxLogRecoveryOptions.getBeforeTrxLogMark(), 7465);

        if (trxLogRecoveryOptions.getBeforeTrxLogMarkButAfter() != null) {
            checkForNotNullAndBlank(trxLogRecoveryOptions.getBeforeTrxLogMarkButAfter().getMark(), 7466);
            checkForNotNullAndBlank(trxLogRecoveryOptions.getBeforeTrxLogMarkButAfter().getTime(), 7466);
        }
    }


}
