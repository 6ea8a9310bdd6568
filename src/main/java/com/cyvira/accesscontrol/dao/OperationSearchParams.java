package com.cyvira.accesscontrol.dao;

/**
 * Enumeration of search parameters that can be used for Operations.
 */
public enum OperationSearchParams {

    /**
     * Each constant holds the name used for that search parameter, given back by getParamName.
     */
    NAMESPACE("namespace"),
    NAME("name"),
    DESCRIPTION("description");
    
    private String paramName;
    
    private OperationSearchParams(String name) {
        paramName = name;
    }

    /**
     * @return the parameter name
     */
    public String getParamName() {
        return paramName;
    }
}
