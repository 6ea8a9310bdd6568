/*
 * Carries the write-side payload for one virtual-machine asset: identity and type, a shared
 * common-attributes block, VM properties such as size, CPU, memory and power state, and two
 * relation sets of networks and disk entries. Jackson binds the JSON keys, and Bean Validation
 * checks id and assetType. Each VM property carries @EnableNBFilter, and the two sets are marked
 * as relation collections of named types. The object is a mutable bean that callers fill through
 * setters. equals, hashCode and toString all read the same fields and leave out only
 * serializationSettings.
 */
package com.cyvira.assetservice.providers.nutanixahv.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.SerializationSettings;
import com.github.jasminb.jsonapi.annotations.Id;
import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesWriteDto;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Objects;
import java.util.Set;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;

public class NtnxAssetWrite implements Asset{
	@Id
	@Size(min = 1, max = 1024)
	private String id;

	@NotEmpty
	@JsonProperty("assetType")
	private String assetType;

	/**
	 * Bound to the JSON key commonAssetAttributes rather than to the field name. The getter below
	 * is the Asset interface method that exposes it, and it stays null until the setter or
	 * deserialization fills it.
	 */
	@JsonProperty("commonAssetAttributes")
	private CommonAssetAttributesWriteDto commonAssetAttributesWriteDto;

	/**
	 * Kept out of JSON and out of equals, hashCode and toString, so two assets that differ only in
	 * these settings compare equal and print the same.
	 */
	@JsonIgnore
	private SerializationSettings serializationSettings;

	@Override
	public CommonAssetAttributesWriteDto getCommonAssetAttributes() {
		return commonAssetAttributesWriteDto;
	}

	public void setCommonAssetAttributes(CommonAssetAttributesWriteDto commonAssetAttributes) {
		this.commonAssetAttributesWriteDto = commonAssetAttributes;
	}

	public SerializationSettings getSerializationSettings(){
		return serializationSettings;
	}
	
