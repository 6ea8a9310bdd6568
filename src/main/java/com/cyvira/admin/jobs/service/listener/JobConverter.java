/*
 * Turns job rows read from the job database into CachedJob objects, and turns each CachedJob into
 * one comma-separated line for the cache reload file. convertToCachedJobEntity copies fields one
 * by one. Several optional fields go through private helpers that keep a value only when a flag
 * bit in the entity's bit field is set. getCSVJobRecord then writes the object out, turning null
 * optional values into empty columns or unknown-type ids and escaping free-text strings. No state
 * is kept between calls, so one instance can convert any number of jobs in turn.
 */
package com.cyvira.admin.jobs.service.listener;

import com.cyvira.admin.jobs.cache.model.CachedJob;
import com.cyvira.admin.jobs.domain.entity.JobdJobEntity;
import com.cyvira.adminclient.jobs.common.Constants;
import com.cyvira.nbenums.domain.enums.AuditDomainType;
import com.cyvira.nbenums.domain.enums.JobDataMovement;
import com.cyvira.nbenums.domain.enums.PolicyType;

import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.springframework.stereotype.Component;

/**
 * Utility class with methods to convert JobdJobEntity objects to CachedJob objects as well as generate CSV records from CachedJob objects
 */

@Component
public class JobConverter {
    /**
     * Builds a new CachedJob keyed by the entity's job id. Most fields are copied as they are.
     * Policy type, application type, schedule type, dedup ratio, accelerator optimization, data
     * movement, off-host type, retention and the two space ratios are set only if their flag bit
     * is present, and are null otherwise. The entity is not changed.
     */
    public CachedJob convertToCachedJobEntity(JobdJobEntity jobEntity) {
        CachedJob cache = new CachedJob(jobEntity.getJobId());
        cache.setParentJobId(jobEntity.getParentJobId());
        cache.setJobType(jobEntity.getJobType());
        // A null here is not written as an empty column later: getCSVJobRecord writes
        // PolicyType.UNKNOWN_TYPE's id in its place.
        cache.setPolicyType(convertPolicyType(jobEntity));
        cache.setPolicyName(jobEntity.getPolicyName());
        cache.setClientName(jobEntity.getClientName());
        cache.setDestinationMediaId(jobEntity.getDestinationMediaId());
        cache.setDestinationStorageUnitName(jobEntity.getDestinationStorageUnitName());
        cache.setStatus(jobEntity.getStatus());
        cache.setState(jobEntity.getState());
        cache.setFrozenImage(jobEntity.getFrozenImage());
        cache.setRestoreBackupIDs(jobEntity.getRestoreBackupIDs());
        cache.setAssetID(jobEntity.getAssetID());
        cache.setAssetDisplayableName(jobEntity.getAssetDisplayableName());
        cache.setStartTime(jobEntity.getStartTime());
        cache.setEndTime(jobEntity.getEndTime());
        cache.setApplicationType(convertApplicationType(jobEntity));
        cache.setDteMode(jobEntity.getDteMode());
        cache.setAssetNamespace(jobEntity.getAssetNamespace());
        cache.setScheduleType(convertScheduleType(jobEntity));
        cache.setScheduleName(jobEntity.getScheduleName());
        cache.setActiveTryStartTime(jobEntity.getActiveTryStartTime());
        cache.setDedupRatio(convertDedupRatio(jobEntity));
        // Picks the workload display name by priority. A non-blank asset display name wins, then a
        // non-blank client name. If both are blank or null, the setter is never called and the
        // field keeps whatever CachedJob starts with. For example, asset name "  " and client
        // "hostA" gives "hostA".
        if (!StringUtils.isBlank(jobEntity.getAssetDisplayableName())) {
            cache.setWorkloadDisplayName(jobEntity.getAssetDisplayableName());
        } else if (!StringUtils.isBlank(jobEntity.getClientName())) {
            cache.setWorkloadDisplayName(jobEntity.getClientName());
        }
        cache.setAcceleratorOptimization(convertAcceleratorOptimization(jobEntity));
        cache.setActiveProcessId(jobEntity.getActiveProcessId());
        cache.setTryField(jobEntity.getTryField());
        cache.setJobSubType(jobEntity.getJobSubType());
        // Like policy type, a null data movement is written later as
        // JobDataMovement.UNKNOWN_TYPE's id, not as an empty column.
        cache.setDataMovement(convertJobDataMovement(jobEntity));
        cache.setEstimatedFiles(jobEntity.getEstimatedFiles());
        cache.setNumberOfFiles(jobEntity.getNumberOfFiles());
        cache.setInstanceDatabaseName(jobEntity.getInstanceDatabaseName());
        cache.setKilobytesTransferred(jobEntity.getKilobytesTransferred());
        cache.setJobOwner(jobEntity.getJobOwner());
        cache.setOffHostType(convertOffhostType(jobEntity));
        cache.setPriority(jobEntity.getPriority());
        cache.setProfileName(jobEntity.getProfileName());
        cache.setRobotName(jobEntity.getRobotName());
        cache.setSessionId(jobEntity.getSessionId());
        cache.setTransportType(jobEntity.getTransportType());
        cache.setVaultName(jobEntity.getVaultName());
        cache.setPercentComplete(jobEntity.getPercentComplete());
        cache.setMainProcessId(jobEntity.getMainProcessId());
        cache.setControlHost(jobEntity.getControlHost());
        cache.setJobGroup(jobEntity.getJobGroup());
        cache.setBackupId(jobEntity.getBackupId());
        cache.setSourceMediaId(jobEntity.getSourceMediaId());
        cache.setSourceStorageUnitName(jobEntity.getSourceStorageUnitName());
        cache.setSourceMediaServerName(jobEntity.getSourceMediaServerName());
        cache.setDestinationMediaServerName(jobEntity.getDestinationMediaServerName());
        cache.setStreamNumber(jobEntity.getStreamNumber());
        cache.setCopyNumber(jobEntity.getCopyNumber());
        cache.setRetention(convertRetention(jobEntity));
        cache.setCompression(jobEntity.getCompression());
        cache.setDone(jobEntity.getDone());
        cache.setKilobytesToTransfer(jobEntity.getKilobytesToTransfer());
        cache.setTransferRate(jobEntity.getTransferRate());
        cache.setRestartable(jobEntity.getRestartable());
        cache.setSuspendable(jobEntity.getSuspendable());
        cache.setResumable(jobEntity.getResumable());
        cache.setKillable(jobEntity.getKillable());
        cache.setCurrentOperation(jobEntity.getCurrentOperation());
        cache.setqReasonCode(jobEntity.getqReasonCode());
        cache.setqResource(jobEntity.getqResource());
        cache.setNumberOfTapeToEject(jobEntity.getNumberOfTapeToEject());
        cache.setSubmissionType(jobEntity.getSubmissionType());
        cache.setDumpHost(jobEntity.getDumpHost());
        cache.setAuditUserName(jobEntity.getAuditUserName());
        cache.setAuditDomainName(jobEntity.getAuditDomainName());
        // The stored audit domain type is a numeric id, and it is mapped to the enum here.
        // getCSVJobRecord later calls getId() on the result, so the mapped value must not be null.
        cache.setAuditDomainType(AuditDomainType.fromId(jobEntity.getAuditDomainType()));
        cache.setLastUpdateTime(jobEntity.getLastUpdateTime());
        cache.setKilobytesDataTransfered(jobEntity.getKilobytesDataTransfered());
        cache.setDedupSpaceRatio(convertDedupSpaceRatio(jobEntity));
        cache.setCompressionSpaceRatio(convertCompressionSpaceRatio(jobEntity));
        return cache;
    }

