/*
 * Jackson-mapped snake_case form of the active account block, holding the fields of
 * ActiveAccountInformationDto plus a document timestamp. It has no validation annotations, so any
 * field may be null. SmartMeterRegistration nests it under "active_account_information".
 */
package com.cyvira.licensing.smartmeter.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ActiveAccountInformation {

    @JsonProperty("customer_identifier_value")
    private String customerIdentifierValue;

    /**
     * This SelectionType is the model enum in this package, so the JSON values are lowercase, such
     * as "smart_meter", unlike the constant names the DTO uses.
     */
    @JsonProperty("selection_type")
    private SelectionType selectionType;

    @JsonProperty("customer_identifier_document_version")
    private String customerIdentifierDocumentVersion;

    /**
     * A boxed Long, so an absent timestamp stays null rather than 0; callers that unbox it must
     * check for null first.
     */
    @JsonProperty("customer_identifier_document_timestamp")
    private Long customerIdentifierDocumentTimestamp;

    @JsonProperty("customer_identifier_document_created_by")
    private String customerIdentifierDocumentCreatedBy;

    @JsonProperty("customer_identifier_document_updated_by")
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

    public Long getCustomerIdentifierDocumentTimestamp() {
        return customerIdentifierDocumentTimestamp;
    }

    public void setCustomerIdentifierDocumentTimestamp(Long customerIdentifierDocumentTimestamp) {
        this.customerIdentifierDocumentTimestamp = customerIdentifierDocumentTimestamp;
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
