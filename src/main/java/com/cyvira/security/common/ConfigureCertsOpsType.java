package com.cyvira.security.common;

/**
 * To check type of ConfigureCerts ops to be executed
 *
 */
public enum ConfigureCertsOpsType {

    /**
     * The numeric ids are exposed through getId; changing them changes the value callers pass on.
     */
    RUN_ALL(0),
    RUN_UPDATE_TRUST_STORE_OPS(1),
    RUN_UPDATE_SAML_KS(2);

    private final int operationType;

    /**
     * Constructor to initialize the value
     * 
     * @param opsType int representing type of ops to be executed
     */
    ConfigureCertsOpsType(int opsType) {
        this.operationType = opsType;
    }

    public int getId() {
        return operationType;
    }
}
