/*
 * Describes one cluster in a topology listing: its name, a permission flag, a details object and
 * links to the cluster's VMs and containers. The cluster UUID serves as the resource id. Jackson
 * writes the visible properties in the order fixed by @JsonPropertyOrder, and compareTo lets
 * collections of these entries be sorted by cluster name.
 */
package com.cyvira.assetservice.providers.nutanixahv.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.annotations.Id;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.nbserialize.resource.CyviRaSerializable;

import java.util.Objects;

@JsonPropertyOrder({ "cluster", "clusterDetails", "isPermitted", "vms", "containers" })
public class NtnxClusterTopologyDto extends CyviRaResource implements CyviRaSerializable, Comparable{
	
    private String cluster;
    
    // Serves as the resource id through @Id, while @JsonIgnore keeps Jackson from writing it as an
    // ordinary property. toString leaves it out, but equals and hashCode include it.
    @Id
    @JsonIgnore
    private String clusterUUID;
    
    private Boolean isPermitted;
    private NtnxAssetClusterDto clusterDetails;
    
    private Link vms;
    private Link containers;
     
    public String getCluster() { return cluster; }
    
    public void setCluster(String cluster) {
        this.cluster = cluster;
    }
    
    public Boolean getIsPermitted() {
        return isPermitted;
    }
    
    public void setIsPermitted(Boolean isPermitted) {
        this.isPermitted = isPermitted;
    }
    
    public NtnxAssetClusterDto getClusterDetails() {
        return clusterDetails;
    }
    
    public void setClusterDetails(NtnxAssetClusterDto clusterDetails) {
        this.clusterDetails = clusterDetails;
    }
    
    public Link getVms() {
        return vms;
    }
    
    public void setVms(Link vms) {
        this.vms = vms;
    }
    
    public Link getContainers() {
        return containers;
    }
    
    public void setContainers(Link containers) {
        this.containers = containers;
    }

	public String getClusterUUID() {
		return clusterUUID;
	}

	public void setClusterUUID(String clusterUUID) {
		this.clusterUUID = clusterUUID;
	}
    
	@Override
    public String toString() {
        return "NtnxClusterTopologyDto [cluster=" + cluster + ", isPermitted=" + isPermitted + ", clusterDetails="
                + clusterDetails + ", vms=" + vms + ", containers=" + containers + "]";
    }

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		NtnxClusterTopologyDto that = (NtnxClusterTopologyDto) o;
		return Objects.equals(clusterUUID, that.clusterUUID) && Objects.equals(cluster, that.cluster)
				&& Objects.equals(isPermitted, that.isPermitted) && Objects.equals(clusterDetails,
				that.clusterDetails) && Objects.equals(vms, that.vms) && Objects.equals(containers,
				that.containers);
	}

	@Override
	public int hashCode() {
		return Objects.hash(clusterUUID, cluster, isPermitted, clusterDetails, vms, containers);
	}

	@Override
	public int compareTo(Object obj) {
		NtnxClusterTopologyDto compareTo = (NtnxClusterTopologyDto) obj;
		return this.getCluster().compareTo(compareTo.getCluster());
	}
}
