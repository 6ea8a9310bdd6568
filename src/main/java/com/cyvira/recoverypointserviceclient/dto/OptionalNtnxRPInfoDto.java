/*
 * JSON:API resource of type "optionalAHVRecoveryPointInfo" describing a VM recovery point: server,
 * proxy, cluster, VM identity and client, snapshot settings, hypervisor type, OS, mapping, and
 * lists of disks and NICs. setId suffixes the id with the type name, and the other setters store
 * values as given. equals and hashCode cover all fifteen declared fields, including the suffixed
 * id and both lists, while toString leaves out id and snapshotType.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;
import java.util.Objects;

/**
 * AHV optional recovery point properties Dto.
 */
@Type("optionalAHVRecoveryPointInfo")
public class OptionalNtnxRPInfoDto extends CyviRaResource {
	
	/**
	 * Holds the suffixed form produced by setId, and it is part of equality, so two objects with
	 * identical VM data but different ids are unequal.
	 */
	@Id
    private String id;
    
    private String vmServer;
    private String vmProxy;
    private String cluster;
    private String clusterUuid;
    private String vmDisplayName;
    private String vmUUID;
    private String vmClient;
    private String snapMethod;
    private String hypervisorType;
    private String snapshotType;
    private String vmOS;
    private String mapping;
    /**
     * Compared with Objects.equals, which for standard lists checks elements pairwise in order, so
     * the same disks listed in a different order make the objects unequal; vmNics below follows
     * the same rule.
     */
    private List<NtnxDiskInfoDto> vmDisks;
    private List<NtnxNicsInfoDto> vmNics;
    
    public String getId() {
        return id;
    }
    
    /**
     * Appends the type name, e.g. "snap9" becomes "snap9__optionalAHVRecoveryPointInfo".
     */
    public void setId(String id) {
         this.id = id + "__" + "optionalAHVRecoveryPointInfo"; 
    }
    
    public String getVmServer() {
        return vmServer;
    }
    
    public void setVmServer(String vmServer) {
        this.vmServer = vmServer;
    }
    
    public String getVmProxy() {
        return vmProxy;
    }
    
    public void setVmProxy(String vmProxy) {
        this.vmProxy = vmProxy;
    }
    
    public String getCluster() {
        return cluster;
    }
    
    public void setCluster(String cluster) {
        this.cluster = cluster;
    }
    
    public String getClusterUuid() {
        return clusterUuid;
    }
    
    public void setClusterUuid(String clusterUuid) {
        this.clusterUuid = clusterUuid;
    }
    
    public String getVmDisplayName() {
        return vmDisplayName;
    }
    
    public void setVmDisplayName(String vmDisplayName) {
        this.vmDisplayName = vmDisplayName;
    }
    
    public String getVmUUID() {
        return vmUUID;
    }
    
    public void setVmUUID(String vmUUID) {
        this.vmUUID = vmUUID;
    }
    
    public String getVmClient() {
        return vmClient;
    }
    
    public void setVmClient(String vmClient) {
        this.vmClient = vmClient;
    }
    
    public String getSnapMethod() {
        return snapMethod;
    }
    
    public void setSnapMethod(String snapMethod) {
        this.snapMethod = snapMethod;
    }
    
    public String getHypervisorType() {
        return hypervisorType;
    }
    
    public void setHypervisorType(String hypervisorType) {
        this.hypervisorType = hypervisorType;
    }
    
    public String getSnapshotType() {
        return snapshotType;
    }

    public void setSnapshotType(String snapshotType) {
        this.snapshotType = snapshotType;
    }
    
    public String getVmOS() {
        return vmOS;
    }
    
    public void setVmOS(String vmOS) {
        this.vmOS = vmOS;
    }
    
    public String getMapping() {
        return mapping;
    }
    
    public void setMapping(String mapping) {
        this.mapping = mapping;
    }
    
    public List<NtnxDiskInfoDto> getVmDisks() {
        return vmDisks;
    }
    
    public void setVmDisks(List<NtnxDiskInfoDto> vmDisks) {
        this.vmDisks = vmDisks;
    }
    
    public List<NtnxNicsInfoDto> getVmNics() {
        return vmNics;
    }
    
    public void setVmNics(List<NtnxNicsInfoDto> vmNics) {
        this.vmNics = vmNics;
    }
    
    /**
     * Hashes the same fifteen fields that equals compares, so equal objects produce equal hashes;
     * changing a field or list content after the object is placed in a hash set or map changes its
     * hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, vmServer, vmProxy, cluster, clusterUuid, vmDisplayName, vmUUID, vmClient, snapMethod,
                hypervisorType, snapshotType, mapping, vmOS, vmDisks, vmNics);
    }

    @Override
    public boolean equals(Object obj) {
        // Identity shortcut that returns true before any field comparison.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so a subclass instance never equals an instance of this class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        OptionalNtnxRPInfoDto other = (OptionalNtnxRPInfoDto) obj;
        // Objects.equals treats two nulls as equal and a null against a non-null as unequal, so a
        // field left unset on both sides does not break equality.
        return Objects.equals(id, other.id) && Objects.equals(vmServer, other.vmServer)
                && Objects.equals(vmProxy, other.vmProxy) && Objects.equals(cluster, other.cluster)
                && Objects.equals(clusterUuid, other.clusterUuid) && Objects.equals(vmDisplayName, other.vmDisplayName)
                && Objects.equals(vmUUID, other.vmUUID) && Objects.equals(vmClient, other.vmClient)
                && Objects.equals(snapMethod, other.snapMethod) && Objects.equals(hypervisorType, other.hypervisorType)
                && Objects.equals(snapshotType, other.snapshotType) && Objects.equals(mapping, other.mapping)
                && Objects.equals(vmOS, other.vmOS) && Objects.equals(vmDisks, other.vmDisks)
                && Objects.equals(vmNics, other.vmNics);
    }

    @Override
    public String toString() {
        // Omits id and snapshotType; the disk and NIC lists are printed through their elements'
        // own toString.
        return "Nutanix AHV Optional Recoverypoint Info Dto:[ vmServer:" + vmServer + " ,vmProxy:" +
                vmProxy + " ,cluster:" + cluster + " ,clusterUuid:" + clusterUuid + ", vmDisplayName:" +
                vmDisplayName + ", vmUUID:" + vmUUID + ", vmClient:" + vmClient + ", snapMethod:" + snapMethod +
                ", hypervisorType:" + hypervisorType + ", mapping:" + mapping  + ", vmOS:" + vmOS +
                ", vmDisks:" + vmDisks + ", vmNics:" + vmNics + " ]";
    }
}
