/*
 * Exposes one instant recovery as a JSON:API resource of type instantRecoveryInfo, with its
 * identifier taken from the int id field and the other properties sent alongside it. Null and
 * empty values are dropped from the output under NON_EMPTY. Both members that write id or
 * instantRecoveryId set the two together, so they stay equal. The remaining properties are
 * independent strings with plain getters and setters.
 */
package com.cyvira.recovery.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * This contains all the instant recovery information.
 */

@Type("instantRecoveryInfo")
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class InstantRecoveryResourceDto extends CyviRaResource {
    /**
     * The resource id gets the recovery id through the int constructor or setInstantRecoveryId.
     */
    @Id
    int id;
    /**
     * Mirrors id. Like the other fields it is package-private, so writing it directly from within
     * the package bypasses the setter that keeps id in step.
     */
    int instantRecoveryId;
    String vmDisplayName;
    String vCenter;
    String esxiServer;
    String cyviraDatastore;
    String diskMediaServer;
    String backupId;
    String vmType;
    String tempLocation;
    
    /**
     * Leaves id and instantRecoveryId at 0 and every string null until the setters run.
     */
    public InstantRecoveryResourceDto() {
    }
    
    /**
     * This sets both instantRecoveryId and id, so the JSON:API id equals the recovery id.
     */
    public InstantRecoveryResourceDto(int instantRecoveryId) {
        this.id = instantRecoveryId;
        this.instantRecoveryId = instantRecoveryId;
    }
    
    public int getInstantRecoveryId() {
        return instantRecoveryId;
    }

    /**
     * Writes id first and instantRecoveryId second so the two stay equal; for example,
     * setInstantRecoveryId(42) makes both 42.
     */
    public void setInstantRecoveryId(int instantRecoveryId) {
        this.id = instantRecoveryId;
        this.instantRecoveryId = instantRecoveryId;
    }

    public String getVmDisplayName() {
        return vmDisplayName;
    }

    public void setVmDisplayName(String vmDisplayName) {
        this.vmDisplayName = vmDisplayName;
    }
    
    /**
     * Uses the same lowercase-v naming as VmRecoveryDestination, so the bean property is vCenter.
     */
    public String getvCenter() {
        return vCenter;
    }

    public void setvCenter(String vCenter) {
        this.vCenter = vCenter;
    }

    public String getEsxiServer() {
        return esxiServer;
    }

    public void setEsxiServer(String esxiServer) {
        this.esxiServer = esxiServer;
    }

    /**
     * The accessor names use "CyviRa" while the field is "cyviraDatastore", so the bean
     * property is named after the accessors.
     */
    public String getCyviRaDatastore() {
        return cyviraDatastore;
    }

    public void setCyviRaDatastore(String cyviraDatastore) {
        this.cyviraDatastore = cyviraDatastore;
    }

    public String getDiskMediaServer() {
        return diskMediaServer;
    }

    public void setDiskMediaServer(String diskMediaServer) {
        this.diskMediaServer = diskMediaServer;
    }

    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public String getVmType() {
        return vmType;
    }

    public void setVmType(String vmType) {
        this.vmType = vmType;
    }

    public String getTempLocation() {
        return tempLocation;
    }

    public void setTempLocation(String tempLocation) {
        this.tempLocation = tempLocation;
    }

    @Override
    public String toString() {
        // Prints every field, including id beside instantRecoveryId and the datastore under its
        // field name cyviraDatastore. Null strings appear as the text null.
        return "InstantRecoveryResourceDto [id=" + id + 
                                          ", instantRecoveryId=" + instantRecoveryId + 
                                          ", vmDisplayName=" + vmDisplayName + 
                                          ", vCenter=" + vCenter +
                                          ", esxiServer=" + esxiServer +
                                          ", cyviraDatastore=" + cyviraDatastore +
                                          ", diskMediaServer=" + diskMediaServer +
                                          ", backupId=" + backupId + 
                                          ", vmType=" + vmType +
                                          ", tempLocation=" + tempLocation +"]";
    }
    
    

}
