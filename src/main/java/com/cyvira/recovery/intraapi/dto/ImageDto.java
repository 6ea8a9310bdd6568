/*
 * JSON:API resource of type "image" for one backup image, carrying policy and client details plus
 * the list of FragmentDto records that make up the image. The jsonapi-converter annotations make
 * backupId the resource id, and all other fields are plain bean properties read and written
 * through getters and setters.
 */
package com.cyvira.recovery.intraapi.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;
import java.util.List;

@Type(value = "image", path = "/catalog/images/{id}")
public class ImageDto extends CyviRaResource {
    @Id
    private String backupId;
    private String policyType;
    private String clientName;
    private String policyName;
    private String vmType;
    /**
     * primaryCopy, pfiType and clientType are ints with no default beyond 0, so a missing value
     * reads as 0.
     */
    private int primaryCopy;
    private int pfiType;
    private Date backupTime;
    private int clientType;

    private List<FragmentDto> fragments;

    public ImageDto() {
    }

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller changing it changes this image's
     * fragments; null if never set.
     */
    public List<FragmentDto> getFragments() {
        return fragments;
    }

    public void setFragments(List<FragmentDto> fragments) {
        this.fragments = fragments;
    }

    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public int getPrimaryCopy() {
        return primaryCopy;
    }

    public void setPrimaryCopy(int primaryCopy) {
        this.primaryCopy = primaryCopy;
    }

    public int getPfiType() {
        return pfiType;
    }

    public void setPfiType(int pfiType) {
        this.pfiType = pfiType;
    }

    public String getVmType() {
        return vmType;
    }

    public void setVmType(String vmType) {
        this.vmType = vmType;
    }

    public Date getBackupTime() {
        return backupTime;
    }

    public void setBackupTime(Date backupTime) {
        this.backupTime = backupTime;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }
}
