/*
 * Holds one VMware recovery point as read from a JSON payload. It adds VMware-specific values to
 * the shared extended attributes and nests the image attributes in their own object. Each new
 * instance tags itself with the vmware workload.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.cyvira.nbserialize.resource.NBDateDeserializer;
import com.cyvira.recoverypointserviceclient.util.Constants;

import java.util.Date;

public class VmwareRecoveryPointDtoV5 extends ExtendedAttributes {
    /**
     * Dates in the payload are parsed with the shared CyviRa date deserializer rather than the
     * default Jackson date handling.
     */
    @JsonDeserialize(using = NBDateDeserializer.class)
    private Date blockIncrementalFullTime;

    /**
     * A primitive int, so it reads as 0 when the payload has no version.
     */
    private int version;

    /**
     * A boxed Boolean, so a missing flag stays null rather than false.
     */
    @JsonProperty("isImageConsistent")
    private Boolean isImageConsistent;

    public Boolean getIsImageConsistent() {
        return isImageConsistent;
    }

    public void setIsImageConsistent(Boolean imageConsistent) {
        isImageConsistent = imageConsistent;
    }

    /**
     * Read from the payload key "imageAttributes", so the Java name differs from the JSON name.
     */
    @JsonProperty("imageAttributes")
    private ImageRecoveryPointDtoV5 imageDto;

    /**
     * Sets the inherited workload to "vmware", taken from the Workload enum, so callers need not
     * set it.
     */
    public VmwareRecoveryPointDtoV5() {
        setWorkload(Constants.Workload.VMWARE.getValue());
    }

    public Date getBlockIncrementalFullTime() {
        return blockIncrementalFullTime;
    }

    public void setBlockIncrementalFullTime(Date blockIncrementalFullTime) {
        this.blockIncrementalFullTime = blockIncrementalFullTime;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public ImageRecoveryPointDtoV5 getImageDto() {
        return imageDto;
    }

    public void setImageDto(ImageRecoveryPointDtoV5 imageDto) {
        this.imageDto = imageDto;
    }

}
