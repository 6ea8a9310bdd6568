/*
 * Generic JSON envelope for one impact report entry, written with its fields in the order id,
 * type, attributes. The prefId field appears in JSON as id, and attributes holds a payload of
 * whatever type T the caller chooses.
 */
package com.cyvira.config.slpwindow.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import javax.validation.constraints.NotBlank;

@JsonPropertyOrder({"id", "type", "attributes"})
public class ImpactReportDto<T> {

    @JsonProperty("id")
    private String prefId;

    @NotBlank
    private String type;

    private T attributes;

    public ImpactReportDto()
    {
    }

    // Assigns all three fields as given; the @NotBlank on type is checked only when bean
    // validation runs, not by this constructor.
    public ImpactReportDto(String prefId, @NotBlank String type,T attributes)
    {
        this.prefId = prefId;
        this.type = type;
        this.attributes = attributes;
    }


    public String getPrefId() {
        return prefId;
    }

    public void setPrefId(String prefId) {
        this.prefId = prefId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public T getAttributes() {
        return attributes;
    }

    public void setAttributes(T attributes) {
        this.attributes = attributes;
    }
}
