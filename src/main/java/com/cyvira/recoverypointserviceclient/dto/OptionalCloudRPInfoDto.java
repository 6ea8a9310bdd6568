/*
 * JSON:API resource of type "optionalCloudRecoveryPointInfo" that carries a cloud asset's recovery
 * point details: display name, path, region, resource group, a consistency flag, and lists of
 * network and disk entries. Only the id is transformed on the way in, and every other member is a
 * plain get/set pair.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

@Type("optionalCloudRecoveryPointInfo")
public class OptionalCloudRPInfoDto extends CyviRaResource{
	
	/**
	 * setId stores the given value plus a type suffix, e.g. "rp1" becomes
	 * "rp1__optionalCloudRecoveryPointInfo", and getId returns that suffixed form, so feeding
	 * getId back into setId appends the suffix a second time.
	 */
	@Id
	private String id;	
	private String assetDisplayName;
	private String assetPath;
	private String region;
	/**
	 * Boxed Boolean, so an unset value stays null rather than defaulting to false.
	 */
	private Boolean applicationConsistent;
	private String resourceGroup;
	private List<CloudNetworkInfo> networks;
	private List<CloudDiskInfo> vmDisks;
	
	public String getId() {
		return this.id; 
	}
	
	public void setId(String id) {
		this.id = id + "__" + "optionalCloudRecoveryPointInfo"; 
	}
	
	public String getAssetDisplayName() {
		return assetDisplayName;
	}
	public void setAssetDisplayName(String assetDisplayName) {
		this.assetDisplayName = assetDisplayName;
	}	
	
	public String getAssetPath() {
		return assetPath;
	}
	
	public void setAssetPath(String assetPath) {
		this.assetPath = assetPath;
	}
	
	public String getRegion() {
		return region;
	}
	
	public void setRegion(String region) {
		this.region = region;
	}
	
	public List<CloudDiskInfo> getVmDisks() {
		return vmDisks;
	}
	
	public void setVmDisks(List<CloudDiskInfo> vmDisks) {
		this.vmDisks = vmDisks;
	}
	
	public List<CloudNetworkInfo> getNetworks() {
		return networks;
	}
	
	public void setNetworks(List<CloudNetworkInfo> networks) {
		this.networks = networks;
	}
	
	public Boolean getApplicationConsistent() {
		return applicationConsistent;
	}
	
	public void setApplicationConsistent(Boolean applicationConsistent) {
		this.applicationConsistent = applicationConsistent;
	}
	
	public String getResourceGroup() {
		return resourceGroup;
	}
	
	public void setResourceGroup(String resourceGroup) {
		this.resourceGroup = resourceGroup;
	}
}
