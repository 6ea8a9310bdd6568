package com.cyvira.config.servers.vmserver.evaluator;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

/**
 * The two fields of a virtualization server an OData filter on the server list may name: the
 * server name and its type string.
 */
public class VMServerFilterDto {

    /**
     * Only these two fields can be named in an OData filter on the server list.
     */
    @EnableNBFilter
    private String serverName;

    @EnableNBFilter
    private String serverType;

    /**
     * Values are fixed at construction because there are no setters.
     */
    public VMServerFilterDto(String serverName, String serverType) {
        this.serverName = serverName;
        this.serverType = serverType;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerType() {
        return serverType;
    }
}
