/*
 * Binds technology details from JSON, a uuid and an esx object, which VrpWorkload holds under
 * technologyInfo. Unknown keys are ignored, and null fields are omitted on writing.
 */
package com.cyvira.resiliencyservice.discovery.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VrpTechnologyInfo {
    @JsonProperty("uuid")
    String uuid;

    @JsonProperty("esx")
    VrpEsx esx;

    public String getUuid() { return uuid; }

    public void setUuid(String uuid) { this.uuid = uuid; }

    public VrpEsx getEsx() {
        return esx;
    }

    public void setEsx(VrpEsx esx) {
        this.esx = esx;
    }
}
