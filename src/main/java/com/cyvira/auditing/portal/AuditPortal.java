/*
 * Wraps a remote CORBA audit-trail object. connectToAuditService resolves and narrows the remote
 * reference into the adtrObj field, and every other operation calls through that field: writing
 * one record or a sequence, reading the enabled setting, suspending or resuming, and querying or
 * counting records. CORBA permission, transient, timeout and other system exceptions become
 * AuditConnectException for the connection and control calls, and AuditFailedException for the
 * record calls. Only the two write methods reconnect and retry, and they do so once. Callers need
 * to connect first, because the setting, control and query methods use adtrObj without a null
 * check.
 */
package com.cyvira.auditing.portal;

import Symantec.NetBackup.Audit.AuditRecord;
import Symantec.NetBackup.Audit.AuditRecordSeqHolder;
import Symantec.NetBackup.Audit.AuditTrail;
import Symantec.NetBackup.Audit.AuditTrailHelper;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.auditing.beans.AuditQueryInfo;
import com.cyvira.auditing.beans.AuditRecordInfo;
import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.structure.WAuditRecordSequence;
import com.cyvira.jacorb.client.NBACInfo;
import com.cyvira.jacorb.client.ServiceConnector;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.security.auth.Subject;

import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.NO_PERMISSION;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.StringSeqHolder;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TIMEOUT;
import org.omg.CORBA.TRANSIENT;

public class AuditPortal {
    private static final String EXTENSION = "nbaudit";
    private static final String NAME = "nbaudit";
    /**
     * The maximum age of the cached enabled setting in milliseconds: 60 * 5 * 1000 = 300000, which
     * is five minutes.
     */
    public static final long AUDIT_SETTING_REFRESH_TIMEOUT = 60 * 5 * 1000;
    private static final ILogger LOGGER =
            LoggerFactory.getLogger(com.cyvira.auditing.portal.AuditPortal.class);
    private static final String LOG_PREFIX =
            com.cyvira.auditing.portal.AuditPortal.class.getName() + " ";
    private static final String LOCAL_HOST = "localhost";
    /**
     * Null until connectToAuditService succeeds, and replaced on each reconnect, including the
     * reconnects started by the write methods.
     */
    private AuditTrail adtrObj = null;
    private final String server;
    private boolean auditingEnabled;
    /**
     * Time in milliseconds of the last successful setting read. Starting at 0 makes the first
     * cached lookup go to the remote service.
     */
    private long cacheLastUpdTime;
    private final Subject subject;
    private final NBACInfo nbacInfo;

    /**
     * Constructor for AuditPortal.
     */
    public AuditPortal() {
        // No subject and a default NBACInfo are given to the connector. Both constructors always
        // target localhost and start with auditing assumed enabled.
        this.subject = null;
        auditingEnabled = true;
        server = LOCAL_HOST;
        nbacInfo = new NBACInfo();
        cacheLastUpdTime = 0;
    }

    /**
     * Constructor for AuditPortal.
     *
     * @param nbacInfo NBACInfo object
     * @param subject Subject object
     */
    public AuditPortal(NBACInfo nbacInfo, Subject subject) {
        this.subject = subject;
        auditingEnabled = true;
        server = LOCAL_HOST;
        this.nbacInfo = nbacInfo;
        cacheLastUpdTime = 0;
    }

    /**
     * Shares the instance lock with connectToAuditService, so this check does not run while a
     * connect is assigning adtrObj.
     */
    public synchronized boolean isConnectedToAuditService() {
        try {
            // _non_existent is a remote call. Any exception it throws, a communication failure
            // included, is reported as not connected rather than passed on.
            if (null != adtrObj && !adtrObj._non_existent()) {
                return true;
            } else {
                LOGGER.debug("not connected to audit service");
                return false;
            }
        } catch (Exception e) {
            LOGGER.debug("Not connected to audit service.Exception :" + e);
            return false;
        }
    }

