/*
 * Carries one master server's backup size report in JSON:API form under resource type
 * "BackupSize", the same value as BackupSizeResourceType.STORAGE_BACKUP_SIZE_TYPE. It pairs the
 * server name and a creation timestamp string with a list of per-client ClientBackupSizeDetails
 * entries.
 */
package com.cyvira.storage.backupsize.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

/**
 * Object to represent backup size data from CyviRa.
 *
 */
@Type("BackupSize")
public class BackupSizeDTO extends CyviRaResource {

    /**
     * This is the JSON:API identifier, and no constructor or setter in this class assigns it.
     * Objects built with the three-argument constructor therefore have a null id.
     */
    @Id
    private String id;

    private String masterServerName;

    /**
     * The timestamp is held as a plain string, so its format is not checked or parsed here.
     */
    private String createDateTime;

    private List<ClientBackupSizeDetails> clientBackupSizeDetails;

    /**
     * Default constructor.
     */
    public BackupSizeDTO() {

    }

    /**
     * Constructor BackupSizeDTO.
     *
     * @param masterServerName
     * @param createDateTime
     * @param clientBackupSizeDetails
     */
    public BackupSizeDTO(String masterServerName, String createDateTime, List<ClientBackupSizeDetails> clientBackupSizeDetails) {

        this.masterServerName = masterServerName;
        this.createDateTime = createDateTime;
        this.clientBackupSizeDetails = clientBackupSizeDetails;
    }

    public String getMasterServerName() {
        return masterServerName;
    }

    public void setMasterServerName(String masterServerName) {
        this.masterServerName = masterServerName;
    }

    @Override
    public String toString() {

        // The output includes the nested list, whose elements print through
        // ClientBackupSizeDetails.toString.
        return "BackupSizeDTO [id=" + id + ", masterServerName=" + masterServerName + ", createDateTime=" + createDateTime
                + ", clientBackupSizeDetails=" + clientBackupSizeDetails + "]";
    }

    public List<ClientBackupSizeDetails> getClientBackupSizeDetails() {
        return clientBackupSizeDetails;
    }

    public void setClientBackupSizeDetails(List<ClientBackupSizeDetails> clientBackupSizeDetails) {
        this.clientBackupSizeDetails = clientBackupSizeDetails;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }
}
