/*
 * Snake_case JSON form of one entitlement, with an id under "entitlement_id" and a quantity, used
 * in the list in CustomerAccountInformation.
 */
package com.cyvira.licensing.smartmeter.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Entitlement {

    @JsonProperty("entitlement_id")
    private String entitlementId;

    /**
     * Boxed, so a missing quantity reads as null, not 0.
     */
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
