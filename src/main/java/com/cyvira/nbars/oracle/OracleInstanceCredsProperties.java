/*
 * Groups the credential sets for one Oracle instance: operating system, Oracle login, RMAN and
 * wallet. Each set is kept as a separate object reference.
 */
package com.cyvira.nbars.oracle;

import com.cyvira.nbars.OperatingSystemCredsProperties;
import com.cyvira.nbars.RmanCredsProperties;

public class OracleInstanceCredsProperties {
    
    private OperatingSystemCredsProperties operatingSystemCredentials;
    private OracleCredsProperties oracleCredentials;
    private RmanCredsProperties rmanCredentials;    
    private OracleInstanceWalletCredentials oracleWalletCredentials;
    
    /**
     * All four references start as null, so callers must check each one before use.
     */
    public OracleInstanceCredsProperties() {
    }

    /**
     * Stores the given objects by reference, so later changes to them show through this holder.
     */
    public OracleInstanceCredsProperties(OperatingSystemCredsProperties operatingSystemCredentials, 
            OracleCredsProperties oracleCredentials, RmanCredsProperties rmanCredentials,
            OracleInstanceWalletCredentials oracleWalletCredentials) {
       this.operatingSystemCredentials = operatingSystemCredentials;
       this.oracleCredentials = oracleCredentials;
       this.rmanCredentials = rmanCredentials;
       this.oracleWalletCredentials=oracleWalletCredentials;
    }
    
    public OperatingSystemCredsProperties getOperatingSystemCredentials() {
        return operatingSystemCredentials;
    }

    public void setOperatingSystemCredentials(OperatingSystemCredsProperties operatingSystemCredentials) {
        this.operatingSystemCredentials = operatingSystemCredentials;
    }

    /**
     * When Jackson serializes this holder, the nested Oracle password is left out because of its
     * write-only mapping.
     */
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
    public OracleInstanceWalletCredentials getOracleWalletCredentials() {
        return oracleWalletCredentials;
    }
    public void setOracleWalletCredentials(OracleInstanceWalletCredentials oracleWalletCredentials) {
        this.oracleWalletCredentials=oracleWalletCredentials;
    }
    
}
