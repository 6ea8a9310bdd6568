/*
 * Response bean for one host name mapping, filled either from explicit flag values or from a
 * stored EMMHostAlias record. The record constructor derives the boolean flags through
 * EMMHostAlias static helpers and maps the numeric origin through HostMappingOriginator.
 * getHostMappingResponse applies that constructor to a whole set. hostKey is kept out of JSON and
 * is set only through its setter.
 */
package com.cyvira.config.hosts.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvira.config.hosts.datatables.EMMHostAlias;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * <code>AliasDetails</code> java file represents bean for Mapping .
 *
 */
public class AliasDetails {
    /**
     * Jackson ignores this field in both directions, so clients neither see nor send it. No
     * constructor sets it, so it stays null until setHostKey is called.
     */
    @JsonIgnore
    private Long hostKey;
    private String mappedHostName;
    private Boolean isApproved;
    private Boolean isConflicting;
    private Boolean isAddedManually;
    private HostMappingOriginator origin;
    private Boolean isShared;
    private Calendar createdOn;
    private Calendar updatedOn;

    public AliasDetails(){

    }

    /**
     * Sets only the name and the four flags; origin, createdOn, updatedOn and hostKey stay null.
     */
    public AliasDetails(String mappedHostName, Boolean isApproved,
                              Boolean isConflicting, Boolean isAddedManually, Boolean isShared) {
        this.mappedHostName = mappedHostName;
        this.isApproved = isApproved;
        this.isConflicting = isConflicting;
        this.isAddedManually = isAddedManually;
        this.isShared = isShared;
    }

    /**
     * The flags come from the EMMHostAlias helpers rather than raw fields, so their meaning
     * follows those helpers. A null record throws NullPointerException on the first getter call.
     */
    public AliasDetails(EMMHostAlias aliasDetails){
        this.mappedHostName = aliasDetails.getMappedHostName();
        this.origin = HostMappingOriginator.getEnumForValue(aliasDetails.getOrigin());
        this.createdOn = aliasDetails.getCreatedOn();
        this.updatedOn = aliasDetails.getUpdatedOn();
        this.isApproved = EMMHostAlias.isApproved(aliasDetails);
        this.isAddedManually = EMMHostAlias.isUserAdded(aliasDetails);
        this.isShared = EMMHostAlias.isShared(aliasDetails);
        this.isConflicting = EMMHostAlias.isConflicting(aliasDetails);
    }

    public Long getHostKey() {
        return hostKey;
    }

    public void setHostKey(Long hostKey) {
        this.hostKey = hostKey;
    }

    public String getMappedHostName() {
        return mappedHostName;
    }

    public void setMappedHostName(String mappedHostName) {
        this.mappedHostName = mappedHostName;
    }

    public Boolean getIsApproved() {
        return isApproved;
    }

    public void setIsApproved(Boolean isApproved) {
        this.isApproved = isApproved;
    }

    public Boolean getIsConflicting() {
        return isConflicting;
    }

    public void setIsConflicting(Boolean isConflicting) {
        this.isConflicting = isConflicting;
    }

    public Boolean getIsAddedManually() {
        return isAddedManually;
    }

    public void setIsAddedManually(Boolean isAddedManually) {
        this.isAddedManually = isAddedManually;
    }

    public HostMappingOriginator getOrigin() {
        return origin;
    }

    public void setOrigin(HostMappingOriginator origin) {
        this.origin = origin;
    }

    public Boolean getIsShared() {
        return isShared;
    }

    public void setIsShared(Boolean isShared) {
        this.isShared = isShared;
    }

    public Calendar getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Calendar createdOn) {
        this.createdOn = createdOn;
    }

    public Calendar getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(Calendar updatedOn) {
        this.updatedOn = updatedOn;
    }

    /**
     * Builds one bean per record into a HashSet. AliasDetails keeps Object identity for equals and
     * hashCode, so no two beans merge and the result size matches the input size, though iteration
     * order is not kept. An empty set yields an empty set, and a null set throws
     * NullPointerException in the loop.
     */
    public static Set<AliasDetails> getHostMappingResponse(Set<EMMHostAlias> emmHostAlias) {
        Set<AliasDetails> setEmmHostMappingResponse = new HashSet<>();
        for(EMMHostAlias emmAlias : emmHostAlias) {
            AliasDetails emmHostMappingsResponse = new AliasDetails(emmAlias);
            setEmmHostMappingResponse.add(emmHostMappingsResponse);
        }
        return setEmmHostMappingResponse;
    }

    @Override
    public String toString() {
        // The log text uses the labels HostMappingDetails and hostMapping, and prints the two
        // calendars as epoch milliseconds, or null when unset.
        return "HostMappingDetails [hostKey=" + hostKey + ", hostMapping=" + mappedHostName + ", isApproved="
                + isApproved + ", isConflicting=" + isConflicting + ", isAddedManually=" + isAddedManually
                + ", isShared=" + isShared + ", createdOn=" + (createdOn != null ? createdOn.getTimeInMillis() : null)
                + ", updatedOn=" + (updatedOn != null ? updatedOn.getTimeInMillis() : null) + ", origin=" + origin + "]";
    }
}
