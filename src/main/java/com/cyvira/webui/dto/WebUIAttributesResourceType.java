package com.cyvira.webui.dto;

/**
 * UI specific attributes given a definite type. When modifying, keep the input/output objects of the API in mind.
 */
public class WebUIAttributesResourceType {

    // metrics apis
    public static final String FAST_BACKUP = "fastBackup";
    /**
     * These values go out as JSON:API resource type names, so changing one changes what clients
     * must send or expect.
     */
    public static final String FAST_BACKUP_VALIDATION_TYPE = "ValidationResponse";
    // END: metric apis

    // Policy specific attributes
    public static final String POLICY_ATTRIBUTE_TYPE = "attributeDefinitions";

    // START: Policy API resource-type attributes
    public static final String CLASS_TEMPLATES_TYPE = "backupSelectionDirectives";
    /**
     * Each constant below is used as a resource type name; FILE_DETAILS_TYPE is also the default
     * id of FileDetailDTO.
     */
    public static final String SNAPSHOT_INFO_TYPE = "snapshotInfo";
    public static final String FILE_DETAILS_TYPE = "fileDetails";
    public static final String IMPACT_INFO_TYPE = "impactReportInfo";
    public static final String ALTERNATE_CLIENT_TYPE = "alternateClients";
    /**
     * Request and response use separate type names for the same resiliency check.
     */
    public static final String HOST_RESILIENCY_STATUS_RESPONSE_TYPE = "resilientNetworkStatusResponse";
    public static final String HOST_RESILIENCY_STATUS_REQUEST_TYPE = "resilientNetworkStatusRequest";
    // END: Policy API resource-type attributes

    // START: Client specific attributes
    public static final String CLIENT_HWOS_RESPONSE_TYPE = "clientHWOSResponse";
    // END: Client specific attributes

    // START: VM specific attributes
    public static final String HARDWARE_OS_TYPE = "hardwareOsInfo";
    /**
     * A second VM resource type alongside hardware OS info.
     */
    public static final String VM_SERVER_TYPE = "vmServerInfo";
    // END: VM specific attributes

    // START: VM Asset Specific Attributes
    public static final String VMWARE_ASSET_TYPE = "vmwareAssetInfo";

    // START: Clients-Asset-Info 
    public static final String CLIENTS_ASSETS_INFO_REQ_TYPE = "clientsAssetsInfoReqType";
    /**
     * Request and response types differ, so each direction must use its own constant.
     */
    public static final String CLIENTS_ASSETS_INFO_RES_TYPE = "clientsAssetsInfoResType";
    // END: Clients-Asset-Info

    // START: Anomalies
    public static final String ANOMALIES_FEEDBACK_REQUEST_RES_TYPE = "anomalyFeedback";
    /**
     * Feedback requests and their responses use distinct type names.
     */
    public static final String ANOMALIES_FEEDBACK_RESPONSE_RES_TYPE = "anomalyFeedbackResponse";
    // END: Anomalies
}
