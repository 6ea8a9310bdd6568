/*
 * Carries a policy's fast-backup settings as a JSON:API resource: a required policy type, an
 * enable flag, a storage unit name and a list of per-schedule settings. The serializer fills and
 * reads it through the plain getters and setters. An instance made with the no-arg constructor
 * keeps the flag at its default of true.
 */
package com.cyvira.webui.policies.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Marks the JSON:API resource type name under which this object is written and read.
 */
@com.github.jasminb.jsonapi.annotations.Type("fastBackup")
public class BackupResidenceDto extends CyviRaResource {

    @Id
    private String id;

    /**
     * Bean Validation rejects a null, empty or whitespace-only value, but only where the object is
     * actually validated.
     */
    @NotBlank
    private String policyType;

    /**
     * Jackson accepts this value from incoming JSON but leaves it out of output. When the input
     * omits it, the initializer keeps it true.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private boolean isFastBackupEnabled = true;

    private String storageUnitName;

    private List<ScheduleAcceleratorDto> schedules;

    public BackupResidenceDto() {

    }

    /**
     * The schedules list is stored by reference, so later changes by the caller show through
     * getSchedules.
     */
    public BackupResidenceDto(String id, String policyType, boolean isFastBackupEnabled, String storageUnitName,
            List<ScheduleAcceleratorDto> schedules) {
        super();
        this.id = id;
        this.policyType = policyType;
        this.isFastBackupEnabled = isFastBackupEnabled;
        this.storageUnitName = storageUnitName;
        this.schedules = schedules;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }

    public boolean isFastBackupEnabled() {
        return isFastBackupEnabled;
    }

    public void setFastBackupEnabled(boolean isFastBackupEnabled) {
        this.isFastBackupEnabled = isFastBackupEnabled;
    }

    public String getStorageUnitName() {
        return storageUnitName;
    }

    public void setStorageUnitName(String storageUnitName) {
        this.storageUnitName = storageUnitName;
    }

    public List<ScheduleAcceleratorDto> getSchedules() {
        return schedules;
    }

    public void setSchedules(List<ScheduleAcceleratorDto> schedules) {
        this.schedules = schedules;
    }

}
