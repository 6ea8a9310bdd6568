/*
 * Holds the list of CloudDiskMapInfo disk entries for a recovery point's child assets; the list
 * stays null until set.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

public class ChildAssetsDetails extends CyviRaResource {
    private List<CloudDiskMapInfo> vmDisks;

    public List<CloudDiskMapInfo> getVmDisks() {
        return vmDisks;
    }

    public void setVmDisks(List<CloudDiskMapInfo> vmDisks) {
        this.vmDisks = vmDisks;
    }
}
