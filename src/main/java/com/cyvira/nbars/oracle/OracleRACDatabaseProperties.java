/*
 * Carries the settings of a RAC database entry: identifiers, RAC key and type, scan and service
 * names, port, an inactive flag, OS type, load-balance node count, two credential objects, a
 * wallet path and a verifier. It holds data only. The six-argument constructor fills every other
 * field except verifier with a fixed default, while the no-argument constructor leaves all of them
 * unset.
 */
package com.cyvira.nbars.oracle;

import com.cyvira.nbars.RmanCredsProperties;

public class OracleRACDatabaseProperties {
    private String dbID;
    private String dbUniqueName;
    private String racKey;
    private String racType;
    private String scanName;
    private String serviceName;
    /**
     * Integer flag, set to 1 by the six-argument constructor and left null by the no-argument one.
     */
    private Integer inactive;
    private Integer port;
    private String osType;
    /**
     * Set to 0 by the six-argument constructor and left null by the no-argument one.
     */
    private Integer loadBalanceNodeCount;
    private OracleCredsProperties oracleCredentials;
    private RmanCredsProperties rmanCredentials;
    private String oracleWalletPath;
    /**
     * Primitive, so it holds 0 until setVerifier is called; neither constructor assigns it.
     */
    private long verifier;

    /**
     * Leaves every reference field null and verifier at 0, so callers must set what they need
     * through the setters.
     */
    public OracleRACDatabaseProperties() {
    }

    /**
     * Defaults are racType "rac", inactive 1, empty osType and oracleWalletPath,
     * loadBalanceNodeCount 0, and newly constructed OracleCredsProperties and RmanCredsProperties.
     */
    public OracleRACDatabaseProperties(String dbID, String dbUniqueName,
            String racKey, String scanName, String serviceName, Integer port) {
        setDbID(dbID);
        setDbUniqueName(dbUniqueName);
        setRACKey(racKey);
        setRacType("rac");
        setScanName(scanName);
        setServiceName(serviceName);
        setInactive(1);
        setPort(port);
        setOsType("");
        setOracleWalletPath("");
        setLoadBalanceNodeCount(0);
        setOracleCredentials(new OracleCredsProperties());
        setRmanCredentials(new RmanCredsProperties());
    }

    public String getDbID() {
        return dbID;
    }

    public void setDbID(String dbID) {
        this.dbID = dbID;
    }

    public String getDbUniqueName() {
        return dbUniqueName;
    }

    public void setDbUniqueName(String dbUniqueName) {
        this.dbUniqueName = dbUniqueName;
    }

    public String getRacType() {
        return racType;
    }

    public void setRacType(String racType) {
        this.racType = racType;
    }

    public String getRACKey() {
        return racKey;
    }

    public void setRACKey(String racKey) {
        this.racKey = racKey;
    }

    public String getScanName() {
        return scanName;
    }

    public void setScanName(String scanName) {
        this.scanName = scanName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public Integer getInactive() {
        return inactive;
    }

    public void setInactive(Integer state) {
        inactive = state;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public Integer getLoadBalanceNodeCount() {
        return loadBalanceNodeCount;
    }

    public void setLoadBalanceNodeCount(Integer loadBalanceNodeCount) {
        this.loadBalanceNodeCount = loadBalanceNodeCount;
    }

    public OracleCredsProperties getOracleCredentials() {
        return oracleCredentials;
    }

    public void setOracleCredentials(OracleCredsProperties oracleCredentials) {
        this.oracleCredentials = oracleCredentials;
    }

    public RmanCredsProperties getRmanCredentials() {
        return rmanCredentials;
    }

    public void setRmanCredentials(RmanCredsProperties rmanCredentials) {
        this.rmanCredentials = rmanCredentials;
    }

    public long getVerifier() {
        return verifier;
    }

    public void setVerifier(long verifier) {
        this.verifier = verifier;
    }

    public String getOracleWalletPath() {
        return oracleWalletPath;
    }

    public void setOracleWalletPath(String oracleWalletPath) {
        this.oracleWalletPath = oracleWalletPath;
    }
}
