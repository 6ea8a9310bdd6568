/*
 * Carries one tape volume pool to the JSON:API serializer: its name, description, count of
 * partially full media and pool type, keyed by the pool number. The type annotation ties the class
 * to the volume pool resource type.
 */
package com.cyvira.storage.tapemedia.dto;

import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbenums.domain.enums.MediaPool;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * A tape volume pool; the pool number is the JSON:API resource id.
 */
@Type(TapeMediaResourceType.VOLUME_POOL_TYPE)
public class VolumePoolDetailsDto extends CyviRaResource {

    /**
     * JSON:API ids are strings, so the integer handler converts between the pool number and its id
     * text; for example, pool 4 becomes "4".
     */
    @Id(IntegerIdHandler.class)
    private int poolNumber;
    private String volumePoolName;
    private String description;
    /**
     * A primitive int, as is the pool number, so a value missing from the input reads as 0 rather
     * than null.
     */
    private int partiallyFullMedia;
    private MediaPool poolType;

    public int getPoolNumber() {
        return poolNumber;
    }

    public void setPoolNumber(int poolNumber) {
        this.poolNumber = poolNumber;
    }

    public String getVolumePoolName() {
        return volumePoolName;
    }

    public void setVolumePoolName(String volumePoolName) {
        this.volumePoolName = volumePoolName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPartiallyFullMedia() {
        return partiallyFullMedia;
    }

    public void setPartiallyFullMedia(int partiallyFullMedia) {
        this.partiallyFullMedia = partiallyFullMedia;
    }

    public MediaPool getPoolType() {
        return poolType;
    }

    public void setPoolType(MediaPool poolType) {
        this.poolType = poolType;
    }
}
