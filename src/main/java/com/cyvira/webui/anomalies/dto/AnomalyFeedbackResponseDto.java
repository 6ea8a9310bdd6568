package com.cyvira.webui.anomalies.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbenums.domain.enums.GenericStatusEnum;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.webui.dto.WebUIAttributesResourceType;

/**
 * The outcome of one anomaly's feedback: whether it was taken and why not; the anomaly id is its id.
 */
@Type(WebUIAttributesResourceType.ANOMALIES_FEEDBACK_RESPONSE_RES_TYPE)
public class AnomalyFeedbackResponseDto extends CyviRaResource {

    /**
     * Holds the anomaly id. It has no getter and is reached only through serialization.
     */
    @Id
    private String id;

    private GenericStatusEnum status;
    private String message;

    /**
     * The id comes last here, unlike the field order. Swapping the String arguments puts the
     * message in the id.
     */
    public AnomalyFeedbackResponseDto(GenericStatusEnum status, String message, String id) {
        this.status = status;
        this.message = message;
        this.id = id;
    }

    public GenericStatusEnum getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
