/*
 * Reads and writes front-end data size records through FedsDao, turning stored rows into
 * FedsGetDTO results and posted FedsPostDTO entries into FrontEndDataSize rows. The read methods
 * load rows for a range and resolve each row's UUID to a hostname through HostDbDao. They cache
 * lookups per call and record an audit entry when an identity is given. The write methods find
 * each entry's root job, either by walking the job parent chain or by parsing '#'-separated
 * metadata, and split the backup id into client name and trailing time. Nothing is inserted until
 * every entry has been validated. Also purges old rows, fetches host lists from the hosts service
 * and turns a text filter into a key range.
 */
package com.cyvira.catalog.feds.service;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.auditing.util.AuditUserIdentity;
import com.cyvira.catalog.feds.audit.FedsAudit;
import com.cyvira.catalog.feds.dao.FedsDao;
import com.cyvira.catalog.feds.dao.FedsDate;
import com.cyvira.catalog.feds.dao.HostDbDao;
import com.cyvira.catalog.feds.dto.FedsGetDTO;
import com.cyvira.catalog.feds.dto.FedsKeyDto;
import com.cyvira.catalog.feds.dto.FedsPostDTO;
import com.cyvira.catalog.feds.model.EmmHostEntity;
import com.cyvira.catalog.feds.model.FrontEndDataSize;
import com.cyvira.catalog.feds.model.JobdJobEntity;
import com.cyvira.catalog.feds.reference.ClientType;
import com.cyvira.config.hosts.service.IHostsService;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.dataaccess.NotInDatabaseException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FedsService {

    @Autowired
    private FedsDao fedsDao;

    @Autowired
    private HostDbDao hostDbDao;

    @Autowired
    private FedsAudit fedsAudit;

    @Autowired
    private IHostsService hostService;

    private static final ILogger LOGGER = LoggerFactory.getLogger(FedsService.class);

    private static final String NO_ENTITY_FOUND = "No entity found";

    /**
     * Loads rows for the given int start and end values. Unlike getAllFedsData, a UUID that cannot
     * be resolved fails the whole call, and the rows built so far are discarded.
     */
    public List<FedsGetDTO> getAllFedsData_v1(final AuditUserIdentity userIdentity, String authToken, int startDate, int endDate)
            throws NotInRepositoryException {
        List<FrontEndDataSize> fedsDaoData = fedsDao.getAllFedsData_v1(startDate, endDate);

        // Per-call cache keyed by UUID, so each distinct UUID costs one HostDbDao lookup; for
        // example, 100 rows from 3 hosts make 3 lookups.
        HashMap<String, String> uuidHostnameMap = new HashMap<>();

        String hostname;

        List<FedsGetDTO> fedsGetData = new ArrayList<>();
        for (FrontEndDataSize daoData : fedsDaoData) {
            int rootJobId = daoData.getRootJobId();
            String backupId = daoData.getBackupId();
            String backupSelection = daoData.getBackupSelection();
            String policyName = daoData.getPolicyName();
            String clientTypeDef = daoData.getClientTypeDef();
            double frontEndDataSizeMb = daoData.getFrontEndDataSizeMb();

            String virtualName = daoData.getVirtualName();
            Boolean oldMetering = daoData.getOldMetering();

            String uuid = daoData.getUuid();
            if (uuidHostnameMap.containsKey(uuid)) {
                hostname = uuidHostnameMap.get(uuid);
            } else {
                hostname = hostDbDao.getHostnameFromUuid(daoData.getUuid(), authToken);
                // A null hostname is not cached; it aborts the read with NotInRepositoryException,
                // so the audit below is skipped too.
                if (hostname == null) {
                    throw new NotInRepositoryException(
                            new com.cyvira.i18n.message.LocalizableMessage("catalog.error.feds.UnableToGetHostname"));
                } else {
                    uuidHostnameMap.put(uuid, hostname);
                }
            }
            fedsGetData.add(new FedsGetDTO(rootJobId, backupId, hostname, backupSelection, policyName, clientTypeDef,
                    frontEndDataSizeMb, virtualName, oldMetering));
        }
        // The audit is written only after every row has been built and only for a non-null
        // identity; callers passing null read without an audit entry.
        if (userIdentity != null) {
            fedsAudit.auditFedsReadOperation(userIdentity);
        }
        return fedsGetData;

    }

    /**
     * Same flow as getAllFedsData_v1 but selects rows by record key range, and it never fails on
     * an unknown UUID.
     */
    public List<FedsGetDTO> getAllFedsData(final AuditUserIdentity userIdentity, String authToken,
            long minFedsKey, long maxFedsKey) throws NotInRepositoryException {

        List<FrontEndDataSize> fedsDaoData = fedsDao.getAllFedsData(minFedsKey, maxFedsKey);

        HashMap<String, String> uuidHostnameMap = new HashMap<>();

        String hostname;

        List<FedsGetDTO> fedsGetData = new ArrayList<>();
        for (FrontEndDataSize daoData : fedsDaoData) {
            int rootJobId = daoData.getRootJobId();
            String backupId = daoData.getBackupId();
            String backupSelection = daoData.getBackupSelection();
            String policyName = daoData.getPolicyName();
            String clientTypeDef = daoData.getClientTypeDef();
            double frontEndDataSizeMb = daoData.getFrontEndDataSizeMb();

            String virtualName = daoData.getVirtualName();
            Boolean oldMetering = daoData.getOldMetering();

            String uuid = daoData.getUuid();
            if (uuidHostnameMap.containsKey(uuid)) {
                hostname = uuidHostnameMap.get(uuid);
            } else {
                hostname = hostDbDao.getHostnameFromUuid(daoData.getUuid(), authToken);
                if (hostname == null) {
                    // Falls back to the UUID itself as the displayed hostname; it is still cached
                    // below, so repeated misses for one UUID cost a single lookup.
                    hostname = uuid;
                    if (LOGGER.isDebugEnabled())
                        LOGGER.debug("Unable to resolve hostname for UUID : " + uuid);
                }
                uuidHostnameMap.put(uuid, hostname);
            }
            fedsGetData.add(new FedsGetDTO(rootJobId, backupId, hostname, backupSelection, policyName, clientTypeDef,
                    frontEndDataSizeMb, virtualName, oldMetering));
        }
        if (userIdentity != null) {
            fedsAudit.auditFedsReadOperation(userIdentity);
        }
        return fedsGetData;

    }

    /**
     * For each posted entry, finds the root of its job chain and builds one row from it. Any bad
     * entry throws before insertFedsData runs, so a batch is stored whole or not at all. jobMap is
     * shared across entries so jobs in common chains are loaded once.
     */
    public void saveFedsData(List<FedsPostDTO> fedsPostData, String uuid)
            throws NotInRepositoryException, InvalidInputException {
        List<FrontEndDataSize> fedsData = new ArrayList<>();

        HashMap<Integer, JobdJobEntity> jobMap = new HashMap<>();

        for (FedsPostDTO postData : fedsPostData) {
            int jobId = postData.getJobId();
            String backupId = postData.getBackupId();
            String backupSelection = postData.getBackupSelection();
            double frontEndDataSizeMb = postData.getFrontEndDataSizeMb();
            String virtualName = postData.getVirtualName();
            Boolean oldMetering = postData.getOldMetering();

            // -1 marks policy type as not yet set; the chain walk fills it from the first job,
            // counting from the posted job, whose policy type is not -1.
            int policyType = -1;
            JobdJobEntity jobData;
            // need to pull job info by backup id instead
            if (jobId == 0) {
                try {
                    jobData = fedsDao.getJobDataByBackupId(backupId);
                } catch (NotInDatabaseException e) {
                    throw new NotInRepositoryException((CyviRaLocalizableException) e);
                }
                jobId = jobData.getJobId();
                // Cached so that the loop's first pass reuses this job rather than loading it
                // again by id.
                jobMap.put(jobId, jobData);
            }
            // Walks up parent links until a job is its own parent. Example: job 12 has parent 10
            // and job 10 has parent 10; pass one loads 12 and moves to 10, pass two loads 10 and
            // stops, leaving 10 as the root.
            do {
                if (jobMap.containsKey(jobId)) {
                    jobData = jobMap.get(jobId);
                } else {
                    jobData = fedsDao.getJobDataByJobId(jobId);
                    jobMap.put(jobId, jobData);
                }
                // grab backup id and policy type from the first job that has them
                if (backupId == null || "MULTIPLE".equals(backupId)) {
                    backupId = jobData.getBackupId();
                }
                if (policyType == -1) {
                    policyType = jobData.getPolicyType();
                }
                // This check runs before the loop condition, so a parent id of 0 is rejected even
                // for a job whose own id is 0.
                if (jobData.getParentJobId() == 0) {
                    LOGGER.error(new StringBuilder().append("Job ID ").append(jobData.getJobId()).append(" has parent job ID of 0. ")
                            .append("Specified job most likely not a real backup job.").toString());
                    throw new InvalidInputException(
                            new com.cyvira.i18n.message.LocalizableMessage("catalog.error.feds.InvalidParentJobId"));
                }
                jobId = jobData.getParentJobId();
            } while (jobData.getParentJobId() != jobData.getJobId());

            // job id and policy name are taken from the root job
            int rootJobId = jobData.getJobId();
            // Policy name comes from the root job, while the client type comes from the first
            // policy type found on the way up.
            String policyName = jobData.getPolicyName();
            String clientTypeDef = ClientType.valueOf(policyType).toString();

            long backupTime = 0;
            String clientName = "";

            // The client name is everything before the last underscore, and the time is the number
            // after it. Example: "host_1_12345" gives client "host_1" and time 12345. A
            // non-numeric tail makes Long.parseLong throw NumberFormatException.
            if (!backupId.isEmpty() && backupId.contains("_")) {
                int lastUnderScoreIndex = backupId.lastIndexOf('_');
                backupTime = Long.parseLong(backupId.substring(lastUnderScoreIndex + 1));
                clientName = backupId.substring(0, lastUnderScoreIndex);
                fedsData.add(new FrontEndDataSize(0, rootJobId, backupTime, clientName, null, policyName,
                        backupSelection, clientTypeDef, frontEndDataSizeMb, uuid, virtualName, oldMetering));
            } else {
                throw new InvalidInputException(
                        new com.cyvira.i18n.message.LocalizableMessage("catalog.error.images.images.BackupIdMalformed"));
            }
        }
        // One batch insert after every entry has passed validation.
        fedsDao.insertFedsData(fedsData);
    }

    /**
     * Stores entries that have no job records. Each entry's backup id field carries
     * "backupId#policyName#clientType", and the root job id is derived from the backup time rather
     * than looked up.
     */
    public void saveFedsDataExternal(List<FedsPostDTO> fedsPostData, String uuid)
            throws NotInRepositoryException, InvalidInputException {
        LOGGER.info("Inside saveFedsDataExternal");
        List<FrontEndDataSize> fedsData = new ArrayList<>();

        String backupMetaData, backupId, policyName, clientTypeDef, backupSelection, virtualName;
        double frontEndDataSizeMb;
        Boolean oldMetering;
        for (FedsPostDTO postData : fedsPostData) {
            backupMetaData = postData.getBackupId();
            // nextToken("#") sets '#' as the delimiter. For "hostA_555#pol#Std" it yields
            // "hostA_555", "pol" and "Std". Fewer than three parts makes StringTokenizer throw
            // NoSuchElementException.
            StringTokenizer tokenizer = new StringTokenizer(backupMetaData);
            backupId = tokenizer.nextToken("#");
            policyName = tokenizer.nextToken("#");
            clientTypeDef = tokenizer.nextToken("#");
            LOGGER.info("backupId : " + backupId + ", policyName : " + policyName + ", policyType : " + clientTypeDef);

            backupSelection = postData.getBackupSelection();
            frontEndDataSizeMb = postData.getFrontEndDataSizeMb();
            virtualName = postData.getVirtualName();
            // Externally supplied rows are always stored with oldMetering false, whatever the DTO
            // holds.
            oldMetering = false;

            long backupTime = 0;
            String clientName = "";

            if (!backupId.isEmpty() && backupId.contains("_")) {
                int lastUnderScoreIndex = backupId.lastIndexOf('_');
                backupTime = Long.parseLong(backupId.substring(lastUnderScoreIndex + 1));
                // The root job id is the backup time cast to int and negated, so 555 becomes -555.
                // A time beyond int range keeps only its low 32 bits before negation.
                int rootJobId = ((int) backupTime) * -1;
                clientName = backupId.substring(0, lastUnderScoreIndex);

                // With no virtual name given, the client name parsed from the backup id is used.
                if (virtualName == null || virtualName.isEmpty())
                    virtualName = clientName;

                LOGGER.info("backupTime : " + backupTime + ", rootJobId : " + rootJobId
                        + ", clientName : " + clientName + ", virtualName : " + virtualName);
                fedsData.add(new FrontEndDataSize(0, rootJobId, backupTime, clientName, null, policyName,
                        backupSelection, clientTypeDef, frontEndDataSizeMb, uuid, virtualName, oldMetering));
            } else {
                throw new InvalidInputException(
                        new com.cyvira.i18n.message.LocalizableMessage("catalog.error.images.images.BackupIdMalformed"));
            }
        }
        // As in saveFedsData, nothing is written unless every entry parsed.
        fedsDao.insertFedsData(fedsData);
    }

    public void deleteOldFedsData() {
        // The cutoff is 90 days before today's date in the system default zone. That date's
        // midnight is then taken in UTC, giving the timestamp passed to deleteFedsDataByRange.
        LocalDate cutoffDate = LocalDate.now().minus(90, ChronoUnit.DAYS);
        fedsDao.deleteFedsDataByRange(Timestamp.from(cutoffDate.atStartOfDay(ZoneId.of("UTC")).toInstant()));
    }

    // get hostname corresponding to uuid
    public String getHostnameFromUuidService(String uuid, List<EmmHostEntity> emmHostEntity) {

        // Linear scan that returns the first host whose UUID matches, or null when none does. uuid
        // must be non-null, since equals is called on it.
        String hostname = null;
        for (int i = 0; i < emmHostEntity.size(); i++) {
            if (uuid.equals(emmHostEntity.get(i).getUuid())) {
                hostname = emmHostEntity.get(i).getHostName();
                break;
            }
        }
        return hostname;
    }

    // get all hosts details from the hosts service
    public List<EmmHostEntity> getHostsInfo()
            throws JsonParseException, JsonMappingException, IOException {
        LOGGER.debug("inside get host info");
        // The hosts service returns raw JSON text, which is parsed here.
        String response = hostService.getAllHosts();
        ObjectMapper mapper = new ObjectMapper();
        // Host JSON may carry fields EmmHostEntity lacks; ignoring them keeps parsing from failing
        // on extra properties.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        Map<String, List<EmmHostEntity>> responsemap = mapper.readValue(response,
                new TypeReference<Map<String, List<EmmHostEntity>>>() {
                });
        // Expects a top-level object whose "hosts" key holds the host list; if that key is absent,
        // the result is null.
        return responsemap.get("hosts");
    }


    /**
     * Retrieves the record id range for the filter
     *
     * @param filter the optional filter to select the appropriate feds_date
     * @return the range FedsKeyDto
     */
    public FedsKeyDto getFedsKeyValues(String filter) {
        // The filter is compiled against FedsDate's fields into a SQL where clause with positional
        // parameters.
        SqlQueryFilter sqlfilter = new SqlQueryFilter(FedsDate.class);
        SqlExpression sqlexp = null;
        String sqlWhere = null;
        List<Object> paramlist = null;
        List<Object> convertedParams = null;
        try {
            sqlexp = sqlfilter.getFilterFor(filter);

            sqlWhere = sqlexp.getWhereClause();
            paramlist = sqlexp.getParameters();

            // Convert the incoming dates to utc timezone
            convertedParams = convertToUtc(paramlist);
        } catch (NBExpressionVisitException e) {
            LOGGER.error("Error Converting Odata Filter " + filter);
            // Any filter the parser rejects becomes BadArgumentException, after logging the raw
            // filter text.
            throw new BadArgumentException();
        }
        // The DAO returns the lowest and highest record keys that match, which callers can pass to
        // getAllFedsData as its key range.
        return fedsDao.getMinAndMaxKey(sqlWhere, convertedParams);
    }

    /**
     * Formats the given dates as UTC strings in the form yyyy-MM-dd'T'HH:mm:ss.SSS'Z'.
     *
     * @param dateToConvert dates to format
     * @return the formatted UTC date strings
     */
    public List<Object> convertToUtc(List<Object> dateToConvert) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. format accepts
        // Date or Number values, and any other parameter type throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // Forces the output into UTC, so the literal 'Z' suffix in the pattern is accurate.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateToConvert.stream().map(date -> sdf.format(date)).collect(Collectors.toList());
    }
}
