/*
 * Lists SQL Server recovery points by rewriting OData-style filter strings, querying the recovery
 * point repository with a per-row view authorization check, and turning each row into a
 * BaseRecoveryPointDto whose extended attributes come from the row's metadata JSON. When the
 * includes set holds "optionalMssqlRecoveryPointInfo", each row also gets its restore chain: full,
 * differential and sorted transaction-log backups from a stored procedure, plus source files and
 * image copy info from the workload metadata service and an instant-access flag from image
 * fragments. The other entry points build a standby file path, report whether an asset has any
 * recovery points, and summarise the distinct backup times in a date range. Remote catalog calls
 * go through authorizationSubjectManager.executeAsWebService, and their failures are rethrown as
 * InvalidInputException or RepositoryCouldNotExecuteException.
 */
package com.cyvira.recoverypointservice.service;

import com.cyvira.catalog.service.images.ImagesService;
import com.cyvira.catalog.service.images.WorkloadMetadataService;
import com.cyvira.catalog.service.images.beans.MssqlFileInfo;
import com.cyvira.catalog.service.images.beans.SimpleImageCopyInfo;
import com.cyvira.catalog.service.images.dto.FragmentDto;
import com.cyvira.catalog.service.images.dto.ImageDto;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.util.DateConversion;
import com.cyvira.common.util.ResourceProperties;
import com.cyvira.exception.CallableExecutionException;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.MssqlTypes;
import com.cyvira.nbenums.domain.enums.MssqlTypes.MssqlBackupMethod;
import com.cyvira.nbenums.domain.enums.MssqlTypes.MssqlBackupType;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.expression.BinaryOperatorExpression;
import com.cyvira.nbfilter.queryfilter.expression.LongLiteralExpression;
import com.cyvira.nbfilter.queryfilter.expression.MemberExpression;
import com.cyvira.nbfilter.queryfilter.expression.ODataComparison;
import com.cyvira.nbfilter.queryfilter.expression.ODataExpression;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.recoverypointservice.model.DarsMssqlRecoveryPointsModel;
import com.cyvira.recoverypointservice.rbac.MssqlRecoveryPointViewCommand;
import com.cyvira.recoverypointservice.repository.MssqlDarsAccess;
import com.cyvira.recoverypointservice.util.CalendarSummaryODataUtil;
import com.cyvira.recoverypointservice.util.Constants;
import com.cyvira.recoverypointservice.util.MasterServerKey;
import com.cyvira.recoverypointserviceclient.dto.BackupIdCopyInfo;
import com.cyvira.recoverypointserviceclient.dto.BaseRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.DatesIncluded;
import com.cyvira.recoverypointserviceclient.dto.Fragment;
import com.cyvira.recoverypointserviceclient.dto.MssqlRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.OptionalMssqlFullRecoveryList;
import com.cyvira.recoverypointserviceclient.dto.OptionalMssqlRPInfoDto;
import com.cyvira.recoverypointserviceclient.dto.OptionalMssqlSourceFiles;
import com.cyvira.recoverypointserviceclient.dto.RecoveryPointCalendarSummaryDto;
import com.cyvira.security.rbac.exception.CyviRaUnauthorizedException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.springdata.jpa.repository.NBRepository;
import com.cyvira.utilities.NcfHelper;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.shiro.authz.UnauthorizedException;
import org.json.JSONArray;
import org.json.JSONObject;
import org.modelmapper.AbstractConverter;
import org.modelmapper.Converter;
import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

import static java.time.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME;
import static org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind.AND;
import static org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind.EQ;

/**
 * Spring service bean whose injected collaborators are shared by all calls; per-request data stays
 * in local variables, apart from the static master server key read through MasterServerKey.
 */
@Service
public class MssqlRecoveryPointService extends RecoveryPointServiceBase {

    // Logger
    private static final ILogger LOGGER = LoggerFactory.getLogger(MssqlRecoveryPointService.class);

    // Utility variables
    public static DateConversion dateConversion = new DateConversion();
    /**
     * Key of the nested object inside each row's metadata JSON; database, instance, ag_name,
     * dbmsid, last_lsn, compression, encryption, block size, client and timezone are all read from
     * under it.
     */
    private static final String METADATA_STRING = "metadata";
    //MSSQL Origin
    private static final int MSSQL_FULL = 1;
    private static final int MSSQL_DIFF = 2;
    /**
     * Backup type codes stored in the rows: 1 full, 2 differential, 3 transaction log;
     * fetchMSSQLRecoverySet switches on them and rejects any other code, and the calendar filter
     * keeps backupType le 3 to match.
     */
    private static final int MSSQL_TRX = 3;

    // Repository variables
    @Autowired()
    @Qualifier("mssqlRepository")
    private com.cyvira.springdata.jpa.repository.NBRepository<DarsMssqlRecoveryPointsModel, Long> mssqlRepository;

    /**
     * Runs the restore-chain stored procedure and the stripe backup-ID lookup that
     * fetchMSSQLRecoverySet depends on.
     */
    @Autowired
    private MssqlDarsAccess mssqlDars;

    // Services
    @Autowired
    private ImagesService imagesService;
    /**
     * Source of file lists, composite image data and image copy info; every call to it is wrapped
     * by authorizationSubjectManager.
     */
    @Autowired
    private WorkloadMetadataService workloadMetadataService;
    /**
     * Per-row view check: handed to the repository on the no-throw list path and applied by hand
     * on the single-point, existence and calendar paths.
     */
    @Autowired
    private MssqlRecoveryPointViewCommand mssqlRecoveryPointViewCommand;
    /**
     * Each remote catalog call runs inside executeAsWebService, whose checked failures are caught
     * and rethrown as this service's exceptions.
     */
    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    /**
     * Used only to fetch the ImageCopyInfoUtil bean once per page conversion.
     */
    @Autowired
    private ApplicationContext appContext;

    // MasterServerKey management
    @Autowired
    private MasterServerKey masterServerKey;

    // Image copy info
    @Autowired
    private ImageCopyInfoUtil imageCopyInfoUtil;

    /**
     * Gates the image copy info lookup in constructOptionalInfo.
     */
    @Autowired
    private FeatureToggle featureToggle;

    /**
     * Splits the calendar summary filter into individual comparisons so the date bounds can be
     * pulled out.
     */
    @Autowired
    private CalendarSummaryODataUtil calendarSummaryODataUtil;

    /**
     * Injected filter converter used only by the calendar summary; the other queries build a new
     * SqlQueryFilter per call.
     */
    @Autowired
    private SqlQueryFilter darsMssqlRecoveryPointFilterConverter;

    // Interface functions ----------------------------------------------------
    /**
     *
     * @param filter
     * @param pageRequest
     * @param includes
     * @return
     * @throws InvalidInputException
     */
    @Override
    @Transactional(readOnly = true, isolation = Isolation.READ_COMMITTED)
    public Page<BaseRecoveryPointDto> getListRecoveryPoints(String filter, LimitOffsetPageRequest pageRequest, Set<String> includes) throws InvalidInputException {

        // Prefix added to every debug line this method logs.
        String who = ":getListRecoveryPointsMSSql() - ";

        // Get back the expression and set of alias
        if (MasterServerKey.getMasterServerKey() == 0) {
            // Zero means the master server key is not set yet; it is loaded lazily here so
            // processMachineKeyFilterMssql can append it, and while it stays 0 no masterServerKey
            // clause is added.
            masterServerKey.initMasterServerKey();
        }

        //get start time
        Date dateBefore = new Date();

        // Fill out default master server ID as needed
        if (!filter.contains("recoveryPointId eq")) {
            // Filters that do not select one recovery point go through backup time processing,
            // column renames and the master server key; single-point filters only get the key,
            // e.g. "recoveryPointId eq 'x'" with key 5 becomes "recoveryPointId eq 'x' and
            // masterServerKey eq 5".
            filter = processAllMssqlFilterItems(filter);
        } else {
            filter = processMachineKeyFilterMssql(filter);
        }

        // Logged after rewriting, so the line shows exactly what the parser receives.
        LOGGER.debug(who + "Filter being passed to SqlExpression: " + filter);

        // A parser bound to the model class turns the filter into a where clause plus parameters;
        // parse errors keep their code and details but surface as InvalidInputException.
        SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(DarsMssqlRecoveryPointsModel.class);
        SqlExpression sqlExpression;
        try {
            sqlExpression = sqlQueryFilter.getFilterFor(filter);
        } catch (NBExpressionVisitException e) {
            throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails());
        }

