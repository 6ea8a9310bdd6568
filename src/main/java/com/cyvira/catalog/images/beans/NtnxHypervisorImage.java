/*
 * Describes one virtual machine backup image: where it ran, its identity, its snapshot settings, a
 * mapping string, and its disk and network-interface lists. It is a mutable bean filled by the
 * fourteen-argument constructor or by setters. Unlike the other image beans, it defines value
 * equality. equals and hashCode both use every one of the fourteen fields, so two instances built
 * from the same values are interchangeable as map keys or set members.
 */
package com.cyvira.catalog.images.beans;

import com.cyvira.recoverypointserviceclient.dto.NtnxDiskInfoDto;
import com.cyvira.recoverypointserviceclient.dto.NtnxNicsInfoDto;

import java.util.List;
import java.util.Objects;

public class NtnxHypervisorImage {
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
     * Both lists are stored as given, not copied, so changes the caller makes afterwards also
     * change equals, hashCode and toString results.
     */
    private List<NtnxDiskInfoDto> vmDisks;
    private List<NtnxNicsInfoDto> vmNics;


    public NtnxHypervisorImage() {

    }


    /**
     * The two lists come before mapping and vmOS here, unlike the field order. Since most
     * arguments are strings, passing two of them in swapped order still compiles and silently
     * stores them in the wrong fields.
     */
    public NtnxHypervisorImage( String vmServer, String vmProxy, String cluster, String clusterUuid, String vmDisplayName, String vmUUID, String vmClient, String snapMethod, String hypervisorType, String snapshotType, List<NtnxDiskInfoDto> vmDisks, List<NtnxNicsInfoDto> vmNics, String mapping, String vmOS) {

        this.vmServer = vmServer;
        this.vmProxy = vmProxy;
        this.cluster = cluster;
        this.clusterUuid = clusterUuid;
        this.vmDisplayName = vmDisplayName;
        this.vmUUID = vmUUID;
        this.vmClient = vmClient;
        this.snapMethod = snapMethod;
        this.hypervisorType = hypervisorType;
        this.snapshotType = snapshotType;
        this.vmDisks = vmDisks;
        this.vmNics = vmNics;
        this.mapping = mapping;
        this.vmOS = vmOS;
    }


	public String getClusterUuid() {
		return clusterUuid;
	}


	public void setClusterUuid(String clusterUuid) {
		this.clusterUuid = clusterUuid;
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
	 * The fields match those in equals, so equal objects hash alike. Changing any field, or an
	 * element of either list, after the object is put into a HashSet or used as a HashMap key
	 * changes its hash, and later lookups then miss it.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(vmServer, vmProxy, cluster, clusterUuid, vmDisplayName, vmUUID, vmClient, snapMethod,
				hypervisorType, snapshotType, mapping, vmOS, vmDisks, vmNics);
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes rather than using instanceof means a subclass instance never
		// equals an instance of this class.
		if (getClass() != obj.getClass())
			return false;
		NtnxHypervisorImage other = (NtnxHypervisorImage) obj;
		// Lists are compared element by element in order. For example, disks [a, b] and [b, a]
		// make two otherwise identical images unequal, and two nulls count as equal.
		return Objects.equals(vmServer, other.vmServer) && Objects.equals(vmProxy, other.vmProxy)
				&& Objects.equals(cluster, other.cluster) && Objects.equals(clusterUuid, other.clusterUuid)
				&& Objects.equals(vmDisplayName, other.vmDisplayName) && Objects.equals(vmUUID, other.vmUUID)
				&& Objects.equals(vmClient, other.vmClient) && Objects.equals(snapMethod, other.snapMethod)
				&& Objects.equals(hypervisorType, other.hypervisorType)
				&& Objects.equals(snapshotType, other.snapshotType) && Objects.equals(mapping, other.mapping)
				&& Objects.equals(vmOS, other.vmOS) && Objects.equals(vmDisks, other.vmDisks)
				&& Objects.equals(vmNics, other.vmNics);
	}


	@Override
	public String toString() {
		// Output starts with the NtnxImage label and uses colons between each name and its value.
		// Each list is printed by its own toString.
		return "NtnxImage [vmServer:" + vmServer + ", vmProxy:" + vmProxy + ", cluster:" + cluster + ", clusterUuid:"
				+ clusterUuid + ", vmDisplayName:" + vmDisplayName + ", vmUUID:" + vmUUID + ", vmClient:" + vmClient
				+ ", snapMethod:" + snapMethod + ", hypervisorType:" + hypervisorType + ", snapshotType:"
				+ snapshotType + ", mapping:" + mapping + ", vmOS:" + vmOS + ", vmDisks:" + vmDisks + ", vmNics:" + vmNics + "]";
	}



}