	public void setSerializationSettings(SerializationSettings serializationSettings) {
		this.serializationSettings = serializationSettings;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAssetType() {
		return assetType;
	}
	
	public void setAssetType(String assetType) {
		this.assetType = assetType;
	}

    @EnableNBFilter
    private Long vmSize;

    public Long getVmSize() {
        return vmSize;
    }

    public void setVmSize(Long vmSize) {
        this.vmSize = vmSize;
    }

    @EnableNBFilter
    private String cluster;

    public String getCluster(){
        return cluster;
    }

    public void setCluster(String cluster){
        this.cluster = cluster;
    }

    @EnableNBFilter
    private Integer diskCount;

    public Integer getDiskCount(){
        return diskCount;
    }

    public void setDiskCount(Integer diskCount){
        this.diskCount = diskCount;
    }

    @EnableNBFilter
    private String hostUUID;

    public String getHostUUID(){
        return hostUUID;
    }

    public void setHostUUID(String hostUUID){
        this.hostUUID = hostUUID;
    }

    @EnableNBFilter
    private Integer memory;

    public Integer getMemory(){
        return memory;
    }

    public void setMemory(Integer memory){
        this.memory = memory;
    }

    @EnableNBFilter
    private String os;

    public String getOs(){
        return os;
    }

    public void setOs(String os){
        this.os = os;
    }

    @EnableNBFilter
    private String powerState;

    public String getPowerState(){
        return powerState;
    }

    public void setPowerState(String powerState){
        this.powerState = powerState;
    }

    @EnableNBFilter
    private String vmUUID;

    public String getVmUUID(){
        return vmUUID;
    }

    public void setVmUUID(String vmUUID){
        this.vmUUID = vmUUID;
    }
	
	@EnableNBFilter
    private Integer allowLiveMigrate;

    public Integer getAllowLiveMigrate(){
        return allowLiveMigrate;
    }

    public void setAllowLiveMigrate(Integer allowLiveMigrate){
        this.allowLiveMigrate = allowLiveMigrate;
    }

    @EnableNBFilter
    private Integer haPriority;

    public Integer getHaPriority(){
        return haPriority;
    }

    public void setHaPriority(Integer haPriority){
        this.haPriority = haPriority;
    }

    @EnableNBFilter
    private Integer numCoresPerVcpu;

    public Integer getNumCoresPerVcpu(){
        return numCoresPerVcpu;
    }

    public void setNumCoresPerVcpu(Integer numCoresPerVcpu){
        this.numCoresPerVcpu = numCoresPerVcpu;
    }
	
	@EnableNBFilter
    private Integer numVcpus;

    public Integer getNumVcpus(){
        return numVcpus;
    }

    public void setNumVcpus(Integer numVcpus){
        this.numVcpus = numVcpus;
    }
	
	@EnableNBFilter
    private String timeZone;

    public String getTimeZone(){
        return timeZone;
    }

    public void setTimeZone(String timeZone){
        this.timeZone = timeZone;
    }
	
    @EnableNBFilter
    private String ahvClusterVersion;

    public String getAhvClusterVersion(){
        return ahvClusterVersion;
    }

    public void setAhvClusterVersion(String nutanixClusterVersion){
        this.ahvClusterVersion = nutanixClusterVersion;
    }

    @EnableNBFilter
    private String description;
    
    public String getDescription(){
    	return description;
    }
    
    public void setDescription(String description){
    	this.description = description;
    }
    
    /**
     * Unlike the scalar fields above, which use the annotation with no arguments, this set and
     * diskInfo below are marked with isRelation, isCollection and an explicit type name.
     */
    @EnableNBFilter(type = "CyviRa.NtnxNetworkDto", isRelation = true, isCollection = true)
    private Set<NtnxNetworkDto> networks;
    
    public Set<NtnxNetworkDto> getNetworks(){
        return networks;
    }

    public void setNetworks(Set<NtnxNetworkDto> networks){
        this.networks = networks;
    }

    @EnableNBFilter(type = "CyviRa.NtnxDiskInfoDto", isRelation = true, isCollection = true)
    private Set<NtnxDiskInfoDto> diskInfo;

    public Set<NtnxDiskInfoDto> getDiskInfo(){
        return diskInfo;
    }

    public void setDiskinfo(Set<NtnxDiskInfoDto> diskInfo){
        this.diskInfo = diskInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NtnxAssetWrite that = (NtnxAssetWrite) o;
        return Objects.equals(id, that.id)
                && Objects.equals(vmSize, that.vmSize)
                && Objects.equals(cluster, that.cluster)
                && Objects.equals(diskCount, that.diskCount)
                && Objects.equals(hostUUID, that.hostUUID)
                && Objects.equals(memory, that.memory)
                && Objects.equals(os, that.os)
                && Objects.equals(powerState, that.powerState)
                && Objects.equals(vmUUID, that.vmUUID)
                && Objects.equals(description, that.description)
                && Objects.equals(allowLiveMigrate, that.allowLiveMigrate)
                && Objects.equals(haPriority, that.haPriority)
                && Objects.equals(numCoresPerVcpu, that.numCoresPerVcpu)
                && Objects.equals(numVcpus, that.numVcpus)
                && Objects.equals(timeZone, that.timeZone)
                && Objects.equals(assetType, that.assetType)
                && Objects.equals(ahvClusterVersion, that.ahvClusterVersion)
                && Objects.equals(networks, that.networks)
        		&& Objects.equals(diskInfo, that.diskInfo)
                && Objects.equals(commonAssetAttributesWriteDto, that.commonAssetAttributesWriteDto);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares. The order differs from equals, but equal
        // objects still get equal hashes. Every field has a setter, so changing one after the
        // object is placed in a hash-based set or map changes its hash, and the entry can no
        // longer be found.
        return Objects.hash(id, vmSize, cluster, diskCount, hostUUID, memory, os, powerState, vmUUID, description,
        		allowLiveMigrate, haPriority, numCoresPerVcpu, numVcpus, timeZone, 
        		assetType, ahvClusterVersion, networks, commonAssetAttributesWriteDto, diskInfo);
    }

    @Override
    public String toString() {
        // Prints the fields in the equals order, with string fields wrapped in quotes. A null id
        // therefore prints as id='null', while a null numeric field such as vmSize prints as
        // vmSize=null.
        return "NtnxAssetWrite{" +
                "id='" + id + '\'' +
                ", vmSize=" + vmSize +
                ", cluster='" + cluster + '\'' +
                ", diskCount=" + diskCount +
                ", hostUUID='" + hostUUID + '\'' +
                ", memory=" + memory +
                ", os='" + os + '\'' +
                ", powerState='" + powerState + '\'' +
                ", vmUUID='" + vmUUID + '\'' +
                ", description='" + description + '\'' +
                ", allowLiveMigrate=" + allowLiveMigrate +
                ", haPriority=" + haPriority +
                ", numCoresPerVcpu=" + numCoresPerVcpu +
                ", numVcpus=" + numVcpus +
                ", timeZone='" + timeZone + '\'' +
                ", assetType='" + assetType + '\'' +
                ", ahvClusterVersion='" + ahvClusterVersion + '\'' +
                ", networks=" + networks +
                ", diskInfo=" + diskInfo +
                ", commonAssetAttributesWriteDto=" + commonAssetAttributesWriteDto +
                '}';
    }
}