    /**
     * Calling getAuditSettingValue() throws Exception without connecting to the Audit Service.
     *
     * @param useCache true/false, whether to fetch from cache.
     * @return boolean value.
     */
    public boolean isAuditingEnabled(boolean useCache) throws AuditConnectException {
        long ctimestamp = new Date().getTime();
        // With useCache, the stored value is reused while it is at most 300000 ms old. For
        // example, after a read at t=1000, a call at t=250000 reuses the value and a call at
        // t=302000 reads it again. The first call always reads remotely because cacheLastUpdTime
        // starts at 0.
        if (useCache && ((ctimestamp - cacheLastUpdTime) <= AUDIT_SETTING_REFRESH_TIMEOUT)) {
            // return cached value
        } else {
            try {
                // Any nonzero setting counts as enabled. The timestamp is stored only after a
                // successful read, so a failed read leaves the old time and the next call tries
                // the service again. If no connection was made, the null dereference lands in the
                // generic branch below.
                auditingEnabled = (0 != adtrObj.getAuditSettingValue());
                cacheLastUpdTime = ctimestamp;
            } catch (NO_PERMISSION e) {
                LOGGER.error(LOG_PREFIX + "caught Permission exception", e);
                throw new AuditConnectException(e);
            } catch (TRANSIENT e) {
                LOGGER.error(LOG_PREFIX + "caught Transient exception", e);
                throw new AuditConnectException(e);
            } catch (TIMEOUT e) {
                LOGGER.error(LOG_PREFIX + "caught Timeout exception", e);
                throw new AuditConnectException(e);
            } catch (SystemException e) {
                LOGGER.error(LOG_PREFIX + "caught System exception", e);
                throw new AuditConnectException(e);
            } catch (Exception e) {
                LOGGER.error(LOG_PREFIX + "caught unknown exception", e);
                throw new AuditConnectException(362,
                        "failed to get audit setting " + e);
            }
        }

        LOGGER.info(LOG_PREFIX + "auditingEnabled = " + auditingEnabled);
        return auditingEnabled;
    }

    /**
     * Connect to audit service.
     */
    public synchronized void connectToAuditService() throws AuditConnectException {
        ServiceConnector adtrc = null;
        // The connector is built from the fixed service name and extension, the server, and the
        // subject and NBACInfo given at construction.
        adtrc = new ServiceConnector(server, NAME, EXTENSION, subject, nbacInfo, null);

        // At most two attempts, and only TRANSIENT triggers a retry. A first TRANSIENT leaves the
        // count at 1 and loops again, and a second brings it to 0 and throws. Success sets the
        // count to 0 to end the loop, and every other failure throws at once.
        int retryCount = 2;
        do {
            try {
                org.omg.CORBA.Object adtrOBJ = (org.omg.CORBA.Object) adtrc.connectToServer();
                if (adtrOBJ == null) {

                    throw new AuditConnectException(362,
                            "failed to connect to audit service, found obj = null");
                }

                // adtrObj is assigned before its null check, so a failed narrow also leaves the
                // field null for later calls.
                adtrObj = AuditTrailHelper.narrow(adtrOBJ);
                if (adtrObj == null) {
                    throw new AuditConnectException(362,
                            "failed to narrow object ref, found adtrObj = null");
                }

                retryCount = 0;
                LOGGER.debug("connected to audit service");
            } catch (NO_PERMISSION e) {
                LOGGER.error(LOG_PREFIX + "caught Permission exception", e);
                throw new AuditConnectException(e);
            } catch (TRANSIENT e) {
                LOGGER.error(LOG_PREFIX + "caught Transient exception", e);
                if (0 == --retryCount) {
                    throw new AuditConnectException(e);
                }
                LOGGER.debug("will try again to connect..");
            } catch (TIMEOUT e) {
                LOGGER.error(LOG_PREFIX + "caught Timeout exception", e);
                throw new AuditConnectException(e);
            } catch (SystemException e) {
                LOGGER.error(LOG_PREFIX + "caught System exception", e);
                throw new AuditConnectException(e);
            } catch (Exception e) {
                LOGGER.error(LOG_PREFIX + "caught unknown exception", e);
                throw new AuditConnectException(362,
                        "failed to connect to audit service " + e);
            }
        } while (0 != retryCount);
    }

