/*
 * Holds the restore settings for a physical files-and-folders recovery, which
 * PhysicalRecoveryRequestBuilder fills and nests in PhysicalRecoveryRequestAttributes before
 * Jackson turns it into a JSON tree. Every field is a boxed type or a reference, so an unset value
 * stays null rather than false or zero. The class has no inclusion annotation, so a default
 * ObjectMapper writes such values as JSON null. The builder sets only server, destinationClient
 * and restoreList; the other settings are left for callers to set.
 */
package com.cyvira.recovery.domain.physical;

import java.util.List;

public class PhysicalRecoveryOptions {

    private String server;
    private String destinationClient;
    /**
     * Boolean rather than boolean gives three states: true, false, or null for not given. Unboxing
     * a null into a plain boolean throws a NullPointerException.
     */
    private Boolean overwriteExistingFiles;
    private Boolean restrictMountPoints;
    private Boolean accessControlAttributes;
    private Boolean renameHardLinks;
    private Boolean renameSoftLinks;
    private Boolean forceRollback;
    private String mediaServer;
    /**
     * Null when no override is wanted, and then written as null like the unset flags.
     */
    private Integer jobPriorityOverride;
    /**
     * The setter stores the caller's list reference as is, so changes made to that list before the
     * JSON conversion still reach the request.
     */
    private List<SelectionItem> restoreList;
    /**
     * Not set by the builder, so requests built there carry null here.
     */
    private List<RenameItem> renameList;

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getDestinationClient() {
        return destinationClient;
    }

    public void setDestinationClient(String destinationClient) {
        this.destinationClient = destinationClient;
    }

    public Boolean getOverwriteExistingFiles() {
        return overwriteExistingFiles;
    }

    public void setOverwriteExistingFiles(Boolean overwriteExistingFiles) {
        this.overwriteExistingFiles = overwriteExistingFiles;
    }

    public Boolean getRestrictMountPoints() {
        return restrictMountPoints;
    }

    public void setRestrictMountPoints(Boolean restrictMountPoints) {
        this.restrictMountPoints = restrictMountPoints;
    }

    public Boolean getAccessControlAttributes() {
        return accessControlAttributes;
    }

    public void setAccessControlAttributes(Boolean accessControlAttributes) {
        this.accessControlAttributes = accessControlAttributes;
    }

    public Boolean getRenameHardLinks() {
        return renameHardLinks;
    }

    public void setRenameHardLinks(Boolean renameHardLinks) {
        this.renameHardLinks = renameHardLinks;
    }

    public Boolean getRenameSoftLinks() {
        return renameSoftLinks;
    }

    public void setRenameSoftLinks(Boolean renameSoftLinks) {
        this.renameSoftLinks = renameSoftLinks;
    }

    public Boolean getForceRollback() {
        return forceRollback;
    }

    public void setForceRollback(Boolean forceRollback) {
        this.forceRollback = forceRollback;
    }

    public String getMediaServer() {
        return mediaServer;
    }

    public void setMediaServer(String mediaServer) {
        this.mediaServer = mediaServer;
    }

    public Integer getJobPriorityOverride() {
        return jobPriorityOverride;
    }

    public void setJobPriorityOverride(Integer jobPriorityOverride) {
        this.jobPriorityOverride = jobPriorityOverride;
    }

    public List<SelectionItem> getRestoreList() {
        return restoreList;
    }

    public void setRestoreList(List<SelectionItem> restoreList) {
        this.restoreList = restoreList;
    }

    public List<RenameItem> getRenameList() {
        return renameList;
    }

    public void setRenameList(List<RenameItem> renameList) {
        this.renameList = renameList;
    }
}
