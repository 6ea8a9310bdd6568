/*
 * Carries the target side of a VMware recovery as nine independent string properties that callers
 * fill through setters and read back through getters. Nothing is validated, defaulted or derived,
 * so any property never set stays null, and each setter simply replaces the previous value.
 */
package com.cyvira.recovery.domain.vmware;

/**
 * DTO used to hold the destination parameters for a recovery request.
 */
public class VmRecoveryDestination {
    private String recoveryHost;
    private String vCenter;
    private String esxiServer;
    /**
     * Kept as a free-form string; no UUID format is checked here.
     */
    private String instanceUuid;
    private String datastore;
    private String transportMode;
    private String vmUsername;
    /**
     * Held and returned as the plain string passed in; nothing here masks or clears it after use.
     */
    private String vmPassword;
    private String stagingLocation;

    public String getRecoveryHost() {
        return recoveryHost;
    }

    public void setRecoveryHost(String recoveryHost) {
        this.recoveryHost = recoveryHost;
    }

    /**
     * The lowercase v after get keeps the JavaBeans property name as vCenter, matching the field.
     */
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

    public String getInstanceUuid() {
        return instanceUuid;
    }

    public void setInstanceUuid(String instanceUuid) {
        this.instanceUuid = instanceUuid;
    }

    public String getDatastore() {
        return datastore;
    }

    public void setDatastore(String datastore) {
        this.datastore = datastore;
    }

    public String getTransportMode() {
        return transportMode;
    }

    public void setTransportMode(String transportMode) {
        this.transportMode = transportMode;
    }

    public String getVmUsername() {
        return vmUsername;
    }

    public void setVmUsername(String vmUsername) {
        this.vmUsername = vmUsername;
    }

    public String getVmPassword() {
        return vmPassword;
    }

    public void setVmPassword(String vmPassword) {
        this.vmPassword = vmPassword;
    }

    public String getStagingLocation() {
        return stagingLocation;
    }

    public void setStagingLocation(String stagingLocation) {
        this.stagingLocation = stagingLocation;
    }

}
