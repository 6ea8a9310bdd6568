package com.cyvira.catalog.service.images.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

/**
 * {@link ImageDto} optional VM fields. This may not contain data specific
 * to the image.
 */
@Type("optionalVmwareInfo")
public class OptionalVmwareFieldsDto extends CyviRaResource {

    /** The id of this object */
    @Id
    private String id;

    /** List of VM network names */
    private List<String> vmNetworks;
    /** List of properties of a disk on a VM */
    private List<DiskInfoDto> vmDisks;

    /** asset external version */
    private String vmVersion;
    /** asset is template */
    private boolean vmTemplate;
    /** asset has an independent disk */
    private boolean vmIndependentDisk;
    /** asset has at least one RDM disk attached */
    private boolean vmRdmDisk;
    /** VM proxy */
    private String vmProxy;
    /** VM transport mode */
    private String vmTransportMode;

    /**
     * Create a new OptionalVmwareFieldsDto with the right image id
     *
     * @param backupId the primary image id
     */
    @JsonCreator
    public OptionalVmwareFieldsDto(@JsonProperty("id") String backupId)
    {
        // The id is derived from the backup id so it does not collide with the image resource's
        // own id. For example, backupId "c1_100" gives "c1_100__optionalVmwareInfo". A null
        // backupId gives "null__optionalVmwareInfo". During deserialization the incoming "id" is
        // passed in as backupId, so the suffix is added again to a value that may already carry
        // it.
        this.id = backupId + "__" + "optionalVmwareInfo";
    }

    /** @return id for this object */
    public String getId() {
        return id;
    }

    /**
     * Replaces the derived id entirely; the suffix is not added here.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return vm networks in use
     */
    public List<String> getVmNetworks() {
        return vmNetworks;
    }

    public void setVmNetworks(List<String> vmNetworks) {
        this.vmNetworks = vmNetworks;
    }

    /**
     * @return vm disks in use
     */
    public List<DiskInfoDto> getVmDisks() {
        return vmDisks;
    }

    public void setVmDisks(List<DiskInfoDto> vmDisks) {
        this.vmDisks = vmDisks;
    }

    /**
     * @return vm external version in use
     */
    public String getVmVersion() {
        return vmVersion;
    }

    public void setVmVersion(String vmVersion) {
        this.vmVersion = vmVersion;
    }

    /**
     * @return if vm is template
     */
    public boolean isVmTemplate() {
        return vmTemplate;
    }

    public void setVmTemplate(boolean vmIsTemplate) {
        this.vmTemplate = vmIsTemplate;
    }

    /**
     * @return if vm has an independent disk
     */
    public boolean isVmIndependentDisk() {
        return vmIndependentDisk;
    }

    public void setVmIndependentDisk(boolean vmIndependentDisk) {
        this.vmIndependentDisk = vmIndependentDisk;
    }

    /**
     * @return if vm has at least one RDM disk attached
     */
    public boolean isVmRdmDisk() {
        return vmRdmDisk;
    }

    public void setVmRdmDisk(boolean vmRdmDisk) {
        this.vmRdmDisk = vmRdmDisk;
    }

    /**
     * @return vm proxy
     */
    public String getVmProxy() {
        return vmProxy;
    }

    public void setVmProxy(String vmProxy) {
        this.vmProxy = vmProxy;
    }

    /**
     * @return mode of transport
     */
    public String getVmTransportMode() {
        return vmTransportMode;
    }

    public void setVmTransportMode(String vmTransportMode) {
        this.vmTransportMode = vmTransportMode;
    }

}