        Page<DarsMssqlRecoveryPointsModel> recoveryPointsModelPage;
        // Same test on the rewritten filter: list queries leave authorization to the repository,
        // while single-point lookups refresh entities and fail the whole call with
        // UnauthorizedException if any row fails the view check.
        if (!filter.contains("recoveryPointId eq")) {
            recoveryPointsModelPage = this.getRecoveryPointListNoThrow(sqlExpression, pageRequest);
        } else {
            recoveryPointsModelPage = this.getRecoveryPointListWithThrow(sqlExpression, pageRequest, true);
        }

        //get time captured here and print to debug log
        Date dateAfter = new Date();
        // The timing spans filter rewriting, parsing and the query, but not the DTO conversion
        // below, which may itself make remote calls per row.
        LOGGER.debug(who + "Query took " + (dateAfter.getTime() - dateBefore.getTime()) + " milliseconds");
        LOGGER.debug(who + "RecoveryPoint list contains " + recoveryPointsModelPage.getContent().size() + " items");

        // Page size and total come from the query; only the content is converted.
        return convertRecoveryPointModelToDto(recoveryPointsModelPage, includes);
    }

    /**
     * Return optional info for the current recovery point, once caller has
     * scanned through the repeated models associated with the recovery point in
     * question
     *
     * @param xbsaImageName
     * @param imageCopyInfoUtil
     * @param currentObject
     * @param includes
     * @return List of OptionalMssqlRPInfoDto for the includes in the call
     * @throws InvalidInputException
     */
    private List<OptionalMssqlRPInfoDto> getOptionalInfo(String xbsaImageName, ImageCopyInfoUtil imageCopyInfoUtil,
            DarsMssqlRecoveryPointsModel currentObject, Set<String> includes) throws InvalidInputException {

        // Log prefix for this method.
        String who = ":getOptionalInfo() - ";
        // Arguments for getStoredProcedureResults, collected in a fixed order: image name, client
        // name, instance asset ID, asset ID and the availability group database ID, with null
        // replaced by "".
        List<String> parameters = new ArrayList<>();
        // Stays true unless the stored procedure returns no rows; it controls both the
        // fullyRecoverable field and whether instant access is evaluated.
        boolean fullyRecoverable = true;

        // Crete a list of parameters to be used for reading the stored procedure
        Collections.addAll(parameters, xbsaImageName, currentObject.getNbuClientName(), currentObject.getInstanceAssetId(),
                currentObject.getAssetId(), (currentObject.getAgDbId() == null) ? "" : currentObject.getAgDbId());
        // Returned unchanged, carrying only the recovery point ID, when the includes set does not
        // ask for optional info.
        OptionalMssqlRPInfoDto tempOptionalObject = new OptionalMssqlRPInfoDto(currentObject.getRecoveryPointId());

        // All stored procedure, catalog and metadata service work in this method happens only
        // inside this branch.
        if (includes.contains("optionalMssqlRecoveryPointInfo")) {
            List<DarsMssqlRecoveryPointsModel> restoreImageList;
            // Check if backup method of VMWARE then we can directly fetch the .metadataJson data and not perform a lookup
            if (MssqlBackupMethod.fromValue(currentObject.getBackupMethod()) == MssqlBackupMethod.VMWARE) {
                // A VMware-method row is treated as its own chain, so the list holds just the
                // current row and no stored procedure runs.
                restoreImageList = new ArrayList<>();
                restoreImageList.add(currentObject);
            } else {
                // Otherwise we need to invoke a stored procedure to get the associated recovery points fro the current recovery point
                restoreImageList = mssqlDars.getStoredProcedureResults(parameters);

                // An empty result is treated as a failed lookup: the current row alone stands in
                // for the chain and the point is marked not fully recoverable.
                if (restoreImageList.isEmpty()) {
                    // Empty list assume failure, if empty treat as a single entry
                    LOGGER.debug(who + "Failed query to find full recovery list");
                    restoreImageList = new ArrayList<>();
                    // Mark as not fully recoverable
                    tempOptionalObject.setfullyRecoverable(false);
                    // Keeping the current row lets fetchMSSQLRecoverySet still build attributes
                    // and source files for it.
                    restoreImageList.add(currentObject);
                    // Not fully recoverable, instant access cannot be obtained
                    fullyRecoverable = false;
                }
            }
            // Create a new MSSQL recovery point information item
            tempOptionalObject = fetchMSSQLRecoverySet(currentObject, restoreImageList, fullyRecoverable);
            // Set InstantAccess false as default
            tempOptionalObject.setInstantAccessAvailable(false);
            // Instant access is checked only for fully recoverable chains whose first row, taken
            // as the base backup, is a database backup made by the snapshot method; otherwise the
            // flag stays false.
            if (fullyRecoverable) {
                // Get image properties for this base backup
                DarsMssqlRecoveryPointsModel baseImage = restoreImageList.get(0);
                // Both the type and the method must match; a snapshot log backup or a non-snapshot
                // full backup leaves the flag false.
                if ((baseImage.getBackupType() == MssqlBackupType.DATABASE.getValue())
                        && (baseImage.getBackupMethod() == MssqlBackupMethod.SNAPSHOT.getValue())) {
                    /*
                     * Only return instant access if "Feasibility Condition = TRUE" which requires a plex for
                     * the oldest copy in the backup properties regardless of state...
                     */
                    String baseImageID = baseImage.getBackupIDs();
                    // The base row's backupIDs value is used unsplit as the image ID.
                    LOGGER.debug(who + "Lookup up image " + baseImageID + " and " + "check availability of instantAccess");
                    Optional<ImageDto> imageRes;
                    try {
                        // Any failure of the image lookup, including
                        // RepositoryCouldNotExecuteException from getImageDto, becomes
                        // InvalidInputException naming the image ID.
                        imageRes = getImageDto(baseImageID);
                    } catch (Exception e) {
                        // Throw an error back to client if we get HTTP error or exception back from webservice
                        LOGGER.error(who + "Failed getting Image DTO");
                        throw new InvalidInputException(new LocalizableMessage("catalog.error.images.imageContents.NoContents",
                                new String[]{baseImageID}));
                    }
                    // A missing image leaves instant access false rather than failing.
                    if (imageRes.isPresent()) {
                        ImageDto imageDto = imageRes.get();
                        Boolean instantAccess = getInstantAccessFlag(imageDto, imageCopyInfoUtil);
                        tempOptionalObject.setInstantAccessAvailable(instantAccess);
                    }
                }
            }
        }
        // The result list holds exactly one element, either the placeholder or the filled-in info.
        List<OptionalMssqlRPInfoDto> returnList = new ArrayList<>();
        returnList.add(tempOptionalObject);
        return returnList;
    }

    /**
     * Convert between Models.Fragmentdto and Base.Fragment dto structures. Just
     * reduces headaches as long as catalog exposes dto
     *
     * @param fragDto passed in dto
     * @param fragList data back in same structure as base
     */
    private void convertDtotoFrag(FragmentDto fragDto, List<Fragment> fragList) {

        // Copies the catalog fragment field by field in the order the Fragment constructor takes
        // them; the last two arguments are fixed at 0 and null, so reordering either list silently
        // mismatches fields.
        Fragment tmpFrag = new Fragment(
                fragDto.getBlockSize(),
                fragDto.getCheckpoint(),
                fragDto.getCopyDate(),
                fragDto.getCopyNumber(),
                fragDto.getDataFormat(),
                fragDto.getDensity(),
                fragDto.getDeviceWrittenOn(),
                fragDto.getExpiration(),
                fragDto.getFragmentFlags(),
                fragDto.getFileNumber(),
                fragDto.getFirstBlock(),
                fragDto.getFragmentNumber(),
                fragDto.getHost(),
                fragDto.getMediaId(),
                fragDto.getKbytes64(),
                fragDto.getKeyTag(),
                fragDto.getLastBlock(),
                fragDto.getMediaDate(),
                fragDto.getMediaDesc(),
                fragDto.getMediaSequenceNumber(),
                fragDto.getMediaSubtype(),
                fragDto.getMediaType(),
                fragDto.getMultiplex(),
                fragDto.getOffset(),
                fragDto.getRemainder(),
                fragDto.getResumeNumber(),
                fragDto.getRetentionLevel(),
                fragDto.getSlpTag(),
                fragDto.getSlpTryToKeepDate(),
                0,
                null
        );
        // Appends rather than replaces, so the caller's list grows by one fragment per call.
        fragList.add(tmpFrag);
    }

    /**
     * Take a base recovery point and fill in optional data as appropriate
     *
     * @param currentObject - current recovery point returned from database
     * @param restoreImageList - dataset returned from stored procedure or empty
     * @param fullyRecoverable - was a full restore available
     * @return
     * @throws InvalidInputException
     */
    private OptionalMssqlRPInfoDto fetchMSSQLRecoverySet(DarsMssqlRecoveryPointsModel currentObject,
            List<DarsMssqlRecoveryPointsModel> restoreImageList, boolean fullyRecoverable) throws InvalidInputException {
        // Log prefix for this method.
        String who = ":fetchMSSQLRecoverySet() - ";

        // Each slot ends up holding the last full or differential row met in the chain; every
        // transaction-log row is kept in trxBackupList.
        BaseRecoveryPointDto fullBackup = null;
        BaseRecoveryPointDto diffBackup = null;
        List<BaseRecoveryPointDto> trxBackupList = new ArrayList<>();
        // Reassigned per row to that row's split backup IDs; on the VMware path it instead
        // accumulates the raw backupIDs of every row.
        List<String> backupIds = new ArrayList<>();
        List<Long> imageKeys = new ArrayList<>();
        // SC backup keys of every chain row, sent in one query to fetch stripe backup IDs.
        List<Long> values = new ArrayList<>();

        // Backup IDs of the whole chain grouped by backup method, later read by getSourceFiles and
        // getImageCopyInfo.
        Map<MssqlBackupMethod, List<String>> allBackupIds = new HashMap<>();

        // Epoch seconds and type of the newest chain row that is a full backup or is not the
        // current point; they feed the latest-point fields for log points.
        Long lastImageDate = 0L;
        MssqlBackupType lastRecType = MssqlBackupType.INVALID_TYPE;
        Map<String, String> backupIdMap = new HashMap<>();
        // Maps each row's raw backupIDs string to its split list, passed to the image copy info
        // lookup.
        Map<String, List<String>> stripesMap = new HashMap<>();

        MssqlBackupMethod backupMethod = MssqlBackupMethod.fromValue(currentObject.getBackupMethod());
        String recoveryPointId = currentObject.getRecoveryPointId();

        for (DarsMssqlRecoveryPointsModel darsRow : restoreImageList) {
            values.add(darsRow.getSCBackupKey());
        }

        // Non-VMware chains get stripe backup IDs for all rows in one query, keyed by recovery
        // point ID as comma-separated strings; a query failure becomes
        // RepositoryCouldNotExecuteException with code 9909.
        if (backupMethod != MssqlTypes.MssqlBackupMethod.VMWARE) {
            try {
                backupIdMap = mssqlDars.getStripeBackupIds(values);
            } catch (CouldNotExecuteQueryException e) {
                throw new RepositoryCouldNotExecuteException(9909, new LocalizableMessage("recoverypointservice.error.images.incompleteChain"));
            }
        }

        for (DarsMssqlRecoveryPointsModel darsRow : restoreImageList) {
            // On the VMware path the same growing list is stored under VMWARE on every pass, so
            // the map ends up with every row's backupIDs in chain order.
            if (backupMethod == MssqlTypes.MssqlBackupMethod.VMWARE) {
                backupIds.add(darsRow.getBackupIDs());
                allBackupIds.put(MssqlBackupMethod.VMWARE, backupIds);
            }
            // Image keys are collected for every row whatever its method, in chain order.
            imageKeys.add(darsRow.getImageKey());
            switch (darsRow.getBackupType()) {
                case MSSQL_FULL:
                    // Backup end times are stored in epoch seconds and multiplied by 1000 for
                    // Date, which takes milliseconds.
                    fullBackup = new BaseRecoveryPointDto(darsRow.getRecoveryPointId(),
                            darsRow.getNbuClientName(), new Date(darsRow.getBackupEndTime() * 1000),
                            getMssqlRecoveryPointDTO(darsRow));
                    MssqlRecoveryPointDto tempDto = (MssqlRecoveryPointDto) fullBackup.getExtendedAttributes();

                    // A VMware full backup is accepted only as a one-row chain; longer chains are
                    // rejected with code 7223.
                    if (restoreImageList.size() > 1 && tempDto.getBackupMethod() == MssqlTypes.MssqlBackupMethod.VMWARE) {
                        throw new InvalidInputException(7223,
                                new LocalizableMessage("recoverypointservice.error.NoDetailsForAscFull"));
                    }

                    if (backupMethod != MssqlBackupMethod.VMWARE) {
                        // Stripe IDs replace the DTO's placeholder "UNKNOWN" and are added under
                        // the row's backup method.
                        backupIds = splitBackupIds(backupIdMap.get(darsRow.getRecoveryPointId()));
                        addBackupsToMap(backupIds, backupIdMap, darsRow, allBackupIds);
                    }
                    tempDto.setBackupIDs(backupIds);
                    fullBackup.setExtendedAttributes(tempDto);
                    // A full row updates the latest date even when it is the current point, while
                    // differential and log rows below skip the current point; e.g. full at 100,
                    // log at 200 and current log at 300 give 200 and TRANSACTION_LOG.
                    if (darsRow.getBackupEndTime() > lastImageDate) {
                        lastImageDate = darsRow.getBackupEndTime();
                        lastRecType = MssqlTypes.MssqlBackupType.DATABASE;
                    }
                    break;

                case MSSQL_DIFF:
                    diffBackup = new BaseRecoveryPointDto(darsRow.getRecoveryPointId(),
                            darsRow.getNbuClientName(), new Date(darsRow.getBackupEndTime() * 1000),
                            getMssqlRecoveryPointDTO(darsRow));
                    tempDto = (MssqlRecoveryPointDto) diffBackup.getExtendedAttributes();
                    // Same stripe handling as the full case, with split IDs attached to the
                    // differential DTO.
                    backupIds = splitBackupIds(backupIdMap.get(darsRow.getRecoveryPointId()));
                    addBackupsToMap(backupIds, backupIdMap, darsRow, allBackupIds);
                    tempDto.setBackupIDs(backupIds);
                    diffBackup.setExtendedAttributes(tempDto);
                    // The current point is skipped so the latest-point fields describe the newest
                    // earlier backup.
                    if (darsRow.getRecoveryPointId().compareTo(recoveryPointId) != 0) {
                        if (darsRow.getBackupEndTime() > lastImageDate) {
                            lastImageDate = darsRow.getBackupEndTime();
                            lastRecType = MssqlBackupType.INCREMENTAL;
                        }
                    }
                    break;

                case MSSQL_TRX:
                    trxBackupList.add(new BaseRecoveryPointDto(darsRow.getRecoveryPointId(),
                            darsRow.getNbuClientName(), new Date(darsRow.getBackupEndTime() * 1000),
                            getMssqlRecoveryPointDTO(darsRow)));
                    // Just to reduce the number of calls I'm caching this. It also let's me guarantee I'm extracting
                    // this from the same block I'm setting things into
                    tempDto = (MssqlRecoveryPointDto) trxBackupList.get(trxBackupList.size() - 1).getExtendedAttributes();
                    // The DTO was just added at the end of the list, so its attributes are read
                    // from and written back to that last element.
                    backupIds = splitBackupIds(backupIdMap.get(darsRow.getRecoveryPointId()));
                    addBackupsToMap(backupIds, backupIdMap, darsRow, allBackupIds);
                    tempDto.setBackupIDs(backupIds);
                    trxBackupList.get(trxBackupList.size() - 1).setExtendedAttributes(tempDto);
                    // As for differentials, the current log itself does not count as the latest
                    // earlier point.
                    if (darsRow.getRecoveryPointId().compareTo(recoveryPointId) != 0) {
                        if (darsRow.getBackupEndTime() > lastImageDate) {
                            lastImageDate = darsRow.getBackupEndTime();
                            lastRecType = MssqlBackupType.TRANSACTION_LOG;
                        }
                    }
                    break;

                // Any code other than 1, 2 or 3 fails the whole chain.
                default:
                    LOGGER.error(who + "Invalid MSSQL backup type");
                    throw new InvalidInputException(new LocalizableMessage("recoverypointservice.error.images.backupType.InvalidBackupType",
                            new String[]{"Microsoft SQL Server"}));
            }
            // Keyed by the raw backupIDs string; a second row with the same string replaces the
            // earlier entry.
            stripesMap.put(darsRow.getBackupIDs(), backupIds);
        }
        // Everything gathered above is handed over to assemble the final DTO, including source
        // files and copy info.
        return constructOptionalInfo(currentObject, allBackupIds, recoveryPointId, fullBackup, diffBackup, trxBackupList,
                lastRecType, lastImageDate, fullyRecoverable, stripesMap, imageKeys);
    }

    /**
     * Appends a row's split stripe backup IDs to the list kept under its backup method, creating
     * the list on first use; the IDs appended are those recomputed from backupIdMap, e.g. a full
     * and two logs of the same method end up in one list of all their IDs.
     */
    private void addBackupsToMap(List<String> backupIds, Map<String, String> backupIdMap, DarsMssqlRecoveryPointsModel darsRow, Map<MssqlBackupMethod, List<String>> allBackupIds) {
        backupIds = splitBackupIds(backupIdMap.get(darsRow.getRecoveryPointId()));
        List<String> curList = new ArrayList<>();
        // Reusing the stored list lets IDs from several rows of one method accumulate instead of
        // overwriting.
        if (allBackupIds.containsKey(MssqlTypes.MssqlBackupMethod.fromValue(darsRow.getBackupMethod()))) {
            curList = allBackupIds.get(MssqlTypes.MssqlBackupMethod.fromValue(darsRow.getBackupMethod()));
        }
        curList.addAll(backupIds);
        allBackupIds.put(MssqlTypes.MssqlBackupMethod.fromValue(darsRow.getBackupMethod()), curList);
    }

    /**
     * Construction end result dto with all info contained here
     *
     * @param currentObject - Base recovery point current entry
     * @param allBackupIds = complete list of backupids for imagecopy
     * @param recoveryPointId - current recovery point
     * @param fullBackup - base first model
     * @param diffBackup - most recent model (optional)
     * @param trxBackupList - List of all transaction logs
     * @param lastRecType - Last recovery point type
     * @param lastImageDate - Previous recovery point date
     * @param fullyRecoverable - does it have at a minimum base/full recovery
     * point
     * @param stripesMap - stripe to backpidmap
     * @return
     */
    private OptionalMssqlRPInfoDto constructOptionalInfo(DarsMssqlRecoveryPointsModel currentObject, Map<MssqlBackupMethod, List<String>> allBackupIds, String recoveryPointId,
            BaseRecoveryPointDto fullBackup, BaseRecoveryPointDto diffBackup, List<BaseRecoveryPointDto> trxBackupList,
            MssqlBackupType lastRecType, Long lastImageDate, boolean fullyRecoverable,
            Map<String, List<String>> stripesMap, List<Long> imageKeys)
            throws InvalidInputException {

        // The current row's own type decides whether the latest-point fields are filled in.
        MssqlTypes.MssqlBackupType backupType = MssqlBackupType.fromValue(currentObject.getBackupType());
        // Source files come from the whole chain's backup IDs, not just the current row's.
        List<OptionalMssqlSourceFiles> sourceFiles = new ArrayList<>(getSourceFiles(currentObject, allBackupIds));
        OptionalMssqlRPInfoDto optionalMssqlRPInfoDto = new OptionalMssqlRPInfoDto(recoveryPointId);
        optionalMssqlRPInfoDto.setfullyRecoverable(fullyRecoverable);
        // TreeMap keyed by file path, so duplicates collapse and output is sorted by path.
        Map<String, OptionalMssqlSourceFiles> sourceFilesMap = new TreeMap<>();

        //Only update these for transactional params
        optionalMssqlRPInfoDto.setLatestRecPointDate(backupType == MssqlBackupType.TRANSACTION_LOG ? new Date(lastImageDate * 1000) : null);
        // Both latest-point fields are null unless the current point is a transaction log; if no
        // row updated them the date is epoch 0 and the type INVALID_TYPE.
        optionalMssqlRPInfoDto.setLatestRecPointType(backupType == MssqlBackupType.TRANSACTION_LOG ? lastRecType : null);



        // Image copy info is fetched only while feature toggle 1 is on; its duration is logged at
        // info level and an empty result leaves the field unset.
        if (featureToggle.isFeatureEnabled(1)) {
            long startTime = System.nanoTime();
            List<BackupIdCopyInfo> imageCopyList = new ArrayList<>(getImageCopyInfo(allBackupIds, stripesMap, imageKeys));
            long elapsedTime = System.nanoTime() - startTime;
            LOGGER.info("Time taken for getImageCopyInfo = " + TimeUnit.NANOSECONDS.toMillis(elapsedTime));
            if (!imageCopyList.isEmpty()) {
                optionalMssqlRPInfoDto.setBackupIdCopyInfo(imageCopyList);
            }
        }

        // The differential slot is null when the chain has no differential row, and likewise for
        // the full slot.
        OptionalMssqlFullRecoveryList tmpOptionalMssqlRecoveryDto = new OptionalMssqlFullRecoveryList();
        tmpOptionalMssqlRecoveryDto.setFullBackup(fullBackup);
        tmpOptionalMssqlRecoveryDto.setDiffBackup(diffBackup);

        // The log list is set only when non-empty, sorted ascending by backup time.
        if (!trxBackupList.isEmpty()) {
            // Sort transaction list in ascending order
            trxBackupList.sort(Comparator.comparing(BaseRecoveryPointDto::getBackupTime));
            tmpOptionalMssqlRecoveryDto.setTrxBackupList(trxBackupList);
        }
        optionalMssqlRPInfoDto.setFullRecoveryList(tmpOptionalMssqlRecoveryDto);

        // Convert to map so that only unique files in Path are retained
        for (OptionalMssqlSourceFiles file : sourceFiles) {
            // A later file with the same path replaces an earlier one, e.g. the same data file
            // reported by several backups in the chain appears once.
            sourceFilesMap.put(file.getFilePath(), file);
        }
        //Fill the list with unique source files
        ArrayList<OptionalMssqlSourceFiles> uniqueSourceFilesList = new ArrayList<>(sourceFilesMap.values());
        optionalMssqlRPInfoDto.setUniqueSourceFiles(uniqueSourceFilesList);
        return optionalMssqlRPInfoDto;
    }

    /**
     * Extract source files from the image ID
     *
     * @param currentObject
     * @param backupIdList
     * @return List of files information
     * @throws InvalidInputException on failure
     */
    private List<OptionalMssqlSourceFiles> getSourceFiles(DarsMssqlRecoveryPointsModel currentObject,
            Map<MssqlBackupMethod, List<String>> backupIdList) throws InvalidInputException {

        // Maps file type code 1 to DATAFILE and 2 to LOGFILE by indexing source - 1; only those
        // two codes fall inside the array.
        Converter<Integer, String> convertFileType = new AbstractConverter<Integer, String>() {
            private String[] mapFileTypes = {"DATAFILE", "LOGFILE"};

            @Override
            protected String convert(Integer source) {
                return mapFileTypes[source - 1];
            }
        };

        // Add custom fields to map base recovery point type to rpType and -convert file type to readable
        ModelMapper modelMapper = new ModelMapper();
        // Registered so ModelMapper converts the numeric file type whenever it maps an Integer to
        // a String field.
        modelMapper.addConverter(convertFileType);

        List<String> backupIds = new ArrayList<>();
        String compBackupId = "";

        List<OptionalMssqlSourceFiles> sourceFilesOutput = new ArrayList<>();

        // The VMware method supplies only its first backup ID, used as a composite image ID; IDs
        // of every other method are pooled into one list.
        for (MssqlBackupMethod curMethod : MssqlBackupMethod.values()) {
            if (curMethod == MssqlBackupMethod.VMWARE && backupIdList.containsKey(curMethod)) {
                compBackupId = backupIdList.get(curMethod).get(0);
            } else {
                if (backupIdList.containsKey(curMethod)) {
                    backupIds.addAll(backupIdList.get(curMethod));
                }
            }
        }

        // An empty composite ID means no VMware entry; otherwise the composite image JSON is
        // fetched and filtered by the instance and database named in the row's metadata, and any
        // failure becomes code 8958.
        if (!compBackupId.isEmpty()) {
            JSONObject jsonRet = null;
            JSONObject metadataObj = null;
            try {
                // The lambda needs an effectively final copy, since compBackupId is reassigned in
                // the loop above.
                String finalParm = compBackupId;
                jsonRet = authorizationSubjectManager.executeAsWebService(() -> workloadMetadataService.getWorkloadCompositeImageData(finalParm, WorkloadType.SQL_SERVER, true));
                metadataObj = new JSONObject(currentObject.getMetadataJson());

                // Collect composite sourceFiles
                collectCompositeSourceFiles(sourceFilesOutput, jsonRet,
                        metadataObj.getJSONObject(METADATA_STRING).optString("instance"),
                        metadataObj.getJSONObject(METADATA_STRING).optString("database"));
            } catch (Exception e) {
                throw new InvalidInputException(8958,
                        new LocalizableMessage("recoverypointservice.error.SourceFiles.FailedToRetrieve"));
            }
        }
        // Pooled non-VMware IDs are listed against the row's image name, and each file info is
        // mapped to the output type; failures also surface as code 8958.
        if (!backupIds.isEmpty()) {
            List<MssqlFileInfo> mssqlFilesList;
            try {
                mssqlFilesList = authorizationSubjectManager.executeAsWebService(
                        () -> workloadMetadataService.getWorkloadImageFileListInfo(currentObject.getXbsaImageName(), backupIds,
                                WorkloadType.SQL_SERVER));

            } catch (Exception e) {
                throw new InvalidInputException(8958,
                        new LocalizableMessage("recoverypointservice.error.SourceFiles.FailedToRetrieve"));
            }
            // Both branches add to the same output list, so a map holding VMware and other methods
            // yields files from both sources.
            for (MssqlFileInfo mssqlFileInfo : mssqlFilesList) {
                OptionalMssqlSourceFiles optionalMssqlSourceFiles = modelMapper.map(mssqlFileInfo, OptionalMssqlSourceFiles.class);
                sourceFilesOutput.add(optionalMssqlSourceFiles);
            }
        }
        return sourceFilesOutput;
    }


    /**
     * Extract the imagecopyinfo related to a specific backupids
     *
     * @param backupIdList - a list of backupids
     * @param stripesMap
     * @param imageKeys
     * @return List of fragment descriptions
     * @throws InvalidInputException on failure
     */
    private List<BackupIdCopyInfo> getImageCopyInfo(Map<MssqlBackupMethod, List<String>> backupIdList,
            Map<String, List<String>> stripesMap, List<Long> imageKeys)
            throws InvalidInputException {

        // A set, so backup IDs repeated across methods or rows are sent once.
        Set<String> backupIdSet = new HashSet<>();
        Map<String, SimpleImageCopyInfo> backupImageMap = null;
        List<BackupIdCopyInfo> imageCopyList = new ArrayList<>();
        boolean ascImage = false;

        for (MssqlBackupMethod curMethod : MssqlBackupMethod.values()) {
            if (curMethod == MssqlBackupMethod.VMWARE && backupIdList.containsKey(curMethod)) {
                // Like getSourceFiles, only the first VMware ID is used, and its presence switches
                // the call to the composite lookup.
                backupIdSet.add(backupIdList.get(curMethod).get(0));
                ascImage = true;
            } else {
                if (backupIdList.containsKey(curMethod)) {
                    backupIdSet.addAll(backupIdList.get(curMethod));
                }
            }
        }
        // The composite lookup needs an image key, so a VMware chain without one fails with code
        // 8958 before any call.
        if (imageKeys.isEmpty() && ascImage) {
            LOGGER.error("Skipping getImageCopyInfo, imageKey empty!");
            throw new InvalidInputException(8958,
                    new LocalizableMessage("recoverypointservice.error.images.MissingImageCopy"));
        }

        // With no IDs, or when the RecoveryAPI.testMode property equals "true" ignoring case, an
        // empty list returns with no remote call.
        if (backupIdSet.isEmpty() || "true".equalsIgnoreCase(ResourceProperties.getProperty("RecoveryAPI.testMode"))) {
            return imageCopyList;
        }

        //Invoke the workloadMetadataService to retrieve copy information
        try {
            // Composite images are looked up by the first VMware ID and first image key; all
            // others by the full ID set together with the stripes map and every image key.
            if (ascImage) {
                backupImageMap = authorizationSubjectManager.executeAsWebService(
                        () -> workloadMetadataService.getWorkloadCompositeImageCopyInfo(backupIdList.get(MssqlBackupMethod.VMWARE).get(0),
                                imageKeys.get(0), WorkloadType.SQL_SERVER));
            } else {
                backupImageMap = authorizationSubjectManager.executeAsWebService(
                        () -> workloadMetadataService.getWorkloadImageCopyInfo(backupIdSet, stripesMap, imageKeys, WorkloadType.SQL_SERVER));
            }

        } catch (Exception e) {
            LOGGER.error("Exception during getImageCopyInfo " + e.getMessage());
            throw new InvalidInputException(8958,
                    new LocalizableMessage("recoverypointservice.error.images.MissingImageCopy"));
        }
        // Process return data and move into dto
        for (Map.Entry<String, SimpleImageCopyInfo> entry : backupImageMap.entrySet()) {
            imageCopyList.add(new BackupIdCopyInfo(entry.getKey(),
                    backupImageMap.get(entry.getKey()).getNumCopies(),
                    backupImageMap.get(entry.getKey()).getPrimaryCopy(),
                    imageCopyInfoUtil.convertFragmentListToCopyList(backupImageMap.get(entry.getKey()).getFragments())
            )
            );
        }
        //Finally, return the ImageCopyinfo list
        return imageCopyList;
    }

    /**
     * Iterate the Jsons object and return the sources
     *
     * @param sourceFilesOutput
     * @param jsonObject
     * @param curInstance
     * @param curDatabase
     */
    private void collectCompositeSourceFiles(List<OptionalMssqlSourceFiles> sourceFilesOutput, JSONObject jsonObject,
            String curInstance, String curDatabase) {
        // The composite JSON is walked INSTANCES, then DATABASES, then FILES, keeping only files
        // of the matching instance and database.
        JSONArray instances = jsonObject.getJSONArray("INSTANCES");
        instances.forEach(rootObj -> {
            JSONObject iterInstance = (JSONObject) rootObj;
            String iterInstanceName = iterInstance.get("INSTANCE").toString();
            // The instance name is what follows the first '/', else the default name, e.g.
            // "host/SQL01" gives "SQL01" while "host" or "host/" give "MSSQLSERVER".
            int pos = iterInstanceName.indexOf('/');
            if (pos != -1 && iterInstanceName.substring(pos + 1).length() > 0) {
                iterInstanceName = iterInstanceName.substring(pos + 1);
            } else {
                iterInstanceName = "MSSQLSERVER";
            }
            // Instance and database names must match exactly, case included.
            if (curInstance.equals(iterInstanceName)) {
                JSONArray databases = iterInstance.getJSONArray("DATABASES");
                databases.forEach(dbObj -> {
                    JSONObject iterDatabase = (JSONObject) dbObj;
                    String iterDatabaseName = iterDatabase.get("DBNAME").toString();

                    if (curDatabase.equals(iterDatabaseName)) {
                        JSONArray files = iterDatabase.getJSONArray("FILES");
                        files.forEach(fileObj -> {
                            JSONObject iterFiles = (JSONObject) fileObj;
                            OptionalMssqlSourceFiles tmpFile = new OptionalMssqlSourceFiles();
                            String fileType = "FILE";
                            String unixPath;

                            // Figure out field to extract
                            if (iterFiles.has("LOGICAL_FILE")) {
                                // Logical file entries take their type from the physical path's
                                // extension: .ldf is LOGFILE, .mdf or .ndf is DATAFILE, and
                                // anything else stays FILE.
                                tmpFile.setFileName(iterFiles.get("LOGICAL_FILE").toString());
                                unixPath = iterFiles.get("PHYSICAL_FILE").toString();
                                if (unixPath.endsWith(".ldf")) {
                                    fileType = "LOGFILE";
                                } else if (unixPath.endsWith(".mdf") || unixPath.endsWith(".ndf")) {
                                    fileType = "DATAFILE";
                                }
                            } else if (iterFiles.has("FS_NAME")) {
                                // Filestream entries take their name and path from the FS_ fields
                                // and are always typed FILESTREAM_DIRECTORY.
                                tmpFile.setFileName(iterFiles.get("FS_NAME").toString());
                                unixPath = iterFiles.get("FS_PATH").toString();
                                fileType = "FILESTREAM_DIRECTORY";
                            } else {
                                // Returning from the lambda skips only this entry; entries with
                                // neither key are dropped.
                                return;
                            }
                            // Convert the path into a Windows drive path
                            tmpFile.setFilePath(unixPath.substring(1, 2) + ":" + unixPath.substring(2).replace('/', '\\'));
                            // The path above was turned into a drive path using its second
                            // character as drive letter, e.g. "/C/Data/db.mdf" becomes
                            // "C:\Data\db.mdf".
                            tmpFile.setFileType(fileType);
                            sourceFilesOutput.add(tmpFile);
                        });

                    }
                });

            }
        });
    }

    /**
     *
     * @param recoveryPointsModelPage
     * @param includes
     * @return
     * @throws InvalidInputException
     */
    private Page<BaseRecoveryPointDto> convertRecoveryPointModelToDto(Page<DarsMssqlRecoveryPointsModel> recoveryPointsModelPage,
            Set<String> includes) throws InvalidInputException, RepositoryCouldNotExecuteException {

        // One DTO per row, in the page's original order.
        List<BaseRecoveryPointDto> rpList = new ArrayList<>();
        List<DarsMssqlRecoveryPointsModel> recoveryPointModelList = recoveryPointsModelPage.getContent();

        // Fetched once per page and handed to every row's instant-access check.
        ImageCopyInfoUtil imageCopyInfoUtil = appContext.getBean(ImageCopyInfoUtil.class);

        for (DarsMssqlRecoveryPointsModel darsRow : recoveryPointModelList) {
            String recoveryPointId = darsRow.getRecoveryPointId();
            // Backup end time is in epoch seconds; Date needs milliseconds.
            Date tmpDate = new Date(darsRow.getBackupEndTime() * 1000);
            MssqlRecoveryPointDto tmpExtData = getMssqlRecoveryPointDTO(darsRow);
            // Each row becomes a "sqlDatabase" entry; when optional info is requested this costs a
            // stored procedure call and several remote lookups per row.
            BaseRecoveryPointDto srpDto = new BaseRecoveryPointDto(recoveryPointId, "sqlDatabase",
                    darsRow.getAssetId(), darsRow.getNbuClientName(), tmpDate, tmpExtData,
                    getOptionalInfo(tmpExtData.getBackupName(), imageCopyInfoUtil, darsRow, includes));
            rpList.add(srpDto);
        }
        // Keeps the query's pageable and total count so paging metadata stays correct.
        return new PageImpl<>(rpList, recoveryPointsModelPage.getPageable(), recoveryPointsModelPage.getTotalElements());
    }

    /**
     *
     * @param currentObject
     * @return
     * @throws InvalidInputException
     */
    private MssqlRecoveryPointDto getMssqlRecoveryPointDTO(DarsMssqlRecoveryPointsModel currentObject)
            throws InvalidInputException {
        // Log prefix for this method.
        String who = ":getMssqlRecoveryPointDTO() - ";

        String metadataJson = currentObject.getMetadataJson();

        // Parsed by the inherited getJsonObject helper; every field below assumes the nested
        // metadata object exists.
        JSONObject metadataObj = getJsonObject(metadataJson);
        // Backup IDs start as a single "UNKNOWN" entry until fetchMSSQLRecoverySet fills them in;
        // compressed and encrypted are true only when the key holds a non-null value, block size
        // defaults to 0, and a null agDbId becomes "".
        MssqlRecoveryPointDto tmpDto = new MssqlRecoveryPointDto(
                // Construct a list to avoid casting to anything else below...
                Collections.singletonList("UNKNOWN"),
                NcfHelper.ncfUriEncodedtoPath(metadataObj.getJSONObject(METADATA_STRING).optString("ag_name")),
                metadataObj.getJSONObject(METADATA_STRING).optString("database"),
                metadataObj.getJSONObject(METADATA_STRING).optString("instance"),
                currentObject.getInstanceAssetId(),
                currentObject.getAssetId(),
                metadataObj.getJSONObject(METADATA_STRING).optString("dbmsid"),
                currentObject.getXbsaImageName(),
                MssqlBackupMethod.fromValue(currentObject.getBackupMethod()),
                MssqlTypes.MssqlBackupType.fromValue(currentObject.getBackupType()),
                currentObject.getPolicyName(),
                currentObject.getKeywordPhrase(),
                currentObject.isCloaked(),
                currentObject.getFirstLSN(),
                metadataObj.getJSONObject(METADATA_STRING).optString("last_lsn"),
                (currentObject.getAgDbId() == null) ? "" : currentObject.getAgDbId(),
                !(metadataObj.getJSONObject(METADATA_STRING).isNull("compressed")),
                !(metadataObj.getJSONObject(METADATA_STRING).isNull("encrypted")),
                metadataObj.getJSONObject(METADATA_STRING).optInt("block_size"),
                currentObject.getTotalStripes(),
                currentObject.getNamespace().toString(),
                currentObject.getClientMachineName(),
                NcfHelper.ncfUriEncodedtoPath(metadataObj.getJSONObject(METADATA_STRING).optString("timezone_name"))
        );
        // Only availability group rows get a backup replica, built as the metadata client, a
        // backslash and the instance asset ID, e.g. "node1\inst".
        if (!tmpDto.getAgName().isEmpty()) {
            tmpDto.setBackupReplica(metadataObj.getJSONObject(METADATA_STRING).optString("client") + '\\'
                    + currentObject.getInstanceAssetId());
        }

        return tmpDto;
    }

    /**
     * Filter processing is somewhat convoluted
     *
     * @param filter - comes in through rest api current non-processed
     * @return processed filter
     * @throws InvalidInputException
     */
    private static String processAllMssqlFilterItems(String filter) throws InvalidInputException {

        // Rewrites an API list filter into model terms: backup time handling from the base class
        // on backupEndTime, the master server key, then field renames.
        String newFilter;
        newFilter = processBackupTimeFilter(filter, "backupEndTime");
        newFilter = processMachineKeyFilterMssql(newFilter);
        // Need to make appropriate column name substitutions here
        newFilter = newFilter.replaceAll("clientName", "nbuClientName ");
        // replaceAll treats the first argument as a regular expression; the renames add a trailing
        // space, e.g. "clientName eq 'h'" becomes "nbuClientName  eq 'h'" and "databaseName eq
        // 'd'" becomes "scdatabaseName eq 'd'".
        newFilter = newFilter.replaceAll("databaseName ", "scdatabaseName ");
        newFilter = newFilter.replaceAll("sqlInstance ", "instanceName ");
        newFilter = newFilter.replaceAll("agName ", "availabilityGroupName ");

        return newFilter;
    }

    // Add master server to filter as needed...
    private static String processMachineKeyFilterMssql(String filter) {
        // The filter is returned unchanged when it already names masterServerKey or the key is
        // still 0.
        String newFilter = filter;
        // Example with key 42: "assetId eq 'a'" becomes "assetId eq 'a' and masterServerKey eq
        // 42".
        if (!filter.contains("masterServerKey") && MasterServerKey.getMasterServerKey() != 0) {
            // If parent filter doesn't contain master server, add it
            newFilter += " and masterServerKey eq " + MasterServerKey.getMasterServerKey();
        }
        return newFilter;
    }

    // Escape single quotes so the value stays inside an OData string literal
    private static String escapeODataString(String value) {
        // OData doubles a quote inside a string literal, e.g. O'Brien becomes O''Brien; null
        // passes through as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * @param imageId
     * @return imageDto
     */
    private Optional<ImageDto> getImageDto(String imageId) throws RepositoryCouldNotExecuteException {
        // Log prefix for this method.
        String who = ":getImageDto() - ";

        LOGGER.debug(who + "Looking for image with ID: " + imageId);
        try {
            // Only CallableExecutionException is translated; an image that is not found comes back
            // as an empty Optional.
            return authorizationSubjectManager.executeAsWebService(() -> imagesService.getImageDetails(imageId));
        } catch (CallableExecutionException e) {
            LOGGER.error(who + "Failed to find image with ID: " + imageId);
            throw new RepositoryCouldNotExecuteException();
        }
    }

    /**
     * Splits on commas with any surrounding whitespace, e.g. "a , b,c" gives [a, b, c]; the result
     * is a fixed-size list backed by the array.
     */
    private List<String> splitBackupIds(String origList) {
        String whiteSpaceComma = "\\s*,\\s*";
        return Arrays.asList(origList.split(whiteSpaceComma));
    }

    /**
     * @param recoveryPointId
     * @return standby location
     * @throws InvalidInputException
     */
    @Override
    public String getRecoveryPointStandbyPath(String recoveryPointId) throws InvalidInputException {
        // Get the recovery point
        LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(1, 0L);
        // The ID is escaped so it cannot end the quoted literal early; the page request asks for
        // one row.
        String filter = "recoveryPointId eq \'" + escapeODataString(recoveryPointId) + '\'';
        SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(DarsMssqlRecoveryPointsModel.class);
        SqlExpression sqlExpression;
        try {
            sqlExpression = sqlQueryFilter.getFilterFor(filter);
        } catch (NBExpressionVisitException e) {
            throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails());
        }

        // The one-row page is read at index 0, so an unknown ID ends in IndexOutOfBoundsException.
        DarsMssqlRecoveryPointsModel darsMssqlRecoveryPointModel = getRecoveryPointListNoThrow(sqlExpression, pageRequest).getContent().get(0);
        // Build map for backupid data and pass into function
        Map<MssqlBackupMethod, List<String>> backupIdMap = new HashMap<>();
        // A one-entry map under the row's backup method holding its raw backupIDs string as a
        // single, unsplit ID.
        backupIdMap.put(MssqlBackupMethod.fromValue(darsMssqlRecoveryPointModel.getBackupMethod()), Arrays.asList(darsMssqlRecoveryPointModel.getBackupIDs()));
        // Extract database from base metadata
        JSONObject metaData = new JSONObject(darsMssqlRecoveryPointModel.getMetadataJson());
        String dbName = metaData.getJSONObject(METADATA_STRING).optString("database");

        List<OptionalMssqlSourceFiles> sourceFiles = new ArrayList<>(getSourceFiles(darsMssqlRecoveryPointModel, backupIdMap));
        // The first source file's path is used, whichever file that is; an empty file list ends in
        // IndexOutOfBoundsException.
        String sourcePath = sourceFiles.get(0).getFilePath();

        // Drop file and suffix path, construct full RP name
        //   filepath + database-current time appended in numerics using millisconds
        String filePath = sourcePath.substring(0, (sourcePath.lastIndexOf('\\')) + 1);
        // Keeps the directory up to and including the last backslash, e.g. "C:\Data\db.mdf" with
        // database "Sales" gives "C:\Data\Sales-" plus a millisecond timestamp in the JVM's
        // default zone plus ".udo".
        return filePath + dbName + "-" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".udo";
    }

    /**
     * @param sqlExpression
     * @param pageRequest
     * @return
     */
    private Page<DarsMssqlRecoveryPointsModel> getRecoveryPointListNoThrow(SqlExpression sqlExpression,
            LimitOffsetPageRequest pageRequest) {
        // The repository receives the view command itself; getValidPage from the base class
        // supplies the default MSSQL sort.
        return mssqlRepository.findAllWhere(sqlExpression,
                getValidPage(pageRequest, Constants.DEFAULT_SORT_RECOVERYPOINTS_MSSQL),
                mssqlRecoveryPointViewCommand);
    }

    /**
     * Queries with the raw where clause and parameters, optionally refreshing entities, and checks
     * each row's view permission afterwards.
     */
    private Page<DarsMssqlRecoveryPointsModel> getRecoveryPointListWithThrow(SqlExpression sqlExpression,
            LimitOffsetPageRequest pageRequest, boolean refreshEntities) {

        Page<DarsMssqlRecoveryPointsModel> recoveryPointsModelPage = mssqlRepository.findAllWhere(
                sqlExpression.getWhereClause(),
                sqlExpression.getParameters(),
                getValidPage(pageRequest, Constants.DEFAULT_SORT_RECOVERYPOINTS_MSSQL),
                refreshEntities);

        // A null or empty result becomes an empty unpaged page instead of an error.
        if (recoveryPointsModelPage == null || !recoveryPointsModelPage.hasContent()) {
            return new PageImpl<>(Collections.emptyList());
        }

        // A single row the caller may not view fails the whole call with UnauthorizedException.
        for (DarsMssqlRecoveryPointsModel model : recoveryPointsModelPage.getContent()) {
            if (!mssqlRecoveryPointViewCommand.apply(model)) {
                throw new UnauthorizedException();
            }
        }

        return recoveryPointsModelPage;
    }

    /**
     * InstantAccess flag
     *
     * @param imageDto
     * @param imageCopyInfoUtil
     * @return
     */
    private Boolean getInstantAccessFlag(ImageDto imageDto, ImageCopyInfoUtil imageCopyInfoUtil) {
        // Fragments accumulate as the loop runs, so each check sees every fragment so far together
        // with the current fragment's copy number.
        List<FragmentDto> fragmentDTOs = imageDto.getFragments();
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (FragmentDto curDto : fragmentDTOs) {
            convertDtotoFrag(curDto, fragments);
            if (imageCopyInfoUtil.isCopyIaCapable(fragments, curDto.getCopyNumber())) {
                // Stops at the first copy judged instant-access capable; e.g. if copy 2's fragment
                // qualifies after copy 1's did not, the result is true.
                return true;
            }
        }
        return false;
    }

    /**
     *
     * @param assetId
     * @return true if recovery points exist
     * @throws InvalidInputException
     */
    @Override
    public Boolean recoveryPointsExist(String assetId) throws InvalidInputException {
        // Log prefix for this method.
        String who = "recoveryPointsExist() - ";

        // Construct a filter and limit the response to one record
        String filter = "assetId eq '" + escapeODataString(assetId) + "' and backupEndTime ge 0";
        LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(1, 0L);
        SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(DarsMssqlRecoveryPointsModel.class);
        SqlExpression sqlExpression;
        try {
            sqlExpression = sqlQueryFilter.getFilterFor(filter);
        } catch (NBExpressionVisitException e) {
            throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails());
        }

        // No entity refresh here, unlike the single-point list path.
        List<DarsMssqlRecoveryPointsModel> darsMssqlRecoveryPointsModelList = mssqlRepository.getAllWhere(
                sqlExpression.getWhereClause(),
                sqlExpression.getParameters(),
                getValidPage(pageRequest, Constants.DEFAULT_SORT_RECOVERYPOINTS_MSSQL),
                false);

        // Look at the first record and see if its allowed to be viewed by the user
        if (!darsMssqlRecoveryPointsModelList.isEmpty()
                && !mssqlRecoveryPointViewCommand.apply(darsMssqlRecoveryPointsModelList.get(0))) {
            LOGGER.error(who + "Not authorized to access the asset");
            throw new CyviRaUnauthorizedException(new LocalizableMessage("nbuauthzn.error.user.FailedToValidate"));
        }

        LOGGER.debug(who + "Total number of Recovery Points available: " + darsMssqlRecoveryPointsModelList.size());
        // True exactly when the one-row query found something.
        return !(darsMssqlRecoveryPointsModelList.isEmpty());

    }

    /**
     * @param filter
     * @return
     * @throws InvalidInputException
     */
    @Override
    public RecoveryPointCalendarSummaryDto getRecoveryPointCalendarSummary(String filter) throws
            InvalidInputException {
        // Log prefix for this method.
        String who = ":getMssqlRecoveryPointCalendarSummary() - ";
        Date dateBefore = new Date();

        RecoveryPointCalendarSummaryDto calendarSummaryDto = new RecoveryPointCalendarSummaryDto();
        // Validates the raw filter, sets the summary's start, end, zone and ID, and returns a
        // rewritten filter with epoch-second bounds.
        filter = filterMssqlCalendarSummary(calendarSummaryDto, filter);

        SqlExpression sqlWhere;
        try {
            sqlWhere = darsMssqlRecoveryPointFilterConverter.getFilterFor(filter);
        } catch (NBExpressionVisitException e) {
            throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails());
        }
        // At most 10 rows, oldest first, with entities refreshed; totalRecoveryPoints below is
        // this list's size, so it never exceeds 10.
        List<DarsMssqlRecoveryPointsModel> mssqlRecoveryPointCalendarSummary = mssqlRepository.getAllWhere(
                sqlWhere.getWhereClause(),
                sqlWhere.getParameters(),
                new LimitOffsetPageRequest(10, 0L, Sort.by(Sort.Order.asc("BackupEndTime"))),
                true
        );

        // Look at the first record and see if its allowed to be viewed by the user
        if (!mssqlRecoveryPointCalendarSummary.isEmpty()
                && !mssqlRecoveryPointViewCommand.apply(mssqlRecoveryPointCalendarSummary.get(0))) {
            LOGGER.error(who + "Not authorized to access the asset");
            throw new CyviRaUnauthorizedException(new LocalizableMessage("nbuauthzn.error.user.FailedToValidate"));
        }

        //get time captured here and print to debug log
        Date dateAfter = new Date();
        LOGGER.debug(who + "Query took " + (dateAfter.getTime() - dateBefore.getTime()) + " milliseconds");

        // Counts rows returned, which include only stripe 1 and backup types up to 3.
        calendarSummaryDto.setTotalRecoveryPoints(mssqlRecoveryPointCalendarSummary.size());

        return getListOfDatesIncluded(calendarSummaryDto, mssqlRecoveryPointCalendarSummary);

    }

    /**
     * Turns each row's end time into a timestamp string in the summary's zone and keeps each
     * distinct value in first-seen order.
     */
    private RecoveryPointCalendarSummaryDto getListOfDatesIncluded(RecoveryPointCalendarSummaryDto calendarSummaryDto,
            List<DarsMssqlRecoveryPointsModel> darsMssqlRecoveryPointsModelList) {

        DateTimeFormatter dateFormat = ISO_OFFSET_DATE_TIME;
        List<DatesIncluded> datesIncludedList = new ArrayList<>();

        for (DarsMssqlRecoveryPointsModel darsRow : darsMssqlRecoveryPointsModelList) {
            Instant instant = Instant.ofEpochSecond(darsRow.getBackupEndTime());
            // ZoneOffset.of accepts offset IDs such as "Z" or "+05:30"; a region ID taken from the
            // start date would raise DateTimeException.
            ZonedDateTime zonedDateTime = instant.atZone(ZoneOffset.of(calendarSummaryDto.getZoneId()));
            DatesIncluded tmpDate = new DatesIncluded(zonedDateTime.format(dateFormat));
            // Values are full timestamps rather than days, so two backups seconds apart are both
            // listed; the duplicate test relies on DatesIncluded equality.
            if (!datesIncludedList.contains(tmpDate)) {
                datesIncludedList.add(tmpDate);
            }
        }

        calendarSummaryDto.setDatesIncluded(datesIncludedList);
        return calendarSummaryDto;
    }

    /**
     * Enforces the calendar filter rules: assetId and agDbId only with eq, once each and as
     * strings; startDate only with ge and endDate only with le as date-times; other comparisons
     * pass through untouched.
     */
    private String filterMssqlCalendarSummary(RecoveryPointCalendarSummaryDto calendarSummaryDto, String filter)
            throws InvalidInputException {
        String who = ":filterMssqlCalendarSummary() - ";
        List<ODataComparison> comparisons = new ArrayList<>();

        // An empty filter yields no comparisons and so fails the date check below.
        if (!filter.isEmpty()) {
            try {
                comparisons = calendarSummaryODataUtil.getComparisons(filter);
            } catch (NBExpressionVisitException e) {
                throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
            }
        }

        List<ODataComparison> unchangedComparisons = new ArrayList<>();
        String assetId = null;
        String agDbId = null;
        ZonedDateTime startDate = null;
        ZonedDateTime endDate = null;

        for (ODataComparison comparison : comparisons) {
            if (comparison.getMember().equals("assetId")) {
                if (!comparison.getComparator().equals("eq")) {
                    throw new InvalidInputException();
                }
                // A repeated assetId comparison is rejected rather than picking one value.
                if (assetId != null) {
                    throw new InvalidInputException();
                }
                if (!(comparison.getLiteral() instanceof String)) {
                    throw new IllegalStateException("assetId compared against a " + comparison.getLiteral().getClass());
                }
                assetId = (String) comparison.getLiteral();
                unchangedComparisons.add(comparison);
            } else if (comparison.getMember().equals("agDbId")) {
                if (!comparison.getComparator().equals("eq")) {
                    throw new InvalidInputException();
                }
                if (agDbId != null) {
                    throw new InvalidInputException();
                }
                if (!(comparison.getLiteral() instanceof String)) {
                    throw new IllegalStateException("agDbId compared against a " + comparison.getLiteral().getClass());
                }
                agDbId = (String) comparison.getLiteral();
                unchangedComparisons.add(comparison);
            } else if (comparison.getMember().equals("startDate")) {
                if (!comparison.getComparator().equals("ge")) {
                    throw new InvalidInputException();
                }
                if (!(comparison.getLiteral() instanceof ZonedDateTime)) {
                    throw new IllegalStateException(
                            "startDate compared against a " + comparison.getLiteral().getClass());
                }
                ZonedDateTime newStartDate = (ZonedDateTime) comparison.getLiteral();
                // Several start bounds collapse to the latest, e.g. ge T1 and ge T2 with T2 later
                // keep T2.
                if (startDate == null || newStartDate.compareTo(startDate) > 0) {
                    startDate = newStartDate;
                }
            } else if (comparison.getMember().equals("endDate")) {
                if (!comparison.getComparator().equals("le")) {
                    throw new InvalidInputException();
                }
                if (!(comparison.getLiteral() instanceof ZonedDateTime)) {
                    throw new IllegalStateException("endDate compared against a " + comparison.getLiteral().getClass());
                }
                ZonedDateTime newEndDate = (ZonedDateTime) comparison.getLiteral();
                // Several end bounds collapse to the earliest, so the range is the tightest one
                // given.
                if (endDate == null || newEndDate.compareTo(endDate) < 0) {
                    endDate = newEndDate;
                }
            } else { // After all filters
                // Unknown members pass straight through into the final filter.
                unchangedComparisons.add(comparison);
            }
        }

        if (assetId != null) {
            LOGGER.debug("odatafilter has assetId");
        }
        if (agDbId != null) {
            LOGGER.debug("odatafilter has agDbId");
        }
        // Both a start and an end date are required.
        if (startDate == null || endDate == null) {
            LOGGER.error(who + "Invalid MSSQL filter criteria, missing start and/or end date");
            throw new InvalidInputException(new LocalizableMessage("recoverypointservice.error.filter.Malformed",
                    new String[]{filter}));
        }

        // At least one of assetId or agDbId must be non-empty.
        if (((assetId == null) || assetId.isEmpty()) && ((agDbId == null) || agDbId.isEmpty())) {
            LOGGER.error(who + "Invalid MSSQL filter criteria");
            throw new InvalidInputException(new LocalizableMessage("recoverypointservice.error.filter.Malformed",
                    new String[]{filter}));
        }

        calendarSummaryDto.setStartDate(Date.from(startDate.toInstant()));
        calendarSummaryDto.setEndDate(Date.from(endDate.toInstant()));
        // The start date's zone becomes the zone used to format every included date.
        ZoneId zoneId = startDate.getZone();
        calendarSummaryDto.setZoneId(zoneId.getId());
        // The ID is the current instant plus agDbId when present, else assetId.
        calendarSummaryDto.setId(Instant.now() + "_" + ((agDbId != null) ? agDbId : assetId));

        // Date comparisons are replaced by epoch-second bounds; asset and group comparisons stay
        // as given.
        filter = getCalendarSummaryFilter(startDate, endDate, unchangedComparisons);

        LOGGER.debug(who + "Filter being passed to SqlExpression: " + filter);

        return filter;
    }

    private String getCalendarSummaryFilter(ZonedDateTime startDate, ZonedDateTime endDate,
            List<ODataComparison> unchangedComparisons) {

        // Builds stripeNumber eq 1 and backupType le 3 and backupEndTime between the two bounds,
        // then ANDs each passed-through comparison in original order, e.g. bounds 100 and 200 give
        // backupEndTime ge 100 and backupEndTime le 200.
        ODataExpression expression = new BinaryOperatorExpression(EQ,
                new MemberExpression("stripeNumber"), new LongLiteralExpression(1L));
        expression = new BinaryOperatorExpression(AND,
                expression,
                new BinaryOperatorExpression(BinaryOperatorKind.LE,
                        new MemberExpression("backupType"),
                        new LongLiteralExpression(3L)));
        expression = new BinaryOperatorExpression(AND,
                expression,
                new BinaryOperatorExpression(BinaryOperatorKind.GE,
                        new MemberExpression("backupEndTime"),
                        new LongLiteralExpression(startDate.toEpochSecond())));
        expression = new BinaryOperatorExpression(AND,
                expression,
                new BinaryOperatorExpression(BinaryOperatorKind.LE,
                        new MemberExpression("backupEndTime"),
                        new LongLiteralExpression(endDate.toEpochSecond())));

        for (ODataComparison comparison : unchangedComparisons) {
            expression = new BinaryOperatorExpression(AND, expression, comparison.getExpression());
        }

        // The expression's string form is what the shared converter parses in
        // getRecoveryPointCalendarSummary.
        return expression.toString();
    }

}
