/*
 * String constants naming JSON API resource types; the DTOs pass them to the @Type annotation,
 * which needs compile-time constants.
 */
package com.cyvira.licensing.capacity.dto;

/**
 * Resource type Name for API 
 */
public class CapacityResourceType {
    public static final String MASTER_DETAILS = "master";

    public static final String CLIENT_DETAILS = "clientDetails";

    public static final String POLICY_DETAILS = "policyDetails";

    public static final String TRENDDATA_BY_POLICY_TYPE = "TrendDataByPolicyTypeDTO";
    
    public static final String POLICYTYPE_TRENDDATA_DETAILS = "PolicyTypeTrendDataDetails";

    /**
     * Its value, masterServer, is the type used by both MasterTrendDetailsDTO and
     * MasterServerDetailsDTO.
     */
    public static final String MASTER_TREND_DETAILS_DTO = "masterServer";

    public static final String MASTER_TREND_DETAILS = "masterTrendDetail";

    public static final String POLICY_TREND_DETAILS = "policyType";
}
