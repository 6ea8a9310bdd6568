/*
 * Carries the request fields for expiring images by server type, mapped to the JSON:API type
 * "byServerType". It has no date, client or copy-number fields. The server type is its only
 * required value. The disk pool name and volume are optional strings with no constraint.
 */
package com.cyvira.catalog.images.dto;

import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.catalog.service.images.dto.ExpireDto;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * DTO for the "Expire images by Server Type" operation.
 */
@Type("byServerType")
public class ExpireByServerTypeDto extends ExpireDto {

    /**
     * A null or empty value fails validation; the value is not checked against any list of server
     * types here.
     */
    @NotEmpty
    private String serverType;

    /**
     * This field has no constraint, so null or empty strings reach the consumer unchanged.
     */
    private String diskPoolName;

    private String diskPoolVolume;

    /**
     * This is a nullable Boolean, so null means unset and is distinct from false.
     */
    private Boolean delete;

    private Boolean immediate;

    private Boolean forceIncompleteSLP;

    private Boolean extendWormLocks;

    private Boolean tryExpireWormCopy;

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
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

    public String getDiskPoolName() {
        return diskPoolName;
    }

    public void setDiskPoolName(String diskPoolName) {
        this.diskPoolName = diskPoolName;
    }

    public String getDiskPoolVolume() {
        return diskPoolVolume;
    }

    public void setDiskPoolVolume(String diskPoolVolume) {
        this.diskPoolVolume = diskPoolVolume;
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
