/*
 * Value holder for Oracle login details: a user name, a TNS entry and a password kept as a
 * SecureString.
 */
package com.cyvira.nbars.oracle;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.common.ssi.SecureString;

public class OracleCredsProperties {
    private String oracleUsername;
    private String oracleTNS;
    
    /**
     * With this Jackson setting, the password is read when JSON is deserialized but left out when
     * the object is serialized.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private SecureString oraclePassword;
    
    public OracleCredsProperties() {
    }
    
    /**
     * Stores the given references as they are, with no checks.
     */
    public OracleCredsProperties(String oracleUsername, String oracleTNS, SecureString oraclePassword) {
        this.oracleUsername = oracleUsername;
        this.oracleTNS = oracleTNS;
        this.oraclePassword = oraclePassword;        
    }

    public String getOracleUsername() {
        return oracleUsername;
    }

    public void setOracleUsername(String oracleUsername) {
        this.oracleUsername = oracleUsername;
    }

    public String getOracleTNS() {
        return oracleTNS;
    }

    public void setOracleTNS(String oracleTNS) {
        this.oracleTNS = oracleTNS;
    }

    public SecureString getOraclePassword() {
        return oraclePassword;
    }

    public void setOraclePassword(SecureString oraclePassword) {
        this.oraclePassword = oraclePassword;
    }
    
}
