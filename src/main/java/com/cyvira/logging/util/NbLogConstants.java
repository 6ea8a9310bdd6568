package com.cyvira.logging.util;

/**
 * NbLogConstants have all the OID identifiers for various products/modules. The end user should have a OID defined
 * in this class. For each of debug logger in your product initialized, please use the pre-defined OID, so that they can
 * output log to VXUL with correct originID
 */
public class NbLogConstants {

    /**
     * Holds constants only and is never instantiated.
     */
    private NbLogConstants() {
    }

    /**
     * Product and originator IDs used to build OidConfiguration instances, so that log output is
     * tagged with the correct VxUL origin.
     */
    public static final Integer CYVIRA_PRODUCT_ID = 51216;
    public static final Integer OID_NB_WEBSERVICE = 495;
    public static final Integer OID_NB_SPRING = 505;
    public static final Integer OID_NB_HIBERNATE = 506;
    public static final Integer OID_NB_APACHE = 507;
    public static final Integer OID_NB_C3P0 = 508;
    public static final Integer OID_NB_ASSET_SERVICE = 510;
    public static final Integer OID_NB_DOZER_MAPPER = 512;
    public static final Integer OID_NB_WORKER_SERVICE = 513;
    public static final Integer OID_NB_API_COMPATIBILITY_SERVICE = 517;
}