    /**
     * Writes one CSV line of 74 fields with 73 commas and no trailing comma or newline; the caller
     * adds the line break. The field order must match the header line written before these rows in
     * the reload file. Numeric and enum columns come first, then escaped free-text columns, then
     * the two space ratios. jobType, state, jobSubType, transportType and auditDomainType are read
     * through getId(), and startTime, endTime, activeTryStartTime and lastUpdateTime through
     * getTime(). Each of these must therefore be non-null, or a NullPointerException ends the
     * call.
     */
    public String getCSVJobRecord(CachedJob job) {
        StringBuilder sb = new StringBuilder();
        // Optional numeric values that are null become empty columns. policyType and dataMovement
        // fall back to their UNKNOWN_TYPE id instead, so those two columns are never empty.
        sb.append(job.getJobId()).append(",")
                .append(job.getParentJobId()).append(",")
                .append(job.getJobType().getId()).append(",")
                .append(Objects.isNull(job.getPolicyType()) ? PolicyType.UNKNOWN_TYPE.getId() : job.getPolicyType().getId()).append(",")
                .append(job.getStatus()).append(",")
                .append(job.getState().getId()).append(",")
                .append(job.getFrozenImage()).append(",")
                .append(job.getStartTime().getTime()).append(",")
                .append(job.getEndTime().getTime()).append(",")
                .append(Objects.isNull(job.getApplicationType()) ? "" : job.getApplicationType()).append(",")
                .append(job.getDteMode()).append(",")
                .append(Objects.isNull(job.getScheduleType()) ? "" : job.getScheduleType()).append(",")
                .append(Objects.isNull(job.getDedupRatio()) ? "" : job.getDedupRatio()).append(",")
                .append(Objects.isNull(job.getAcceleratorOptimization()) ? "" : job.getAcceleratorOptimization()).append(",")
                .append(job.getActiveProcessId()).append(",")
                .append(job.getTryField()).append(",")
                .append(job.getJobSubType().getId()).append(",")
                .append(Objects.isNull(job.getDataMovement()) ? JobDataMovement.UNKNOWN_TYPE.getId() : job.getDataMovement().getId()).append(",")
                .append(job.getEstimatedFiles()).append(",")
                .append(job.getNumberOfFiles()).append(",")
                .append(job.getKilobytesTransferred()).append(",")
                .append(Objects.isNull(job.getOffHostType()) ? "" : job.getOffHostType()).append(",")
                .append(job.getPriority()).append(",")
                .append(job.getSessionId()).append(",")
                .append(job.getTransportType().getId()).append(",")
                .append(job.getPercentComplete()).append(",")
                .append(job.getActiveTryStartTime().getTime()).append(",")
                .append(job.getMainProcessId()).append(",")
                .append(job.getStreamNumber()).append(",")
                .append(job.getCopyNumber()).append(",")
                .append(Objects.isNull(job.getRetention()) ? "" : job.getRetention()).append(",")
                .append(job.getCompression()).append(",")
                .append(job.getDone()).append(",")
                .append(job.getKilobytesToTransfer()).append(",")
                .append(job.getTransferRate()).append(",")
                .append(job.getRestartable()).append(",")
                .append(job.getSuspendable()).append(",")
                .append(job.getResumable()).append(",")
                .append(job.getKillable()).append(",")
                .append(job.getCurrentOperation()).append(",")
                .append(job.getqReasonCode()).append(",")
                .append(job.getNumberOfTapeToEject()).append(",")
                .append(job.getSubmissionType()).append(",")
                .append(job.getAuditDomainType().getId()).append(",")
                .append(job.getLastUpdateTime().getTime()).append(",")
                .append(job.getKilobytesDataTransfered()).append(",");
        // Free-text columns go through appendStringCsv so that commas, quotes or line breaks
        // inside names cannot shift later columns. Each call is followed by its own separator.
        // Keep these pairs in header order when adding a column.
        appendStringCsv(sb, job.getPolicyName());
        sb.append(",");
        appendStringCsv(sb, job.getClientName());
        sb.append(",");
        appendStringCsv(sb, job.getDestinationMediaId());
        sb.append(",");
        appendStringCsv(sb, job.getDestinationStorageUnitName());
        sb.append(",");
        appendStringCsv(sb, job.getRestoreBackupIDs());
        sb.append(",");
        appendStringCsv(sb, job.getAssetID());
        sb.append(",");
        appendStringCsv(sb, job.getAssetDisplayableName());
        sb.append(",");
        appendStringCsv(sb, job.getAssetNamespace());
        sb.append(",");
        appendStringCsv(sb, job.getWorkloadDisplayName());
        sb.append(",");
        appendStringCsv(sb, job.getScheduleName());
        sb.append(",");
        appendStringCsv(sb, job.getInstanceDatabaseName());
        sb.append(",");
        appendStringCsv(sb, job.getJobOwner());
        sb.append(",");
        appendStringCsv(sb, job.getProfileName());
        sb.append(",");
        appendStringCsv(sb, job.getRobotName());
        sb.append(",");
        appendStringCsv(sb, job.getVaultName());
        sb.append(",");
        appendStringCsv(sb, job.getControlHost());
        sb.append(",");
        appendStringCsv(sb, job.getJobGroup());
        sb.append(",");
        appendStringCsv(sb, job.getBackupId());
        sb.append(",");
        appendStringCsv(sb, job.getSourceMediaId());
        sb.append(",");
        appendStringCsv(sb, job.getSourceStorageUnitName());
        sb.append(",");
        appendStringCsv(sb, job.getSourceMediaServerName());
        sb.append(",");
        appendStringCsv(sb, job.getDestinationMediaServerName());
        sb.append(",");
        appendStringCsv(sb, job.getqResource());
        sb.append(",");
        appendStringCsv(sb, job.getDumpHost());
        sb.append(",");
        appendStringCsv(sb, job.getAuditUserName());
        sb.append(",");
        appendStringCsv(sb, job.getAuditDomainName());
        sb.append(",");
        // The two space ratios end the record, with no comma after the last one. A null ratio
        // becomes an empty column, the same as other optional numbers.
        sb.append(Objects.isNull(job.getDedupSpaceRatio()) ? "" : job.getDedupSpaceRatio()).append(",")
                .append(Objects.isNull(job.getCompressionSpaceRatio()) ? "" : job.getCompressionSpaceRatio());
        return sb.toString();
    }


