package com.cyvira.recovery.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * The POJO class for the Request object of the Recovery API.
 */

/*****
 * Typical recovery request format:
 * {
 *     "data": {
 *         "type": "recoveryRequest",
 *         "attributes": {
 *                 "recoveryObject": {
 *                     "vmDisplayName": "vmwareVm-1",
 *                     "recoveryPoint": {
 *                         "client": "myclient",
 *                         "filter": "myfilter",
 *                         "backupId": "mybackupId",
 *                         "copyNumber": 1
 *                     }
 *                 },
 *                 "recoveryOptions": {
 *                     "overwriteExistingVm": true
 *                 }
 *         }
 *     }
 * }
 *
 * In case 'attributes' key in the above typical format does not contain RecoveryObject and RecoveryOptions keys,
 * deserialize attributes into JsonNode.
 * This POJO model resolves above scenario using JsonNode objects.
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "data"})
public class RecoveryRequest {

    // Created eagerly so the delegating accessors below never hit a null data object unless
    // setRequestData(null) is called.
    @JsonProperty("data")
    RequestData data = new RequestData();

    // The accessors are marked @JsonIgnore so that only the "data" field is serialized. Otherwise
    // Jackson would also emit top-level "type" and "attributes" copies.
    @JsonIgnore
    public RequestData getRequestData() {
        return this.data;
    }

    @JsonIgnore
    public void setRequestData(RequestData data) {
        this.data = data;
    }

    @JsonIgnore
    public JsonNode getAttributes() {
        return getRequestData().getAttributes();
    }

    @JsonIgnore
    public void setAttributes(JsonNode attributes) {
        getRequestData().setAttributes(attributes);
    }

    @JsonIgnore
    public String getType() {
        return getRequestData().getType();
    }

    @JsonIgnore
    public void setType(String type) {
        getRequestData().setType(type);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || !obj.getClass().equals(getClass())) {
            return false;
        } else {
            RecoveryRequest recoveryRequest = (RecoveryRequest) obj;
            // Delegates to RequestData.equals, which fails on null attributes, so comparing a
            // request whose attributes were never set throws.
            return this.data.equals(recoveryRequest.getRequestData());
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 23;
        // Same precondition as equals: the attributes must be non-null.
        result = prime * result + this.data.hashCode();
        return result;
    }
}