    /**
     * Passes on to the overloaded audit method with reconnect as true.
     *
     * @param war the audit record.
     * @return status
     */
    public int audit(WAuditRecord war) throws AuditConnectException, AuditFailedException {
        // With reconnect true, one failed attempt can be followed by a reconnect and a single
        // retry.
        return audit(war, true);
    }

    /**
     * @param war the audit record.
     * @param reconnect whether to reconnect to the audit service and retry once on failure.
     * @return status
     */
    public int audit(WAuditRecord war, boolean reconnect) throws AuditConnectException,
            AuditFailedException {
        // Never changed, so a normal return is always 0 and failures show up only as exceptions.
        int status = 0;
        try {
            // A missing connection is turned into a generic exception so that it takes the
            // reconnect-and-retry branch at the end.
            if (adtrObj == null) {
                throw new Exception("Audit object is null.");
            }
            adtrObj.audit(war.getIdlRef());
            LOGGER.debug("WAuditRecordSequence audited successfully");
            reconnect = false;
        } catch (NO_PERMISSION e) {
            LOGGER.error(LOG_PREFIX + "caught Permission exception", e);
            throw new AuditFailedException(e);
        } catch (TRANSIENT | TIMEOUT e) {
            LOGGER.error(LOG_PREFIX + "caught Transient/TIMEOUT exception", e);
            if (!reconnect) {
                throw new AuditFailedException(e);
            }
            reconnect = false;
            connectToAuditService();
            // The retry's own return value is not used; this call goes on to return 0 once the
            // retry completes without throwing.
            audit(war, reconnect);
        } catch (SystemException e) {
            LOGGER.error(LOG_PREFIX + "caught System exception", e);
            throw new AuditFailedException(e);
        } catch (ActionFailedException e) {
            LOGGER.error(LOG_PREFIX + "caught ActionFailedException", e);
            if (!reconnect) {
                throw new AuditFailedException(e);
            }
            reconnect = false;
            connectToAuditService();
            audit(war, reconnect);
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "caught unknown exception", e);
            if (!reconnect) {
                throw new AuditFailedException(44,
                        "failed to audit WAuditRecord " + e);
            }
            reconnect = false;
            connectToAuditService();
            audit(war, reconnect);
        }

