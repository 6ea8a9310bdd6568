/*
 * Carries the active account part of a registration request and declares Bean Validation rules for
 * it. The rules run when a validator checks the object, for example through the @Valid cascade
 * from SmartMeterRegistrationDto. The model class ActiveAccountInformation holds the same values
 * under snake_case JSON names, plus a timestamp that has no field here.
 */
package com.cyvira.licensing.smartmeter.dto;

import com.cyvira.licensing.smartmeter.enums.SelectionType;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

public class ActiveAccountInformationDto {

    @NotBlank
    private String customerIdentifierValue;

    @NotNull
    private SelectionType selectionType;

    @NotNull
    private String customerIdentifierDocumentVersion;

    @NotNull
    private String customerIdentifierDocumentCreatedBy;

    @NotNull
    private String customerIdentifierDocumentUpdatedBy;

    public String getCustomerIdentifierValue() {
        return customerIdentifierValue;
    }

    public void setCustomerIdentifierValue(String customerIdentifierValue) {
        this.customerIdentifierValue = customerIdentifierValue;
    }

    public SelectionType getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(SelectionType selectionType) {
        this.selectionType = selectionType;
    }

    public String getCustomerIdentifierDocumentVersion() {
        return customerIdentifierDocumentVersion;
    }

    public void setCustomerIdentifierDocumentVersion(String customerIdentifierDocumentVersion) {
        this.customerIdentifierDocumentVersion = customerIdentifierDocumentVersion;
    }

    public String getCustomerIdentifierDocumentCreatedBy() {
        return customerIdentifierDocumentCreatedBy;
    }

    public void setCustomerIdentifierDocumentCreatedBy(String customerIdentifierDocumentCreatedBy) {
        this.customerIdentifierDocumentCreatedBy = customerIdentifierDocumentCreatedBy;
    }

    public String getCustomerIdentifierDocumentUpdatedBy() {
        return customerIdentifierDocumentUpdatedBy;
    }

    public void setCustomerIdentifierDocumentUpdatedBy(String customerIdentifierDocumentUpdatedBy) {
        this.customerIdentifierDocumentUpdatedBy = customerIdentifierDocumentUpdatedBy;
    }
}
