/*
 * Holds the extra RHV details of one recovery point as a JSON:API resource of type
 * optionalRhvRecoveryPointInfo: server, proxy, cluster and datacenter names plus a list of
 * per-disk records. Apart from setId, each accessor only reads or stores its field.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

@Type("optionalRhvRecoveryPointInfo")
public class OptionalRhvRPInfoDto extends CyviRaResource {

    @Id
    private String id;
    private String vmServer;
    private String vmProxy;
    private String cluster;
    private String datacenter;
    /**
     * Each element is a RhvDiskInfoDto; the list reference is stored and returned as given, and
     * stays null until set.
     */
    private List<RhvDiskInfoDto> vmDisks;

    public String getId() {
        return id;
    }

    /**
     * The stored id is the argument followed by "__" and the resource type name, so "7" becomes
     * "7__optionalRhvRecoveryPointInfo" and null becomes "null__optionalRhvRecoveryPointInfo".
     * Passing back a value read from getId appends the suffix a second time.
     */
    public void setId(String id) {
        this.id = id + "__" + RecoveryPointServiceResourceType.OPTIONAL_RHV_RECOVERY_POINT_INFO;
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

    public String getDatacenter() {
        return datacenter;
    }

    public void setDatacenter(String datacenter) {
        this.datacenter = datacenter;
    }

    public String getCluster() {
        return cluster;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    public List<RhvDiskInfoDto> getVmDisks() {
        return vmDisks;
    }

    public void setVmDisks(List<RhvDiskInfoDto> vmDisks) {
        this.vmDisks = vmDisks;
    }
}
