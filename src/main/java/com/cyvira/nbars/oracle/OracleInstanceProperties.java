/*
 * Mutable holder for one Oracle instance: its name, host, instance group, Oracle home, TNS-admin
 * override, RAC database state and nested credentials. The OracleInstancePropertiesValidator
 * functions take it as input.
 */
package com.cyvira.nbars.oracle;

import com.cyvira.nbenums.domain.enums.OracleRACDatabaseState;

public class OracleInstanceProperties {
    /**
     * The string fields start empty rather than null. So an object from the no-argument
     * constructor passes isValidOverrideTnsAdmin, whose only test is non-null, but fails
     * isValidInstanceGroup, which needs a non-empty group.
     */
    private String instanceName = "";
    private String hostName = "";
    private String instanceGroup = "";
    private String oracleHome = "";
    private String overrideTnsAdmin = "";
    /**
     * State and credentials have no default and stay null until set, so isInstanceStateProvided
     * and isCredentialProvided fail until then.
     */
    private OracleRACDatabaseState state;
    private OracleInstanceCredsProperties oracleInstanceCredentials;

    public OracleInstanceProperties() {
    }

    /**
     * Assigns every argument as given, so a null string here replaces the empty-string default and
     * fails isValidOverrideTnsAdmin.
     */
    public OracleInstanceProperties(String instanceName, String hostName, String instanceGroup, String oracleHome, String overrideTnsAdmin, OracleInstanceCredsProperties oracleInstanceCredentials, OracleRACDatabaseState state) {
        this.instanceName = instanceName;
        this.hostName = hostName;
        this.instanceGroup = instanceGroup;
        this.oracleHome = oracleHome;
        this.overrideTnsAdmin = overrideTnsAdmin;
        this.oracleInstanceCredentials = oracleInstanceCredentials;
        this.state = state;
    }

    public String getInstanceName() {
        return this.instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getHostName() {
        return this.hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getInstanceGroup() {
        return this.instanceGroup;
    }

    public void setInstanceGroup(String instanceGroup) {
        this.instanceGroup = instanceGroup;
    }

    public String getOracleHome() {
        return this.oracleHome;
    }

    public void setOracleHome(String oracleHome) {
        this.oracleHome = oracleHome;
    }

    public String getOverrideTnsAdmin() {
        return this.overrideTnsAdmin;
    }

    public void setOverrideTnsAdmin(String overrideTnsAdmin) {
        this.overrideTnsAdmin = overrideTnsAdmin;
    }

    public OracleInstanceCredsProperties getOracleInstanceCredentials() {
        return this.oracleInstanceCredentials;
    }

    public void setOracleInstanceCredentials(OracleInstanceCredsProperties oracleInstanceCredentials) {
        this.oracleInstanceCredentials = oracleInstanceCredentials;
    }

    public OracleRACDatabaseState getState() {
        return this.state;
    }

    public void setState(OracleRACDatabaseState state) {
        this.state = state;
    }
}
