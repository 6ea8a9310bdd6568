package com.cyvira.paf.infra.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * The Dto for the NT notify-state response for registering/degistering the PAF service which is
 * returned by the notify-state call
 *
 **/

@Type(PafInfraResourceType.PAF_SERVICE_NOTIFY_STATE_RESPONSE_TYPE)
public class PafNotifyStateResponseDto extends CyviRaResource {

    /**
     * Unlike the request, the id is a String read from the response rather than fixed.
     */
    @Id
    private String id;
    /**
     * Token issued by the notify-state call; a caller may send it in the PAF auth token header.
     */
    private String pafAuthToken;

    public String getId() {
        return id;
    }

    public void setId(String inputId) {
        this.id = inputId;
    }

    public String getPafAuthToken() {
        return pafAuthToken;
    }

    public void setPafAuthToken(String inputToken) {
        this.pafAuthToken = inputToken;
    }
}
