/*
 * Pairs an entitlement id with a quantity inside CustomerAccountInformationDto; both must be
 * non-null when validated.
 */
package com.cyvira.licensing.smartmeter.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

public class EntitlementDto {

    @NotNull
    @JsonProperty("entitlementId")
    private String entitlementId;

    @NotNull
    @JsonProperty("quantity")
    private Long quantity;

    public String getEntitlementId() {
        return entitlementId;
    }

    public void setEntitlementId(String entitlementId) {
        this.entitlementId = entitlementId;
    }

    public Long getQuantity() {
        return quantity;
    }

    public void setQuantity(Long quantity) {
        this.quantity = quantity;
    }
}
