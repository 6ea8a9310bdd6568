/*
 * Carries the request fields for expiring images selected by one backup ID, mapped to the JSON:API
 * resource type "byBackupId" and checked by Bean Validation annotations. It extends ExpireDto and
 * adds only plain fields with getters and setters, with no logic of its own.
 */
package com.cyvira.catalog.images.dto;

import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.catalog.service.images.dto.ExpireDto;

import java.util.Date;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * DTO for the "Expire images by Backup ID" operation.
 */
@Type("byBackupId")
public class ExpireByBackupIdDto extends ExpireDto {

    @NotEmpty
    private String backupId;

    /**
     * A date is required, and the getter and setter pass the same mutable Date reference through
     * without copying it.
     */
    @NotNull
    private Date date;

    private String client;

    @Range(min = 1, max = 10)
    private Integer copyNumber;

    /**
     * The flags are Boolean wrappers, so each one can be null when it was left unset, which is
     * distinct from false; consumers must handle null before unboxing.
     */
    private Boolean delete;

    private Boolean immediate;

    private Boolean forceIncompleteSLP;

    private Boolean followDependee;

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

    public Boolean getDelete() {
        return delete;
    }

    public void setDelete(Boolean delete) {
        this.delete = delete;
    }

    public Boolean getImmediate() {
        return immediate;
    }

    public void setImmediate(Boolean immediate) {
        this.immediate = immediate;
    }

    public Boolean getForceIncompleteSLP() {
        return forceIncompleteSLP;
    }

    public void setForceIncompleteSLP(Boolean forceIncompleteSLP) {
        this.forceIncompleteSLP = forceIncompleteSLP;
    }

    public Boolean getFollowDependee() {
        return followDependee;
    }

    public void setFollowDependee(Boolean followDependee) {
        this.followDependee = followDependee;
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