    /**
     * Appends one CSV-safe text field. Null adds nothing, so the column stays empty between its
     * separators.
     */
    private void appendStringCsv(StringBuilder sb, String value)
    {

        if (value == null) {
            sb.append("");
        } else {
            // StringEscapeUtils.escapeCsv returns the value unchanged unless it holds a comma,
            // double quote, CR or LF. In that case it wraps the value in double quotes and doubles
            // any inner quotes. For example, a,b becomes "a,b" and say "hi" becomes "say ""hi""".
            sb.append(StringEscapeUtils.escapeCsv(value));
        }
    }

    /**
     * Each convert helper below follows the same pattern. It returns the entity's value only when
     * the bit field exists, is long enough to hold the tested byte, and has the given mask bit
     * set; otherwise it returns null. The length check keeps a short array from throwing
     * ArrayIndexOutOfBoundsException. Here, a byte value of 72 (64 + 8) passes, because 72 & 8 is
     * 8.
     */
    private PolicyType convertPolicyType(JobdJobEntity jobEntity) {
        byte[] jobRecBitField = jobEntity.getBitField();
        if (jobRecBitField != null
                && Constants.FIRST_BYTE_INDEX_IN_BITFIELD < jobRecBitField.length
                && (jobRecBitField[Constants.FIRST_BYTE_INDEX_IN_BITFIELD] & 8) == 8) {
            return jobEntity.getPolicyType();
        }
        return null;
    }

