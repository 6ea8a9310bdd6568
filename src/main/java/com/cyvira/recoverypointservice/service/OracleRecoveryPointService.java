/*
 * Answers Oracle recovery point queries: a filter string may be rewritten for backupEndTime, is
 * parsed by SqlQueryFilter into a SQL where clause, and is run against one of two repositories,
 * and the rows become a page of BaseRecoveryPointDto. Read permission comes from
 * oracleRecoveryPointViewCommand, which is handed to the repository for general filters and
 * applied row by row here for a single recovery point, where a refusal throws. When optional info
 * is requested, each row's stored schema, metadata and redo log JSON are parsed and combined with
 * datafile backup records from OracleDarsAccess. From these the code finds the SCN to recover to
 * and whether each schema datafile has a backup. Malformed or missing JSON, and restore cases the
 * code rejects, surface as InvalidInputException with a localizable message key.
 */
package com.cyvira.recoverypointservice.service;

import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.DatabaseType;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.recoverypointservice.model.DarsOracleControlFileRecoveryPointsBaseModel;
import com.cyvira.recoverypointservice.model.DarsOracleControlFileRecoveryPointsExModel;
import com.cyvira.recoverypointservice.model.DarsOracleControlFileRecoveryPointsModel;
import com.cyvira.recoverypointservice.model.DarsOracleDatafileForRecovery;
import com.cyvira.recoverypointservice.rbac.OracleRecoveryPointViewCommand;
import com.cyvira.recoverypointservice.repository.OracleDarsAccess;
import com.cyvira.recoverypointservice.util.Constants;
import com.cyvira.recoverypointserviceclient.dto.BaseRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.OptionalOracleDataFile;
import com.cyvira.recoverypointserviceclient.dto.OptionalOracleDatabase;
import com.cyvira.recoverypointserviceclient.dto.OptionalOracleRPInfoDto;
import com.cyvira.recoverypointserviceclient.dto.OptionalOracleTablespace;
import com.cyvira.recoverypointserviceclient.dto.OracleRecoveryPointDto;
import com.cyvira.security.rbac.exception.CyviRaUnauthorizedException;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;

import org.apache.shiro.authz.UnauthorizedException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

/**
 * OracleRecoveryPointService is the service class for the Oracle DB type of Application.
 */
@Service
public class OracleRecoveryPointService extends RecoveryPointServiceBase {

    private static final ILogger LOGGER = LoggerFactory.getLogger(OracleRecoveryPointService.class);

    /**
     * Repository over the base model, used for general list queries, single recovery point lookups
     * without optional info, and the existence check.
     */
    @Autowired
    @Qualifier("oracleRepository")
    private NBRepository<DarsOracleControlFileRecoveryPointsBaseModel, Long> oracleRepository;

    /**
     * Repository over the extended model, used only when one recovery point is requested together
     * with the optional Oracle info.
     */
    @Autowired
    @Qualifier("oracleRepositoryEx")
    private NBRepository<DarsOracleControlFileRecoveryPointsExModel, Long> oracleRepositoryEx;

    /**
     * RBAC predicate that returns false when the caller may not view a base-model row.
     */
    @Autowired
    private OracleRecoveryPointViewCommand oracleRecoveryPointViewCommand;

    /**
     * Source of the per-datafile backup recovery set and of the archived log maximum SCN, both
     * used only while building optional info.
     */
    @Autowired
    private OracleDarsAccess oracleDars;

    /**
     * Shared parser bound to the base model's fields, used by getListRecoveryPoints;
     * recoveryPointsExist builds its own instance.
     */
    private SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(DarsOracleControlFileRecoveryPointsBaseModel.class);

    /**
     * Copies an extended-model row into a base-model instance so the view command, which takes the
     * base model, can judge it.
     */
    private ModelMapper modelMapper = new ModelMapper();

    /**
     * Both filter and includes must be non-null because contains is called on each. A filter
     * containing "recoveryPointId eq" is treated as a single recovery point request: it skips the
     * backupEndTime rewrite and takes the throwing lookup, while any other filter is rewritten
     * first and takes the non-throwing lookup. The includes key "optionalOracleRecoveryPointInfo"
     * both picks the extended repository for single lookups and makes the converter attach
     * optional restore info.
     */
    @Override
    @Transactional(readOnly =  true, isolation = Isolation.READ_COMMITTED)
    public Page<BaseRecoveryPointDto> getListRecoveryPoints(String filter, LimitOffsetPageRequest pageRequest, Set<String> includes)
        throws InvalidInputException {

        String who = ":getListRecoveryPointsOracle() - ";
        boolean optionalSelected = false;

        Date dateBefore = new Date();
        LOGGER.debug(who + "filter: " + filter);

        if (includes.contains("optionalOracleRecoveryPointInfo") ) {
            optionalSelected = true;
        }

        Page<DarsOracleControlFileRecoveryPointsModel> recoveryPointsModelPage;
        // Process backupEndTime from epoch long value in the filter to epochmillis value of type Long
        if (!filter.contains("recoveryPointId eq")) {
            // The rewritten string replaces filter, so the later debug log and SqlQueryFilter both
            // see the converted backupEndTime value.
            filter = processAllOracleFilterItems(filter);
        }

        LOGGER.debug(who + "Filter being passed to SqlExpression: " + filter);
        SqlExpression sqlExpression;

        try {
            // SqlQueryFilter construction uses the filter to convert to sqlExpression
            sqlExpression = sqlQueryFilter.getFilterFor(filter);
        } catch (NBExpressionVisitException e){
            // A parse failure keeps the parser's own error code and details rather than a generic
            // message.
            throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails());
        }

