/*
 * Holds one usage record in the form it is stored: client name, save time, service provider and
 * master server name. All four values are set by the constructor and can be changed later through
 * the setters.
 */
package com.cyvira.nss.entity;

/**
 * This class acts as a table entity. 
 * This entity maps with the db table columns.
 *
 */
public class NssEntity {

    private String clientName;
	/**
	 * Whole seconds since the Unix epoch as produced by NssService, not milliseconds.
	 */
	private long timeStamp;
	private String serviceProvider;
	/**
	 * NssService fills this with the local server's FQDN, not with a value from the request.
	 */
	private String masterServer;
    
    public NssEntity(String clientName,long timeStamp,String serviceProvider,String masterServer) {
        this.clientName=clientName;
        this.timeStamp=timeStamp;
        this.serviceProvider=serviceProvider;
        this.masterServer=masterServer;
    }

    public String getClientName() {
         return clientName;
    }

    public void setClientName(String clientName) {
         this.clientName = clientName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getServiceProvider() {
        return serviceProvider;
    }
    
    public void setServiceProvider(String serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    public String getMasterServer() {
        return masterServer;
    }

    public void setMasterServer(String masterServer) {
        this.masterServer = masterServer;
    }
}
