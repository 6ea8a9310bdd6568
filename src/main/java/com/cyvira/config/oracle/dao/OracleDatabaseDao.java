/*
 * Gives the service layer one entry point to two Oracle backends: the repository of stored
 * OracleDatabase records, and the OracleRACDatabases client that creates, deletes, modifies and
 * validates RAC databases and lists their data files, tablespaces, PDBs, dump areas and copy
 * areas. Each client call is wrapped so that an ActionFailedException becomes an
 * OracleGenericException carrying the localized message of its first event. The query methods also
 * turn event id 1927 into OracleRACDatabaseNotFoundException. modifyRacDatabase reads the client's
 * result map itself, choosing an exception from the message id and status code or returning the
 * new verifier. Both collaborators are final and set once by constructor injection, and the class
 * keeps no other state.
 */
package com.cyvira.config.oracle.dao;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.config.exception.OracleGenericException;
import com.cyvira.config.exception.OracleRACDatabaseNotFoundException;
import com.cyvira.config.exception.VerifierMatchFailedException;
import com.cyvira.config.oracle.model.OracleDatabase;
import com.cyvira.config.oracle.repository.OracleDatabaseRepository;
import com.cyvira.config.oracle.util.OracleErrorMessageHelper;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbars.oracle.OracleCopyAreasProperties;
import com.cyvira.nbars.oracle.OracleDataFilesProperties;
import com.cyvira.nbars.oracle.OracleDumpAreaProperties;
import com.cyvira.nbars.oracle.OraclePDBSProperties;
import com.cyvira.nbars.oracle.OracleRACDatabaseProperties;
import com.cyvira.nbars.oracle.OracleRACDatabases;
import com.cyvira.nbars.oracle.OracleTablespacesProperties;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;
import org.springframework.util.MultiValueMap;

@Component
public class OracleDatabaseDao {
    private static final ILogger LOGGER = LoggerFactory.getLogger(OracleDatabaseDao.class);
    /**
     * Holds persisted OracleDatabase rows and backs only fetchDatabase and fetchDatabases.
     */
    private final OracleDatabaseRepository oracleDatabaseRepository;
    /**
     * Backend client used by every RAC operation below; its checked ActionFailedException is what
     * most methods translate.
     */
    private final OracleRACDatabases oracleRACDatabases;

    @Autowired
    OracleDatabaseDao(final OracleDatabaseRepository inputDatabaseRepository, OracleRACDatabases inputOracleRACDatabases) {
        oracleDatabaseRepository = inputDatabaseRepository;
        oracleRACDatabases = inputOracleRACDatabases;
    }

    /**
     * Optional.get() throws NoSuchElementException when no row has this id, so callers get no
     * null.
     */
    public OracleDatabase fetchDatabase(final Integer databaseId) {
        return oracleDatabaseRepository.findById(databaseId).get();
    }

    /**
     * The where clause and parameter list go to the repository unchanged, so their placeholders
     * must line up in order with parameterList.
     */
    public Page<OracleDatabase> fetchDatabases(final String whereClause, final List<Object> parameterList,
            final LimitOffsetPageRequest pageRequest) {
        return oracleDatabaseRepository.findAllWhere(whereClause, parameterList, pageRequest);
    }

    /**
     * NBException passes through unchanged; only ActionFailedException is rewrapped.
     */
    public Map<String, String> createRacDatabase(final Map<String, String> nbarsCmdParams)
            throws NBException, ConflictingRequestException, OracleGenericException {
        try {
            return oracleRACDatabases.createRacDatabase(nbarsCmdParams);
        } catch (ActionFailedException e) {
            // Only the first event's localized message survives, and this exception carries no
            // status code, unlike the ones thrown in modifyRacDatabase.
            throw new OracleGenericException(e.eventSeq[0].localizedMsg.message);
        }
    }

