package com.cyvira.paf.infra.dto;

/**
 * Types of resources that are serializable by this service.
 *
 **/

public class PafInfraResourceType {

    //Payload DTO used to make the notify-state call
    public static final String PAF_SERVICE_NOTIFY_STATE_TYPE = "pafNotifyStateRequest";

    //Response DTO from the notify-state call
    public static final String PAF_SERVICE_NOTIFY_STATE_RESPONSE_TYPE = "pafNotifyStateResponse";

    /**
     * Private constructor: the class only holds type names and is never instantiated.
     */
    private PafInfraResourceType() {
    }
}
