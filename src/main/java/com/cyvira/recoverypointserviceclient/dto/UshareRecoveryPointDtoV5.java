/*
 * Has the same shape as UshareRecoveryPointDto and also stamps the USHARE workload in its
 * no-argument constructor. Its nested image attributes are read into ImageRecoveryPointDtoV5
 * instead of ImageRecoveryPointDto.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.cyvira.nbserialize.resource.NBDateDeserializer;
import com.cyvira.recoverypointserviceclient.util.Constants;

import java.util.Date;

public class UshareRecoveryPointDtoV5 extends ExtendedAttributes {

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
     * Bound from the "imageAttributes" key, with ImageRecoveryPointDtoV5 as the nested type.
     */
    @JsonProperty(value = "imageAttributes")
    private ImageRecoveryPointDtoV5 imageDto;


    public UshareRecoveryPointDtoV5() {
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

    public ImageRecoveryPointDtoV5 getImageDto() {
        return imageDto;
    }

    public void setImageDto(ImageRecoveryPointDtoV5 imageDto) {
        this.imageDto = imageDto;
    }
}
