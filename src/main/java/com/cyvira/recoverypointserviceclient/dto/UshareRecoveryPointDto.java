/*
 * Extended attributes for a Universal Share recovery point: a block-incremental full time, an
 * integer version and nested image attributes. The no-argument constructor stamps the USHARE
 * workload, so any instance created through it, by Jackson or by hand, starts with that workload.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.cyvira.nbserialize.resource.NBDateDeserializer;
import com.cyvira.recoverypointserviceclient.util.Constants;

import java.util.Date;

public class UshareRecoveryPointDto extends ExtendedAttributes {

    /**
     * Parsed by NBDateDeserializer rather than Jackson's default Date handling.
     */
    @JsonDeserialize(using = NBDateDeserializer.class)
    private Date blockIncrementalFullTime;

    /**
     * Primitive int, so a missing version reads as 0.
     */
    private int version;

    /**
     * Bound from the "imageAttributes" key; the field name imageDto never appears in JSON.
     */
    @JsonProperty(value = "imageAttributes")
    private ImageRecoveryPointDto imageDto;


    public UshareRecoveryPointDto() {
        setWorkload(Constants.Workload.USHARE.getValue());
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

    public ImageRecoveryPointDto getImageDto() {
        return imageDto;
    }

    public void setImageDto(ImageRecoveryPointDto imageDto) {
        this.imageDto = imageDto;
    }
}