    private JobDataMovement convertJobDataMovement(JobdJobEntity jobEntity) {
        byte[] jobRecBitField = jobEntity.getBitField();
        // Tests mask 16 on its own byte, separate from the byte used for policy type. A byte of 0
        // or 15 gives null, and 16 or 48 keeps the data movement value.
        if (jobRecBitField != null
                && Constants.SEVENTH_BYTE_INDEX_IN_BITFIELD < jobRecBitField.length && (jobRecBitField[Constants.SEVENTH_BYTE_INDEX_IN_BITFIELD] & 16) == 16)
            return jobEntity.getDataMovement();

        return null;
    }

    private Float convertDedupRatio(JobdJobEntity jobEntity) {
        byte[] jobRecBitField = jobEntity.getBitField();
        // Shares its byte with convertOffhostType, which tests mask 2. A byte value of 34 (32 + 2)
        // keeps both the dedup ratio and the off-host type. A byte value of 32 keeps only the
        // dedup ratio.
        if (jobRecBitField != null && Constants.EIGHTH_BYTE_INDEX_IN_BITFIELD < jobRecBitField.length && (jobRecBitField[Constants.EIGHTH_BYTE_INDEX_IN_BITFIELD] & 32) == 32)
            return jobEntity.getDedupRatio();
        return null;
    }

    private Float convertAcceleratorOptimization(JobdJobEntity jobEntity) {
        byte[] jobRecBitField = jobEntity.getBitField();
        // Mask 8 on this byte decides whether the accelerator optimization float is kept. Java
        // widens the signed byte to an int before the AND, so a negative byte such as -8 (bit
        // pattern 11111000) still passes, because -8 & 8 is 8.
        if (jobRecBitField != null && Constants.NINTH_BYTE_INDEX_IN_BITFIELD < jobRecBitField.length && (jobRecBitField[Constants.NINTH_BYTE_INDEX_IN_BITFIELD] & 8) == 8)
            return jobEntity.getAcceleratorOptimization();
        return null;
    }

