/*
 * Exposes a VmServer as a JSON:API "vmServer" resource keyed by its server name. It can also tag
 * itself with an access-control id derived from the server's VM type. The constructor does not set
 * that id, so callers must invoke setMetaAccessControlId() separately after building the resource.
 */
package com.cyvira.config.servers.resource;

import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.configclient.accesscontrol.VmNamespaceConstants;
import com.cyvira.configclient.servers.domain.VmServer;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * VmServerResourceV2 extends CyviRaResource.
 *
 */
@Type(value = "vmServer", path = "/config/servers/vmservers/{id}")
public class VmServerResourceV2 extends CyviRaResource {

    @Id(StringIdHandler.class)
    private final String serverName;
    private final VmServer vmServer;

    /**
     * vmServer must be non-null; the server name is read once here and used both as the id and for
     * namespace lookup.
     */
    public VmServerResourceV2(VmServer vmServer) {
        this.vmServer = vmServer;
        serverName = vmServer.getServerName();
    }

    public String getServerName() {
        return serverName;
    }

    public VmServer getVmServer() {
        return vmServer;
    }

    /**
     * If the VM type has no mapping, no meta access-control id is set and the resource keeps
     * whatever the base class already holds.
     */
    public void setMetaAccessControlId() {
        Namespace serverNamespace = getAccessControlIdForVmServer();
        if (serverNamespace != null) {
            setMetaAccessControlId(serverNamespace.toString());
        }
    }

    /**
     * Maps five VM types to their namespace builders, passing the server name. For example,
     * VMWARE_ESX_SERVER named "esx1" yields the ESX host namespace for "esx1". Any other type,
     * including a null type, returns null, because equals is called on the constant.
     */
    private Namespace getAccessControlIdForVmServer() {
        if (VmServerType.VMWARE_VIRTUAL_CENTER_SERVER.equals(vmServer.getVmType())) {
            return VmNamespaceConstants.getNamespaceForVCenterServer(this.serverName);
        } else if (VmServerType.VMWARE_ESX_SERVER.equals(vmServer.getVmType())) {
            return VmNamespaceConstants.getNamespaceForESXHost(this.serverName);
        } else if (VmServerType.VMWARE_RESTORE_ESX_SERVER.equals(vmServer.getVmType())) {
            return VmNamespaceConstants.getNamespaceForRestoreEsxHost(this.serverName);
        } else if (VmServerType.RED_HAT_VIRTUALIZATION_MANAGER.equals(vmServer.getVmType())) {
            return VmNamespaceConstants.getNamespaceForRhvMgr(this.serverName);
        } else if (VmServerType.OPENSTACK_HORIZON_SERVER.equals(vmServer.getVmType())) {
            return VmNamespaceConstants.getNamespaceForOSHzServer(this.serverName);
        }
        return null;
    }
}
