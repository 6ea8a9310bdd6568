/*
 * Carries the request fields for expiring images selected by server name, mapped to the JSON:API
 * type "byServerName". The server name and the date are the two required fields. The remaining
 * fields are optional filters and flags, and this class gives them no behavior beyond their
 * getters and setters.
 */
package com.cyvira.catalog.images.dto;

import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.catalog.service.images.dto.ExpireDto;

import java.util.Date;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * DTO for the "Expire images by Server Name" operation.
 */

@Type("byServerName")
public class ExpireByServerNameDto extends ExpireDto {

    @NotEmpty
    private String serverName;

    /**
     * A date is required, and the getter and setter share the same Date instance instead of
     * copying it.
     */
    @NotNull
    private Date date;

    private String client;

    /**
     * The range is 1 to 10 inclusive; null is accepted, so omitting the copy number is valid.
     */
    @Range(min = 1, max = 10)
    private Integer copyNumber;

    /**
     * Each flag is a nullable Boolean, so an unsent value (null) must be told apart from false
     * before unboxing.
     */
    private Boolean delete;

    private Boolean immediate;

    private Boolean forceIncompleteSLP;

    private Boolean extendWormLocks;

    private Boolean tryExpireWormCopy;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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
