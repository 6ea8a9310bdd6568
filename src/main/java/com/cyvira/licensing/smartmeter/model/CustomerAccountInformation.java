/*
 * Jackson-mapped snake_case form of one customer account and its entitlements, nested as a list in
 * SmartMeterRegistration. No fields are validated here, so nulls pass through.
 */
package com.cyvira.licensing.smartmeter.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonPropertyOrder({"customer_identifier", "customer_identifier_value", "customer_type", "licensing_model", "entitlement"})
public class CustomerAccountInformation {

    @JsonProperty("customer_identifier")
    private String customerIdentifier;

    @JsonProperty("customer_identifier_value")
    private String customerIdentifierValue;

    @JsonProperty("customer_type")
    private String customerType;

    @JsonProperty("licensing_model")
    private String licensingModel;

    // The key is singular although it holds a list of Entitlement objects, matching the key the
    // DTO uses.
    @JsonProperty("entitlement")
    private List<Entitlement> entitlements;

    public String getCustomerIdentifier() {
        return customerIdentifier;
    }

    public void setCustomerIdentifier(String customerIdentifier) {
        this.customerIdentifier = customerIdentifier;
    }

    public String getCustomerIdentifierValue() {
        return customerIdentifierValue;
    }

    public void setCustomerIdentifierValue(String customerIdentifierValue) {
        this.customerIdentifierValue = customerIdentifierValue;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public String getLicensingModel() {
        return licensingModel;
    }

    public void setLicensingModel(String licensingModel) {
        this.licensingModel = licensingModel;
    }

    public List<Entitlement> getEntitlements() {
        return entitlements;
    }

    public void setEntitlements(List<Entitlement> entitlements) {
        this.entitlements = entitlements;
    }
}