    public Map<String, String> deleteRacDatabase(final Map<String, String> nbarsCmdParams) throws NBException, OracleGenericException {
        try {
            return oracleRACDatabases.deleteRacDatabase(nbarsCmdParams);
        } catch (ActionFailedException e) {
            throw new OracleGenericException(e.eventSeq[0].localizedMsg.message);
        }
    }

    /**
     * Returns the new update verifier on success; every other outcome is thrown as one of the
     * declared exceptions.
     */
    public String modifyRacDatabase(final Map<String, String> params)
            throws NBException, InvalidInputException, VerifierMatchFailedException, OracleRACDatabaseNotFoundException, OracleGenericException {

        Map<String, String> resultMap = null;
        try {
            resultMap = oracleRACDatabases.modifyRacDatabase(params);
        } catch (ActionFailedException e) {
            throw new OracleGenericException(e.eventSeq[0].localizedMsg.message);
        }
        // statusCode and VxulMsgId must be present and numeric in the result map, or parseInt
        // throws NumberFormatException before any mapping runs.
        int resultStatus = Integer.parseInt(resultMap.get("statusCode"));
        int msgID = Integer.parseInt(resultMap.get("VxulMsgId"));
        // The regex escapes '<', so it splits on the literal text "<ParamSeparator>":
        // "db1<ParamSeparator>host2" gives ["db1", "host2"]. If the parameter is absent, args
        // stays null.
        String[] args = Objects.nonNull(resultMap.get("VxulMsgParam"))
                ? resultMap.get("VxulMsgParam").split("\\<ParamSeparator>")
                : null;

        // The message is built from the id and arguments before either switch, so the exceptions
        // thrown on status codes carry it.
        CyviRaMessage msg = OracleErrorMessageHelper.getErrorDetails(msgID, args);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("modifyRacDatabase(): status : " + resultStatus + " msg : "
                    + resultMap.get("VxulErrMsgString"));
        }
        // Message ids are checked before the status code, so id 188 or 89 throws even when
        // statusCode is 0.
        switch (msgID) {
        case 188: // rac database not found
            throw new OracleRACDatabaseNotFoundException(
                    new LocalizableMessage("config.error.workloads.oracle.database.id.not.found",
                            new String[] { params.get("OCDatabaseKey") }));
        case 89: // verifier mismatch
            // The caller gets only the fixed code 1919 here, not the message built above.
            throw new VerifierMatchFailedException(1919);
        }

