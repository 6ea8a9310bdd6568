/*
 * Describes one customer account and its entitlements in a registration request, with Bean
 * Validation rules and a fixed JSON property order. SmartMeterRegistrationDto holds a list of
 * these and cascades validation into each one.
 */
package com.cyvira.licensing.smartmeter.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

@JsonPropertyOrder({"customerIdentifier", "customerIdentifierValue", "customerType", "licensingModel", "entitlement"})
public class CustomerAccountInformationDto {

    @NotNull
    private String customerIdentifier;

    // customerIdentifier only has to be non-null, but this value must also contain a
    // non-whitespace character.
    @NotBlank
    private String customerIdentifierValue;

    @NotNull
    private String customerType;

    @NotNull
    private String licensingModel;

    // @Valid validates each EntitlementDto in the list; @NotNull rejects only a missing list, so
    // an empty list passes.
    @Valid
    @NotNull
    @JsonProperty("entitlement")
    private List<EntitlementDto> entitlements;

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

    public List<EntitlementDto> getEntitlements() {
        return entitlements;
    }

    public void setEntitlements(List<EntitlementDto> entitlements) {
        this.entitlements = entitlements;
    }
}
