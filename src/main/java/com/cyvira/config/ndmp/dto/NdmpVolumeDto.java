/*
 * JSON:API resource for one volume of an NDMP host, with the volume name as the resource id.
 */
package com.cyvira.config.ndmp.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * One volume of an NDMP host; its name is the resource id.
 */
@Type(NdmpResourceType.NDMP_VOLUME)
public class NdmpVolumeDto extends CyviRaResource {

    /**
     * Because the name is the resource id, renaming a volume changes its identity; EnableNBFilter
     * marks this field for filtering.
     */
    @Id
    @EnableNBFilter
    private String name;

    public NdmpVolumeDto() {
    }

    public NdmpVolumeDto(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
