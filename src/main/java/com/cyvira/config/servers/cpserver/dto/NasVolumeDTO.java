/*
 * Presents one NAS volume as a JSON:API resource. The list fields can hold several entries each,
 * and size uses BigDecimal.
 */
package com.cyvira.config.servers.cpserver.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.math.BigDecimal;
import java.util.List;

/**
 * A volume of a NAS array head found through a snapshot manager server: export protocols, snapshot
 * methods, SMB shares and size.
 */
@Type(CpServerResourceType.NAS_VOLUME_TYPE)
public class NasVolumeDTO extends CyviRaResource {

    /**
     * JSON:API resource id of the volume.
     */
    @Id
    private String id;
    private String name;
    /**
     * A volume can be exported over several protocols at once, hence a list.
     */
    private List<String> exportProtocol;
    private List<String> snapMethods;
    private List<String> shares;
    /**
     * BigDecimal keeps large or fractional sizes exact where a long or double would not.
     */
    private BigDecimal size;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getExportProtocol() {
        return exportProtocol;
    }

    public void setExportProtocol(List<String> exportProtocol) {
        this.exportProtocol = exportProtocol;
    }

    public List<String> getSnapMethods() {
        return snapMethods;
    }

    public void setSnapMethods(List<String> snapMethods) {
        this.snapMethods = snapMethods;
    }

    public List<String> getShares() {
        return shares;
    }

    public void setShares(List<String> shares) {
        this.shares = shares;
    }

    public BigDecimal getSize() {
        return size;
    }

    public void setSize(BigDecimal size) {
        this.size = size;
    }
}
