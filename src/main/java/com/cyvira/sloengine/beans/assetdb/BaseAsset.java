/*
 * Wraps either a single asset DTO or an asset group DTO behind one interface, and the constructor
 * used fixes which kind it is. Most accessors switch on that kind and forward to the wrapped DTO,
 * so they read and change the caller's DTO in place. Accessors that only one kind supports throw
 * InvalidParameterException for the other kind. A second set of fields lives only on the wrapper
 * and is never copied into either DTO: access control id, protection details, SQL subtype, plugin
 * asset type, location, region and subscription id.
 */
package com.cyvira.sloengine.beans.assetdb;

import com.cyvira.assetdbclient.asset.dto.AssetDto;
import com.cyvira.assetdbclient.asset.dto.HostsDto;
import com.cyvira.assetdbclient.assetgroup.dto.AssetGroupDto;
import com.cyvira.assetservicecommon.dto.ActiveProtectionDetailsDto;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.security.InvalidParameterException;
import java.util.Map;
import java.util.Set;

public class BaseAsset {
    /**
     * Records which DTO is wrapped: getBaseAssetType returns this enum, while getAssetType returns
     * the DTO's own type string.
     */
    public enum AssetType {
        ASSET,
        ASSETGROUP
    }
    /**
     * Each constant pairs with a string value, and fromValue matches on that string, not on the
     * constant name: fromValue("INSTANCE") throws, while fromValue("mssqlInstanceAsset") returns
     * INSTANCE.
     */
    public enum SqlAssetSubType {
        INSTANCE("mssqlInstanceAsset"),
        AVAILABILITYGROUP("mssqlAvailabilityGroupAsset"),
        DATABASE("mssqlDatabaseAsset"),
        AVAILABILITYGROUPDB("mssqlAgDbAsset");

        private final String value;

        SqlAssetSubType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Scans the four constants in declaration order and returns the first whose value equals
         * the argument ignoring case, so "MSSQLDATABASEASSET" gives DATABASE. A string that
         * matches nothing throws IllegalArgumentException, and a null argument throws
         * NullPointerException from the equalsIgnoreCase call.
         */
        public static SqlAssetSubType fromValue(String enumName){
            for(SqlAssetSubType type:SqlAssetSubType.values()) {
                if(enumName.equalsIgnoreCase(type.value)) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Unknown SQL asset type");
        }
    }

    /**
     * Set once in a constructor and never reassigned, so every switch below sees the same kind for
     * the whole life of the object.
     */
    private AssetType assetType;
    /**
     * Only one of asset and assetGroup is set, the one that matches assetType; the other stays
     * null.
     */
    private AssetDto asset;
    private AssetGroupDto assetGroup;
    /**
     * These fields and those below them belong to the wrapper alone; the DTO-forwarding accessors
     * neither read nor write them.
     */
    private String accessControlId;
    private SqlAssetSubType assetSubType;
    private ActiveProtectionDetailsDto activeProtection;
    private String assetTypeFromPlugin; //Asset Type String as returned by plugin
    private String location;

    private String region;

    private String subscriptionId;

    public String getAccessControlId(){ return accessControlId; }
    public void setAccessControlId(String inputAccessControlId ) { accessControlId = inputAccessControlId; }

    public ActiveProtectionDetailsDto getActiveProtection() {
        return activeProtection;
    }

    public void setActiveProtection(ActiveProtectionDetailsDto activeProtection) {
        this.activeProtection = activeProtection;
    }

    /**
     * Stores the DTO reference as given, without a copy, so the setters here mutate it and the
     * caller sees the changes. A null DTO makes every forwarding accessor throw
     * NullPointerException.
     */
    public BaseAsset(AssetDto newAssetDto) {
        assetType = AssetType.ASSET;
        asset = newAssetDto;
    }

    public BaseAsset(AssetGroupDto newAsset) {
        assetType = AssetType.ASSETGROUP;
        assetGroup = newAsset;
    }

    /**
     * Both branches read the DTO's id. The default branch is reached only if AssetType gains a
     * constant this switch does not handle.
     */
    public String getAssetId() {
        switch (assetType) {
            case ASSET:
                return asset.getId();
            case ASSETGROUP:
                return assetGroup.getId();
            default:
                throw new InvalidParameterException("Invalid asset type specified");
        }
    }

    public SqlAssetSubType getAssetSubType() {
        return assetSubType;
    }

    public void setAssetSubType(SqlAssetSubType assetSubType) {
        this.assetSubType = assetSubType;
    }

    public AssetType getBaseAssetType() {
        return assetType;
    }

    /**
     * The two kinds store workload type differently. An asset DTO returns a string that is passed
     * to WorkloadType.fromName. A group DTO returns an enum whose toString result is passed to
     * WorkloadType.valueFor, so the group's workload type must be non-null.
     */
    public WorkloadType getWorkloadType() {
        String workLoadType = null;
        switch (assetType) {
            case ASSET:
                workLoadType = asset.getWorkloadType();
                return  WorkloadType.fromName(workLoadType);
            case ASSETGROUP:
                workLoadType = assetGroup.getWorkloadType().toString();
                return WorkloadType.valueFor(workLoadType);
            default:
                throw new InvalidParameterException("Invalid asset type specified");
        }
    }

