package com.cyvira.webui.anomalies.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.webui.dto.WebUIAttributesResourceType;

/**
 * A user's feedback on one anomaly: the anomaly id, when it was given and the feedback value.
 */
@Type(WebUIAttributesResourceType.ANOMALIES_FEEDBACK_REQUEST_RES_TYPE)
public class AnomalyFeedbackDto extends CyviRaResource {

    /**
     * There are no setters. The deserializer fills these fields directly.
     */
    @Id
    private String id;

    /**
     * Kept as the received text and never parsed here.
     */
    private String timestamp;
    private String feedback;

    public String getId() {
        return id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getFeedback() {
        return feedback;
    }
}
