/*
 * Exposes a customer identifier value and a selection type as a JSON:API resource of type
 * "activeRegistrationKey", with the same validation rules as the matching fields of
 * ActiveAccountInformationDto.
 */
package com.cyvira.licensing.smartmeter.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.licensing.smartmeter.enums.SelectionType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

@Type(SmartMeterResourceType.ACTIVE_ACCOUNT_INFO)
public class ActiveKeyDto extends CyviRaResource {

    /**
     * The resource id starts as the type string itself, and this class offers no setter for it, so
     * every instance carries the same id.
     */
    @Id
    private String activeAccountId = SmartMeterResourceType.ACTIVE_ACCOUNT_INFO;

    @NotBlank
    private String customerIdentifierValue;

    @NotNull
    private SelectionType selectionType;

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
}