        // For a general filter get all entities that match the criteria,
        // for a specific recovery point throw an exception if a match is not authorized.
        if (!filter.contains("recoveryPointId eq")) {
            // No per-row permission check is made on this path; the view command is passed into
            // the repository query.
            recoveryPointsModelPage = getRecoveryPointListNoThrow(sqlExpression, pageRequest);
        } else {
            // refreshEntities is always true here, and the extended view is used exactly when
            // optional info was requested, since only that path needs the extended model's
            // columns.
            recoveryPointsModelPage = getRecoveryPointListWithThrow(sqlExpression, pageRequest, true, optionalSelected);
        }

        Date dateAfter = new Date();
        LOGGER.debug(who + "Query took " + (dateAfter.getTime() - dateBefore.getTime()) + " milliseconds");
        LOGGER.debug(who + "RecoveryPoint list contains " + recoveryPointsModelPage.getContent().size() + " items");

        // Timing covers parsing and querying only, not this conversion, which may run extra
        // queries per row when optional info is on.
        return convertRecoveryPointModelToDto(recoveryPointsModelPage, optionalSelected);
    }

    /**
     * Called only for filters that do not target a single recovery point; the result comes from
     * the base-class helper applied to the backupEndTime field.
     */
    private String processAllOracleFilterItems(String filter) throws InvalidInputException {
        // Process possible epoch long value in the filter to epochmillis value of type Long
        return processBackupTimeFilter(filter, "backupEndTime");
    }

    /**
     * Fills optionalOracleDatabaseList with one entry per schema database to restore and appends
     * "dbName:tablespaceName" strings to excludeList for tablespaces to leave out. For a non-PDB
     * row every schema entry is added with its temp tablespaces. For a PDB named PDB1 inside a
     * container listing CDBROOT, PDBSEED, PDB1 and PDB2, CDBROOT is added without temp
     * tablespaces, PDBSEED is neither added nor excluded, PDB1 is added in full, and PDB2's
     * regular tablespaces go to excludeList, for example "PDB2:USERS".
     */
    private void collectDatabaseDtoInfo(DarsOracleControlFileRecoveryPointsModel currentObject,
                                        List<OptionalOracleDatabase> optionalOracleDatabaseList,
                                        List<String> excludeList) throws InvalidInputException {
        String who = ":collectDatabaseDtoInfo() - ";
        JSONArray baseSchemaArray = getBaseSchema(currentObject);

        // If the database is pdb, ensure that only the pdb and cdbroot are collected
        // for the restore, without cdbroot's temp tablespaces.
        boolean isPdb = currentObject.getType() == DatabaseType.PDB.getId();
        // The empty default is never compared, because every use of pdbName is guarded by isPdb.
        String pdbName = "";
        if (isPdb) {
            // For pdb, populate the pdb name from
            // recovery point entry.
            pdbName = currentObject.getName();
        }
        for (Object schemaJsonObj : baseSchemaArray) {
            // Parsed per schema entry; only dbid is read from it below.
            JSONObject metadataJsonObj = getJsonObject(currentObject.getMetadataJson());
            List<OptionalOracleTablespace> tablespaces = new ArrayList<>();
            List<OptionalOracleTablespace> tempTablespaces = new ArrayList<>();
            boolean addDatabase = true;
            boolean skipTempCollection = false;

            // dbtype and NAME are read through toString so either a JSON number or string works; a
            // missing key here raises JSONException outside the local try, which reaches the catch
            // in getOptionalInfo, the only caller.
            int dbType = Integer.parseInt(((JSONObject)schemaJsonObj).get("dbtype").toString());
            String currDbName = ((JSONObject)schemaJsonObj).get("NAME").toString();
            // A non-matching name only drops the entry when it is not the container root, so the
            // root is always kept for a PDB restore.
            if (isPdb && !currDbName.equals(pdbName) && dbType != DatabaseType.CDBROOT.getId()) {
                addDatabase = false;
            } else if (isPdb && dbType == DatabaseType.CDBROOT.getId()) {
                // For a PDB, skip the temporary tablespaces in cdbroot.
                skipTempCollection = true;
            }
            try {
                extractTableSpaceInfo(schemaJsonObj, tablespaces, tempTablespaces, skipTempCollection);

                // Seed databases are neither added nor excluded; only other PDBs feed the exclude
                // list.
                if (isPdb && !addDatabase && dbType != DatabaseType.PDBSEED.getId()) {
                    // Exclude the regular tablespaces that do not belong to the selected PDB.
                    for (OptionalOracleTablespace tbls: tablespaces) {
                        excludeList.add(currDbName + ":" + tbls.getName());
                    }
                }

                if (addDatabase) {
                    // The optLong default is evaluated before optLong runs, so a metadata object
                    // without dbid throws JSONException from get rather than falling back.
                    optionalOracleDatabaseList.add(new OptionalOracleDatabase(((JSONObject)schemaJsonObj).get("NAME").toString(),
                            metadataJsonObj.optLong("dbid", Long.parseLong(metadataJsonObj.get("dbid").toString())),
                            DatabaseType.fromId(Integer.parseInt(((JSONObject)schemaJsonObj).get("dbtype").toString())).getName(),
                            currentObject.getAssetId(), tablespaces, tempTablespaces));
                }
            } catch (JSONException e) {
                LOGGER.error(who + "recoverypointservice.error.images.MissingJson"
                        + ":" + e.getLocalizedMessage());
                throw new InvalidInputException(new LocalizableMessage("recoverypointservice.error.images.MissingJson"));
            }
        }
    }

    /**
     * Normalises the stored base schema to an array so callers can iterate the same way for a
     * single database and a container.
     */
    private JSONArray getBaseSchema(DarsOracleControlFileRecoveryPointsModel currentObject) {
        JSONArray baseSchemaArray;
        Object json = new JSONTokener(currentObject.getBaseSchemaJson()).nextValue();
        // Single DB/PDB gets JSONObject, Container DB gets JSONArray
        if (json instanceof JSONArray) {
            // The string is parsed a second time into a new JSONArray instead of casting the
            // tokener's result; both hold the same entries.
            baseSchemaArray = new JSONArray(currentObject.getBaseSchemaJson());
        } else {
            // for the single DB and single PDB to work as a single DB/PDB within a list
            baseSchemaArray = new JSONArray();
            baseSchemaArray.put(json);
        }
        return baseSchemaArray;
    }

    /**
     * Regular tablespaces list their files under TSDatafile and temp tablespaces under TempFile;
     * if TSDatafile is absent, TempFile is read, and a missing TempFile makes get throw
     * JSONException, reported as MissingJson.
     */
    private OptionalOracleTablespace convertOracleTablespaceJSONtoDto(JSONObject tsObj) throws InvalidInputException {
        String who = ":convertOracleTablespaceJSONtoDto() - ";
        try {
            List<OptionalOracleDataFile> dataFiles = new ArrayList<>();
            JSONObject datafileObj;
            JSONArray datafileArr;
            Object obj;
            if (tsObj.has("TSDatafile")) {
                obj = tsObj.get("TSDatafile");
            } else {
                obj = tsObj.get("TempFile");
            }
            // The file entry may be a single object or an array of objects, so both shapes are
            // converted to a list; an array of one file and a bare object give the same result.
            if (obj instanceof JSONArray) {
                datafileArr = (JSONArray) obj;
                for (Object o : datafileArr) {
                    dataFiles.add(convertOracleDatafileJSONtoDto((JSONObject) o));
                }
            }
            else {
                datafileObj = (JSONObject) obj;
                dataFiles.add(convertOracleDatafileJSONtoDto(datafileObj));
            }
            // NAME, tablespacenumber and tstype are required; any missing key falls into the
            // JSONException handler below.
            return new OptionalOracleTablespace(tsObj.getString("NAME"),
                    tsObj.getInt("tablespacenumber"), tsObj.getString("tstype"), dataFiles);
        } catch (JSONException e) {
            LOGGER.error(who + "recoverypointservice.error.images.MissingJson"
                    + ":" + e.getLocalizedMessage());
            throw new InvalidInputException(new LocalizableMessage("recoverypointservice.error.images.MissingJson"));
        }
    }

    /**
     * Builds one file DTO from NAME, the datafile number and size; each key must exist with a
     * convertible value or InvalidInputException MissingJson is thrown.
     */
    private OptionalOracleDataFile convertOracleDatafileJSONtoDto(JSONObject dfObj) throws InvalidInputException {
        String who = ":convertOracleDatafileJSONtoDto() - ";
        try {
            return new OptionalOracleDataFile(dfObj.getString("NAME"),
                    dfObj.getInt("datafile"), dfObj.getLong("size"));
        } catch (JSONException e) {
            LOGGER.error(who + "recoverypointservice.error.images.MissingJson"
                    + ":" + e.getLocalizedMessage());
            throw new InvalidInputException(new LocalizableMessage("recoverypointservice.error.images.MissingJson"));
        }
    }

    /**
     * Order matters: databases are collected first because both the exclude list and the
     * recoverability check depend on them. Redo log names, the datafile backup set, the SCN and
     * the recoverability flag follow, and the spfile JSON is passed through unparsed. Metadata
     * must contain homedir.
     */
    private OptionalOracleRPInfoDto getOptionalInfo(DarsOracleControlFileRecoveryPointsModel currentObject)
        throws InvalidInputException {

        String who = ":getOptionalInfo() - ";
        JSONObject metadataJsonObj = getJsonObject(currentObject.getMetadataJson());
        try {
            List<OptionalOracleDatabase> allDatabases = new ArrayList<>();
            List<String> excludeList = new ArrayList<>();
            collectDatabaseDtoInfo(currentObject, allDatabases, excludeList);

            // The redo log JSON must be an array whose elements are objects with a NAME; anything
            // else raises JSONException, reported as MissingJson.
            JSONArray redoLogArr = new JSONArray(currentObject.getRedoLogJson());
            List<String> redoLogList = new ArrayList<>();
            for (Object o: redoLogArr) {
                redoLogList.add(((JSONObject)o).getString("NAME"));
            }

            // Holds one record per backed-up datafile with its highest checkpoint number and
            // tablespace type, looked up by recovery point and asset.
            List<DarsOracleDatafileForRecovery> dfRecoverySet = oracleDars.getDataFileRecoverySetMaxChkPt(
                    currentObject.getRecoveryPointId(), currentObject.getAssetId());
            // An empty set is rejected here, before getMaxSCN, which relies on at least one record
            // to take a maximum.
            if (dfRecoverySet.isEmpty()) {
                LOGGER.error(who + "recoverypointservice.error.images.NoDatafilesBackedup");
                throw new InvalidInputException(new LocalizableMessage("recoverypointservice.error.images.NoDatafilesBackedup"));
            }

            // Find the maximum scn
            BigInteger maxScn = getMaxSCN(dfRecoverySet, currentObject.getRecoveryPointId(), currentObject.getArchiveMode());

            // areAllDatafilesRecoverable is evaluated while building the DTO, after getMaxSCN has
            // already accepted the restore case.
            OptionalOracleRPInfoDto tempOptionalObject = new OptionalOracleRPInfoDto(currentObject.getRecoveryPointId(),
                    maxScn, metadataJsonObj.getString("homedir"),
                    areAllDatafilesRecoverable(dfRecoverySet, allDatabases, currentObject), allDatabases, redoLogList,
                    currentObject.getSpfileJson(), excludeList);
            return tempOptionalObject;
        } catch (JSONException e) {
            LOGGER.error(who + "recoverypointservice.error.images.MissingJson"
                    + ":" + e.getLocalizedMessage());
            throw new InvalidInputException(new LocalizableMessage("recoverypointservice.error.images.MissingJson"));
        }
    }

    /**
     * Returns zero when no roll forward is needed, otherwise the archived log maximum SCN.
     * Examples with ARCHIVELOG mode: checkpoints 100 and 100 with archive max 150 give 150. The
     * same checkpoints with archive max 90 give 0. Checkpoints 100 and 120 with archive max 110
     * are rejected because 110 is below 120, while archive max 130 gives 130. Without ARCHIVELOG
     * mode, equal checkpoints give 0 and unequal ones are rejected.
     */
    private BigInteger getMaxSCN(List<DarsOracleDatafileForRecovery> dfRecoverySet, String recoveryPointId, String archiveMode) throws InvalidInputException {
        String who = ":getMaxSCN() - ";
        BigInteger maxSCN = BigInteger.ZERO;
        // 1. Get the max check point number for each datafile that has a backup image and find
        //    out the Max value of check point amongst all those data files.
        //    Datafiles of READONLY tablespaces are excluded.
        List<BigInteger> dfMaxCheckPointList = dfRecoverySet.stream()
                .filter(df -> !df.getTableSpaceType().equals("READONLY"))
                .map(DarsOracleDatafileForRecovery::getDatafileMaxCkptNumber)
                .collect(Collectors.toList());

        // If every record belongs to a READONLY tablespace the list is empty and Collections.max
        // throws NoSuchElementException. The list is then tested for whether every entry equals
        // this maximum.
        BigInteger dfMaxChkptValue = Collections.max(dfMaxCheckPointList);

        // 2. Check if all the datafiles are at maximum check point number value
        boolean datafilesAtSameChkpt = dfMaxCheckPointList.stream().allMatch(dfMaxChkptValue::equals);


        // 3. If ARCHIVELOG on,
        if ("ARCHIVELOG".equals(archiveMode)) {
            // Case 1: Archived log backups present for recovery point
            //    Choose the Max value of all the archive logs
            List<String> parameters = new ArrayList<>();
            // The parameters are positional: recovery point id first, then archive mode.
            Collections.addAll(parameters, recoveryPointId, archiveMode);

            // Stays zero only when no archived log backup exists and the datafiles share one
            // checkpoint.
            BigInteger archMaxSCN =  BigInteger.ZERO;
            try {
                // Throws NoResultException when no archived log backup matches, or
                // NonUniqueResultException when more than one row comes back.
                archMaxSCN = oracleDars.getArchivelogMaxSCN(parameters);
            } catch (NoResultException e) {
                // Without archived logs, datafiles at different checkpoints cannot be brought to
                // one consistent point, so the request is rejected; at a single checkpoint none
                // are needed.
                if (!datafilesAtSameChkpt) {
                    LOGGER.error(who + "recoverypointservice.error.images.MissingArchLogBackup");
                    throw new InvalidInputException(new LocalizableMessage("recoverypointservice.error.images.MissingArchLogBackup"));
                }
                LOGGER.debug("All the datafiles are at same check point. Setting maxSCN set to 0.");
            } catch (NonUniqueResultException e) {
                LOGGER.error(who + "recoverypointservice.error.images.MultipleArchLogBackup", e);
                throw new InvalidInputException(new LocalizableMessage("recoverypointservice.error.images.MultipleArchLogBackup"));
            } catch (RuntimeException e) {
                // This catch must follow the two persistence catches above, since both are
                // RuntimeException subclasses and Java rejects a subclass catch after its
                // superclass. An InvalidInputException thrown from a sibling catch is not caught
                // here.
                LOGGER.error("recoverypointservice.error.images.InvalidMaxScnArchLogBackup", e);
                throw new InvalidInputException(new LocalizableMessage("recoverypointservice.error.images.InvalidMaxScnArchLogBackup"));
            }
            if (datafilesAtSameChkpt) {
                // compareTo < 1 means the datafile checkpoint is at or below the archive maximum,
                // for example 100 against 150, and then the archive maximum is used; 100 against
                // 90 leaves 0.
                if (dfMaxChkptValue.compareTo(archMaxSCN) < 1) {
                    maxSCN = archMaxSCN;
                } else {
                    LOGGER.debug("Datafile checkpoint number >= the maximum backed up archived log checkpoint number. "
                            + "Setting maxSCN set to 0.");
                }
            }
            else if (!datafilesAtSameChkpt) {
                // Datafiles at mixed checkpoints must be rolled forward to at least the highest
                // one; an archive maximum below it cannot reach a consistent state.
                if (archMaxSCN.compareTo(dfMaxChkptValue) < 0) {
                    LOGGER.error(who + "recoverypointservice.error.images.restoreCaseNotSupported.PITRestoreNeeded");
                    throw new InvalidInputException(new LocalizableMessage("recoverypointservice.error.images.restoreCaseNotSupported.PITRestoreNeeded"));
                } else {
                    maxSCN = archMaxSCN;
                }
            }
        }
        else {
            //    ARCHIVELOG mode is off
            //    1. All Datafiles are at same check point with value say 'A'
            //      - So the maxScn(point to which the recovery is possible) will be set to zero.(no roll forward needed)
            //      or
            //    2. Datafiles are NOT at same check point
            //      - So restoring to point in time different than the latest time of the backup is needed.
            if (!datafilesAtSameChkpt) {
                // Without archived logs, mixed checkpoints could only be resolved by a
                // point-in-time restore, which this service rejects.
                LOGGER.error(who + "recoverypointservice.error.images.restoreCaseNotSupported.DFAtDiffChkPt");
                throw new InvalidInputException(new LocalizableMessage("recoverypointservice.error.images.restoreCaseNotSupported.DFAtDiffChkPt"));
            } else {
                LOGGER.debug("No ARCHIVELOG mode and all the datafiles are at same check point. "
                    + "Setting maxSCN set to 0.");
            }
        }
        // Zero means restore without roll forward; a positive value is the SCN to recover to.
        return maxSCN;
    }

    /**
     * Compares the datafile paths in the parsed schema with the backed-up datafile names, first by
     * count and then by containment. For a PDB only the PDB's own database entry is counted, so
     * the container root that collectDatabaseDtoInfo also adds is left out. Returns false instead
     * of throwing, so the result becomes a flag in the optional info.
     */
    private boolean areAllDatafilesRecoverable(List<DarsOracleDatafileForRecovery> dfRecoverySet,
                                               List<OptionalOracleDatabase> allDatabases,
                                               DarsOracleControlFileRecoveryPointsModel currentObject) {
        List<String> schemaFilePaths = null;
        String who = ":areAllDatafilesRecoverable() - ";
        // Case 1: All the datafiles in schema are protected by respective backup images by comparing
        //         count only
        //         - else Datafiles in schema do not have respective protection (datafile not backedup/added
        //         after RMAN backup for example
        //           - Atleast one data file is not recoverable in this case.
        boolean isPdb = currentObject.getType() == DatabaseType.PDB.getId();
        if (isPdb) {
            String pdbName = currentObject.getName();
            // Temp tablespaces are held in a separate list on each database and are not read here,
            // so temp files never count toward the total.
            schemaFilePaths = allDatabases.stream()
                .filter(db -> pdbName.equals(db.getName()))
                .flatMap(db -> db.getTableSpaces().stream()
                .flatMap(tbs -> tbs.getFiles().stream()
                                .map(OptionalOracleDataFile::getPath)))
                .collect(Collectors.toList());
        } else {
            schemaFilePaths = allDatabases.stream()
                .flatMap(db -> db.getTableSpaces().stream()
                .flatMap(tbs -> tbs.getFiles().stream()
                                .map(OptionalOracleDataFile::getPath)))
                .collect(Collectors.toList());
        }

        LOGGER.debug(who + "Datafile list from the schema: " + String.join(",", schemaFilePaths));
        LOGGER.debug(who + "Datafile list from the datafile backups: " + String.join(",",
                dfRecoverySet.stream().map(DarsOracleDatafileForRecovery::getDataFileName).collect(Collectors.toList())));

        // Different counts end the check early; for example three schema files against two
        // backed-up files returns false.
        long numSchemaDataFiles = schemaFilePaths.size();
        long numProtectedDataFiles = dfRecoverySet.size();
        if (numSchemaDataFiles != numProtectedDataFiles) {
            LOGGER.error(who + "Number of datafiles in schema(" + numSchemaDataFiles + ") is not equal to the number "
                    + "of datafiles protected(" + numProtectedDataFiles + "). All datafiles are not recovereable.");
            return false;
        }
        // Case 2: Datafiles in schema and backup data are the same, determined by sorting names and comparing.
        List<String> protectedDataFiles = dfRecoverySet.stream()
                .map(DarsOracleDatafileForRecovery::getDataFileName).collect(Collectors.toList());

        Collections.sort(schemaFilePaths);
        Collections.sort(protectedDataFiles);

        // With equal counts, containment means every schema path has a matching backup name; the
        // match is by exact string.
        return protectedDataFiles.containsAll(schemaFilePaths);
    }

    /**
     * 1. Retrieve the extended DTO from DB model.
     * 2. Create a base DTO from DB model.
     * 3. If the optional flag is set then attach the optional Oracle info to the base DTO.
     * 4. Return the base DTO set.
     */
    private Page<BaseRecoveryPointDto> convertRecoveryPointModelToDto(Page<DarsOracleControlFileRecoveryPointsModel>
            recoveryPointsModelPage, boolean optionalSelected) throws InvalidInputException,
            RepositoryCouldNotExecuteException {

        String who = ":convertRecoveryPointModelToDto() - ";
        // Rows are converted in page order, and any failure aborts the whole page with an
        // exception.
        List<BaseRecoveryPointDto> rpList = new ArrayList<>();
        List<DarsOracleControlFileRecoveryPointsModel> recoveryPointModelList = recoveryPointsModelPage.getContent();
        for (DarsOracleControlFileRecoveryPointsModel darsRow : recoveryPointModelList) {
            String recoveryPointId = darsRow.getRecoveryPointId();

            // backupEndTime is stored in seconds and Date takes milliseconds, so 60 becomes 60000.
            Date tmpDate = new Date(darsRow.getBackupEndTime().longValue() * 1000L);
            OracleRecoveryPointDto tmpExtData = getOracleRecoveryPointDTO(darsRow);

            try {
                BaseRecoveryPointDto srpDto = new BaseRecoveryPointDto(recoveryPointId,
                        DatabaseType.fromId(darsRow.getType()).getName(),
                        darsRow.getAssetId(), darsRow.getNbuClientName(), tmpDate, tmpExtData);
                // Optional info is attached only when requested; otherwise the field is set to
                // null.
                srpDto.setOptionalOracleRPInfoDto(optionalSelected ? getOptionalInfo(darsRow) : null );
                rpList.add(srpDto);
            } catch (JSONException e) {
                LOGGER.error(who + "Missing JSON metadata filed: " + e.getLocalizedMessage());
                throw new InvalidInputException(new LocalizableMessage("recoverypointservice.error.images.MissingJson"));
            }
        }

        // The returned page keeps the input page's pageable and total count, so paging metadata
        // matches the query.
        return (new PageImpl<BaseRecoveryPointDto>(rpList, recoveryPointsModelPage.getPageable(),
                recoveryPointsModelPage.getTotalElements()));
    }

    // convert the metadataJson to a JSONObject.
    // for the various application specific fields set the property of the base object
    // with the method call.
    private OracleRecoveryPointDto getOracleRecoveryPointDTO(DarsOracleControlFileRecoveryPointsModel currentObject)
            throws InvalidInputException {

        OracleRecoveryPointDto tmpDto;

        String who = ":getOracleRecoveryPointDTO() - ";
        String metadataJson = currentObject.getMetadataJson();
        JSONObject jsonObj = getJsonObject(metadataJson);

        try {
            // The PDB name is set only for PDB rows and is an empty string otherwise. The metadata
            // keys instancename, databasename, dbuniquename, version, archlogmode, scn and
            // osversion are all required, and a missing one leads to InvalidInputException
            // MissingJson.
            tmpDto = new OracleRecoveryPointDto(jsonObj.getString("instancename"),
                    jsonObj.getString("databasename"),
                    jsonObj.getString("dbuniquename"),
                    currentObject.getType() == DatabaseType.PDB.getId() ? currentObject.getName(): "",
                    jsonObj.getString("version"),
                    currentObject.getRmanBackupName(),
                    OracleRecoveryPointUtils.BackupMethod.fromValue(currentObject.getBackupMethod()).toString(),
                    currentObject.getBackupType(),
                    "policy1",
                    currentObject.getBackupTag(),
                    currentObject.getNbuBackupID(),
                    currentObject.getCheckpointChangeNum(),
                    currentObject.getCheckpointChangeTime(),
                    currentObject.getResetlogChangeNum(),
                    currentObject.getResetlogTime(),
                    jsonObj.getString("archlogmode"),
                    jsonObj.getBigDecimal("scn"),
                    currentObject.getNbuBackupTime(),
                    currentObject.getIncarnation(),
                    currentObject.getNamespace().toString(),
                    jsonObj.getString("osversion")
            );

            return tmpDto;
        } catch (JSONException e) {
            LOGGER.error(who + "Missing JSON metadata filed: " + e.getLocalizedMessage());
            throw new InvalidInputException(new LocalizableMessage("recoverypointservice.error.images.MissingJson"));
        }

    }

    /**
     * The raw Page and PageImpl casts let the base-model page be returned under the model type.
     * The rebuilt page carries the caller's pageRequest and the repository's total count.
     */
    private Page<DarsOracleControlFileRecoveryPointsModel> getRecoveryPointListNoThrow(SqlExpression sqlExpression,
            LimitOffsetPageRequest pageRequest) {
        // Get all entities that match the criteria
        Page<DarsOracleControlFileRecoveryPointsBaseModel> recoveryPointsModelPage =
                oracleRepository.findAllWhere(sqlExpression,
                        getValidPage(pageRequest, Constants.DEFAULT_SORT_RECOVERYPOINTS_ORACLE), oracleRecoveryPointViewCommand);

        return ((Page) new PageImpl(recoveryPointsModelPage.getContent(),
                pageRequest, recoveryPointsModelPage.getTotalElements()));
    }

    /**
     * Both branches throw UnauthorizedException as soon as a row fails the view check, so a single
     * recovery point request never returns a partial page.
     */
    private Page<DarsOracleControlFileRecoveryPointsModel> getRecoveryPointListWithThrow(SqlExpression sqlExpression,
            LimitOffsetPageRequest pageRequest, boolean refreshEntities, boolean extendedView) {
        // Get specific entity that match the criteria
        if (extendedView) {
            return getExtendedRecoveryPointListWithThrow(sqlExpression, pageRequest, refreshEntities);
        } else {
            return getBasicRecoveryPointListWithThrow(sqlExpression, pageRequest, refreshEntities);
        }
    }

    /**
     * A null result and an empty page both give an empty page with no pageable information.
     */
    private Page<DarsOracleControlFileRecoveryPointsModel> getBasicRecoveryPointListWithThrow(SqlExpression sqlExpression,
                                                      LimitOffsetPageRequest pageRequest, boolean refreshEntities) {
        // Get specific entity that match the criteria
        Page<DarsOracleControlFileRecoveryPointsBaseModel> recoveryPointsModelPage =
                oracleRepository.findAllWhere(sqlExpression.getWhereClause(), sqlExpression.getParameters(),
                        RecoveryPointServiceBase.getValidPage(pageRequest, Constants.DEFAULT_SORT_RECOVERYPOINTS_ORACLE), refreshEntities);

        if (recoveryPointsModelPage != null) {
            if (recoveryPointsModelPage.hasContent()) {
                // Validate RBAC read permissions
                for (DarsOracleControlFileRecoveryPointsModel model : recoveryPointsModelPage.getContent()) {
                    // Each row is checked in turn; the first refusal aborts the request.
                    if (!oracleRecoveryPointViewCommand.apply((DarsOracleControlFileRecoveryPointsBaseModel) model)) {
                        throw new UnauthorizedException();
                    }
                }
                return ((Page) new PageImpl(recoveryPointsModelPage.getContent(),
                        pageRequest, recoveryPointsModelPage.getTotalElements()));
            } else {
                return (new PageImpl<DarsOracleControlFileRecoveryPointsModel>(Collections.emptyList()));
            }
        }
        return (new PageImpl<DarsOracleControlFileRecoveryPointsModel>(Collections.emptyList()));
    }

    /**
     * Each extended row is copied to a base model for the permission check, and the page returns
     * the extended rows themselves.
     */
    private Page<DarsOracleControlFileRecoveryPointsModel> getExtendedRecoveryPointListWithThrow(SqlExpression sqlExpression,
                                                          LimitOffsetPageRequest pageRequest, boolean refreshEntities) {
        // Get specific entity that match the criteria
        Page<DarsOracleControlFileRecoveryPointsExModel> recoveryPointsModelPage =
                oracleRepositoryEx.findAllWhere(sqlExpression.getWhereClause(), sqlExpression.getParameters(),
                        RecoveryPointServiceBase.getValidPage(pageRequest, Constants.DEFAULT_SORT_RECOVERYPOINTS_ORACLE), refreshEntities);

        if (recoveryPointsModelPage != null) {
            if (recoveryPointsModelPage.hasContent()) {
                // Validate RBAC read permissions
                try {
                    for (DarsOracleControlFileRecoveryPointsExModel model : recoveryPointsModelPage.getContent()) {
                        if (!oracleRecoveryPointViewCommand.apply(modelMapper.map(model,
                                DarsOracleControlFileRecoveryPointsBaseModel.class))) {
                            throw new UnauthorizedException();
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the loop, including a mapping error or the
                    // UnauthorizedException thrown just above, is wrapped in a new
                    // UnauthorizedException.
                    throw new UnauthorizedException(e);
                }
                return ((Page) new PageImpl(recoveryPointsModelPage.getContent(),
                        pageRequest, recoveryPointsModelPage.getTotalElements()));
            } else {
                return (new PageImpl<DarsOracleControlFileRecoveryPointsModel>(Collections.emptyList()));
            }
        }
        return (new PageImpl<DarsOracleControlFileRecoveryPointsModel>(Collections.emptyList()));

    }

    /**
     * Reports whether the asset has any recovery point with backupEndTime at or above zero. Only
     * the first returned row is checked against the view command; a refusal throws
     * CyviRaUnauthorizedException instead of returning false.
     */
    @Override
    public Boolean recoveryPointsExist(String assetId) throws InvalidInputException {
        String who = "recoveryPointsExist() - ";

        // Quotes in the asset id are doubled so that it stays a single literal in the filter
        String safeAssetId = assetId == null ? null : assetId.replace("'", "''");
        // Example: asset id a'b becomes 'a''b' in the filter. A null asset id is concatenated as
        // the text null.
        String filter = "assetId eq '" + safeAssetId + "' and backupEndTime ge 0";
        // Existence needs only the first match, so a small fixed page request is passed through
        // getValidPage with the Oracle default sort.
        LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(1, 0L);

        // A local parser instance is built for this call instead of using the shared field.
        SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(DarsOracleControlFileRecoveryPointsBaseModel.class);
        SqlExpression sqlExpression;

        try {
            sqlExpression = sqlQueryFilter.getFilterFor(filter);
        } catch (NBExpressionVisitException e){
            throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails());
        }

        // getAllWhere is called with false for its last flag, whereas the single recovery point
        // lookups pass true.
        List<DarsOracleControlFileRecoveryPointsBaseModel> darsOracleRecoveryPointsModelList =
                oracleRepository.getAllWhere(sqlExpression.getWhereClause(), sqlExpression.getParameters(),
                        getValidPage(pageRequest, Constants.DEFAULT_SORT_RECOVERYPOINTS_ORACLE ), false);
        if (!darsOracleRecoveryPointsModelList.isEmpty()) {
            if (!oracleRecoveryPointViewCommand.apply(darsOracleRecoveryPointsModelList.get(0))) {
                LOGGER.error(who + "Not authorized to access the asset");
                throw new CyviRaUnauthorizedException(new LocalizableMessage("nbuauthzn.error.user.FailedToValidate"));
            }
        }
        LOGGER.debug(who + "Total number of Recovery Points available: " + darsOracleRecoveryPointsModelList.size());
        // The size logged above is bounded by the page request, so it is not a full count.
        return !darsOracleRecoveryPointsModelList.isEmpty();
    }

    /**
     * The schema entry's Tablespace key must be an array. Entries with TSDatafile go to
     * tablespaces; the rest are treated as temp tablespaces and are dropped when
     * skipTempCollection is set, which happens for the container root of a PDB.
     */
    private void extractTableSpaceInfo(Object schemaJsonObj, List<OptionalOracleTablespace> tablespaces,
                                       List<OptionalOracleTablespace> tempTablespaces,
                                       boolean skipTempCollection) throws InvalidInputException {
        JSONArray tablespaceArr;
        JSONObject jobj;
        tablespaceArr = ((JSONObject)schemaJsonObj).getJSONArray("Tablespace");
        for (Object o : tablespaceArr) {
            jobj = (JSONObject)o;
            // If TSDatafile key exists, it is a regular tablespace
            // else have a list of temp files.
            if (jobj.has("TSDatafile")) {
                tablespaces.add(convertOracleTablespaceJSONtoDto(jobj));
            } else {
                if (!skipTempCollection) {
                    tempTablespaces.add(convertOracleTablespaceJSONtoDto(jobj));
                }
            }
        }
    }

    /**
     * A helper class to hold all important parameters for an oracle datafile.
     */
    static class DataFileInfo {
        /**
         * Fields are package-private and mutable, with no constructor or accessors; instances are
         * filled by direct assignment.
         */
        String dataFilePath;
        int dataFileNumber;
        String tableSpaceName;
        int tableSpaceNumber;
        String tableSpaceType;
    }
}
