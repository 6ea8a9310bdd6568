/*
 * JSON:API resource that describes one virtual machine server through mutable fields with
 * unchecked setters. The server name is the resource id, and the type, user id, port and proxy are
 * attributes.
 */
package com.cyvira.webui.policies.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.webui.dto.WebUIAttributesResourceType;

/**
 * A virtual machine server as the web UI lists it, without its credentials; the server name is its id.
 */
@Type(WebUIAttributesResourceType.VM_SERVER_TYPE)
public class VmServerDto extends CyviRaResource {

    @Id
    private String serverName;
    private VmServerType vmType;
    private String userId;
    /**
     * Primitive int, so an unset port reads 0 rather than null, and setPort accepts any int,
     * negative values included.
     */
    private int port;
    /**
     * The proxy is kept as an unparsed string and is null when none was set.
     */
    private String proxy;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public VmServerType getVmType() {
        return vmType;
    }

    public void setVmType(VmServerType vmType) {
        this.vmType = vmType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }
}