    public String getDisplayName() {
        switch (assetType){
            case ASSET:
                return asset.getDisplayName();
            case ASSETGROUP:
                return assetGroup.getDisplayName();
            default:
                throw new InvalidParameterException("Invalid asset type specified");
        }
    }
    /**
     * Only a single asset has discovery hosts; on a group this throws InvalidParameterException
     * instead of returning null.
     */
    public Set<HostsDto> getDiscoveryHosts()  {
        switch (assetType){
            case ASSET:
                return asset.getDiscoveryHosts();
            default:
                throw new InvalidParameterException("Invalid asset type specified");
        }
    }
    public String getProviderGeneratedId()  {
        switch (assetType){
            case ASSET:
                return asset.getProviderGeneratedId();
            default:
                throw new InvalidParameterException("Invalid asset type specified");
        }
    }
    public Map<String,Object> getExtendedAttributes()  {
        switch (assetType){
            case ASSET:
                return asset.getExtendedAttributes();
            default:
                throw new InvalidParameterException("Invalid asset type specified");
        }
    }

    public String getAssetType()  {
        switch (assetType){
            case ASSET:
                return asset.getAssetType();
            case ASSETGROUP:
                return assetGroup.getAssetType();
            default:
                throw new InvalidParameterException("Invalid asset type specified");
        }
    }
    /**
     * Group-only, the reverse of the asset-only accessors above; calling it on a single asset
     * throws InvalidParameterException.
     */
    public String getFilterConstraint()  {
        switch (assetType){
            case ASSETGROUP:
                return assetGroup.getFilterConstraint();
            default:
                throw new InvalidParameterException("Invalid asset type specified");
        }
    }

    public String getoDataQueryFilter()  {
        switch (assetType){
            case ASSETGROUP:
                return assetGroup.getoDataQueryFilter();
            default:
                throw new InvalidParameterException("Invalid asset type specified");
        }
    }

    /**
     * Writes through to the wrapped DTO, so the new id is what getAssetId returns next and what
     * the DTO carries wherever else it is held.
     */
    public void setAssetId(String assetId) {
        switch (assetType){
            case ASSET:
                asset.setId(assetId);
                break;
            case ASSETGROUP:
                assetGroup.setId(assetId);
                break;
            default:
                throw new InvalidParameterException("Invalid asset type specified");
        }
    }
    public void setAssetType(String assetTypeName) {
        switch (assetType){
            case ASSET:
                asset.setAssetType(assetTypeName);
                break;
            case ASSETGROUP:
                assetGroup.setAssetType(assetTypeName);
                break;
            default:
                throw new InvalidParameterException("Invalid asset type specified");
        }
    }

    /**
     * Takes a string for both kinds. An asset stores it as it is, while a group first converts it
     * with WorkloadType.valueFor, the same conversion getWorkloadType applies when reading a
     * group.
     */
    public void setWorkloadType(String workLoadType) {
        switch (assetType){
            case ASSET:
                asset.setWorkloadType(workLoadType);
                break;
            case ASSETGROUP:
                assetGroup.setWorkloadType(WorkloadType.valueFor(workLoadType));
                break;
            default:
                throw new InvalidParameterException("Invalid asset type specified");
        }
    }
    public void setDisplayName(String displayName) {
        switch (assetType){
            case ASSET:
                asset.setDisplayName(displayName);
                break;
            case ASSETGROUP:
                assetGroup.setDisplayName(displayName);
                break;
            default:
                throw new InvalidParameterException("Invalid asset type specified");
        }
    }
    /**
     * Asset-only, like its getter; on a group it throws InvalidParameterException.
     */
    public void setProviderGeneratedId(String providerGeneratedId) {
        switch (assetType){
            case ASSET:
                asset.setProviderGeneratedId(providerGeneratedId);
                break;
            default:
                throw new InvalidParameterException("Invalid asset type specified");
        }
    }
    public void setExtendedAttributes(Map<String,Object> extendedAttributes) {
        switch (assetType){
            case ASSET:
                asset.setExtendedAttributes(extendedAttributes);
                break;
            default:
                throw new InvalidParameterException("Invalid asset type specified");
        }
    }

    public void setFilterConstraint(String filterConstraint) {
        switch (assetType){
            case ASSETGROUP:
                assetGroup.setFilterConstraint(filterConstraint);
                break;
            default:
                throw new InvalidParameterException("Invalid asset type specified");
        }
    }

    public void setoDataQueryFilter(String oDataQueryFilter) {
        switch (assetType){
            case ASSETGROUP:
                assetGroup.setoDataQueryFilter(oDataQueryFilter);
                break;
            default:
                throw new InvalidParameterException("Invalid asset type specified");
        }
    }

    /**
     * Separate from getAssetType, which reads the type string stored in the wrapped DTO.
     */
    public String getAssetTypeFromPlugin() {
        return assetTypeFromPlugin;
    }

    public void setAssetTypeFromPlugin(String assetTypeFromPlugin) {
        this.assetTypeFromPlugin = assetTypeFromPlugin;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }
}
