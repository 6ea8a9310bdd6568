/*
 * Mutable holder for nine string settings that name where a VMware virtual machine is placed: the
 * vCenter and ESXi host, the datacenter, the folder, the resource pool or vApp, the network, and
 * three separate datastores (VMX, write and temporary). Each accessor only reads or writes its
 * field, with no checks or defaults, so every field is null until it is set. The getter and setter
 * spelled getvCenter/setvCenter keep a lowercase letter after get/set, so bean tooling sees the
 * property as vCenter.
 */
package com.cyvira.recovery.domain.vmware;

public class VmEnvironment {
	
	private String vCenter;
	private String esxiServer;
	private String datacenter;
	private String vmFolder;
	private String resourcePoolOrVapp;
	private String network;
	private String vmxDatastore;
	private String writeDatastore;
	private String temporaryDatastore;
	
	public String getWriteDatastore() {
		return writeDatastore;
	}
	public void setWriteDatastore(String writeDatastore) {
		this.writeDatastore = writeDatastore;
	}
	public String getTemporaryDatastore() {
		return temporaryDatastore;
	}
	public void setTemporaryDatastore(String temporaryDatastore) {
		this.temporaryDatastore = temporaryDatastore;
	}
	public String getvCenter() {
		return vCenter;
	}
	public void setvCenter(String vCenter) {
		this.vCenter = vCenter;
	}
	public String getEsxiServer() {
		return esxiServer;
	}
	public void setEsxiServer(String esxiServer) {
		this.esxiServer = esxiServer;
	}
	public String getDatacenter() {
		return datacenter;
	}
	public void setDatacenter(String datacenter) {
		this.datacenter = datacenter;
	}
	public String getVmFolder() {
		return vmFolder;
	}
	public void setVmFolder(String vmFolder) {
		this.vmFolder = vmFolder;
	}
	public String getResourcePoolOrVapp() {
		return resourcePoolOrVapp;
	}
	public void setResourcePoolOrVapp(String resourcePoolOrVapp) {
		this.resourcePoolOrVapp = resourcePoolOrVapp;
	}
	public String getNetwork() {
		return network;
	}
	public void setNetwork(String network) {
		this.network = network;
	}
	public String getVmxDatastore() {
		return vmxDatastore;
	}
	public void setVmxDatastore(String vmxDatastore) {
		this.vmxDatastore = vmxDatastore;
	}

}
