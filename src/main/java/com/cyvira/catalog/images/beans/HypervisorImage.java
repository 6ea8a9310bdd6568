/*
 * Holds where a virtual machine backup image ran (its server, proxy, cluster and datacenter) along
 * with its list of disk descriptors. It is a plain mutable bean. The five-argument constructor
 * fills every field at once; otherwise the empty constructor is used and the setters fill fields
 * one by one. No value is checked.
 */
package com.cyvira.catalog.images.beans;

import com.cyvira.recoverypointserviceclient.dto.RhvDiskInfoDto;

import java.util.List;

public class HypervisorImage {
    private String vmServer;
    private String vmProxy;
    private String cluster;
    private String datacenter;

    /**
     * The constructor and setter store the caller's list itself, not a copy, so later changes to
     * that list show through getVmDisks and toString.
     */
    private List<RhvDiskInfoDto> vmDisks;


    public HypervisorImage() {

    }

    public HypervisorImage( String vmServer, String vmProxy, String cluster, String datacenter, List<RhvDiskInfoDto> vmDisks ) {
        this.vmServer = vmServer;
        this.vmProxy = vmProxy;
        this.cluster = cluster;
        this.datacenter = datacenter;
        this.vmDisks = vmDisks;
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

    public String getDatacenter() {
        return datacenter;
    }

    public void setDatacenter(String datacenter) {
        this.datacenter = datacenter;
    }

    public List<RhvDiskInfoDto> getVmDisks() {
        return vmDisks;
    }

    public void setVmDisks(List<RhvDiskInfoDto> vmDisks) {
        this.vmDisks = vmDisks;
    }

    @Override
    public String toString() {
        // The output starts with the RhvImage label, and each disk is rendered by the list's own
        // toString.
        return "RhvImage [vmServer=" + vmServer + ", vmProxy=" + vmProxy + ", cluster=" + cluster + ", datacenter="
                + datacenter + ", vmDisks=" + vmDisks + "]";
    }

}