    private Integer convertScheduleType(JobdJobEntity jobEntity) {
        // Reads the same byte as convertPolicyType but tests mask 64, so the two flags are
        // independent. A byte of 72 keeps both, 64 keeps only the schedule type, and 8 keeps only
        // the policy type.
        if (jobEntity.getBitField() != null && Constants.FIRST_BYTE_INDEX_IN_BITFIELD < jobEntity.getBitField().length && (jobEntity.getBitField()[Constants.FIRST_BYTE_INDEX_IN_BITFIELD] & 64) == 64) {
            return jobEntity.getScheduleType();
        }
        return null;
    }

    private Integer convertOffhostType(JobdJobEntity jobEntity) {
        byte[] jobRecBitField = jobEntity.getBitField();
        // Mask 2 on the same byte as the dedup ratio flag. With the flag clear, the off-host
        // column in getCSVJobRecord is written empty.
        if (jobRecBitField != null && Constants.EIGHTH_BYTE_INDEX_IN_BITFIELD < jobRecBitField.length && (jobRecBitField[Constants.EIGHTH_BYTE_INDEX_IN_BITFIELD] & 2) == 2) {
            return jobEntity.getOffHostType();
        }
        return null;
    }

    private Integer convertApplicationType(JobdJobEntity jobEntity) {
        byte[] jobRecBitField = jobEntity.getBitField();
        // Mask 1 on the same byte that convertDedupSpaceRatio and convertCompressionSpaceRatio
        // test with 16 and 32. A byte value of 49 (32 + 16 + 1) keeps all three values.
        if (jobRecBitField != null && Constants.TENTH_BYTE_INDEX_IN_BITFIELD < jobRecBitField.length && (jobRecBitField[Constants.TENTH_BYTE_INDEX_IN_BITFIELD] & 1) == 1) {
            return jobEntity.getApplicationType();
        }
        return null;
    }

    private Integer convertRetention(JobdJobEntity jobEntity) {
        byte[] jobBitField = jobEntity.getBitField();
        if (jobBitField != null
                && Constants.SECOND_BYTE_INDEX_IN_BITFIELD < jobBitField.length && (jobBitField[Constants.SECOND_BYTE_INDEX_IN_BITFIELD] & 8) == 8) {
            return jobEntity.getRetention();

        }
        return null;
    }

    /**
     * Retrieves the deduplication space ratio from the given JobdJobEntity.
     *
     * @param jobEntity The JobdJobEntity from which the deduplication space ratio is to be retrieved.
     * @return The deduplication space ratio, or null if it is not present or not set.
     *
     * <p>
     *     here, check if bit 5 is set on the 10th byte in bitfield for Job record structure tells us whether Deduplication Space Ratio should be printed or not.
     * </p>
     */

    private Float convertDedupSpaceRatio(JobdJobEntity jobEntity) {
        byte[] jobBitField = jobEntity.getBitField();
        // The length test is written in the other order from the helpers above but means the same:
        // the index must be below the array length. A two-byte array therefore returns null
        // without reading the byte.
        if (jobBitField != null && jobBitField.length > Constants.TENTH_BYTE_INDEX_IN_BITFIELD &&
                (jobBitField[Constants.TENTH_BYTE_INDEX_IN_BITFIELD] & 16) == 16) {
            return jobEntity.getDedupSpaceRatio();
        }
        return null;
    }

    /**
     * Retrieves the compression space ratio from the given JobdJobEntity.
     *
     * @param jobEntity The JobdJobEntity from which the compression space ratio is to be retrieved.
     * @return The compression space ratio, or null if it is not present or not set.
     *
     * <p>
     *     here, check if bit 6 is set on the 10th byte in bitfield for Job record structure tells us whether Compression Space Ratio should be printed or not.
     * </p>
     */
    private Float convertCompressionSpaceRatio(JobdJobEntity jobEntity) {
        byte[] jobBitField = jobEntity.getBitField();
        // Same byte as the dedup space ratio, with mask 32 instead of 16. A byte of 16 keeps only
        // the dedup space ratio, 32 keeps only this one, and 48 keeps both.
        if (jobBitField != null && jobBitField.length > Constants.TENTH_BYTE_INDEX_IN_BITFIELD &&
                (jobBitField[Constants.TENTH_BYTE_INDEX_IN_BITFIELD] & 32) == 32) {
            return jobEntity.getCompressionSpaceRatio();
        }
        return null;
    }

}
