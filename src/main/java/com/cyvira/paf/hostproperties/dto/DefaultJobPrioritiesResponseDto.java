/*
 * Carries the default job priority for each of nineteen job kinds, from backup and restore to
 * media handling and indexing, as ints. It has no JSON:API type or id of its own; it travels as
 * the defaultJobPriorities attribute inside HostPropertiesDto, under the same name as the
 * DEFAULT_JP constant. Each field has a plain getter and setter that store the value as given,
 * with no check on range or sign.
 */
package com.cyvira.paf.hostproperties.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Every field is an int, which can never be null, so NON_NULL drops nothing here.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DefaultJobPrioritiesResponseDto extends CyviRaResource {
    /**
     * Any priority that is never set is written as 0, so a reader cannot tell an unset priority
     * from one that was set to 0.
     */
    private int backup;
    private int catalogBackup;
    private int restore;
    private int catalogRecovery;
    private int staging;
    private int vault;
    private int imageCleanup;
    private int imageImport;
    private int tapeRequest;
    private int tapeDriveCleaning;
    private int opticalMediaFormat;
    private int deviceDiagnostic;
    private int mediaVerify;
    private int mediaContents;
    private int mediaLabel;
    private int mediaErase;
    private int duplication;
    private int physicalInventory;
    private int indexing;

    public int getBackup() {
        return backup;
    }

    /**
     * Takes any int, negative values included, and the same is true for every setter in this
     * class.
     */
    public void setBackup(int backup) {
        this.backup = backup;
    }

    public int getCatalogBackup() {
        return catalogBackup;
    }

    public void setCatalogBackup(int catalogBackup) {
        this.catalogBackup = catalogBackup;
    }

    public int getRestore() {
        return restore;
    }

    public void setRestore(int restore) {
        this.restore = restore;
    }

    public int getCatalogRecovery() {
        return catalogRecovery;
    }

    public void setCatalogRecovery(int catalogRecovery) {
        this.catalogRecovery = catalogRecovery;
    }

    public int getStaging() {
        return staging;
    }

    public void setStaging(int staging) {
        this.staging = staging;
    }

    public int getVault() {
        return vault;
    }

    public void setVault(int vault) {
        this.vault = vault;
    }

    public int getImageCleanup() {
        return imageCleanup;
    }

    public void setImageCleanup(int imageCleanup) {
        this.imageCleanup = imageCleanup;
    }

    public int getImageImport() {
        return imageImport;
    }

    public void setImageImport(int imageImport) {
        this.imageImport = imageImport;
    }

    public int getTapeRequest() {
        return tapeRequest;
    }

    public void setTapeRequest(int tapeRequest) {
        this.tapeRequest = tapeRequest;
    }

    public int getTapeDriveCleaning() {
        return tapeDriveCleaning;
    }

    public void setTapeDriveCleaning(int tapeDriveCleaning) {
        this.tapeDriveCleaning = tapeDriveCleaning;
    }

    public int getOpticalMediaFormat() {
        return opticalMediaFormat;
    }

    public void setOpticalMediaFormat(int opticalMediaFormat) {
        this.opticalMediaFormat = opticalMediaFormat;
    }

    public int getDeviceDiagnostic() {
        return deviceDiagnostic;
    }

    public void setDeviceDiagnostic(int deviceDiagnostic) {
        this.deviceDiagnostic = deviceDiagnostic;
    }

    public int getMediaVerify() {
        return mediaVerify;
    }

    public void setMediaVerify(int mediaVerify) {
        this.mediaVerify = mediaVerify;
    }

    public int getMediaContents() {
        return mediaContents;
    }

    public void setMediaContents(int mediaContents) {
        this.mediaContents = mediaContents;
    }

    public int getMediaLabel() {
        return mediaLabel;
    }

    public void setMediaLabel(int mediaLabel) {
        this.mediaLabel = mediaLabel;
    }

    public int getMediaErase() {
        return mediaErase;
    }

    public void setMediaErase(int mediaErase) {
        this.mediaErase = mediaErase;
    }

    public int getDuplication() {
        return duplication;
    }

    public void setDuplication(int duplication) {
        this.duplication = duplication;
    }

    public int getPhysicalInventory() {
        return physicalInventory;
    }

    public void setPhysicalInventory(int physicalInventory) {
        this.physicalInventory = physicalInventory;
    }

    /**
     * The getter and setter for indexing, like every pair above, touch only their own field, so
     * priorities can be set in any order or one at a time.
     */
    public int getIndexing() {
        return indexing;
    }

    public void setIndexing(int indexing) {
        this.indexing = indexing;
    }
}