        switch (resultStatus) {
        case 0:
            // Status 0 with any id other than 188 or 89 counts as success.
            return resultMap.get("UpdateVerifier");
        // Statuses 20, 1958 and 223 become InvalidInputException; any other nonzero status becomes
        // OracleGenericException. Both carry the status and message.
        case 20:
        case 1958:
        case 223:
            throw new InvalidInputException(resultStatus, msg);
        default:
            throw new OracleGenericException(resultStatus, msg);
        }
    }

    /**
     * Returns whatever list the client gives back; a null result is returned as null.
     */
    public List<OracleDataFilesProperties> fetchOracleDataFiles(Integer databaseID)
            throws OracleRACDatabaseNotFoundException, OracleGenericException {
        List<OracleDataFilesProperties> dataFilesProperties = null;
        try {
            dataFilesProperties = oracleRACDatabases.darsOracleRACDBQueryDataFiles(databaseID);

        } catch (ActionFailedException ex) {

            // Event id 1927 maps to the not-found exception keyed by the requested id; any other
            // event id falls through to the generic exception.
            if (ex.eventSeq[0].id.number == 1927) {
                throw new OracleRACDatabaseNotFoundException(new LocalizableMessage(
                        "config.error.workloads.oracle.database.id.not.found", new String[] { String.valueOf(databaseID) }));
            }
            throw new OracleGenericException(ex.eventSeq[0].localizedMsg.message);
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new OracleGenericException(e.getLocalizedMessage());
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("darsOracleQueryDataFiles success.");
        }

        return dataFilesProperties;
    }

    /**
     * Same error mapping as fetchOracleDataFiles, applied to the database's tablespaces.
     */
    public List<OracleTablespacesProperties> fetchOracleTableSpaces(Integer databaseID)
            throws OracleRACDatabaseNotFoundException, OracleGenericException {
        List<OracleTablespacesProperties> oracleTablespacesProperties = null;

        try {
            oracleTablespacesProperties = oracleRACDatabases.darsOracleRACDBQueryTableSpaces(databaseID);
        } catch (ActionFailedException ex) {
            if (ex.eventSeq[0].id.number == 1927) {
                throw new OracleRACDatabaseNotFoundException(new LocalizableMessage(
                        "config.error.workloads.oracle.database.id.not.found", new String[] { String.valueOf(databaseID) }));
            }
            throw new OracleGenericException(ex.eventSeq[0].localizedMsg.message);
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new OracleGenericException(e.getLocalizedMessage());
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("darsOracleQueryTableSpaces success.");
        }

        return oracleTablespacesProperties;
    }

    /**
     * Takes a primitive int id and narrows the query to the named PDB; errors map the same way as
     * the other queries.
     */
    public List<OracleTablespacesProperties> fetchOraclePdbsTableSpaces(int databaseId, String pdbName)
            throws OracleRACDatabaseNotFoundException, OracleGenericException {
        List<OracleTablespacesProperties> oraclePdbsTablespacesProperties = null;
        try {
            oraclePdbsTablespacesProperties = oracleRACDatabases.darsOraclePdbsRACDBQueryTableSpaces(databaseId, pdbName);
        } catch (ActionFailedException ex) {
            if (ex.eventSeq[0].id.number == 1927) {
                throw new OracleRACDatabaseNotFoundException(new LocalizableMessage(
                        "config.error.workloads.oracle.database.id.not.found", new String[] { String.valueOf(databaseId) }));
            }
            throw new OracleGenericException(ex.eventSeq[0].localizedMsg.message);
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new OracleGenericException(e.getLocalizedMessage());
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("darsOracleQueryTableSpaces success.");
        }

        return oraclePdbsTablespacesProperties;
    }

    /**
     * Both debug calls run inside the try, so the size() call sits under the catch-all.
     */
    public List<OracleDataFilesProperties> fetchOraclePdbsDatafiles(Integer oracleDatabaseId, String pdbName)
            throws OracleRACDatabaseNotFoundException, OracleGenericException {

        try {
            LOGGER.debug("darsOracleRACDBQueryPdbDataFiles fetching...");
            List<OracleDataFilesProperties> racDatafiles = oracleRACDatabases.darsOracleRACDBQueryPdbDataFiles(oracleDatabaseId,
                    pdbName);
            // racDatafiles.size() needs a non-null list; a null would throw NullPointerException,
            // which the generic catch turns into OracleGenericException.
            LOGGER.debug("darsOracleRACDBQueryPdbDataFiles success, No. of records fetched: " + racDatafiles.size());
            return racDatafiles;

        } catch (ActionFailedException ex) {
            if (ex.eventSeq[0].id.number == 1927) {
                throw new OracleRACDatabaseNotFoundException(new LocalizableMessage(
                        "config.error.workloads.oracle.database.id.not.found", new String[] { String.valueOf(oracleDatabaseId) }));
            }
            throw new OracleGenericException(ex.eventSeq[0].localizedMsg.message);
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new OracleGenericException(e.getLocalizedMessage());
        }

    }

    /**
     * Lists the pluggable databases of a RAC database. A null list would fail at size() and be
     * rethrown as OracleGenericException.
     */
    public List<OraclePDBSProperties> fetchOracleRacPDBS(Integer databaseId)
            throws OracleGenericException, OracleRACDatabaseNotFoundException {
        try {
            LOGGER.debug("Fetching darsOracleRacQueryPDBS...");
            List<OraclePDBSProperties> racPdbsList = oracleRACDatabases.darsOracleRACQueryPDBS(databaseId);
            LOGGER.debug("darsOracleRacQueryPDBS success, No. of records fetched: " + racPdbsList.size());
            return racPdbsList;
        } catch (ActionFailedException ex) {
            if (ex.eventSeq[0].id.number == 1927) {
                throw new OracleRACDatabaseNotFoundException(new LocalizableMessage(
                        "config.error.workloads.oracle.database.id.not.found", new String[] { String.valueOf(databaseId) }));
            }
            throw new OracleGenericException(ex.eventSeq[0].localizedMsg.message);
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new OracleGenericException(e.getLocalizedMessage());
        }
    }

    /**
     * Unlike the query methods, no error id gets special treatment here. Any failure other than
     * ActionFailedException or NBException propagates unwrapped.
     */
    public MultiValueMap<String, String> validateRACDatabase(OracleRACDatabaseProperties oracleRACDatabaseProperties)
            throws OracleGenericException {
        try {
            return oracleRACDatabases.darsOracleValidateRACDatabase(oracleRACDatabaseProperties);
        } catch (ActionFailedException e) {
            throw new OracleGenericException(e.eventSeq[0].localizedMsg.message);
        } catch (NBException e) {
            throw new OracleGenericException(e.getLocalizedMessage());
        }
    }

    /**
     * The filter string goes to the client unchanged. Every ActionFailedException is logged with
     * its stack trace before being mapped.
     */
    public List<OracleDumpAreaProperties> fetchOracleRacDumpAreas(Integer databaseId, String filter)
            throws OracleGenericException, OracleRACDatabaseNotFoundException {
        try {
            LOGGER.debug("Fetching fetchOracleRacDumpAreas...");
            List<OracleDumpAreaProperties> racDumpAreasList = oracleRACDatabases.darsOracleRACQueryDumpAreas(databaseId, filter);
            LOGGER.debug("fetchOracleRacDumpAreas success, No. of records fetched: " + racDumpAreasList.size());
            return racDumpAreasList;
        } catch (ActionFailedException ex) {
            LOGGER.error("ActionFailedException---------->", ex);
            if (ex.eventSeq[0].id.number == 1927) {
                throw new OracleRACDatabaseNotFoundException(new LocalizableMessage(
                        "config.error.workloads.oracle.database.id.not.found", new String[] { String.valueOf(databaseId) }));
            }
            throw new OracleGenericException(ex.eventSeq[0].localizedMsg.message);
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new OracleGenericException(e.getLocalizedMessage());
        }
    }

    /**
     * Same flow as fetchOracleRacDumpAreas but with no filter. Event 1927 still yields the
     * not-found exception naming databaseId.
     */
    public List<OracleCopyAreasProperties> fetchOracleRacCopyAreas(Integer databaseId)
            throws OracleGenericException, OracleRACDatabaseNotFoundException {
        try {
            LOGGER.debug("Fetching fetchOracleRacCopyAreas...");
            List<OracleCopyAreasProperties> racCopyAreasList = oracleRACDatabases.darsOracleRACQueryCopyAreas(databaseId);
            LOGGER.debug("fetchOracleRacCopyAreas success, No. of records fetched: " + racCopyAreasList.size());
            return racCopyAreasList;
        } catch (ActionFailedException ex) {
            LOGGER.error("ActionFailedException---------->", ex);
            if (ex.eventSeq[0].id.number == 1927) {
                throw new OracleRACDatabaseNotFoundException(new LocalizableMessage(
                        "config.error.workloads.oracle.database.id.not.found", new String[] { String.valueOf(databaseId) }));
            }
            throw new OracleGenericException(ex.eventSeq[0].localizedMsg.message);
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new OracleGenericException(e.getLocalizedMessage());
        }
    }

}
