/*
 * Carries the request fields for expiring images by recalculating, mapped to the JSON:API type
 * "byRecalculating". Unlike the other expire DTOs, no field here is marked as required. Every
 * filter, including the date and the backup ID, may be absent and the request still passes
 * validation. The class holds only fields with getters and setters.
 */
package com.cyvira.catalog.images.dto;

import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.catalog.service.images.dto.ExpireDto;
import com.cyvira.nbenums.domain.enums.ScheduleType;

import java.util.Date;

import org.hibernate.validator.constraints.Range;

/**
 * Dto class use to expire images by recalculating
 */
@Type("byRecalculating")
public class ExpireByRecalculatingDto extends ExpireDto {

    private Date date;

    @Range(min = 1, max = 100)
    private Integer retentionLevel;

    /**
     * This is a Boolean wrapper, so null means the flag was not sent, which differs from false.
     */
    private Boolean byBackupTime;

    private String client;

    /**
     * The copy number has the same inclusive bound of 1 to 10 as the other expire DTOs, and null
     * is allowed.
     */
    @Range(min = 1, max = 10)
    private Integer copyNumber;

    private String policyName;

    private String backupId;

    private ScheduleType scheduleType;

    private Boolean extendWormLocks;

    private Boolean tryExpireWormCopy;

    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getRetentionLevel() {
        return retentionLevel;
    }

    public void setRetentionLevel(Integer retentionLevel) {
        this.retentionLevel = retentionLevel;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public Integer getCopyNumber() {
        return copyNumber;
    }

    public void setCopyNumber(Integer copyNumber) {
        this.copyNumber = copyNumber;
    }

    public Boolean getByBackupTime() {
        return byBackupTime;
    }

    public void setByBackupTime(Boolean byBackupTime) {
        this.byBackupTime = byBackupTime;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public ScheduleType getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(ScheduleType scheduleType) {
        this.scheduleType = scheduleType;
    }

    public Boolean getExtendWormLocks() {
        return extendWormLocks;
    }

    public void setExtendWormLocks(Boolean extendWormLocks) {
        this.extendWormLocks = extendWormLocks;
    }

    public Boolean getTryExpireWormCopy() {
        return tryExpireWormCopy;
    }

    public void seTryExpireWormCopy(Boolean tryExpireWormCopy) {
        this.tryExpireWormCopy = tryExpireWormCopy;
    }
}
