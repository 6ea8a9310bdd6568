/*
 * Holds the JSON:API type names for SLO resources; the private constructor blocks instantiation.
 */
package com.cyvira.sloengine.dto;

public class SloResourceType {

    public static final String SLO_TYPE = "slo";
    public static final String SLO_TYPE_V3 = "slov3";
    public static final String PUBLISH_SLO_TYPE = "sloFromPolicy";
    
    private SloResourceType() {
    }

}
