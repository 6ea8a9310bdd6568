/*
 * Request resource for snapshot validation, serialized with jsonapi under type
 * "policySnapshotValidationRequest" and given a fixed default id.
 */
package com.cyvira.config.policies.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;

@Type(value = "policySnapshotValidationRequest")
public class ValidateSnapshotRequestDto extends CyviRaResource {

    @Id
    private String id;
    @Min(0)
    @Max(2)
    private int validationLevel;

    public ValidateSnapshotRequestDto() {
        this.id = "validationRequest";
        // The default -1 lies outside the @Min(0) @Max(2) range, so Bean Validation rejects the
        // request until a level from 0 to 2 is set.
        this.validationLevel = -1;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getValidationLevel() {
        return this.validationLevel;
    }

    public void setValidationLevel(int validationLevel) {
        this.validationLevel = validationLevel;
    }
}
