/*
 * Bundles a server name, proxy, esxMount and two integer codes, command and flag. All are fixed in
 * the constructor, and the class has only getters and no setters. The meaning of the integer codes
 * is left to the code that reads them.
 */
package com.cyvira.config.servers.domain;

/**
 * POJO class to provide vm proxy request information.
 */
public class VmProxyRequest {

    private String serverName;
    private String proxy;
    private String esxMount;
    private int command;
    private int flag;

    public VmProxyRequest(String serverName, String proxy, String esxMount, int command, int flag) {
        this.serverName = serverName;
        this.proxy = proxy;
        this.esxMount = esxMount;
        this.command = command;
        this.flag = flag;
    }

    public String getServerName() {
        return serverName;
    }

    public String getProxy() {
        return proxy;
    }

    public String getEsxMount() {
        return esxMount;
    }

    public int getCommand() {
        return command;
    }

    public int getFlag() {
        return flag;
    }
}