        return status;
    }

    /**
     * Passes on to the overloaded auditMultiple method with reconnect as true.
     *
     * @param wars the audit record sequence.
     * @return status
     */
    public int auditMultiple(WAuditRecordSequence wars)
            throws AuditFailedException, AuditConnectException {
        // Same single-retry rule as audit(war), applied to a whole sequence.
        return auditMultiple(wars, true);
    }

    /**
     *
     * @param wars the audit record sequence.
     * @param reconnect The boolean value for reconnection
     * @return status
     */
    public int auditMultiple(WAuditRecordSequence wars, boolean reconnect)
            throws AuditFailedException, AuditConnectException {
        int status = 0;
        try {
            if (adtrObj == null) {
                throw new Exception("Audit object is null.");
            }
            // The whole sequence goes to the service in one remote call, taken from the holder's
            // array value.
            adtrObj.auditMultiple(wars.getAuditRecordSeq().value);
            LOGGER.debug("WAuditRecordSequence audited successfully");

            reconnect = false;

        } catch (NO_PERMISSION e) {
            LOGGER.error(LOG_PREFIX + "caught Permission exception", e);
            throw new AuditFailedException(e);
        } catch (TRANSIENT | TIMEOUT e) {
            LOGGER.error(LOG_PREFIX + "caught Transient/TIMEOUT exception", e);
            if (!reconnect) {
                throw new AuditFailedException(e);
            }
            reconnect = false;
            connectToAuditService();
            // As in audit, the nested retry runs with reconnect false, so the recursion is at most
            // one level deep.
            auditMultiple(wars, reconnect);
        } catch (SystemException e) {
            LOGGER.error(LOG_PREFIX + "caught System exception", e);
            throw new AuditFailedException(e);
        } catch (ActionFailedException e) {
            LOGGER.error(LOG_PREFIX + "caught ActionFailedException", e);
            if (!reconnect) {
                throw new AuditFailedException(e);
            }
            reconnect = false;
            connectToAuditService();
            auditMultiple(wars, reconnect);
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "caught unknown exception", e);
            if (!reconnect) {
                throw new AuditFailedException(44,
                        "failed to audit WAuditRecordSequence " + e);
            }
            reconnect = false;
            connectToAuditService();
            auditMultiple(wars, reconnect);
        }

        return status;
    }

    /**
     * Suspends the audit service.
     */
    public void suspendAuditService() throws AuditConnectException {
        try {
            // With no connection, the null dereference is reported through the generic branch as
            // AuditConnectException; there is no reconnect here.
            adtrObj.Suspend();
            LOGGER.info(LOG_PREFIX + "audit service suspended successfully");
        } catch (NO_PERMISSION e) {
            LOGGER.error(LOG_PREFIX + "caught Permission exception", e);
            throw new AuditConnectException(e);
        } catch (SystemException e) {
            LOGGER.error(LOG_PREFIX + "caught System exception", e);
            throw new AuditConnectException(e);
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "caught unknown exception", e);
            throw new AuditConnectException(362,
                    "failed to suspend audit service " + e);
        }
    }

    /**
     * Resumes the audit service.
     */
    public void resumeAuditService() throws AuditConnectException {
        try {
            // Same exception mapping as suspendAuditService, with no retry.
            adtrObj.Resume();
            LOGGER.debug("audit service resumed successfully");
        } catch (NO_PERMISSION e) {
            LOGGER.error(LOG_PREFIX + "caught Permission exception", e);
            throw new AuditConnectException(e);
        } catch (SystemException e) {
            LOGGER.error(LOG_PREFIX + "caught System exception", e);
            throw new AuditConnectException(e);
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "caught unknown exception", e);
            throw new AuditConnectException(362,
                    "failed to resume audit service " + e);
        }
    }


    /**
     * Fetch audit records with localized data according to AuditQueryInfo passed.
     *
     * @param auditQuery the audit query
     * @return AuditRecordInfo
     */
    public AuditRecordInfo fetchAuditRecordWithLocalizedData(AuditQueryInfo auditQuery)
            throws ActionFailedException, AuditFailedException {
        // The catch blocks below all become AuditFailedException. Other runtime exceptions, such
        // as a null adtrObj or a null category, reach the caller unchanged.
        try {
            StringHolder query = new StringHolder();
            AuditRecordInfo auditRecordInfo = new AuditRecordInfo();
            List<AuditRecord> auditRecordList = new ArrayList<>();
            int askLimit = auditQuery.getDataLimit();
            if (askLimit > 0) {
                // One more record than the limit is requested so that overflow can be detected.
                // With a limit of 100 the query asks for 101; if 101 come back, the list is cut to
                // 100 and marked truncated, while exactly 100 records are not. A limit of 0 is
                // sent as 0 and skips the truncation check.
                askLimit++;
            }
            BooleanHolder isLastBatch = new BooleanHolder(false);
            AuditRecordSeqHolder auditRecSequence = new AuditRecordSeqHolder();

            // queryWithLimit fills the query holder, and each fetch below passes that value back
            // to read the results.
            adtrObj.queryWithLimit(auditQuery.getStartTime(), auditQuery.getEndTime(),
                    (short) auditQuery.getCategory().getAuditCategory(),
                    (short) auditQuery.getOperation().getAuditOperation(),
                    auditQuery.getUserIdentity(),
                    askLimit, query);

            // Batches are read until the service sets isLastBatch, reusing the same holders on
            // each round.
            while (!isLastBatch.value) {
                adtrObj.fetchWithLocalizedData(auditQuery.getLocale(), query.value,
                        auditRecSequence, isLastBatch);
                AuditRecord[] auditRecords = auditRecSequence.value;
                auditRecordList.addAll(new ArrayList<>(Arrays.asList(auditRecords)));
                // Should retrieve only min of sql-retrieve-limit or audit-original count
                if (auditQuery.getDataLimit() != 0 && auditRecordList.size()
                        > auditQuery.getDataLimit()) {
                    LOGGER.debug("fetched audit records: " + auditRecordList.size()
                            + " (data truncated...)");
                    // Clearing the subList view removes the entries from index limit to the end of
                    // the backing list in place.
                    auditRecordList.subList(auditQuery.getDataLimit(),
                            auditRecordList.size()).clear();
                    auditRecordInfo.setDataTruncated(true);
                }
            }
            auditRecordInfo.setAuditRecordList(auditRecordList);
            return auditRecordInfo;
        } catch (NO_PERMISSION e) {
            LOGGER.error(LOG_PREFIX + "caught Permission exception", e);
            throw new AuditFailedException(e);
        } catch (TRANSIENT e) {
            LOGGER.error(LOG_PREFIX + "caught Transient exception", e);
            throw new AuditFailedException(e);
        } catch (TIMEOUT e) {
            LOGGER.error(LOG_PREFIX + "caught Timeout exception", e);
            throw new AuditFailedException(e);
        } catch (SystemException e) {
            LOGGER.error(LOG_PREFIX + "caught System exception", e);
            throw new AuditFailedException(e);
        } catch (ActionFailedException e) {
            LOGGER.error(LOG_PREFIX + "caught ActionFailedException", e);
            throw new AuditFailedException(e);
        }
    }

    /**
     * Fetch a page of audit records matching the where clause. When a count query is given,
     * the total count is fetched first and records are fetched only if it is not 0.
     *
     * @param locale locale for the localized data
     * @param whereClause the filter query for the records
     * @param auditRecordCountQuery the count query, may be null or empty
     * @param parameters the query parameters
     * @return AuditRecordInfo
     */
    public AuditRecordInfo fetchPaginatedAuditRecords(String locale, String whereClause,
            String auditRecordCountQuery, List<String> parameters)
            throws ActionFailedException, AuditFailedException {

        // Only CORBA system exceptions are mapped to AuditFailedException here; an
        // ActionFailedException from the remote calls reaches the caller unchanged.
        try {
            AuditRecordInfo auditRecordInfo = new AuditRecordInfo();
            AuditRecordSeqHolder auditRecSequence = new AuditRecordSeqHolder();
            // Preset to an empty array, so when the count is 0 and no fetch runs the result list
            // is empty.
            auditRecSequence.value = new AuditRecord[0];
            List<AuditRecord> auditRecordList = new ArrayList<>();
            IntHolder auditCount = new IntHolder();

            StringSeqHolder anySeqHolder = new StringSeqHolder();
            // parameters must be non-null; its values are copied in order into a String array for
            // the remote calls.
            anySeqHolder.value = new String[parameters.size()];
            for (int i = 0; i < parameters.size(); i++) {
                anySeqHolder.value[i] = parameters.get(i);
            }

            // Without a count query, records are fetched directly and totalCount is left unset.
            // With one, the count is read first, and both totalCount and the records are filled
            // only when it is nonzero.
            if (Objects.isNull(auditRecordCountQuery) || auditRecordCountQuery.trim().isEmpty()) {
                LOGGER.debug("AuditPortal- fetchPaginatedAuditRecords:Calling audit records API for single record.");
                adtrObj.fetchPaginatedAuditRecords(locale, whereClause, anySeqHolder.value,
                        auditRecSequence);
            } else {
                LOGGER.debug(
                        "AuditPortal- fetchPaginatedAuditRecords: Fetching audit records count based on query from nbaudit daemon.");
                adtrObj.getAuditRecordCountFromFilterQuery(auditRecordCountQuery, anySeqHolder.value,
                        auditCount);
                LOGGER.debug(
                        "fetchPaginatedAuditRecords: Audit count value is: " + auditCount.value);
                if (auditCount.value != 0) {
                    LOGGER.debug("fetchPaginatedAuditRecords: Audit count value is not 0");
                    auditRecordInfo.setTotalCount(auditCount.value);
                    adtrObj.fetchPaginatedAuditRecords(locale, whereClause, anySeqHolder.value,
                            auditRecSequence);
                }
            }

            AuditRecord[] auditRecords = auditRecSequence.value;

            // Covers the remote fetch leaving a null array in the holder, which then yields an
            // empty list.
            if (null != auditRecords) {
                auditRecordList.addAll(new ArrayList<>(Arrays.asList(auditRecords)));
            }

            auditRecordInfo.setAuditRecordList(auditRecordList);

            return auditRecordInfo;
        } catch (NO_PERMISSION e) {
            LOGGER.error(LOG_PREFIX + "caught Permission exception", e);
            throw new AuditFailedException(e);
        } catch (TRANSIENT e) {
            LOGGER.error(LOG_PREFIX + "caught Transient exception", e);
            throw new AuditFailedException(e);
        } catch (TIMEOUT e) {
            LOGGER.error(LOG_PREFIX + "caught Timeout exception", e);
            throw new AuditFailedException(e);
        } catch (SystemException e) {
            LOGGER.error(LOG_PREFIX + "caught System exception", e);
            throw new AuditFailedException(e);
        }
    }

    /**
     * Get audit record count according to AuditQueryInfo passed.
     *
     * @param auditQuery the audit query
     * @return int audit record count
     */
    public int fetchAuditRecordCount(AuditQueryInfo auditQuery) throws ActionFailedException,
            AuditFailedException {
        try {
            IntHolder auditcount = new IntHolder();
            // The count comes back through the IntHolder. Category, message id and operation are
            // cast to short, which keeps only the low 16 bits of each value, and the data limit is
            // passed to the service as well.
            adtrObj.getAuditRecordCount(auditQuery.getStartTime(), auditQuery.getEndTime(),
                    (short) auditQuery.getCategory().getAuditCategory(),
                    (short) auditQuery.getMessageId(),
                    (short) auditQuery.getOperation().getAuditOperation(),
                    auditQuery.getUserIdentity(), auditQuery.getDataLimit(), auditcount);

            // Exceptions are mapped the same way as in fetchAuditRecordWithLocalizedData,
            // including ActionFailedException.
            return auditcount.value;
        } catch (NO_PERMISSION e) {
            LOGGER.error(LOG_PREFIX + "caught Permission exception", e);
            throw new AuditFailedException(e);
        } catch (TRANSIENT e) {
            LOGGER.error(LOG_PREFIX + "caught Transient exception", e);
            throw new AuditFailedException(e);
        } catch (TIMEOUT e) {
            LOGGER.error(LOG_PREFIX + "caught Timeout exception", e);
            throw new AuditFailedException(e);
        } catch (SystemException e) {
            LOGGER.error(LOG_PREFIX + "caught System exception", e);
            throw new AuditFailedException(e);
        } catch (ActionFailedException e) {
            LOGGER.error(LOG_PREFIX + "caught ActionFailedException", e);
            throw new AuditFailedException(e);
        }
    }
}
