/*
 * Holds an Oracle wallet path and TNS, both defaulted to empty strings.
 */
package com.cyvira.nbars.oracle;

public class OracleInstanceWalletCredentials {
    private String oracleWalletPath;
    private String oracleWalletTNS;

    /**
     * With the empty defaults, the instance-group util writes neither WalletPath nor WalletTns
     * until a setter gives non-empty text.
     */
    public OracleInstanceWalletCredentials() {
        this.setOracleWalletPath("");
        this.setOracleWalletTNS("");
    }

    public String getOracleWalletPath() {
        return this.oracleWalletPath;
    }

    public void setOracleWalletPath(String oracleWalletPath) {
        this.oracleWalletPath = oracleWalletPath;
    }

    public String getOracleWalletTNS() {
        return this.oracleWalletTNS;
    }

    public void setOracleWalletTNS(String oracleWalletTNS) {
        this.oracleWalletTNS = oracleWalletTNS;
    }
}
